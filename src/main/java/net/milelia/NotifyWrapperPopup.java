/*
 * Shows a wrapped popup in a notification layout, taking the icon, title, content and button text
 * from the wrapped popup's showStyle. Pop type, shown and dismissed callbacks forward to the
 * wrapped popup, so its actions run from this single button. The wrapped popup's buildStyle must
 * have run before bindViews reads its showStyle.
 */
package net.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.pop.checker.BasePopChecker;
import com.fey.power.smart.booster.R;

/*
弹窗样式包装 notification, 关闭/处理按钮只有一个
 */
public class NotifyWrapperPopup extends AdPopup {

    AdPopup wrapped;
    public NotifyWrapperPopup(Context context, AdPopup wrapped) {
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
        wrapped.onShowed();
    }

    @Override
    void initView() {
        super.initView();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_notification, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        cancelButton = (Button) rootView.findViewById(R.id.btn);
        okButton = cancelButton;
        // contentView and container come from this layout, so inherited code using them works on
        // the notification views.
        contentView = rootView.findViewById(R.id.content_view);
        container = rootView.findViewById(R.id.root);
        cancelButton.setText(wrapped.showStyle.buttonText);
        ((ImageView) rootView.findViewById(com.facebook.R.id.icon)).setImageResource(wrapped.showStyle.iconRes);
        ((TextView) rootView.findViewById(com.facebook.R.id.title)).setText(wrapped.showStyle.title);
        // True when the wrapped popup is a WifiPopup, whose getPopType returns this same constant;
        // that case swaps in the danger corner icon.
        if (getPopType() == BasePopChecker.PopConfigKeys.WIFI) {
            ((ImageView) rootView.findViewById(R.id.bottom_icon)).setImageResource(R.drawable.corner_danger);
        }
        ((TextView) rootView.findViewById(R.id.content)).setText(wrapped.showStyle.content);
    }

    /**
     * Empty; all styling comes from the wrapped popup.
     */
    @Override
    public void buildStyle() {

    }

    @Override
    public void onDismissed() {
        // Dismissing runs the wrapped popup's dismiss handling.
        super.onDismissed();
        // Runs after this popup's own dismissal.
        wrapped.onDismissed();
    }
}
