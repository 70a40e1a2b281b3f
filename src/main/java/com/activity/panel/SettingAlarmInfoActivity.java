/*
 * Lists the alarm event types a device reports and opens a detail screen for each one. Events
 * arrive in pages: onCreate requests offset 0, and the handler merges each GetEvents reply into
 * m_stAlarmEventTypes and chains further requests. When a batch ends, the handler rebuilds the
 * name, code and row lists from everything gathered. onLoad, called on pull-up, starts another
 * batch when more remain. The handler and onLoad share m_bIsLoading and m_reqCnt to decide whether
 * a new batch may start.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.ndk.manage.NetManage;
import com.cynevia.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingListString;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SettingAlarmInfoActivity extends MaBaseActivity implements
		PullAbleLoadMoreListView.OnLoadListener {
	private PullAbleLoadMoreListView m_lvAlarmEvents;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private StructSettingListString m_stAlarmEventTypes;
	private List<StructEditItem> m_listEvent;
	/**
	 * Names in row order; this list and m_listEventCids are filled together and skip the same
	 * entries, so one index points to the same event in both and in m_listEvent.
	 */
	private List<String> m_listEventNames;
	// The code of each row, in row order.
	private List<String> m_listEventCids = new ArrayList<String>();
	
	private boolean m_bIsLoading;
	private String m_strDevId;
	private long m_s64DevType;
	
	/**
	 * Records that code 1134 was already named during the current rebuild, so each later
	 * occurrence gets the suffix.
	 */
	private boolean m_bIsHad_1134;
	
	/**
	 * Requests chained in the current batch; capped at 6 by the handler and reset by onLoad.
	 */
	private int m_reqCnt;

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4660:
				StructDocument stDocument = (StructDocument) msg.obj;
				String arrayLabels[] = stDocument.getArrayLabels();
				String strLabel = arrayLabels[arrayLabels.length - 1];

				if (strLabel.equals("GetEvents")) {
					StructSettingListString stRequest = XmlDevice.parseGetListType(stDocument.getDocument(), "GetEvents");
					if (stRequest == null) {
						// 当获取的请求失败时，控件显示不再加载
						m_lvAlarmEvents.changeState(3);
						return false;
					} else {
						// When more remain and the gathered list is already longer than the
						// reply's offset, this page is not merged and the same offset is requested
						// again.
						if (stRequest.isReqContinue() && (m_stAlarmEventTypes.getList().size() > stRequest.getOffset())) {
							byte[] byteXml = XmlDevice.getList(m_strDevId, stRequest.getOffset(), "GetEvents");
							NetManage.getSingleton().reqTap(byteXml, 41222);
							return false;
						}
						m_simpleTextAdapter.notifyDataSetChanged();
						m_stAlarmEventTypes.getList().addAll(stRequest.getList());
						m_stAlarmEventTypes.setReqContinue(stRequest.isReqContinue());
						m_stAlarmEventTypes.setOffset(stRequest.getOffset());
						m_stAlarmEventTypes.setTotal(stRequest.getTotal());
						
						// Follow-up requests are chained automatically. Starting from m_reqCnt 0,
						// replies at counts 0 to 5 each request the next page, so a batch spans at
						// most seven pages before the list is rebuilt.
						if ((m_reqCnt < 6) && stRequest.isReqContinue()) {
							byte[] byteXml = XmlDevice.getList(m_strDevId, stRequest.getOffset(), "GetEvents");
							NetManage.getSingleton().reqTap(byteXml, 41222);
							m_reqCnt += 1;
							m_bIsLoading = true;
						} else {
							// The rows are rebuilt only when a batch ends, so the visible list
							// changes once per batch, not once per page.
							if (m_stAlarmEventTypes.getList().size() > 0) {
								// 名称列表按完整的报警类型列表重新生成
								m_listEventNames.clear();
								m_listEventCids.clear();
								m_bIsHad_1134 = false;
								for (int i = 0; i < m_stAlarmEventTypes.getList().size(); i++) {
									String strCid = m_stAlarmEventTypes.getList().get(i);
									// Empty codes are skipped in both lists, which keeps names,
									// codes and rows at the same index.
									if (!TextUtils.isEmpty(strCid)) {
										m_listEventCids.add(strCid);
										if ("1134".equals(strCid)) {
											if (m_bIsHad_1134) {
												//已经存在，则名称后加 2
												m_listEventNames.add(AlarmUtil.getAlarmString(strCid) + " 2");
											} else {
												m_listEventNames.add(AlarmUtil.getAlarmString(strCid));
											}
											//设置为已经存在
											m_bIsHad_1134 = true;
										} else {
											m_listEventNames.add(AlarmUtil.getAlarmString(strCid));
										}
									}
								}
								m_listEvent.clear();
								for (int i = 0; i < m_listEventNames.size(); i++) {
									// Type 9 is the one the click listener acts on, so every row
									// built here opens the detail screen.
									StructEditItem stNew = new StructEditItem(m_listEventNames.get(i), "", 9);
									m_listEvent.add(stNew);
								}
								m_simpleTextAdapter.notifyDataSetChanged();
								m_lvAlarmEvents.changeState(2);
								m_bIsLoading = false;
								// 当报警类型总数等于报警类型列表的长度时，控件显示不再加载
								if (m_stAlarmEventTypes.getTotal() == m_stAlarmEventTypes.getList().size()) {
									m_lvAlarmEvents.changeState(3);
								}
							}
						}
					}
				}
				return false;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.alarm_system);
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvAlarmEvents = findViewById(R.id.lv_list);
		m_lvAlarmEvents.setOnLoadListener(this);
		m_listEvent = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listEvent);
		m_lvAlarmEvents.setAdapter(m_simpleTextAdapter);
		m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int nType = m_listEvent.get(position).getType();
				switch (nType) {
				case 9:
					Intent intent = new Intent(SettingAlarmInfoActivity.this, SettingSingleAlarmInfoActivity.class);
					intent.putExtra("IT_TITLE", m_listEvent.get(position).getTitle());
					// The code is looked up by row position, which depends on m_listEventCids
					// being aligned with m_listEvent.
					intent.putExtra("CID", m_listEventCids.get(position));
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivityForResult(intent, 1);
					break;

				default:
					break;
				}
			}
		});
		
		byte[] byteXml = XmlDevice.getList(m_strDevId, 0, "GetEvents");
		NetManage.getSingleton().reqTap(byteXml, 41222);
		m_stAlarmEventTypes = new StructSettingListString();
		m_listEventNames = new ArrayList<String>();
		m_bIsLoading = true;
		m_reqCnt = 0;
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/*****************上拉加载更多*********************/
	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		// A new batch starts only when none is loading, fewer types are gathered than the reported
		// total, and the device said more remain. Resetting m_reqCnt allows another six chained
		// requests.
		if (m_bIsLoading == false && (m_stAlarmEventTypes.getList().size() < m_stAlarmEventTypes.getTotal())
				&& m_stAlarmEventTypes.isReqContinue()) {
			byte[] byteXml = XmlDevice.getList(m_strDevId, m_stAlarmEventTypes.getOffset(), "GetEvents");
			NetManage.getSingleton().reqTap(byteXml,
					41222);
			m_bIsLoading = true;
			m_reqCnt = 0;
		} else if (m_bIsLoading) {
			// While a batch is still in flight, the list is set to state 1 instead of sending
			// another request.
			m_lvAlarmEvents.changeState(1);
		} else {
			m_lvAlarmEvents.changeState(2);
			m_bIsLoading = false;
		}
	}
}
