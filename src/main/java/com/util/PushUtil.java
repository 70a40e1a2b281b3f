package com.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.MaApplication;
import com.cynevia.PushService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PushUtil {

    /** Starts push with the saved login. */
    public static void startMeiAnPush() {
        startPushService(true);
    }

    /** Ends the push service's process. */
    public static void stopMeiAnPush() {
        startPushService(false);
    }

    private static void startPushService(boolean bEnable) {
        Context context = MaApplication.getContext();
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("IT_PUSH_ENABLE", bEnable);
        context.startService(intent);
    }

    public static void sendPushData(String strAlarmId, String strAction, String strInfo) {
        sendPushData(strAlarmId, strAction, strInfo, null);
    }

    /**
     * Broadcasts an alarm once per alarm id: the same alarm can come from the push server and
     * from HMS, in two processes, so the ids passed are kept in the saved settings.
     */
    public static void sendPushData(String strAlarmId, String strAction, String strInfo, HashMap<String, String> hmData) {
        if (!TextUtils.isEmpty(strAlarmId)) {
            Set<String> setIds = new HashSet<>(SharedPreferencesUtil.getSp().getStringSet("AlarmIds", new HashSet<String>()));
            if (!setIds.add(strAlarmId)) {
                return;
            }
            SharedPreferencesUtil.getSp().edit().putStringSet("AlarmIds", setIds).commit();
        }
        Intent intent = new Intent(strAction);
        intent.putExtra("IT_ALARM_INFO", strInfo);
        if (hmData != null) {
            intent.putExtra("IT_HMDATA", hmData);
        }
        MaApplication.getContext().sendBroadcast(intent);
    }
}
