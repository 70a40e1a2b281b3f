/*
 * Shows one typed parameter's text for editing and, on save, hands it back to the caller as the
 * activity result, tagged again with a type. The title, back label and starting value all come
 * from intent extras.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.cynevia.R;
import com.tech.xml.XmlDevice;

/** Edits one text parameter; save returns it in IT_PARA, typed as it came. */
public class SettingEditParaActivity extends MaBaseActivity {
	private EditText m_etPara;
	private String m_strPara;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_edit_para);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("IT_TITLE"));
		((TextView) findViewById(R.id.ib_left)).setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_strPara = intent.getStringExtra("IT_PARA");
		m_etPara = findViewById(R.id.et_para);
		// The type prefix is stripped for display, so "STR,abc" shows as abc.
		m_etPara.setText(XmlDevice.getStrValue(m_strPara));
		Button btnSave = findViewById(R.id.btn_right);
		btnSave.setText(R.string.all_save);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strText = m_etPara.getText().toString();
				Intent data = new Intent();
				// A value that arrived with the "PWD," prefix goes back as PWD; any other goes
				// back as STR. Example: PWD,1234 edited to 99 returns PWD,99.
				data.putExtra("IT_PARA", m_strPara.startsWith(XmlDevice.setPwdValue(""))
						? XmlDevice.setPwdValue(strText) : XmlDevice.setStrValue(strText));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
