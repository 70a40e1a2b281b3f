package com.activity.panel;

import android.os.Bundle;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.cynevia.R;

/** One alarm event: its name as the title (IT_TITLE), and its code (CID). */
public class SettingSingleAlarmInfoActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_single_alarm_info);
		setBackButton();
		setTitle(getIntent().getStringExtra("IT_TITLE"));
		((TextView) findViewById(R.id.tv_cid)).setText(getIntent().getStringExtra("CID"));
	}
}
