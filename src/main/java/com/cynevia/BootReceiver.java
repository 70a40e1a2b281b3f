/*
 * Starts the push connection through PushUtil on every broadcast received, without checking the
 * intent's action.
 */
package com.cynevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.PushUtil;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PushUtil.startMeiAnPush();
    }
}
