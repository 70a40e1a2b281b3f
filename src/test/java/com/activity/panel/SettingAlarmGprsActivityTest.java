/*
 * Checks the GPRS settings screen against a device whose "Gprs" object holds the APN, server and
 * port as typed values. Before the first reply arrives, saving shows no toast. Once the reply
 * arrives, the list has three rows, and a number row opens nothing while a text row opens the edit
 * screen. The edited text is fed back as the screen's result, and a save then writes it into the
 * same JSON object and toasts "Saved".
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cynevia.R;
import com.ndk.api.NetCore;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingAlarmGprsActivityTest {

    @Test
    public void editsATextRowAndSavesIt() throws Exception {
        // The values are wrapped with XmlDevice's typed setters, and the later asserts compare
        // against the same wrapped form.
        JSONObject gprs = new JSONObject().put("Apn", XmlDevice.setStrValue("internet"))
                .put("Server", XmlDevice.setStrValue("old.example")).put("Port", XmlDevice.setS32Value(5000));
        NetCore.putDevice("gprs1", new JSONObject().put("Gprs", gprs));
        Intent intent = new Intent().putExtra("IT_DEV_ID", "gprs1").putExtra("IT_NEXT_BACK", "Panel");
        ActivityController<SettingAlarmGprsActivity> controller = Robolectric.buildActivity(SettingAlarmGprsActivity.class, intent);
        SettingAlarmGprsActivity activity = controller.create().get();
        // Before the first reply save does nothing.
        activity.findViewById(R.id.btn_right).performClick();
        // The reply is delivered only after start and resume, and idling the main looper lets it
        // land.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        ListView list = activity.findViewById(R.id.lv_setting_system);
        // Rows follow the device's fields in order, so row 0 is APN and row 2 is Port.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("APN", ((StructXmlParam) list.getAdapter().getItem(0)).getOptionName());
        assertEquals("Port", ((StructXmlParam) list.getAdapter().getItem(2)).getOptionName());
        shadowOf(list).performItemClick(2);
        // Clicking the Port row starts no activity, so the queue of started activities stays
        // empty.
        assertNull("a number opens no editor", shadowOf(activity).getNextStartedActivity());

        shadowOf(list).performItemClick(1);
        // Clicking the Server row starts the editor with the row's name as IT_TITLE.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("Server", edit.getStringExtra("IT_TITLE"));
        SettingEditParaActivity editor = Robolectric.buildActivity(SettingEditParaActivity.class, edit).setup().get();
        EditText et = editor.findViewById(R.id.et_para);
        assertEquals("old.example", et.getText().toString());
        et.setText("new.example");
        editor.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result is handed back to the settings screen by hand, since a separately
        // built activity doesn't return it by itself.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        activity.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save changes only the edited field, and Port keeps its typed 5000.
        assertEquals(XmlDevice.setStrValue("new.example"), gprs.getString("Server"));
        assertEquals(XmlDevice.setS32Value(5000), gprs.getString("Port"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
