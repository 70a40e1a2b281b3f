package com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.MaApplication;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class AppUtil {
    /** 推送通道：应用自己的推送服务器，华为推送 */
    public static final int PUSH_NUM_APP = 0;
    public static final int PUSH_NUM_HUAWEI = 1;
    /** A language's code is its place here; any other language counts as English. */
    private static final String[] LANGUAGES = {"en", "zh", "es", "fr", "de", "it", "pt", "ru"};

    /** An id made once per install and kept. */
    public static String getDeviceUuid() {
        String strUuid = SharedPreferencesUtil.getSp().getString("DeviceUuid", "");
        if (strUuid.isEmpty()) {
            strUuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getSp().edit().putString("DeviceUuid", strUuid).commit();
        }
        return strUuid;
    }

    public static int getPushNum() {
        return isUseHuaweiPush() ? PUSH_NUM_HUAWEI : PUSH_NUM_APP;
    }

    /** The HMS token on phones that use Huawei push; the app's own channel has none. */
    public static String getPushToken() {
        return isUseHuaweiPush() ? SharedPreferencesUtil.getHuaweiPushToken() : "";
    }

    public static int getLanguageCode() {
        return Math.max(0, Arrays.asList(LANGUAGES).indexOf(Locale.getDefault().getLanguage()));
    }

    /** Whether the app's main process runs: PushService has a process of its own. */
    public static boolean isAppMainThreadAlive() {
        Context context = MaApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (context.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUseHuaweiPush() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
