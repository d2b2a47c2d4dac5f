/*
 * Runs background work for the app as an IntentService, which handles queued intents one at a time
 * on a worker thread. The static helpers build intents aimed at this service. onHandleIntent then
 * picks a path by the intent's action: it refreshes the notification or icon state, queues five
 * config-fetch tasks, or decodes a broadcast type. A broadcast type travels as an enum ordinal in
 * an int extra whose key is the same string as its action, and handleBroadcast maps that number
 * back to the enum.
 */
package app.background.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import app.booster.BoosterApp;
import net.milelia.AppIconLoader;
import net.milelia.MemoryMonitor;
import net.milelia.NotifyManager;

@SuppressLint("NewApi")
public class BackgroundWorkService extends IntentService {

	public BackgroundWorkService() {
		super("BackgroudWorkService");
	}

	/**
	 * Ordinal positions are the values sent by startBroadcastNotification, so reordering or
	 * inserting constants changes which handler an already-sent value reaches.
	 */
	public enum BroadCastNotfyType {

		/** App config changed */
		APP_CONFIG_CHANGE,

		/** App conf file config changed */
		APP_CONF_FILE_CONFIG_CHANGE,

		/** App conf file changed */
		APP_CONF_FILE_CHANGE,
	}
	

	/**
	 * The bounds check drops the -1 default that onHandleIntent passes when the extra is missing,
	 * and any ordinal past the last constant; with three constants, 3 is ignored.
	 */
	private void handleBroadcast(int type) {
		if (type >= 0 && type < BroadCastNotfyType.values().length) {
			BroadCastNotfyType nt = BroadCastNotfyType.values()[type];
			switch (nt) {
			case APP_CONFIG_CHANGE:
				handleAppConfigChange();
				break;
			case APP_CONF_FILE_CONFIG_CHANGE:
				onConfFileChanged();
				break;
			case APP_CONF_FILE_CHANGE:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the ordinal, not the enum, so the receiving side must decode it with the same constant
	 * order.
	 */
	public static void startBroadcastNotification(Context context, BroadCastNotfyType type) {
		Intent startInt = new Intent(context, BackgroundWorkService.class);
		startInt.setAction("com.fey.power.smart.booster.service.action.ACTION_BROAD_NOTIFICATION");
		startInt.putExtra("com.fey.power.smart.booster.service.action.ACTION_BROAD_NOTIFICATION", type.ordinal());
		context.startService(startInt);
	}

	/**
	 * A null context or an empty action returns without starting the service.
	 */
	public static void startAction(Context context, String action) {
		if (context == null || TextUtils.isEmpty(action)) {
			return;
		}
		Intent startInt = new Intent(context, BackgroundWorkService.class);
		startInt.setAction(action);
		context.startService(startInt);
	}

	/**
	 * Shows the notification if it is not already up; otherwise it re-applies the current pending
	 * state through AppIconLoader.
	 */
	private void handleAppConfigChange() {
		if (!NotifyManager.isNotificationShowing(this)) {
			NotifyManager.showNotification(BoosterApp.getAppContext());
		} else {
			AppIconLoader.setPending(BoosterApp.getAppContext(), AppIconLoader.getPending());
		}
	}

	private void onNetConnected() {
	}

	private void onConfFileChanged() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Queues five task types on the shared task manager in a fixed order, each call going through
	 * the MemoryMonitor singleton.
	 */
	public void requestAppConfigs() {
		MemoryMonitor.getInstance().getTaskManager().startTask(this, AppEntity.TaskType.APP_CONFIG);
		MemoryMonitor.getInstance().getTaskManager().startTask(this, AppEntity.TaskType.APP_CONF_FILE);
		MemoryMonitor.getInstance().getTaskManager().startTask(this, AppEntity.TaskType.UPDATE_CONFIG);
		MemoryMonitor.getInstance().getTaskManager().startTask(this, AppEntity.TaskType.AD_CONFIG);
		MemoryMonitor.getInstance().getTaskManager().startTask(this, AppEntity.TaskType.PUSH_CONFIG);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			String action = intent.getAction();
			// Empty actions and the open/close logo action do nothing. Action matching ignores
			// case, except for the net-connected action, which needs an exact match.
			if (!TextUtils.isEmpty(action) && !Constant.IntentAction.INTNT_TYPE_OPEN_CLOSE_LOGO.equalsIgnoreCase(action)) {
				if ("com.fey.power.smart.booster.service.action.ACTION_FLASH_LIGHT".equalsIgnoreCase(action)) {
					AppIconLoader.setPending(BoosterApp.getAppContext(), AppIconLoader.getPending());
				} else if (action.equalsIgnoreCase("com.fey.power.smart.booster.service.action.ACTION_APP_START")) {
					/* 请求各类配置（含推送与广告配置） */
					requestAppConfigs();
				} else if (action.equalsIgnoreCase("com.fey.power.smart.booster.service.action.ACTION_BROAD_NOTIFICATION")) {
					// -1 marks a missing extra, which handleBroadcast discards.
					int data = intent.getIntExtra("com.fey.power.smart.booster.service.action.ACTION_BROAD_NOTIFICATION", -1);
					handleBroadcast(data);
				} else if ("com.fey.power.smart.booster.service.action.ACTION_NET_CONNECTED".equals(action)) {
					onNetConnected();
				}
			}
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);

	}
}
