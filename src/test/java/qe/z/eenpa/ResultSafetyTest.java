/*
 * Drives ResultSafetyActivity under Robolectric with intents that mimic each finished task, then
 * checks the header texts, which suggestion cards are listed, and where the back key and card
 * buttons lead. Counters and timestamps kept in preferences steer the outcome. The stored entry
 * count picks where the suggestion cycle starts. Boost and battery last-run times decide whether a
 * card starts a fresh task or reopens a result page. The transfer dialog is checked on a plain
 * activity.
 */
package qe.z.eenpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.view.card.model.BaseCardData;
import com.valbelix.sty.view.card.model.GeneralCardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeActivity;
import net.milelia.PrefWriter;

@RunWith(RobolectricTestRunner.class)
public class ResultSafetyTest {

    /**
     * setup runs create, start and resume; idling the main looper afterwards runs the messages the
     * page posts during start-up, so cards and texts are filled before the caller reads them.
     */
    private ResultSafetyActivity open(Intent intent) {
        ResultSafetyActivity a = Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Every test intent carries the process type, which the page reads to choose its header and
     * cards; callers chain the extras that type needs.
     */
    private Intent intent(AppEntity.ProcessType type) {
        return new Intent(RuntimeEnvironment.getApplication(), ResultSafetyActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, type);
    }

    /**
     * Assumes the id names a TextView on the page; a missing view fails the test with a
     * NullPointerException.
     */
    private static String text(ResultSafetyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only the GeneralCardData entries of the page's cards, in their list order, so tests
     * can check which suggestions appear and which comes first.
     */
    private static List<GeneralCardData.GeneralCardType> generalTypes(ResultSafetyActivity a) {
        List<GeneralCardData.GeneralCardType> list = new ArrayList<>();
        for (BaseCardData c : a.cards) {
            if (c instanceof GeneralCardData) list.add(((GeneralCardData) c).getGeneralCardType());
        }
        return list;
    }

    /** A phone boost, sent as BoostResultPresenter sends it, shows the freed memory and suggestion cards. */
    @Test
    public void boostResultShowsFreedMemoryAndOtherFeatures() {
        // 300 × 1024 × 1024 = 314,572,800 bytes freed, and 35 as the memory use percent that the
        // state text must end with.
        ResultSafetyActivity a = open(intent(AppEntity.ProcessType.PHONE_BOOST)
                .putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 300L * 1024 * 1024)
                .putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 35));
        assertTrue(text(a, R.id.tv_result_state).endsWith("35%"));
        assertTrue(text(a, R.id.tv_result_desc).contains(a.getString(R.string.safe_head_booster_desc)));
        // first entry: the cycle starts at scan; the boost card itself is left out
        assertEquals(5, generalTypes(a).size());
        assertEquals(GeneralCardData.GeneralCardType.SCAN, generalTypes(a).get(0));
        assertTrue(!generalTypes(a).contains(GeneralCardData.GeneralCardType.PHONEBOOSTER));
        // back asks for a score on the home screen
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        // getNextStartedActivity takes the recorded start, so the intent checked here is the one
        // the back key fired.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.IntentAction.INTNT_TYPE_SCORE_DIALOG, next.getStringExtra(Constant.IntentAction.INTNT_TYPE));
    }

    /** Each result type has its own header text. */
    @Test
    public void headerTextFollowsProcessType() {
        // With no extras besides the type, the clean page shows its no-junk state text.
        ResultSafetyActivity clean = open(intent(AppEntity.ProcessType.CLEAN));
        assertEquals(clean.getString(R.string.safe_state_no_junks), text(clean, R.id.tv_result_state));
        ResultSafetyActivity privacy = open(intent(AppEntity.ProcessType.PRIVACY_CLEAN)
                .putExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 4));
        // The privacy count is joined to the content text by one space, so a count of 4 reads "4 "
        // followed by that string.
        assertEquals("4 " + privacy.getString(R.string.safe_state_privacy_content), text(privacy, R.id.tv_result_desc));
        ResultSafetyActivity battery = open(intent(AppEntity.ProcessType.BATTERY)
                .putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1)
                .putExtra(Constant.ProcessKey.Battery.SaveTimeHour, 2)
                .putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, 15));
        // 2 hours and 15 minutes must open the state text as "2h 15mins "; the rest of the text is
        // not checked.
        assertTrue(text(battery, R.id.tv_result_state).startsWith("2h 15mins "));
        ResultSafetyActivity cpu = open(intent(AppEntity.ProcessType.CPU_COOLER)
                .putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY));
        // With DoneWithType.EMPTY the cooler page shows the plain temperature header.
        assertEquals(cpu.getString(R.string.safe_head_cpu_temp), text(cpu, R.id.tv_result_state));
        ResultSafetyActivity scan = open(intent(AppEntity.ProcessType.SECURITY_SCAN)
                .putExtra(protoConstants.SCAN_STATE, protoConstants.SAFE));
        // A SAFE scan state selects the secure content text as the description.
        assertEquals(scan.getString(R.string.safe_state_secure_content), text(scan, R.id.tv_result_desc));
    }

    /** The suggestion cycle moves one card on at each entry and wraps after six. */
    @Test
    public void suggestionCycleAdvancesAndWraps() {
        // Storing 5 past entries makes this open the sixth: the cycle then starts at Wi-Fi and the
        // deep scan page lists six general cards.
        PrefWriter.putInt(RuntimeEnvironment.getApplication(), protoConstants.ENTER_RESULT_COUNT, 5);
        List<GeneralCardData.GeneralCardType> sixth = generalTypes(open(intent(AppEntity.ProcessType.DEEP_SCAN)));
        assertEquals(6, sixth.size());
        assertEquals(GeneralCardData.GeneralCardType.WIFI, sixth.get(0));
        // The next entry wraps back to scan, and the clean page drops its own clean card, leaving
        // five.
        List<GeneralCardData.GeneralCardType> first = generalTypes(open(intent(AppEntity.ProcessType.CLEAN)));
        assertEquals(5, first.size());
        assertEquals(GeneralCardData.GeneralCardType.SCAN, first.get(0));
        assertTrue(!first.contains(GeneralCardData.GeneralCardType.CLEAN));
    }

    /** A Wi-Fi result arriving on the open clean result page counts no further clean. */
    @Test
    public void newWifiResultDoesNotCountAsClean() {
        // The controller is kept so a second intent can reach the same live page through newIntent
        // instead of opening a new one.
        org.robolectric.android.controller.ActivityController<ResultSafetyActivity> page =
                Robolectric.buildActivity(ResultSafetyActivity.class, intent(AppEntity.ProcessType.CLEAN)).setup();
        String key = net.milelia.PrefsManager.HlgKeys.hlgCleanTimes;
        // The counter is read after the clean page has opened, so only a change caused by the
        // Wi-Fi intent can fail the check.
        int cleans = net.milelia.PrefsManager.getInstance().getInt(key);
        page.newIntent(intent(AppEntity.ProcessType.WIFI));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cleans, net.milelia.PrefsManager.getInstance().getInt(key));
    }

    /**
     * Measures and lays out the card list by hand, 1080 wide with up to 20000 of height, so the
     * RecyclerView creates its child views. It then returns the button of the card whose title
     * matches the booster title, or null if no such card is laid out.
     */
    private static android.view.View boostButton(ResultSafetyActivity a) {
        android.support.v7.widget.RecyclerView list = a.findViewById(R.id.result_desc);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String title = a.getString(R.string.card_booster_title);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View card = list.getChildAt(i);
            TextView t = card.findViewById(com.facebook.R.id.title);
            // Cards without a title view are skipped by the null check.
            if (t != null && title.contentEquals(t.getText())) return card.findViewById(R.id.tv_btn);
        }
        return null;
    }

    /** The boost card runs a boost, unless one ran in the last five minutes: then it shows that result. */
    @Test
    public void boostCardRespectsCoolDown() {
        ResultSafetyActivity a = open(intent(AppEntity.ProcessType.CLEAN));
        // With no recent boost time stored, the button starts the boost activity.
        boostButton(a).performClick();
        assertEquals(app.boost.PhoneBoostActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Storing the current time as the last boost puts the next click inside the cool-down, so
        // it reopens this result page typed as a phone boost.
        net.milelia.PrefsManager.getInstance().putLong(net.milelia.PrefsManager.BoostKeys.phoneBoostLastTime, System.currentTimeMillis());
        boostButton(a).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
    }

    /** The battery item of the function card, within three minutes of a battery run, opens that result as sent from the card. */
    @Test
    public void functionCardBatteryResultNamesTheCardAsSource() {
        ResultSafetyActivity a = open(intent(AppEntity.ProcessType.CLEAN));
        // The current time as the last battery run falls inside the three-minute window, so the
        // item with id iv_to_three reopens the battery result.
        net.milelia.PrefsManager.getInstance().putLong(net.milelia.PrefsManager.BatteryKeys.batteryLastTime, System.currentTimeMillis());
        a.findViewById(R.id.iv_to_three).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppEntity.ProcessType.BATTERY, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // -1 is only the fallback for an absent source extra, so a missing extra fails the
        // comparison.
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard, next.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
    }

    /** Back on the transfer dialog closes it for good: its animation does not start afterwards. */
    @Test
    public void backOnTheTransferDialogLeavesItsAnimationUnstarted() {
        // A bare Activity hosts the dialog, so nothing from the result page is involved.
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        net.milelia.ScanTransferDialog transfer = new net.milelia.ScanTransferDialog(page, AppEntity.ProcessType.CLEAN, "done");
        transfer.show();
        transfer.onBackPressed();
        // Two seconds of main-looper time lets work posted in that span run; progress still at 0
        // shows the animation never advanced.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0f, ((com.airbnb.lottie.LottieAnimationView) transfer.findViewById(R.id.animation_view)).getProgress(), 0f);
    }
}
