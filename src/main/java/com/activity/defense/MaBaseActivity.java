package com.activity.defense;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cynevia.R;

/** Base of every screen: the title bar that each layout includes. */
public class MaBaseActivity extends Activity {

    /** The title bar's ib_left closes the screen. */
    protected void setBackButton() {
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Activity.setTitle(int) comes here too, so either form shows in tv_title. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }
}
