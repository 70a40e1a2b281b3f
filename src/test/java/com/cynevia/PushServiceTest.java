/*
 * Plays the push server with a loopback ServerSocket and checks PushService against it. A login
 * intent makes the service connect, send a length-prefixed XML Login and store the account and
 * address. Pushes read back from the socket become broadcasts. Other tests cover a restart or a
 * boot that reuses the saved login, and call TPCallBack directly to check how XML and JSON pushes
 * are dispatched, skipped or turned into logouts. Each test builds and creates the service and
 * leaves onStart to the test, and tearDown destroys whatever controller is current before closing
 * the socket.
 */
package com.cynevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.MaApplication;
import com.database.MaDataBase;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The push server is played by a socket on loopback; PushCore's messages are length-prefixed. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application m_app;
    private ServerSocket m_server;
    private ServiceController<PushService> m_controller;

    @Before
    public void setUp() throws Exception {
        m_app = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port, with a backlog of one, bound to loopback only.
        m_server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept waits at most 10 seconds, so a service that never connects throws
        // SocketTimeoutException instead of hanging.
        m_server.setSoTimeout(10000);
        m_controller = Robolectric.buildService(PushService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        m_controller.destroy();
        m_server.close();
    }

    /**
     * The login intent carries the test server's port, so the service reaches the local socket.
     */
    private Intent login(String strAddress) {
        return new Intent().putExtra("IT_PUSH_ENABLE", true).putExtra("IT_PUSH_ADDRESS", strAddress)
                .putExtra("IT_PUSH_PORT", m_server.getLocalPort()).putExtra("IT_PUSH_ACCOUNT", "alice")
                .putExtra("IT_PUSH_PSW", "secret").putExtra("IT_PUSH_IDENTITY_ID", "phone1");
    }

    /** Accepts the client and gives back the login's fields. */
    private static HashMap<String, String> acceptLogin(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // A 4-byte big-endian length comes first, then exactly that many bytes of XML.
        byte[] byLogin = new byte[in.readInt()];
        in.readFully(byLogin);
        // The label at index 2 is the third-level element, as in "Root Host SetGprs".
        assertEquals("Login", XmlDevice.getXmlLabel(XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(byLogin)))[2]);
        // The fields under that element come back still in their typed, wrapped form.
        return XmlDevice.parseThird(XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(byLogin)));
    }

    /**
     * Uses the same framing as the service: the length counts UTF-8 bytes, not characters.
     */
    private static void send(Socket socket, String strMsg) throws Exception {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        byte[] byMsg = strMsg.getBytes(StandardCharsets.UTF_8);
        out.writeInt(byMsg.length);
        out.write(byMsg);
        out.flush();
    }

    private List<Intent> broadcasts() {
        return shadowOf(m_app).getBroadcastIntents();
    }

    /**
     * Builds an XML push whose InfoType and AlarmId are wrapped with XmlDevice's typed setters.
     */
    private static String infoPush(int s32Type, String strAlarmId) {
        return "<Root><Pat><InfoPush><InfoType>" + XmlDevice.setS32Value(s32Type) + "</InfoType><AlarmId>"
                + XmlDevice.setStrValue(strAlarmId) + "</AlarmId></InfoPush></Pat></Root>";
    }

    @Test
    public void logsInAndPassesPushesOn() throws Exception {
        m_controller.get().onStart(login("127.0.0.1"), 1);
        try (Socket socket = m_server.accept()) {
            HashMap<String, String> hmLogin = acceptLogin(socket);
            assertEquals(XmlDevice.setStrValue("alice"), hmLogin.get("Account"));
            assertEquals(XmlDevice.setPwdValue("secret"), hmLogin.get("Psw"));
            assertEquals(XmlDevice.setStrValue("phone1"), hmLogin.get("IdentityId"));
            assertEquals(XmlDevice.setBolValue(true), hmLogin.get("PushEn"));
            // By the time the login frame arrives, the account and the push address have been
            // stored.
            assertEquals("alice", MaApplication.getAccount());
            assertEquals("127.0.0.1", SharedPreferencesUtil.getPushIp());

            send(socket, "{\"aid\":\"a1\",\"Id\":\"dev\"}");
            // The push arrives on another thread, so the test polls for up to 10 seconds for a
            // broadcast.
            long s64End = System.currentTimeMillis() + 10000;
            while (broadcasts().isEmpty() && System.currentTimeMillis() < s64End) {
                Thread.sleep(20);
            }
        }
        assertEquals("ACTION_ALARM_JSON", broadcasts().get(0).getAction());
        // A JSON push is passed on word for word as ACTION_ALARM_JSON.
        assertEquals("{\"aid\":\"a1\",\"Id\":\"dev\"}", broadcasts().get(0).getStringExtra("IT_ALARM_INFO"));
    }

    @Test
    public void restartsWithTheSavedLogin() throws Exception {
        // A start with no address and none saved opens no connection that would turn the next away.
        m_controller.get().onStart(new Intent().putExtra("IT_PUSH_ENABLE", true), 1);
        m_controller.get().onStart(login("127.0.0.1"), 2);
        m_server.accept().close();
        // Destroying the service leaves the saved login in place for the next instance.
        m_controller.destroy();

        m_controller = Robolectric.buildService(PushService.class).create();
        // A null intent starts the service from the saved login.
        m_controller.get().onStart(null, 1);
        try (Socket socket = m_server.accept()) {
            HashMap<String, String> hmLogin = acceptLogin(socket);
            assertEquals(XmlDevice.setStrValue("alice"), hmLogin.get("Account"));
            assertEquals(XmlDevice.setPwdValue("secret"), hmLogin.get("Psw"));
            // The identity sent after a restart is the device UUID, not the "phone1" given at
            // login.
            assertEquals(XmlDevice.setStrValue(AppUtil.getDeviceUuid()), hmLogin.get("IdentityId"));
        }
    }

    @Test
    public void bootStartsPushForTheSavedLogin() throws Exception {
        SharedPreferencesUtil.saveAccount("bob");
        // The saved account, address and port are all the boot path has to work with.
        SharedPreferencesUtil.savePushIp("127.0.0.1");
        SharedPreferencesUtil.savePushPort(m_server.getLocalPort());
        new BootReceiver().onReceive(m_app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent intent = shadowOf(m_app).getNextStartedService();
        assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
        // The service intent sent on boot carries no address, so the service has to read the saved
        // one.
        assertNull(intent.getStringExtra("IT_PUSH_ADDRESS"));
        m_controller.get().onStart(intent, 1);
        try (Socket socket = m_server.accept()) {
            assertEquals(XmlDevice.setStrValue("bob"), acceptLogin(socket).get("Account"));
        }
    }

    @Test
    public void dispatchesXmlPushes() {
        PushService service = m_controller.get();
        service.TPCallBack(infoPush(1, "x1").getBytes());
        // A second push with the same type and alarm id brings no new broadcast, while a new type
        // with the same id does.
        service.TPCallBack(infoPush(1, "x1").getBytes());
        service.TPCallBack(infoPush(2, "x1").getBytes());
        // A push without the Pat level brings no broadcast, so only two broadcasts come from the
        // four calls.
        service.TPCallBack("<Root><InfoPush/></Root>".getBytes());
        assertEquals(2, broadcasts().size());
        for (Intent intent : broadcasts()) {
            assertEquals("ACTION_ALARM_XML", intent.getAction());
            assertEquals(XmlDevice.setStrValue("x1"), ((HashMap<?, ?>) intent.getSerializableExtra("IT_HMDATA")).get("AlarmId"));
        }

        service.TPCallBack("<Root><Pat><Login><Err>0</Err></Login></Pat></Root>".getBytes());
        // A login reply with Err 0 starts no service.
        assertNull(shadowOf(m_app).getNextStartedService());
        service.TPCallBack("<Root><Pat><Login><Err>1</Err></Login></Pat></Root>".getBytes());
        // Err 1 starts the service again with IT_PUSH_ENABLE false; reading with a default of true
        // shows the extra is really set.
        assertFalse(shadowOf(m_app).getNextStartedService().getBooleanExtra("IT_PUSH_ENABLE", true));
    }

    @Test
    public void dispatchesJsonPushes() {
        // Puts device d1 into the local database with AlarmStatus 1 before the JSON pushes come
        // in.
        new MaDataBase().getWritableDatabase().execSQL("INSERT INTO device (DevId, AlarmStatus) VALUES ('d1', 1)");
        PushService service = m_controller.get();
        // Nine pushes bring six broadcasts. The pushes with "Status" and "S" come first as
        // sub-device alarms, then come three logouts, and last one alarm broadcast carrying an S
        // of 0. The others broadcast nothing.
        String[] arrayPush = {"{\"Status\":1}", "{\"S\":1}", "{\"Cmd\":9005}", "{\"Cmd\":9006}", "{\"Cmd\":9007}",
                "{\"Cmd\":9004}", "{\"Id\":\"d1\",\"Action\":{\"Cmd\":1,\"L\":[{\"S\":1}]}}",
                "{\"Id\":\"d2\",\"Action\":{\"Cmd\":1,\"L\":[{\"S\":0}]}}",
                "{\"Id\":\"d1\",\"Action\":{\"Cmd\":1,\"L\":[{\"S\":0}]}}"};
        for (String strPush : arrayPush) {
            service.TPCallBack(strPush.getBytes());
        }
        List<Intent> list = broadcasts();
        assertEquals(6, list.size());
        assertEquals("ACTION_SUB_DEV_ALARM_JSON", list.get(0).getAction());
        assertEquals("ACTION_SUB_DEV_ALARM_JSON", list.get(1).getAction());
        // The logout texts come in the order of commands 9005, 9006 and 9007.
        int[] arrayText = {R.string.login_password_changed, R.string.login_permission_changed, R.string.login_account_deleted};
        for (int i = 0; i < 3; i++) {
            assertEquals("ACTION_APP_LOGOUT", list.get(2 + i).getAction());
            assertEquals(arrayText[i], list.get(2 + i).getIntExtra("IT_DATA_KEY", 0));
        }
        assertEquals("ACTION_ALARM_JSON", list.get(5).getAction());
        assertTrue(list.get(5).getStringExtra("IT_ALARM_INFO").contains("\"S\":0"));
    }
}
