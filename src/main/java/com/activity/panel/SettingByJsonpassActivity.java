/*
 * Shows the zone bypass list of a device, fetched as JSON. onCreate sets the device id on the
 * NetManage singleton, sends a command 1911 request with offset and count 0, and registers the
 * handler. The handler parses replies that arrive under either of two message codes. It turns each
 * entry of the L array into an AndroidByPass row and appends it to the list the adapter shows.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSettingZoneBypassNewAdapter;
import com.bean.AndroidByPass;
import com.ndk.manage.NetManage;
import com.cynevia.R;
import com.tech.struct.StructMuxList;
import com.tech.util.LogUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingByJsonpassActivity extends MaBaseActivity {
	private MaSettingZoneBypassNewAdapter m_zoneBypassAdapter;
	private List<AndroidByPass> m_listpass;
	private PullAbleLoadMoreListView m_lvZoneBypass;

	private LinearLayout m_layoutPullHeadView;

	private ImageView m_loadingView;
	private String m_strDevId;
	private long m_s64DevType;

	private boolean m_bIsEx;

	private boolean m_bIsLoading;
	private boolean m_bIsFirstLoad;

	private LoadingDialog m_dialogWait;
	private StructMuxList m_stMuxData;

	private AnimationDrawable m_loadAnim;
	private String GET_LABLE;
	private String[] m_arrayLabel;

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, whatever its code, closes the wait dialog first.
			changeState(2);
			switch (msg.what) {
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int nJsonCmd = jsonObject.getInt("Cmd");
					int nJsonAck = jsonObject.getInt("Ack");
					// Only a reply to command 1911 with Ack 0 is used; any other reply is ignored.
					if (nJsonCmd == 1911 && nJsonAck == 0) {
						JSONArray array = jsonObject.getJSONArray("L");
						for (int i = 0; i < array.length(); i++) {
							AndroidByPass Bypass = new AndroidByPass();
							JSONObject oj = array.getJSONObject(i);
							// An empty name falls back to the 1-based position, so entry 0 is
							// shown as 1.
							if (oj.getString("N").length() > 0) {
								Bypass.setName(oj.getString("N"));
							} else {
								Bypass.setName((i + 1) + "");
							}
							// F picks the texts. The value 2 sets the alarm text, and 8 to 32 each
							// set a fault text. The values 0 and 1 clear all three texts, and
							// values outside these cases, such as 5 or 40, leave them unset.
							if (oj.getInt("F") == 0) {
								Bypass.setAlarmType("");
								Bypass.setEnType("");
								Bypass.setStatus("");
							} else if (oj.getInt("F") == 1) {
								Bypass.setAlarmType("");
								Bypass.setEnType("");
								Bypass.setStatus("");
							} else if (oj.getInt("F") == 2) {
								Bypass.setAlarmType(getString(R.string.alarm_wrong));
								Bypass.setEnType("");
								Bypass.setStatus("");
							} else if (oj.getInt("F") >= 8 && oj.getInt("F") <= 32) {
								// Within 8 to 32 only 8 and 16 have their own text; any other
								// value here, such as 12 or 32, gets the loss fault text.
								if (oj.getInt("F") == 8) {
									Bypass.setEnType(getString(R.string.setting_bypass_fault));
								} else if (oj.getInt("F") == 16) {
									Bypass.setEnType(getString(R.string.setting_Bat_falut));
								} else {
									Bypass.setEnType(getString(R.string.setting_loss_fault));
								}
								Bypass.setAlarmType("");
								Bypass.setStatus("");
							}

							// Rows are only appended; the list is not cleared, so each accepted
							// reply adds its entries after the existing ones.
							m_listpass.add(Bypass);
						}
						m_zoneBypassAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A missing key or bad JSON throws here; the exception is logged, and entries
					// after the failing one are not read.
					e.printStackTrace();
				}
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setTitle(R.string.setting_bypass_ctrl_zone_bypass);
		setBackButton();
		m_listpass = new ArrayList<AndroidByPass>();
		m_dialogWait = new LoadingDialog(this);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_layoutPullHeadView = findViewById(R.id.ll_pull_head);
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqgetdata();
		View view = LayoutInflater.from(this).inflate(R.layout.item_setting_bypass_head, null);
		m_layoutPullHeadView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		m_loadingView = findViewById(R.id.iv_more);
		m_loadingView.setImageResource(0);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		m_bIsEx = false;
		m_lvZoneBypass = findViewById(R.id.lv_list);
		m_arrayLabel = getResources().getStringArray(R.array.GetByWay);
		m_zoneBypassAdapter = new MaSettingZoneBypassNewAdapter(this, m_listpass);
		m_lvZoneBypass.setAdapter(m_zoneBypassAdapter);

		// Registered after the request is sent; onResume registers the handler again when the
		// screen comes back.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private void reqgetdata() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 1911);
			jsonObject.put("Id", m_strDevId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_HOST_GET_BYWAY");
			jsonObject.put("Offset", 0);
			jsonObject.put("Count", 0);
			// getBytes() encodes the JSON text with the platform default charset.
			byte[] byteToDev = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(byteToDev);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 更改状态：1 显示等待框，2 关闭等待框
	 * 
	 * @param nState 状态
	 */
	private void changeState(int nState) {
		switch (nState) {
		case 1:
			m_dialogWait.show();
			break;
		case 2:
			m_dialogWait.dismiss();
			break;
		default:
			break;
		}
	}
}
