/*
 * Compound row that inflates a navigation item layout into itself, shows an entry's icon, title
 * and content, and forwards clicks on the action button or the whole item to an IAdapterListerner
 * together with that entry. Every constructor runs init, which inflates and then binds;
 * setNavHeadData rebinds later. The listener is read at click time, so it may be set after
 * binding.
 */
package net.milelia;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.Iface.IAdapterListerner;
import com.valbelix.sty.entity.AppEntity;
import com.fey.power.smart.booster.R;

public class NavHeadItemView extends RelativeLayout {
 
	public NavHeadItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public NavHeadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavHeadItemView(Context context) {
		super(context);
		init(context);
	}
	 
	/**
	 * The data is stored before init so that init's bindData call can use it; the other
	 * constructors leave it null and bindData returns without touching the views.
	 */
	public NavHeadItemView(Context ctx, AppEntity.NavHeadData data){
		super(ctx);
		this.navHeadData = data;
		init(ctx);
	}

	private void bindData() {
		if(navHeadData == null) return;
		
		// A zero or negative resource id or an empty string leaves whatever the view already
		// shows.
		if (navHeadData.mResId > 0)
			iconView.setImageResource(navHeadData.mResId);
		if(!TextUtils.isEmpty(navHeadData.mTitle))
			titleView.setText(navHeadData.mTitle);
		if(!TextUtils.isEmpty(navHeadData.mContent))
			contentView.setText(navHeadData.mContent);
		
		// Each bind replaces both click handlers, and they pass whichever navHeadData is current
		// when the click happens.
		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(navHeadData,v);
				}
			}
		});
		
		itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onClick(navHeadData, view);
				}
			}
		});
	}

	//Context
	private Context context;
	
	//Data
	AppEntity.NavHeadData navHeadData;
	
	//UI
	private View itemView;
	ImageButton actionButton;
	ImageView iconView;
	TextView titleView;
	TextView contentView;

	//Listener
	IAdapterListerner listener;
	
	// init item views
	private void inflateItem() {
		// Inflated without a parent, then attached by init with explicit layout params.
		itemView = LayoutInflater.from(context).inflate(
				R.layout.layout_navgation_item, null);
		actionButton = (ImageButton) itemView
				.findViewById(R.id.btn);
		iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		titleView = (TextView) itemView.findViewById(com.facebook.R.id.title);
		contentView = (TextView) itemView
				.findViewById(R.id.content);
	}
 

 
	// init view
	void init(Context ctx) {
		this.context = ctx;
		inflateItem();
		LinearLayout.LayoutParams believeLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		believeLayoutParams.gravity = Gravity.CENTER;
		addView(itemView, believeLayoutParams);

		//UI
		bindData();
	}

	/**
	 * Null data keeps the previous contents and handlers.
	 */
	public void setNavHeadData(AppEntity.NavHeadData Data) {
		this.navHeadData = Data;
		bindData();
	}

	public IAdapterListerner getmIHeadNavItemProxy() {
		return listener;
	}

	public void setmIAdapterListerner(IAdapterListerner Proxy) {
		this.listener = Proxy;
	}
}
