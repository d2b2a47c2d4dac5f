/*
 * Builds a list of card data and handles two follow-up actions for the CardView2 it is given,
 * whose activity is the context for every card, intent and screen change. getCards picks one of
 * six fixed card orders, drops the card of the requested type and returns a new list.
 * showScoreDialog sends this week's scan totals to HomeActivity and closes the current activity.
 * loadAd asks AdManager for an ad sized to the screen and hands any non-null result back to the
 * view.
 */
package net.milelia;

import android.content.Intent;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.view.card.model.GeneralCardData;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeActivity;

public class HomeCardPresenter {

    /**
     * Supplies the Activity used as context for every card and intent here, and receives showAd;
     * it is set once, in the constructor.
     */
    private CardView2 view;

    public HomeCardPresenter(CardView2 view) {
        this.view = view;
    }

    /**
     * Returns a fresh list on each call; type selects the order and cardType names the one card to
     * leave out.
     */
    public List<GeneralCardData> getCards(int type, GeneralCardData.GeneralCardType cardType) {
        final List<GeneralCardData> cardDataList = new ArrayList<>();
        // Read once before the switch, so every junk card built in this call gets the same value;
        // only the junk card uses it.
        long timeStamp = BoostChecker.getInstance().getTimestamp();
        // Each case is the same six-card cycle (scan, junk, boost, battery, cpu, wifi), started at
        // a different position: type 3 begins at boost and wraps round to scan and junk.
        switch (type) {
            case 1:
                cardDataList.add(CardFactory.createScanCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createJunkCard(view.getOwnContext(), timeStamp));
                cardDataList.add(CardFactory.createBoostCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createBatteryCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createCpuCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createWifiCard(view.getOwnContext()));
                break;
            case 2:
                cardDataList.add(CardFactory.createJunkCard(view.getOwnContext(), timeStamp
                ));
                cardDataList.add(CardFactory.createBoostCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createBatteryCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createCpuCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createWifiCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createScanCard(view.getOwnContext()));
                break;
            case 3:
                cardDataList.add(CardFactory.createBoostCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createBatteryCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createCpuCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createWifiCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createScanCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createJunkCard(view.getOwnContext(), timeStamp));
                break;

            case 4:
                cardDataList.add(CardFactory.createBatteryCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createCpuCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createWifiCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createScanCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createJunkCard(view.getOwnContext(), timeStamp));
                cardDataList.add(CardFactory.createBoostCard(view.getOwnContext()));
                break;

            case 5:
                cardDataList.add(CardFactory.createCpuCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createWifiCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createScanCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createJunkCard(view.getOwnContext(), timeStamp));
                cardDataList.add(CardFactory.createBoostCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createBatteryCard(view.getOwnContext()));
                break;

            case 6:
                cardDataList.add(CardFactory.createWifiCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createScanCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createJunkCard(view.getOwnContext(), timeStamp));
                cardDataList.add(CardFactory.createBoostCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createBatteryCard(view.getOwnContext()));
                cardDataList.add(CardFactory.createCpuCard(view.getOwnContext()));
                break;

            // Any type outside 1 to 6 leaves the list empty, so the removal loop below does
            // nothing and an empty list is returned.
            default:
                break;
        }

        // 移除当前类型的卡片
        for (int i = 0; i < cardDataList.size(); i++) {
            // Compares enum ordinals, which within one enum type match by constant; the break
            // means only the first matching card is removed, so the index shift after remove never
            // skips an element.
            if (cardDataList.get(i).getGeneralCardType().ordinal() == cardType.ordinal()) {
                cardDataList.remove(i);
                break;
            }
        }

        return cardDataList;
    }

    /**
     * Adds up the week's counts, opens HomeActivity with a score-dialog request and the total,
     * then finishes the current activity.
     */
    public void showScoreDialog() {
        // 跳转到首页
        final Intent intentHome = new Intent(view.getOwnContext(), HomeActivity.class);
        final AppEntity.StatisticResult result = ScanManager.getInstance().getWeekResult();
        // Example: battery 1, booster 2, clean 3 and cooler 4 give 10; with fondProblemNum 5 the
        // extra passed on is 15.
        int junkNum = result.batteryNum + result.boosterNum + result.cleanNum
                + result.coolerNum;
        int fondProblemNum = junkNum + result.fondProblemNum;
        intentHome.putExtra(Constant.IntentAction.INTNT_TYPE,
                Constant.IntentAction.INTNT_TYPE_SCORE_DIALOG);
        intentHome.putExtra(Constant.Params.PARAMS_QUESTION_NUM, fondProblemNum);
        view.getOwnContext().startActivity(intentHome);
        view.getOwnContext().finish();
    }

    /**
     * Requests an ad for the given slot type, laid out with the card ad layout at a size derived
     * from the screen width; the same type is passed back with the ad.
     */
    public void loadAd(final String type) {
        // Screen width converted to dp, less a 50 dp margin; for example, a 410 dp screen gives
        // 360.
        int width = DensityUtils.px2dp(DensityUtils.getScreenWidth()) - 50;
        // Keeps a 320:300 width-to-height ratio using integer division: 360 * 300 / 320 = 337
        // after truncation.
        int height = (width * 300) / 320;

        AdManager.getInstance().showAd(type, null,
                R.layout.item_card_ad_content_layout, width, height,
                new AdListener<AdItem>() {
                    @Override
                    public void onAdLoaded(AdItem ad) {
                        // A null ad is dropped silently; the view is called only for a delivered
                        // ad.
                        if (ad != null) {
                            view.showAd(ad, type);
                        }
                    }
                }, false);

    }
}
