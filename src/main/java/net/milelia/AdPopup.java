package net.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;

/**
 * Base for pop-ups that carry an ad. getView runs inflateView, initView, buildStyle, initBaseShow
 * and bindViews in that order: subclasses inflate rootView in initView, and buildStyle fills
 * showStyle before bindViews reads it.
 */
public abstract class AdPopup extends BaseShow {

	View rootView;

	Context context;

	LayoutInflater inflater;
	View container;

	Button cancelButton;
	Button okButton;
	View contentView;

	ViewGroup adContainer;

	public AdPopup(Context context){

		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public abstract String getPopType();

	protected void loadAd(){

		// Ad area: screen width in dp minus a margin, kept at a 320x250 ratio
		int width = DensityUtils.px2dp(DensityUtils.getScreenWidth())-40;
		// Multiplying before dividing keeps integer precision: a 400 dp screen gives width 360 and
		// height 250*360/320 = 281.
		int height = 250*width/320;

		// The ad container is hidden when loading fails and shown once an ad loads.
		AdManager.getInstance().showAd(Constant.AD_SLOT_NAME.SLOT_POP_AD, adContainer, R.layout.pop_ad_layout, width, height, new AdListener(){

			@Override
			public void onAdLoaded(Object item) {
				// Items are cast to AdItem, so any other item type throws ClassCastException.
				this.onItemLoaded((AdItem)item);
			}

			@Override
			public void onAdFailed(Object item, int errorCode, String message, Object extra) {
				this.onItemFailed((AdItem)item, errorCode, message, extra);
			}

			public void onItemFailed(AdItem item, int errorCode, String message, Object extra) {
				super.onAdFailed(item, errorCode, message, extra);
				adContainer.setVisibility(View.GONE);
			}

			public void onItemLoaded(AdItem item) {
				super.onAdLoaded(item);
				adContainer.setVisibility(View.VISIBLE);
			}

			public void onItemShown(AdItem item) {
				super.onAdShown(item);
			}

			public void onItemDismissed(AdItem item) {
				super.onAdDismissed(item);
			}

			@Override
			public void onAdDismissed(Object item) {
				this.onItemDismissed((AdItem)item);
			}

			@Override
			public void onAdShown(Object item) {
				this.onItemShown((AdItem)item);
			}

		}, true);
	}



	public  View getView(){

		inflateView();
		initView();
		buildStyle();
		initBaseShow();
    	bindViews();
    	return rootView;
	}

	public void onShowed(){

	}
	void initView(){
		// Pop-ups that inflate rootView in inflateView use the buttons in their initView.
		if (rootView != null) {
			bindViews();
		}
	}

	public View getContentView(){
		return contentView;
	}

	void bindViews(){

		// rootView has to be inflated first, which subclasses do in initView.
		cancelButton = (Button)rootView.findViewById(R.id.btn_cancel);
        okButton = (Button)rootView.findViewById(R.id.btn_ok);
        contentView = rootView.findViewById(R.id.content_view);
        container = rootView.findViewById(R.id.root);
		adContainer = (ViewGroup)rootView.findViewById(R.id.ad_layout);

	}

	public void onDismissed(){

	}

	void inflateView(){
	}

	public void initBaseShow(){
	}

	public View getOkButton(){
		return okButton;
	}

	public void buildStyle(){

	}

	@Override
	public boolean showPop(Context context) {
		// Always reports success once the pop-up is handed to PopManager.
		PopManager.getInstance(context).showPopActivity(this);
		return true;
	}

	@Override
	public boolean showFakePop(final Context context) {

	    // showStyle is built here if no style has been built yet; its fakeStyle picks the wrapper
	    // below.
	    if(showStyle == null){
	    	this.buildStyle();
	    }

	    // Wrap this popup either as a fake notification or as a fake popup
	    if(showStyle.fakeStyle == FakeStyle.NOTIFY){
			NotifyWrapperPopup notifyWrapperPopup = new NotifyWrapperPopup(context, this);
			PopManager.getInstance(context).showPopActivity(notifyWrapperPopup);
		}else{
			FakePopup fakePopup = new FakePopup(context, this);
			PopManager.getInstance(context).showPopActivity(fakePopup);
		}
	    return true;
	}

	public View getCancelButton(){
		return cancelButton;
	}
}
