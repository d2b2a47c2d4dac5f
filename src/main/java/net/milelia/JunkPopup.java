/*
 * Shows an ad popup reporting a junk size, and once shown opens either the junk cleaner or a
 * result screen. buildStyle builds showStyle with the size highlighted in the title, and bindViews
 * reads showStyle's icon, title and content. So buildStyle must have run before bindViews, or
 * showStyle would not hold these values. The junk list passed to the constructor is not kept; only
 * the size string is used.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;

import java.util.List;

import cleaner.main.ui.junk.JunkCleanActivity;
import qe.z.eenpa.ResultSafetyActivity;

public class JunkPopup extends AdPopup {

    /**
     * Text inserted into the title template and highlighted; made non-null in buildStyle.
     */
    private String junkSize;

    public JunkPopup(Context context, String junkSize, List<JunkHeadInfo> junkList) {
        super(context);
        this.junkSize = junkSize;
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopConfigKeys.JUNK;
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void onShowed() {
        super.onShowed();
           // BoostChecker decides whether a cleaning run is allowed now.
           if (BoostChecker.getInstance().canClean()) {
               Intent intent = new Intent(context, JunkCleanActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
               context.startActivity(intent);
           }else {
               // Otherwise the result screen opens directly, with the CLEAN type and a cleaned
               // space of 0.
               Intent intent = new Intent(context, ResultSafetyActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
               intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
               intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
               context.startActivity(intent);
           }
    }

    @Override
    void initView() {
        super.initView();
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_pop_list_layout, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        ((ImageView) rootView.findViewById(R.id.iv_title)).setImageResource(showStyle.iconRes);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(showStyle.title);
        ((TextView) rootView.findViewById(R.id.tv_content)).setText(showStyle.content);
        ((Button) rootView.findViewById(R.id.btn_ok)).setText(PopupStrings.JUNK_BUTTON);
        // Called after all text fields are filled.
        loadAd();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void buildStyle() {
        // Any showStyle that super creates is replaced below.
        super.buildStyle();
        String title = PopupStrings.JUNK_TITLE;
        String content = PopupStrings.JUNK_CONTENT;
        String okStr = PopupStrings.JUNK_BUTTON;

        // Finds the insertion point of the size in the template; -1 if there is no "%s".
        int s = title.indexOf("%s");
        // Turning null into "" keeps length() safe. An empty size gives e == s, an empty highlight
        // range.
        if (TextUtils.isEmpty(junkSize)) {
            junkSize = "";
        }
        // If "%s" sat at index 6 and junkSize were "120 MB", then s=6 and e=12, exactly covering
        // the size after replacement.
        int e = s + junkSize.length();

        String titleText = title.replace("%s", junkSize);
        // Without a placeholder the title is unchanged and highlighted in full.
        if (s < 0) {
            s = 0;
            e = titleText.length();
        }

        SpannableStringBuilder ssb = NoticeTextBuilder.highlight(context, titleText, s, e, context.getResources().getColor(R.color.notify_red));
        showStyle = new BaseShow.ShowInfo();
        showStyle.fakeStyle = BaseShow.FakeStyle.NOTIFY;
        showStyle.title = ssb;
        showStyle.content = content;
        showStyle.iconRes = R.drawable.notification_junk;
        showStyle.buttonText = okStr;
    }

}
