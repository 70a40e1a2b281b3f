/*
 * Reads and writes the app's saved settings in one preferences file: login, push server address
 * and port, registration server, face push switch and HMS token. Each write is committed before
 * the call returns.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;

/** The app's saved settings. PushService runs in a process of its own, so every read loads them anew. */
public class SharedPreferencesUtil {
    private static final String NAME = "cynevia";

    static SharedPreferences getSp() {
        // Needs MaApplication's context to be set. It is package-private so AppUtil and PushUtil
        // in this package can keep their own keys in the same file.
        return MaApplication.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    private static void save(String strKey, String strValue) {
        // commit writes synchronously before returning, so a saved value is stored before another
        // process, such as PushService, reads it.
        getSp().edit().putString(strKey, strValue).commit();
    }

    public static void saveAccount(String strAccount) {
        save("Account", strAccount);
    }

    public static String getAccount() {
        return getSp().getString("Account", "");
    }

    public static void savePassword(String strPsw) {
        save("Password", strPsw);
    }

    public static String getPassword() {
        return getSp().getString("Password", "");
    }

    public static void savePushIp(String strIp) {
        save("PushIp", strIp);
    }

    public static String getPushIp() {
        return getSp().getString("PushIp", "");
    }

    public static void savePushPort(int s32Port) {
        getSp().edit().putInt("PushPort", s32Port).commit();
    }

    public static int getPushPort() {
        // A port never saved reads as 0, and a string never saved reads as empty.
        return getSp().getInt("PushPort", 0);
    }

    /** 注册服务器：回放视频所连的服务器 */
    public static String getRegAddress() {
        return getSp().getString("RegAddress", "");
    }

    public static int getRegPort() {
        return getSp().getInt("RegPort", 0);
    }

    /** 人脸推送开关 */
    public static boolean isPushSwitchFace() {
        return getSp().getBoolean("PushSwitchFace", false);
    }

    public static void saveHuaweiPushToken(String strToken) {
        save("HuaweiPushToken", strToken);
    }

    public static String getHuaweiPushToken() {
        return getSp().getString("HuaweiPushToken", "");
    }
}
