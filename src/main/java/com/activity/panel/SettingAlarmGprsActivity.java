/*
 * Shows a device's GPRS parameters and lets the user edit and save them. onCreate sends a GetGprs
 * XML request through the NetManage singleton and starts the loading animation. The handler turns
 * the reply into label/value rows for the list. Tapping an editable row opens
 * SettingEditParaActivity, and onActivityResult writes the returned value into both that row and
 * the shared label map. The save button sends the map back as a SetGprs request, and each reply
 * hides the animation again.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.ndk.manage.NetManage;
import com.cynevia.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingAlarmGprsActivity extends MaBaseActivity{
	private Button m_btnSave;
	private TextView m_tvBack, tv_title;
	private String tv_title_text;
	private ListView m_lvSettingAlarmGprs;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	
	private String m_strDevId;
	/**
	 * m_arrayLabel and m_arrayOption are read by the same index, so the two resource arrays must
	 * have the same length and order.
	 */
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	/**
	 * Label-to-value map from the last successful GetGprs reply plus any edits; it stays null
	 * until such a reply arrives, so the save button does nothing before then.
	 */
	private HashMap<String, String> m_hmLabel;
	/**
	 * Set once the first successful reply has built the rows; later GetGprs replies only replace
	 * m_hmLabel and leave the rows as they are.
	 */
	private boolean m_bIsEdit;
	
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4660:
				StructDocument stDocument = (StructDocument)msg.obj;
				Document doc = stDocument.getDocument();
				String arrayLabels[] = stDocument.getArrayLabels();
				// The last label names the request being answered, so GetGprs and SetGprs replies
				// share this one message code.
				String strLabel = arrayLabels[arrayLabels.length - 1];
				if (strLabel.equals("GetGprs")) {
					changeState(0);
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						if (m_bIsEdit == false) {
							m_listXmlParam.clear();
							// Only labels present in the reply with a non-null value get a row, so
							// row positions need not match label indexes: with five labels and a
							// reply holding the first, third and fifth, row 1 holds the third
							// label.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								if (m_hmLabel.containsKey(m_arrayLabel[i]) && (m_hmLabel.get(m_arrayLabel[i]) != null)) {
									StructXmlParam stNew = new StructXmlParam();
									stNew.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
									stNew.setOptionName(m_arrayOption[i]);
									stNew.setLabel(m_arrayLabel[i]);
									m_listXmlParam.add(stNew);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					}
				} else if (strLabel.equals("SetGprs")) {
					changeState(0);
					// 保存参数
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_gprs);

		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		// 上一级页面，关联化 上一级页面名字
		m_tvBack = findViewById(R.id.ib_left);
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		m_btnSave = findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_lvSettingAlarmGprs = findViewById(R.id.lv_setting_system);
		
		m_arrayLabel = getResources().getStringArray(R.array.GetGprsLabel);
		m_arrayOption = getResources().getStringArray(R.array.GetGprsOption);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_bIsEdit = false;
		
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingAlarmGprs.setAdapter(m_adapterXmlParam);
		m_lvSettingAlarmGprs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsEdit) {
					if (m_listXmlParam.get(position).getType() == 1) {
						Intent it = new Intent(SettingAlarmGprsActivity.this, SettingEditParaActivity.class);
						it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						it.putExtra("IT_NEXT_BACK", tv_title_text);
						it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						// The row position doubles as the request code, so onActivityResult can
						// find the row the returned value belongs to.
						startActivityForResult(it, position);
					}
				}
			}
		});
		
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_hmLabel != null) {
					// The Err entry is dropped so it is not sent back in the SetGprs request.
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					byte[] byteXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetGprs", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(byteXml, 41222);
					// The save button stays hidden while the request is pending, until the reply
					// calls changeState(0).
					changeState(1);
				}
			}
		});
		
		byte[] byteXml = XmlDevice.setSimplePara(m_strDevId, "Host", "GetGprs", R.array.GetGprsLabel);
		NetManage.getSingleton().reqTap(byteXml, 41222);
		changeState(1);
	}
	
	@Override
	protected void onResume() {
		// Registering again on resume lets this handler receive replies after returning from
		// another screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result changes anything; a cancelled edit leaves both the row and the map
		// untouched.
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("IT_PARA");
			LogUtil.d("strPara = " + strPara);
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			// The map must be updated too, because the save request is built from m_hmLabel, not
			// from the rows.
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/***
	 * 更改状态：0 隐藏加载图标并显示保存按钮，1 显示加载图标并隐藏保存按钮
	 * @param nState 状态
	 */
	private void changeState(int nState) {
		switch (nState) {
		case 0:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		default:
			break;
		}
	}
}
