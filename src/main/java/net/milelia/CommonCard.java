/*
 * Renders a generic promotion card whose text, icon, background and colour come from
 * CommonCardData, and routes any tap to one action chosen by the card type. bind fills the views,
 * then attaches the same handler to the background image, the whole card and the button.
 * onCardClick first reports an analytics event mapped by toAnalyseResult, then launches the
 * matching guide, screen, link or promoted app, and finally calls release.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.view.card.model.CommonCardData;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;

import app.lock.settings.LockSettingsActivity;

/**
 * CommonCard.
 */
public class CommonCard extends BaseCard<CommonCardData> {

    private TextView title;
    /**
     * constructor.
     *
     * @param context  context
     * @param cardData cardData
     */
    public CommonCard(Context context, CommonCardData cardData) {
        super(context, cardData);
    }

    /**
     * toAnalyseResult
     *
     * @param type type
     * @return AnalyseDealResultEnum
     */
    private LibConstants.AnalyseDealResultEnum toAnalyseResult(CommonCardData.CommonCardType type) {
        // Starts at NONE, so any type without an assigning branch, PHONEBOOSTER included, reports
        // NONE.
        LibConstants.AnalyseDealResultEnum result = LibConstants.AnalyseDealResultEnum.NONE;
        if (type == CommonCardData.CommonCardType.FACEBOOK) {
            result = LibConstants.AnalyseDealResultEnum.FACEBOOK;
        } else if (type == CommonCardData.CommonCardType.POWWERSAVE) {
            result = LibConstants.AnalyseDealResultEnum.SUPO_BATTERY;
        } else if (type == CommonCardData.CommonCardType.COOLDOWN) {
            result = LibConstants.AnalyseDealResultEnum.SUPO_CLEAN;
        } else if (type == CommonCardData.CommonCardType.PHONEBOOSTER) {
        } else if (type == CommonCardData.CommonCardType.PROTECTION) {
            result = LibConstants.AnalyseDealResultEnum.APPLOCK_GUIDE;
        }
        return result;
    }

    /**
     * onCardClick
     */
    private void onCardClick() {
        // The report runs before the switch, so it is sent for every type, including any type the
        // switch does nothing for.
        Analytics.report(toAnalyseResult(data.getType()));
        switch (data.getType()) {
            case PHONEBOOSTER:
                GuideLauncher.openGuide(context, ConfigManager.getInstance(context).guidClean);
                break;
            case PROTECTION:
                // Marks the app-lock card as clicked before LockSettingsActivity opens; the
                // app-lock card's button sets the same flag.
                PrefsManager.getInstance().setAppLockClickState(true);
                PrefsManager.getInstance().getAppLockCardUnclickCount();
                PrefsManager.getInstance().getAppLockCardLastTime();
                Intent intent = new Intent(context, LockSettingsActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                        Constant.ProcessKey.ProcessTypeFromSource.fromResultCommonCard);
                context.startActivity(intent);
                break;
            case FACEBOOK:
                Intent intentFacebook = new Intent();
                intentFacebook.setAction(Intent.ACTION_VIEW);
                // The target URI is read from the protocol config at click time, and an
                // ACTION_VIEW intent lets the system pick the handler.
                intentFacebook.setData(Uri.parse(ConfigManager.getInstance(context).getProtocolUrl().getGuidFacebook()));
                context.startActivity(intentFacebook);
                break;
            case POWWERSAVE:
                // Power save and cool down both go through installOrLaunchPromote, differing only
                // in the primary or secondary preference key.
                AdManager.getInstance().installOrLaunchPromote(context, LibConstants.PrefKeys.keyPrimary);
                break;
            case COOLDOWN:
                AdManager.getInstance().installOrLaunchPromote(context, LibConstants.PrefKeys.keySecondary);
                break;
            default:
                break;
        }
        // Runs after every branch, including the default; release is empty in this class.
        release();
    }

    /**
     * applyTextColor
     */
    private void applyTextColor() {
        // Each type gets its own title colour resource; any other type keeps the layout's default
        // colour.
        switch (data.getType()) {
            case  PHONEBOOSTER:
                title.setTextColor(context.getResources().getColor(R.color.safe_icon_phonebooster_color));
                break;
            case PROTECTION:
                title.setTextColor(context.getResources().getColor(R.color.safe_icon_applock_color));
                break;
            case FACEBOOK:
                title.setTextColor(context.getResources().getColor(R.color.safe_icon_facebook_color));
                break;
            case POWWERSAVE:
                title.setTextColor(context.getResources().getColor(R.color.safe_icon_smart_color));
                break;
            case COOLDOWN:
                title.setTextColor(context.getResources().getColor(R.color.safe_icon_cooling_color));
                break;
            default:
                break;
        }
    }

    @Override
    public void bind() {
        // title must be assigned here before applyTextColor, which dereferences it.
        title = (TextView) view.findViewById(com.facebook.R.id.title);
        title.setText(data.getSummary());
        // Sets the colour chosen by type; the following lines use the values from getProgress and
        // getCount as drawable resource ids for the icon and background.
        applyTextColor();
        ((TextView) view.findViewById(R.id.content)).setText(data.getDescription());
        ((Button) view.findViewById(R.id.btn_ok)).setText(data.getTitle());
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(data.getProgress());
        ((ImageView) view.findViewById(R.id.iv_bg)).setImageResource(data.getCount());
        ((ImageView) view.findViewById(R.id.iv_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
        // Tapping the card body triggers the same action as the background image and the button,
        // so each of the three routes reports once per tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
        ((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
    }

    @Override
    protected void release() {
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        // One layout serves all card types; the type only changes content, colour and action.
        view = inflater.inflate(R.layout.item_card_common, parent, false);
    }
}
