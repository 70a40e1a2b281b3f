/*
 * Plays back a device's recorded video for one chosen day and channel. On create it sends JSON
 * command 7116 for today's date to ask the device for its recorded time ranges. Replies arrive
 * through m_handler, which is registered with NetManage in onResume and again before each calendar
 * query; they are parsed into m_stReplayTimeLine, which the time bar draws. The time bar drives
 * playback through a RealView built in onResume and torn down in onStop. Buttons and a calendar
 * dialog change the scale, play state, audio, date and channel, and landscape hides the title and
 * control bars.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ndk.manage.NetManage;
import com.cynevia.R;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.RealView;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaReplayJsonActivity extends MaBaseActivity {

	private LinearLayout m_titleBar;
	private LinearLayout m_layoutVideo;
	private LinearLayout m_layoutCtrl;

	private ImageView m_ivMore;
	private RealView m_realView;
	private TextView m_tvSelectCh;
	private TimeBarScaleView m_timeBarView;
	private LoadingDialog m_loadingDialog;
	private StructReplayTimeLine m_stReplayTimeLine;

	private Button m_btnCtrl;
	private Button m_btnScale;
	private Button m_btnAudio;

	private String m_strDevId;
	private String m_strDate;
	private boolean m_bIsPlay;
	private boolean m_bIsNewJson;
	private boolean m_bIsLandScape = false;
	/**
	 * Makes createVideoView build the RealView only once per visible period; destroyVideoView
	 * clears it so the next onResume builds a new one.
	 */
	private boolean m_bIsVideoViewCreated;

	private long m_s64DevType;
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	/**
	 * Left at its default of 0 in this class and passed to the time bar through setInfo.
	 */
	private int m_s32Type;
	/**
	 * Zero-based channel index, shown one higher, so 0 is displayed as "CH1".
	 */
	private int m_s32ChSelect;
	private int m_s32DevChs;
	private int VIDEO_CTRL_BAR_SHOW = 6;
	private PowerManager.WakeLock m_wakeLock;
	private TextView m_tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The activity follows the sensor only when system auto-rotate is on (setting value 1).
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is only created here: onResume acquires it and onStop releases it.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
		setContentView(R.layout.activity_ma_replay);

		Intent intent = getIntent();

		m_tvBack = findViewById(R.id.ib_left);
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.video_replay);

		m_titleBar = findViewById(R.id.title_bar);
		m_layoutVideo = findViewById(R.id.layout_video);
		m_layoutCtrl = findViewById(R.id.layout_ctrl);

		m_ivMore = findViewById(R.id.iv_more);
		m_tvSelectCh = findViewById(R.id.tv_select_ch);

		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setImageResource(R.drawable.all_search);
		m_ivMore.setOnClickListener(m_onClickListener);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Both extras default to 0 when absent; m_s32DevChs tells the calendar dialog how many
		// channels to offer.
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE",0);

		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);

		m_timeBarView = findViewById(R.id.tbv_time);
		m_loadingDialog = new LoadingDialog(this);


		Calendar c = Calendar.getInstance();
		m_s32Year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to give month 3 for March.
		m_s32Month = c.get(Calendar.MONTH) + 1;
		m_s32Day= c.get(Calendar.DAY_OF_MONTH);

		// Parts are not zero-padded, so month 3 and day 5 end in "-3-5"; the calendar dialog
		// builds its date string the same way.
		m_strDate= m_s32Year + "-" + m_s32Month + "-" + m_s32Day;

		// The reply is handled by m_handler, which onResume registers with NetManage.
		reqgetdata();

		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(m_s32Year);

		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);

		// The flag depends only on the device type and is handed to the time bar before it gets
		// its data.
		m_bIsNewJson = DeviceUtil.checkIsNewJson(m_s64DevType);
		
		m_timeBarView.setIsNewJson(m_bIsNewJson);
		m_timeBarView.setInfo(m_strDevId,m_s32ChSelect,m_s32Type);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		
		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect +1));
	}

	/**
	 * Builds the 7116 time-axis request for m_strDate on channel 0 and sends it as bytes in the
	 * platform default charset. setDeviceId points NetManage at this device first; the calendar
	 * query later sends without setting it again.
	 */
	public void reqgetdata(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 7116);
			json.put("Id", m_strDevId);
			json.put("User",0);
			json.put("Def","JSON_CMD_GET_PLAYBACK_TIME_AXIS");
			json.put("Date",m_strDate);
			json.put("Ch",0);
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(bytes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles playback through the time bar. When stopping, audio is closed first, and the audio
	 * icon changes only if closeAudio reports success.
	 */
	private void ctrlReplay() {
		if (!m_bIsPlay) {
			m_timeBarView.play();
			m_bIsPlay = true;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		} else {
			if (m_realView.isAudio() && m_realView.closeAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			}
			m_timeBarView.stop();
			m_bIsPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
	}
	
	/**
	 * Each icon change depends on the open or close call returning true, so a failed call leaves
	 * the icon showing the previous state.
	 */
	private void ctrlAudio() {
		if (!m_realView.isAudio()) {
			if (m_realView.openAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
			}
		} else {
			if (m_realView.closeAudio()) {
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			}
		}
	}

	/**
	 * Both message codes are handled the same way, with msg.obj holding the reply as a JSON
	 * string; returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON="+msg.obj);
				try {
					int s32Cmd;
					int s32Ack;
					JSONObject jObject = new JSONObject((String) msg.obj);
					s32Cmd = jObject.getInt("Cmd");
					s32Ack = jObject.getInt("Ack");
					// Only successful replies to command 7116 (Ack 0) change the timeline; any
					// other reply is ignored.
					if (s32Cmd == 7116 && s32Ack == 0) {

						JSONArray jsonArray = jObject.getJSONArray("L");
						String date = jObject.getString("Date");
						// The date must have three dash-separated numeric parts: a shorter array
						// or a non-digit part throws an unchecked exception that the JSONException
						// catch does not handle.
						String[] array = date.split("-");

						m_stReplayTimeLine.setYear(Integer.parseInt(array[0]));
						m_stReplayTimeLine.setMon(Integer.parseInt(array[1]));
						m_stReplayTimeLine .setDay(Integer.parseInt(array[2]));								
						// Each entry holds a start and end time as "HH:mm:ss", converted to seconds of the day
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject playtime = jsonArray.getJSONObject(i);
							String strStartTime = playtime.getString("S");
							String strEndTime = playtime.getString("E");
							String[] s =strStartTime.split(":");
							String[] e =strEndTime.split(":");
							// For example, "01:30:15" gives 1*3600 + 30*60 + 15 = 5415 seconds.
							int s32Begin= ((Integer.parseInt(s[0])) * 3600 +((Integer.parseInt(s[1]))*60+Integer.parseInt(s[2])));
							int s32End= ((Integer.parseInt(e[0])) * 3600 +((Integer.parseInt(e[1]))*60+Integer.parseInt(e[2])));
							// Ranges are appended to the current timeline; the calendar callback
							// replaces the timeline before each new query, so days do not mix.
							m_stReplayTimeLine.addReplayTimeLine(s32Begin,s32End);
						}
						
						// With no ranges the bar is reset instead of drawn.
						if (m_stReplayTimeLine.getListTime().size() > 0 ) {
							m_timeBarView.setVideoTime(m_stReplayTimeLine);
						} else {
							m_timeBarView.reset();
						}
						m_timeBarView.setInfo(m_strDevId,m_s32ChSelect,m_s32Type);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Dispatches by view id; btn_shot is the scale button held in m_btnScale.
	 */
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_shot:
				if (m_timeBarView != null) {
					m_timeBarView.setScaleUnit(view);
				}
				break;
			case R.id.btn_ctrl:
				ctrlReplay();
				break;
			case R.id.btn_audio:
				ctrlAudio();
				break;
			case R.id.iv_more:
				createCalendarDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Lets the user pick a date and a channel from 0 up to m_s32DevChs, then queries that day's
	 * ranges and resets the bar for them.
	 */
	private void createCalendarDialog() {
		CalendarDialog dialog = new CalendarDialog(this, m_s32DevChs);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
			@Override
			public void onPositiveButton(CustomDate customDate, int s32ChSelect) {
				// A null date leaves the channel, label and timeline unchanged.
				if (customDate == null) {
					return ;
				}
				m_s32ChSelect=s32ChSelect;
				m_tvSelectCh.setText(":  CH" + (m_s32ChSelect+1));
				// Registered again so the reply to this query reaches m_handler.
				NetManage.getSingleton().registerHandler(m_handler);
				JSONObject jsonObject = new JSONObject();
				// Built the same way as m_strDate in onCreate.
				String strDate = customDate.getYear() + "-" +customDate.getMonth() + "-"  + customDate.getDay();
				try{
					jsonObject.put("Cmd", 7116);
					jsonObject.put("Id", m_strDevId);
					jsonObject.put("User",0);
					jsonObject.put("Def","JSON_CMD_GET_PLAYBACK_TIME_AXIS");
					jsonObject.put("Date",strDate);
					// Unlike reqgetdata, this sends the chosen channel.
					jsonObject.put("Ch",m_s32ChSelect);
					byte[] bytes = jsonObject.toString().getBytes();
					NetManage.getSingleton().reqDeviceJson(bytes);				
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A new, empty timeline for the chosen date, so the bar shows no ranges until
				// m_handler fills it from the reply.
				m_stReplayTimeLine= new StructReplayTimeLine();
				m_stReplayTimeLine.setYear(customDate.getYear());
				m_stReplayTimeLine.setMon(customDate.getMonth());
				m_stReplayTimeLine.setDay(customDate.getDay());
				m_timeBarView.setInfo(m_strDevId,m_s32ChSelect,m_s32Type);
				m_timeBarView.setVideoTime(m_stReplayTimeLine);
				// If playback was running, it is stopped and restarted 1000 ms later on the main
				// thread, so it resumes on the new date and channel.
				if (m_bIsPlay) {
					m_timeBarView.stop();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							m_timeBarView.play();
						}
					}, 1000);
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int s32KeyCode, KeyEvent event) {
		// Acts only on the first back press, not on key repeats; replay is stopped before the
		// activity finishes.
		if (s32KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (m_realView != null) {
				m_realView.stopReplay();
			}
			finish();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on every resume, so replies reach this activity after it returns to the
		// foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		createVideoView();
		if (m_wakeLock != null && !m_wakeLock.isHeld()) {
			m_wakeLock.acquire();
		}
	}

	/**
	 * Builds the RealView and gives it to the time bar, which plays through it. Video click ids 1
	 * and 2 toggle playback, and the network info comes from the saved registration address and
	 * port plus the device id.
	 */
	private void createVideoView() {
		if (!m_bIsVideoViewCreated) {
			m_realView = new RealView(this);
			m_realView.setShowProgressBar(false);
			m_realView.setShowBorder(false);
			m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
				@Override
				public void setOnClick(int s32Id, int s32Ch) {
					switch (s32Id) {
					case 1:
					case 2:
						ctrlReplay();
						break;
					}
				}
			}, m_s32ChSelect);

			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			netInfo.setId(m_strDevId);
			m_realView.setNetInfo(netInfo);

			m_timeBarView.setVideoView(m_realView);

			m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			m_bIsVideoViewCreated = true;
		}
	}

	/**
	 * Stops any playing replay, detaches and destroys the view, resets the play icon and the bar,
	 * and clears the flag so the next onResume builds a new view.
	 */
	private void destroyVideoView() {
		if (m_realView != null && m_realView.isPlay()) {
			m_realView.stopReplay();
		}
		if (m_layoutVideo.getChildCount() > 0) {
			m_layoutVideo.removeView(m_realView);
		}
		if (m_realView != null) {
			m_realView.destroy();
			m_realView = null;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
		m_timeBarView.reset();
		m_bIsVideoViewCreated = false;
	}

	@Override
	protected void onStop() {
		destroyVideoView();
		// Released only if held, matching the isHeld check before acquire in onResume.
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape gives the video the whole screen by hiding both bars and setting the window to
		// fullscreen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			hideBar();
		} else {
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			showBar();
		}
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Clears the no-limits layout flag and sets keep-screen-on again after the configuration
		// change.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}

	private void showBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit and keeps the other window flags.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	private void hideBar() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}

	/**
	 * Chooses the orientation from m_bIsLandScape, which this class never sets, so it stays false
	 * and this always enters landscape.
	 */
	public void setscreen() {
		if (m_bIsLandScape) {
			exitFullScreen();
		} else {
			enterFullScreen();
		}
	}
	
	public void exitFullScreen () {
		// Sensor portrait allows either upright or upside-down portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	public void enterFullScreen () {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
