/*
 * Keeps the application context in a static field once the process starts, so helper classes can
 * reach resources and settings, and reads the saved login account.
 */
package com;

import android.app.Application;
import android.content.Context;

import com.util.SharedPreferencesUtil;

public class MaApplication extends Application {
    private static Context s_context;

    @Override
    public void onCreate() {
        super.onCreate();
        s_context = getApplicationContext();
    }

    /** 应用上下文，供工具类使用 */
    public static Context getContext() {
        return s_context;
    }

    /** 已保存的登录账号 */
    public static String getAccount() {
        return SharedPreferencesUtil.getAccount();
    }
}
