/*
 * Receives tokens and data messages from Huawei HMS push. onNewToken saves each new token and
 * announces it only when the app is set to use Huawei push. onMessageReceived reads an alarm JSON
 * from the "Info" field and forwards it through PushUtil.sendPushData under ACTION_ALARM_JSON.
 */
package com.service;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.tech.util.LogUtil;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

public class HmsPushService extends HmsMessageService {

    @Override
    public void onNewToken(String strToken) {
        LogUtil.e("HMS token: " + strToken);
        SharedPreferencesUtil.saveHuaweiPushToken(strToken);

        if (AppUtil.isUseHuaweiPush()) {
            sendBroadcast(new Intent("ACTION_TOKEN_REFRESH"));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        try {
            // A missing "Info" or unreadable data throws, and the outer catch only logs it.
            JSONObject jsonInfo = new JSONObject(msg.getData());
            String strJson = jsonInfo.getString("Info");
            LogUtil.e("HMS strJson:" + strJson);
            if(!TextUtils.isEmpty(strJson)) {
                String strAlarmId = "";
                // If the Info text is not valid JSON, the message is dropped. Without "aid" it is
                // still forwarded, with an empty alarm id.
                try {

                    JSONObject root = new JSONObject(strJson);
                    if(!root.isNull("aid"))
                        strAlarmId = root.getString("aid");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                PushUtil.sendPushData(strAlarmId, "ACTION_ALARM_JSON", strJson);
            }
        } catch (Exception e) {
            LogUtil.e("HMS Receive push pass message, exception:" + e.getMessage());
        }
    }

    /**
     * This method is called when a message is sent successfully to the cloud.
     *
     */
    @Override
    public void onMessageSent(String msgId) {
        LogUtil.e("onMessageSent called, Message id:" + msgId);
    }

    /**
     * This method is called in the event of an error during message sending.
     *
     */
    @Override
    public void onSendError(String msgId, Exception exception) {
        // The error is logged as a SendException to show its error code.
        LogUtil.e("onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode() + ", description:"
                + exception.getMessage());
    }
}
