/*
 * Runs a long-lived push connection and turns what it receives into app broadcasts, activity
 * launches or checks against the local database. onStart takes the server address and login values
 * either from the start intent, saving some of them, or from saved preferences when the intent is
 * null. It opens at most one connection at a time, tracked by the m_s64AlivePush handle.
 * startServerConnect registers this service with PushCore through TPSetCallBack, and incoming
 * pushes are handled by TPCallBack, which sorts them as XML or JSON by their first and last bytes.
 * onDestroy closes the handle.
 */
package com.cynevia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.MaApplication;
import com.activity.defense.MaFaceDialogActivity;
import com.database.MaDataBase;
import com.ndk.api.PushCore;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class PushService extends Service{

    /**
     * PushCore handle for the open connection, or 0 when none is open; set in startServerConnect,
     * reset in stopServerConnect and checked by onStart to avoid opening a second one.
     */
    private long  m_s64AlivePush	 = 0;

    @Override
    public void onStart(Intent intent, int s32StartId) {

        // The system passes a null intent when it restarts a sticky service, so every value here
        // comes from what was saved earlier.
        if(intent == null) {
            if (m_s64AlivePush != 0) { // 推送服务已启动
                LogUtil.i("PushService running");
                return;
            }

            String strAccount = MaApplication.getAccount();
            String strPsw = SharedPreferencesUtil.getPassword();
            String strServerIp = SharedPreferencesUtil.getPushIp();
            int s32ServerPort = SharedPreferencesUtil.getPushPort();
            String strIdentityID = AppUtil.getDeviceUuid();
            int s32Pem = AppUtil.getPushNum();
            String strToken = AppUtil.getPushToken();
            if (!TextUtils.isEmpty(strServerIp))
                startServerConnect(strServerIp, s32ServerPort, strAccount, strPsw, strIdentityID, s32Pem, strToken);
            else
                LogUtil.d("ServerIp is null");
        } else {
            // While a connection is running, a start whose IT_PUSH_ENABLE is false or missing ends
            // the whole process through System.exit(0), and any other start is ignored, so new
            // credentials do not replace the running login.
            if (m_s64AlivePush != 0) {
                if (!intent.getBooleanExtra("IT_PUSH_ENABLE", false))
                    System.exit(0);
                return;
            }
            String strAccount = intent.getStringExtra("IT_PUSH_ACCOUNT");
            String strPsw = intent.getStringExtra("IT_PUSH_PSW");
            String strServerIp = intent.getStringExtra("IT_PUSH_ADDRESS");
            int s32ServerPort = intent.getIntExtra("IT_PUSH_PORT", 0);
            boolean   bPushEnable = intent.getBooleanExtra("IT_PUSH_ENABLE", false);
            String strIdentityId = intent.getStringExtra("IT_PUSH_IDENTITY_ID");
            int s32Pem = intent.getIntExtra("IT_PUSH_PEM", 0);
            String strToken = intent.getStringExtra("IT_PUSH_TOKEN");
            // 退出
            if (!bPushEnable) {
                System.exit(0);
                return;
            }

            // Only account, password, address and port are saved; identity, pem and token are
            // always read again from AppUtil on null-intent restarts.
            if (!TextUtils.isEmpty(strServerIp)) {
                SharedPreferencesUtil.saveAccount(strAccount);
                SharedPreferencesUtil.savePassword(strPsw);
                SharedPreferencesUtil.savePushIp(strServerIp);
                SharedPreferencesUtil.savePushPort(s32ServerPort);
            } else {
                // Without an address in the intent, all seven values are replaced with saved or
                // app values, so other extras in that intent are ignored.
                strAccount = MaApplication.getAccount();
                strPsw = SharedPreferencesUtil.getPassword();
                strServerIp = SharedPreferencesUtil.getPushIp();
                s32ServerPort = SharedPreferencesUtil.getPushPort();
                strIdentityId = AppUtil.getDeviceUuid();
                s32Pem = AppUtil.getPushNum();
                strToken = AppUtil.getPushToken();
            }

            // The fallback address can also be empty, in which case nothing connects and only a
            // log line is written.
            if (!TextUtils.isEmpty(strServerIp))
                startServerConnect(strServerIp, s32ServerPort, strAccount, strPsw, strIdentityId, s32Pem, strToken);
            else
                LogUtil.d("ServerIp is null");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 开启推送服务 */
    private void startServerConnect(String strServerIp, int s32ServerPort, String strAccount, String strPsw,
                                    String strIdentityID, int s32Pem, String strToken) {
        // The handle is opened and given this service as callback target, then address, then the
        // login payload, and TPStartRun comes last once both are set.
        StructNetInfo struNetInfo = new StructNetInfo();
        struNetInfo.setDomain(strServerIp);
        struNetInfo.setPort(s32ServerPort);

        m_s64AlivePush = PushCore.TPOpenHandle();
        PushCore.TPSetCallBack(m_s64AlivePush, this);
        try {
            ByteArrayOutputStream baos = struNetInfo.getByteArrayOutputStream();
            PushCore.TPSetNetInfo(m_s64AlivePush, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] byXml;
        // Each value is wrapped by the XmlDevice setter for its type; RegType is always "android",
        // PushEn always true, the push token goes under "Uuid" and the device uuid under
        // "IdentityId".
        HashMap<String, String> map = new HashMap<>();
        map.put("Account", XmlDevice.setStrValue(strAccount));
        map.put("Psw", XmlDevice.setPwdValue(strPsw));
        map.put("RegType", XmlDevice.setStrValue("android"));
        map.put("IdentityId", XmlDevice.setStrValue(strIdentityID));
        map.put("Pem", XmlDevice.setS32Value(s32Pem));
        map.put("Uuid", XmlDevice.setStrValue(strToken));
        map.put("PushEn", XmlDevice.setBolValue(true));
        map.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));
        byXml = XmlDevice.setSimplePara("Pat", "Login", map, R.array.Login);
        PushCore.TPSetTapInfo(m_s64AlivePush, byXml, byXml.length);
        PushCore.TPStartRun(m_s64AlivePush);
    }

    /** 关闭推送服务 */
    private void stopServerConnect(){
        // The 0 check makes a second call harmless, and clearing the field lets a later onStart
        // open a new connection.
        if(m_s64AlivePush != 0){
            PushCore.TPStopRun(m_s64AlivePush);
            PushCore.TPCloseHandle(m_s64AlivePush);
            m_s64AlivePush = 0;
        }
    }

    /** 美安推送数据返回 */
    public void TPCallBack(final byte[] data) {
        LogUtil.e("美安推送");
        // The same decoded text is used for logging and forwarded unchanged on both the XML and
        // JSON paths. An empty array makes data[0] throw ArrayIndexOutOfBoundsException.
        String strJson = new String(data);
        // Xml数据
        if(data[0] == 0x3C && data[data.length - 1] == 0x3E) {
            Document xmlDoc = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(data));
            if (xmlDoc == null)
                return;

            String[] strPatterns = XmlDevice.getXmlLabel(xmlDoc);
            // Documents with fewer than three labels are dropped, and the last label names the
            // message kind.
            if(strPatterns.length < 3)
                return;
            String strPat = strPatterns[strPatterns.length - 1];

            if("InfoPush".equals(strPat)) {
                // 通过解析XML拿取推送的数据
                HashMap<String, String> hashMap = XmlDevice.parseThird(xmlDoc);
                int s32InfoType = XmlDevice.getS32Value(hashMap.get("InfoType"));
                // Any InfoType other than 1 is broadcast directly with the raw text and the parsed
                // map; type 1 goes through PushUtil.sendPushData keyed by its AlarmId.
                if (s32InfoType != 1) {
                    LogUtil.e(strJson);
                    Intent intent = new Intent("ACTION_ALARM_XML");
                    intent.putExtra("IT_ALARM_INFO", strJson);
                    intent.putExtra("IT_HMDATA", hashMap);
                    sendBroadcast(intent);
                } else if(s32InfoType == 1) {
                    String strAlarmId = XmlDevice.getStrValue(hashMap.get("AlarmId"));
                    PushUtil.sendPushData(strAlarmId, "ACTION_ALARM_XML", strJson, hashMap);
                }

            } else if("Login".equals(strPat)) {
                boolean isSuccess = XmlDevice.parseReqIsSuccess(xmlDoc, strPatterns);
                // A login reply that does not report success stops the push through
                // PushUtil.stopMeiAnPush.
                if(!isSuccess)
                    PushUtil.stopMeiAnPush();
            } else {
                LogUtil.e(strPat);
                LogUtil.e(strJson);
            }
        // 自定义Json数据
       } else if(data[0] == 0x7B && data[data.length - 1] == 0x7D) { // {...}
            String strAlarmId = "";
            String strDevId = "";
            // Both stay -1 unless a branch sets them, and -1 reaches the default case, so the
            // message is dropped.
            int s32Status = -1;
            int s32Type = -1;
            ArrayList<String> arrUr = new ArrayList<>();
            try {
                JSONObject root = new JSONObject(strJson);
                // Keys are checked in order and only the first one present counts;
                // {"aid":"7","Status":1} becomes type 0 and its Status is ignored.
                if(!root.isNull("aid")) {
                    strAlarmId = root.getString("aid");
                    s32Type = 0;
                } else if(!root.isNull("Status") || !root.isNull("S")) {
                    s32Type = 1;
                } else if(!root.isNull("Action")) {
                    // Id is required here, since a missing Id throws and the message is dropped.
                    // Only Cmd 1 sets type 2, taking S from the first element of L.
                    strDevId = root.getString("Id");
                    JSONObject action = root.getJSONObject("Action");
                    if(action.getInt("Cmd") == 1) { // 布撤防
                        JSONArray arr = action.getJSONArray("L");
                        s32Status = arr.getJSONObject(0).getInt("S");
                        s32Type = 2;
                    }
                } else if(!root.isNull("Cmd")) {
                    int s32Cmd = root.getInt("Cmd");
                    switch (s32Cmd) {
                        case 9004:    // 默认脸
                            root.getString("Def");
                            break;
                        case 9005:   //被修改了密码，设备端被退出
                            s32Type = 4;
                            break;
                        case 9006:  // 权限被修改了，设备端被退出
                            s32Type = 5;
                            break;
                        case 9007:  // 账号被删掉了，设备端被退出
                            s32Type = 6;
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                s32Type = -1;
            }

            switch (s32Type) {
                case 0: // 发送警报
                    PushUtil.sendPushData(strAlarmId, "ACTION_ALARM_JSON", strJson);
                    break;
                case 1: // 发生警报(子设备)
                    Intent intent = new Intent("ACTION_SUB_DEV_ALARM_JSON");
                    intent.putExtra("IT_ALARM_INFO", strJson);
                    sendBroadcast(intent);
                    break;
                case 2: // 布撤防改变
                    // A broadcast goes out only when the device exists locally, its stored alarm
                    // status differs from the pushed S and the app's main thread is alive; stored
                    // 1 with pushed 1 sends nothing.
                    MaDataBase database = new MaDataBase();
                    boolean isOnline = database.isExistDevId(strDevId);
                    if(isOnline && database.getDevAlarmStatus(strDevId) != s32Status) {
                        if(AppUtil.isAppMainThreadAlive()) {
                            Intent onlineIntent = new Intent("ACTION_ALARM_JSON");
                            onlineIntent.putExtra("IT_ALARM_INFO", strJson);
                            sendBroadcast(onlineIntent);
                        }
                    }

                    break;
                case 3: // 选择脸
                    MaDataBase dataBase = new MaDataBase();
                    isOnline = dataBase.isExistDevId(strDevId);

                    if (isOnline && SharedPreferencesUtil.isPushSwitchFace()) {

                        Intent intent1 = new Intent(this, MaFaceDialogActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("IT_DEV_ID", strDevId);
                        intent1.putExtra("IT_DATA_KEY", arrUr);
                        startActivity(intent1);
                    }
                    break;
                case 4: // 设备端被修改了密码被退出
                    // Cases 4 to 6 all broadcast ACTION_APP_LOGOUT and differ only in the string
                    // resource id for the reason.
                    Intent passwordIntent = new Intent("ACTION_APP_LOGOUT");
                    passwordIntent.putExtra("IT_DATA_KEY", R.string.login_password_changed);
                    sendBroadcast(passwordIntent);
                    break;
                case 5: // 设备端的权限被修改了被退出
                    Intent uuidIntent = new Intent("ACTION_APP_LOGOUT");
                    uuidIntent.putExtra("IT_DATA_KEY", R.string.login_permission_changed);
                    sendBroadcast(uuidIntent);
                    break;
                case 6: // 设备端被删除被退出了
                    Intent delIntent = new Intent("ACTION_APP_LOGOUT");
                    delIntent.putExtra("IT_DATA_KEY", R.string.login_account_deleted);
                    sendBroadcast(delIntent);
                    break;
                default:
                    break;
            }
        }
        else {
            // Payloads framed as neither XML nor JSON are only logged.
            LogUtil.e("未处理数据");
            LogUtil.e(strJson);
        }
    }

    @Override
    public void onDestroy() {
        // The push handle is closed before the framework's own teardown.
        stopServerConnect();
        super.onDestroy();
    }
}
