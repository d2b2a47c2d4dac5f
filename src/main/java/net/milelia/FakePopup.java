/*
 * Shows another popup's content in a notification-like layout, taking button text, icon, content
 * and the icon overlay from the wrapped popup's showStyle. Pop type, onShowed and onDismissed all
 * forward to the wrapped popup, so its actions still run when this one is shown or closed.
 * bindViews reads wrapped.showStyle, so the wrapped popup's buildStyle must have run before this
 * popup binds. Its own buildStyle is empty.
 */
package net.milelia;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

public class FakePopup extends AdPopup {

    /**
     * The popup whose style is displayed and whose callbacks are forwarded.
     */
    AdPopup wrapped;
    public FakePopup(Context context, AdPopup wrapped) {
        super(context);
        this.wrapped = wrapped;
    }

    @Override
    public String getPopType() {
        return wrapped.getPopType();
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void onShowed() {
        super.onShowed();
        // Runs after this popup's own onShowed, so the wrapped popup's screen launch follows.
        wrapped.onShowed();
    }

    @Override
    void initView() {
        super.initView();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_fake, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        // The layout has one button; assigning it to both fields makes cancel and ok the same
        // view.
        cancelButton = (Button) rootView.findViewById(R.id.btn);
        okButton = cancelButton;
        cancelButton.setText(wrapped.showStyle.buttonText);
        ((ImageView) rootView.findViewById(com.facebook.R.id.icon)).setImageResource(wrapped.showStyle.iconRes);
        ((TextView) rootView.findViewById(com.facebook.R.id.title)).setText(wrapped.showStyle.content);

        // The icon text overlay is hidden for popups that set no iconText, such as JunkPopup. It
        // is shown for CpuCoolPopup, which sets iconText to its label.
        if (TextUtils.isEmpty(wrapped.showStyle.iconText)) {
            rootView.findViewById(R.id.icon_text_vp).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.icon_text_vp).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.icon_text)).setText(wrapped.showStyle.iconText);
            ((TextView) rootView.findViewById(R.id.icon_text_unit)).setText(wrapped.showStyle.iconTextUnit);
            // Text size follows the icon: the battery icon gets the small sizes, the temperature
            // icon the max sizes, and any other icon keeps the layout's sizes.
            if (wrapped.showStyle.iconRes == R.drawable.pop_battery_icon) {
                ((TextView) rootView.findViewById(R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pop_icon_txt_size_small));
                ((TextView) rootView.findViewById(R.id.icon_text_unit)).setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.pop_icon_utnit_txt_size_small));
            } else if (wrapped.showStyle.iconRes == R.drawable.pop_temperature_icon) {
                ((TextView) rootView.findViewById(R.id.icon_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pop_icon_txt_size_max));
                ((TextView) rootView.findViewById(R.id.icon_text_unit)).setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.pop_icon_utnit_txt_size_max));
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Dismissing also runs the wrapped popup's onDismissed.
        wrapped.onDismissed();
    }

    /**
     * Left empty and does not call super, so this popup builds no showStyle of its own.
     */
    @Override
    public void buildStyle() {

    }
}
