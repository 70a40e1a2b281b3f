/*
 * Drives the replay screen end to end. It gives a device recordings keyed by unpadded date
 * strings, opens the activity for it, and plays and stops. It then steps the bar's scale, picks
 * another day and channel through the calendar dialog and plays again. Last, it turns the screen
 * to landscape and presses back. Replay start is checked through the last message logged under the
 * "cynevia" tag, and button states through the resource ids of their backgrounds.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynevia.R;
import com.ndk.api.NetCore;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MaReplayJsonActivityTest {

    /**
     * Gives a one-element array whose object holds the start under "S" and the end under "E", both
     * as hh:mm:ss text.
     */
    private static JSONArray segment(String strStart, String strEnd) throws Exception {
        return new JSONArray().put(new JSONObject().put("S", strStart).put("E", strEnd));
    }

    /**
     * Reads the newest log entry for the tag; with nothing logged the get(-1) throws instead of
     * failing the assert.
     */
    private static void assertLastLog(String strExpected) {
        assertEquals(strExpected, ShadowLog.getLogsForTag("cynevia").get(ShadowLog.getLogsForTag("cynevia").size() - 1).msg);
    }

    /**
     * Compares drawables by the resource id they were created from, because a background's
     * identity can't be checked by equality.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsADaysRecordingsAndPlaysThem() throws Exception {
        Calendar c = Calendar.getInstance();
        // The month and day are not zero-padded, so the 5th of January is "2026-1-5". This matches
        // the other key and the logged date.
        String strToday = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        NetCore.putDevice("cam1", new JSONObject().put("Record", new JSONArray()
                .put(new JSONObject().put(strToday, segment("01:00:00", "02:00:00")))
                .put(new JSONObject().put("2026-1-5", segment("03:04:05", "04:00:00")))));
        ActivityController<MaReplayJsonActivity> controller = Robolectric.buildActivity(MaReplayJsonActivity.class,
                new Intent().putExtra("IT_DEV_ID", "cam1").putExtra("IT_DEV_CH", 2)).setup();
        MaReplayJsonActivity activity = controller.get();
        TextView tvCh = activity.findViewById(R.id.tv_select_ch);
        Button btnCtrl = activity.findViewById(R.id.btn_ctrl);
        Button btnAudio = activity.findViewById(R.id.btn_audio);
        // The first channel is shown before any pick.
        assertEquals(":  CH1", tvCh.getText().toString());

        btnCtrl.performClick();
        // Play starts at today's first segment, 01:00:00, because the bar's cursor is placed at
        // the first segment's start when a day is shown.
        assertLastLog("replay cam1 CH1 " + strToday + " 01:00:00");
        // While playing, the control button shows the stop image.
        assertEquals(R.drawable.replay_stop, background(btnCtrl));
        btnAudio.performClick();
        assertEquals(R.drawable.replay_open_audio, background(btnAudio));
        btnCtrl.performClick();
        assertEquals(R.drawable.replay_play, background(btnCtrl));
        // Stopping also puts the audio button back to its closed image.
        assertEquals(R.drawable.replay_close_audio, background(btnAudio));

        Button btnScale = activity.findViewById(R.id.btn_shot);
        // One click moves the scale from 24h to the next entry, 6h, and writes its name on the
        // button.
        btnScale.performClick();
        assertEquals("6h", btnScale.getText().toString());

        activity.findViewById(R.id.iv_more).performClick();
        // The content view's first child is the layout CalendarDialog builds, whose children are
        // the date picker, the spinner and the OK button in that order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) layout.getChildAt(0)).updateDate(2026, 0, 5);
        ((Spinner) layout.getChildAt(1)).setSelection(1);
        layout.getChildAt(2).performClick();
        // Runs the posted main-looper work so the label is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(":  CH2", tvCh.getText().toString());
        btnCtrl.performClick();
        // After a new day is picked the cursor sits on its first segment, 03:04:05, and the
        // spinner's position 1 is shown as CH2.
        assertLastLog("replay cam1 CH2 2026-1-5 03:04:05");

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the control strip and the title bar are hidden.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ctrl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
