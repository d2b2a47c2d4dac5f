/*
 * Popup view showing a flagged app's icon and name with two actions: close, or uninstall the
 * package. Every way out (the close area, the uninstall button, back or menu keys, or the system
 * closing dialogs for home or recent apps) calls the DismissListener, which must be set before any
 * of them fire. The receiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered on attach and
 * unregistered on detach. Each button also reports its action for the notification id.
 */
package net.milelia;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.protoConstants;
import com.fey.power.smart.booster.R;

public class VirusPopupView extends LinearLayout {

	private View popupView;

	private int virusNotifyId;
	private ThreatInfo virusInfo;
	private Context context;

	private DismissListener dismissListener;
	private WindowManager windowManager;

	/**
	 * virusInfo and virusNotifyId are stored before initViews, which reads both.
	 */
	public VirusPopupView(Context context, ThreatInfo virusInfo, int virusNotifyId) {
		super(context);
		this.context = context;
		this.virusNotifyId = virusNotifyId;
		this.virusInfo = virusInfo;
		
		//访问WindowManager
		initWindowManager();
		
		//初始化view
		initViews();
		
		LinearLayout.LayoutParams believeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		believeLayoutParams.gravity = Gravity.CENTER;
		addView(popupView, believeLayoutParams);
	}
	
	private void initWindowManager() {

		// 获取windowManager
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		 
	}
	
	private void initViews() {
		popupView = LayoutInflater.from(context).inflate(
				R.layout.layout_virus_pop, null);
		RelativeLayout cancelView = (RelativeLayout) popupView.findViewById(R.id.rl_cancel);
		ImageView iconView = (ImageView) popupView.findViewById(R.id.iv_virus_icon);
		TextView nameTextView = (TextView) popupView.findViewById(R.id.tv_virus_name);
		Button cancelButton = (Button) popupView.findViewById(R.id.btn_clip_cancel);
		
		// Falls back to a bundled icon when the info supplies none.
		if (virusInfo.getIcon(context) != null) {
			iconView.setImageDrawable(virusInfo.getIcon(context));
		} else {
			iconView.setImageResource(R.drawable.default_trojan_icon);
		}

		nameTextView.setText(virusInfo.getName());
		
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The close area reports action code 1; the uninstall button reports 0.
				ScanReporter.trackClipVirusAction(NoticeTextBuilder.build(virusNotifyId),
						1);
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses, removes the matching notification, then opens the system uninstall
				// screen for the package.
				dismiss();
				((NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(virusNotifyId);
				Uri packageUri = Uri.parse("package:" + virusInfo.getPackageName());
				Intent it = new Intent(Intent.ACTION_DELETE, packageUri);
				// Required when starting an activity from a context that may not be an Activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				ScanReporter.trackClipVirusAction(NoticeTextBuilder.build(virusNotifyId),
						0);

			}
		});
		
	}
	
	/**
	 * Requires a listener to have been set; with none this throws a NullPointerException.
	 */
	private void dismiss(){
		dismissListener.onDismiss();
	}
	
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		final String reasonKey = protoConstants.REASON;
		final String homeKeyValue = protoConstants.HOME_KEY;
		final String recentAppsValue = protoConstants.RECENT_APPS;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				// Broadcasts with no reason extra, or any other reason, are ignored.
				if (reason != null) {
					if (reason.equals(homeKeyValue)
							|| reason.equals(recentAppsValue)) {
						dismiss();
					}
				}
			}
		}
	};

	private void registerHomeKeyReceiver() {
		final IntentFilter f = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		getContext().registerReceiver(homeKeyReceiver, f);
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Events are not filtered by action, so the down and up events of one back or menu press
		// each call dismiss; the event still goes on to super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregister in onDetachedFromWindow, so the receiver lives only while the
		// view is attached.
		registerHomeKeyReceiver();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(homeKeyReceiver);
	}
	
	public void setOnPopViewDimissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public interface DismissListener {
		public void onDismiss();
	}

}
