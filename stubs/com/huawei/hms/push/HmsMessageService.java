package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Huawei's push SDK, which no registry here serves: the service that the app overrides. */
public class HmsMessageService extends Service {

    public void onNewToken(String strToken) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String strMsgId) {
    }

    public void onSendError(String strMsgId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
