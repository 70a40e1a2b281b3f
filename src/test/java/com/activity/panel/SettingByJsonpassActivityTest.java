/*
 * Checks that the zone list is read from the device named in IT_DEV_ID, not from the singleton's
 * current device. Each zone's fault number is shown as an alarm text or a fault text.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.bean.AndroidByPass;
import com.cynevia.R;
import com.ndk.api.NetCore;
import com.ndk.manage.NetManage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingByJsonpassActivityTest {

    /**
     * Takes name and fault pairs in turn and builds a "Zones" array of objects with "N" and
     * numeric "F". An odd count of arguments throws.
     */
    private static JSONObject zones(String... arrayZone) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < arrayZone.length; i += 2) {
            list.put(new JSONObject().put("N", arrayZone[i]).put("F", Integer.parseInt(arrayZone[i + 1])));
        }
        return new JSONObject().put("Zones", list);
    }

    @Test
    public void listsTheDevicesZonesWithTheirFaults() throws Exception {
        // Faults 0, 2, 8, 12 and 16 give, in order, nothing, "Alarm", "Bypass fault", "Loss fault"
        // and "Battery fault". The zone with an empty name shows as "2".
        NetCore.putDevice("zones1", zones("Door", "0", "", "2", "Hall", "8", "Window", "12", "Garage", "16"));
        NetCore.putDevice("other", zones("Elsewhere", "0"));
        // NetManage points at a device with a different zone, so reading from it would fail the
        // name checks.
        NetManage.getSingleton().setDeviceId("other");
        SettingByJsonpassActivity activity = Robolectric.buildActivity(SettingByJsonpassActivity.class,
                new Intent().putExtra("IT_DEV_ID", "zones1")).setup().get();

        ListView list = activity.findViewById(R.id.lv_list);
        String[][] expected = {{"Door", "", ""}, {"2", "Alarm", ""}, {"Hall", "", "Bypass fault"},
                {"Window", "", "Loss fault"}, {"Garage", "", "Battery fault"}};
        assertEquals(expected.length, list.getCount() - list.getFooterViewsCount());
        for (int i = 0; i < expected.length; i++) {
            AndroidByPass byPass = (AndroidByPass) list.getItemAtPosition(i);
            assertEquals(expected[i][0], byPass.getName());
            assertEquals(expected[i][1], byPass.getAlarmType());
            assertEquals(expected[i][2], byPass.getEnType());
        }
    }
}
