/*
 * Builds a dialog in code that stacks a date picker, a channel spinner filled with "CH1" up to
 * "CH" plus the count, and an OK button. OK reports the picked day and the zero-based spinner
 * position to the listener, if one is set, and then closes the dialog.
 */
package com.view.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.view.calendarview.doim.CustomDate;

/** Picks a day and one of the device's channels. */
public class CalendarDialog extends Dialog {
    private final DatePicker m_datePicker;
    private final Spinner m_spinnerCh;
    private onCallBackListener m_listener;

    public interface onCallBackListener {
        void onPositiveButton(CustomDate customDate, int s32ChSelect);
    }

    /**
     * With a count of zero or less the spinner stays empty, so getSelectedItemPosition returns
     * AdapterView.INVALID_POSITION (-1) on OK.
     */
    public CalendarDialog(Context context, int s32Chs) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        m_datePicker = new DatePicker(context);
        layout.addView(m_datePicker);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        for (int i = 0; i < s32Chs; i++) {
            adapter.add("CH" + (i + 1));
        }
        m_spinnerCh = new Spinner(context);
        m_spinnerCh.setAdapter(adapter);
        layout.addView(m_spinnerCh);
        Button btnOk = new Button(context);
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_listener != null) {
                    // DatePicker months run from 0 to 11, so 1 is added to match CustomDate's 1 to
                    // 12; January 5 becomes (year, 1, 5).
                    m_listener.onPositiveButton(new CustomDate(m_datePicker.getYear(), m_datePicker.getMonth() + 1,
                            m_datePicker.getDayOfMonth()), m_spinnerCh.getSelectedItemPosition());
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
        layout.addView(btnOk);
        setContentView(layout);
    }

    public void setOnCallBackListener(onCallBackListener listener) {
        m_listener = listener;
    }
}
