/*
 * Drives the privacy-clean screen for an UninstallView host. It preloads the result ads and opens
 * ResultSafetyActivity with the cleaned count in place of this screen. It also animates items
 * flying off with a random delay and distance, shuffles display indices, opens permission pages
 * through PermissionNavigator, and clears the clipboard.
 */
package net.milelia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import qe.z.eenpa.ResultSafetyActivity;

public class PrivacyCleanResultPresenter {

    private UninstallView host;

    public PrivacyCleanResultPresenter(UninstallView host) {
        this.host = host;
    }

    public void loadAds() {
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    /**
     * @param sourceType   结果页面来源的标识
     * @param count        清理的条目
     */
    public void openPrivacyCleanResult(int sourceType, int count) {
        ScanResultEvent.HideSafeResultActivity hideSafeResultActivity = new ScanResultEvent.HideSafeResultActivity();
        // Any open safe-result screen is hidden through an event first. This activity is then
        // swapped for the result page with no transition animation.
        EventDispatcher.getInstance().post(hideSafeResultActivity);
        Intent intent = new Intent(this.host.getOwnContext(), ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PRIVACY_CLEAN);
        intent.putExtra(Constant.ProcessKey.PrivacyClean.CleanCount, count);
        this.host.getOwnContext().startActivity(intent);
        this.host.getOwnContext().overridePendingTransition(0, 0);
        this.host.getOwnContext().finish();
    }


    public void shakeView(final RandomAlphaBackgroundView view, int direction, Handler handler) {
        Random random = new Random();
        // Each call draws its own delay of 0–99 ms and a rise of 300–699 px (nextInt(400) + 300),
        // so several views started together move out of step.
        int delay = random.nextInt(100);
        final int distance = random.nextInt(400) + 300;
        final int finalDirection = direction;
        // The Runnable animates the view, so the handler must run on the thread that owns it,
        // normally the main looper.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator translateX;
                        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) (-distance)});
                        // Direction 1 moves the view 200 px left, and any other value moves it 200
                        // px right. Both moves run together for 100 ms.
                        if (finalDirection == 1) {
                            String property = "translationX";
                            translateX = ObjectAnimator.ofFloat(view, property, new float[]{0.0f, -200.0f});
                        } else {
                            String property = "translationX";
                            translateX = ObjectAnimator.ofFloat(view, property, new float[]{0.0f, 200.0f});
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(translateX).with(translateY);
                        translateY.setDuration(100);
                        translateX.setDuration(100);
                        animatorSet.start();
                    }
                },(long) delay
        );
    }


    public Integer[]  shuffledIndices(int length) {
        if (length > 0) {
            Integer[] shuffledNums = new Integer[length];
            List<Integer> numbers = new ArrayList<Integer>();
            for (int i = 0; i < length; i++) {
                numbers.add(i);
            }
            Random random = new Random();
            // Builds a random permutation of 0..length-1 by taking a random remaining number each
            // round. The last slot gets the one number left. For length 3: from [0,1,2],
            // nextInt(3)=1 takes 1; from [0,2], nextInt(2)=0 takes 0; the last slot takes 2,
            // giving [1,0,2].
            for (int i = 0; i < length; i++) {
                if (i == length-1) {
                    shuffledNums[i] = numbers.get(0);
                    break;
                }
                int index = random.nextInt(length - i);
                shuffledNums[i] = numbers.get(index);
                numbers.remove(index);
            }
            return shuffledNums;
        } else {
            // A length of 0 or less returns null rather than an empty array, so callers must check
            // for null.
            return null;
        }
    }

    public void openFirstPermission(){
        PermissionNavigator.openFirst(this.host.getOwnContext());
    }

    public void openSecondPermission(){
        PermissionNavigator.openSecond(this.host.getOwnContext());
    }


    @TargetApi(11)
    public void clearClipboard() {
        // getSystemService can return null, hence the check. Setting empty text replaces the
        // current clip instead of removing it.
        ClipboardManager cm = (ClipboardManager) this.host.getOwnContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setText("");
        }
    }

}
