/*
 * Checks the HMS push service. A new token is saved but announced only once the manufacturer reads
 * HUAWEI. An "Info" field that holds JSON is passed on once as ACTION_ALARM_JSON. A repeated
 * message, an "Info" that isn't JSON, and a message with no "Info" add no broadcast.
 */
package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hms.push.RemoteMessage;
import com.util.AppUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HmsPushServiceTest {

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void keepsTheTokenAndPassesAlarmsOnOnce() throws Exception {
        HmsPushService service = Robolectric.setupService(HmsPushService.class);
        service.onNewToken("token1");
        // On the default manufacturer a new token sends no ACTION_TOKEN_REFRESH.
        assertTrue("not a Huawei phone: no refresh", broadcasts().isEmpty());
        ShadowBuild.setManufacturer("HUAWEI");
        service.onNewToken("token2");
        assertEquals("ACTION_TOKEN_REFRESH", broadcasts().get(0).getAction());
        // The newest token is the one kept.
        assertEquals("token2", AppUtil.getPushToken());

        String strAlarm = "{\"aid\":\"h1\",\"Id\":\"dev\"}";
        RemoteMessage msg = new RemoteMessage(new JSONObject().put("Info", strAlarm).toString());
        service.onMessageReceived(msg);
        // The same message twice brings only one alarm broadcast.
        service.onMessageReceived(msg);
        service.onMessageReceived(new RemoteMessage("{\"Info\":\"no json\"}"));
        service.onMessageReceived(new RemoteMessage("{\"Other\":\"{}\"}"));
        // Two broadcasts in all: the token refresh and the single alarm.
        assertEquals(2, broadcasts().size());
        assertEquals("ACTION_ALARM_JSON", broadcasts().get(1).getAction());
        assertEquals(strAlarm, broadcasts().get(1).getStringExtra("IT_ALARM_INFO"));
    }
}
