/*
 * Prepares battery-saver data for screens that use a ScanView2. openBatteryScan packs saved time
 * and usage times from BatteryStats into an intent for the result screen. loadAppIcons works on a
 * background thread: it turns each app icon into a randomly sized bitmap and builds selected
 * BatteryBean entries for selectable apps. It then posts back through the caller's Handler to
 * start the scan animation and store the beans in BatteryCleanState. saveSettings reports a
 * statistic and registers a BatteryStats listener.
 */
package net.milelia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.battery.BatterySaverActivity;
import qe.z.eenpa.ResultSafetyActivity;
import app.booster.BoosterApp;

public class BatteryPresenter {
    private ScanView2 view;

    public BatteryPresenter(ScanView2 view) {
        this.view = view;
    }

    /**
     * A BitmapDrawable with a bitmap is returned as is; anything else is drawn onto a new
     * ARGB_8888 bitmap of the drawable's intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size report 0 or −1, so they get a 1×1 bitmap instead of a
        // failed createBitmap call.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or draw would use whatever bounds the drawable already
        // had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void openBatteryScan(int source) {
        Intent intent = new Intent(view.getOwnContext(), ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, source);
        List<Integer> timeList = BatteryStats.getSaveTime(view.getOwnContext());
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1);
        // getSaveTime must return at least two entries: index 0 is sent as hours and index 1 as
        // minutes.
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, timeList.get(0));
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, timeList.get(1));
        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(view.getOwnContext()));
        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(view.getOwnContext()));
        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(view.getOwnContext()));
        view.getOwnContext().startActivity(intent);
    }

    public void loadAppIcons(final List<AppInfo2> apps,
                             final List<BatteryBean> batteries,
                             final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> icons = new ArrayList<>();
                // Each app is processed inside its own try, so an exception, for example while
                // loading an icon, skips only that app and the loop goes on.
                for (AppInfo2 app : apps) {
                    try {
                        Drawable iconDrawable = AppIconLoader.loadIcon(view
                                .getOwnContext(), app.getPackageName());
                        Bitmap iconBitmap = drawableToBitmap(iconDrawable);
                        if (iconBitmap != null) {
                            // nextInt(20) gives 0–19, so each icon is a square of 25–44 dp, picked
                            // anew per app; at density 2, 30 dp becomes 60×60 px.
                            int withDp = new Random().nextInt(20) + 25;
                            int withPx = DensityUtils.dpToPx(BoosterApp
                                    .getAppContext(), withDp);
                            int heightPx = DensityUtils.dpToPx(BoosterApp
                                    .getAppContext(), withDp);
                            iconBitmap = Bitmap.createScaledBitmap(iconBitmap,
                                    withPx, heightPx, false);
                            icons.add(iconBitmap);
                        }

                        // Only apps that AppIconLoader deems selectable become beans, and each
                        // starts selected, with its icon loaded a second time through the
                        // application context.
                        if (AppIconLoader.isSelectableApp(BoosterApp.getAppContext(), app.getPackageName())) {
                            BatteryBean batteryBean = new BatteryBean();
                            batteryBean.setPackageName(app.getPackageName());
                            batteryBean.setAppName(app.getAppName());
                            batteryBean.setAppIcon(AppIconLoader.loadIcon(BoosterApp.getAppContext(), app.getPackageName()));
                            batteryBean.setSelected(true);
                            batteries.add(batteryBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both lists are finished on the worker thread before this post, so the animation
                // and BatteryCleanState get full lists on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view's context is not a BatterySaverActivity, the cast fails
                        // silently and no animation runs, but the beans are still stored on the
                        // next line.
                        try {
                            ((BatterySaverActivity) view.getOwnContext())
                                    .startScanAnimation(icons);
                        } catch (ClassCastException e) {
                        }

                        BatteryCleanState.getInstance().setBatteries(batteries);
                    }
                });
            }
        }).start();
    }

    public void saveSettings(BatteryListener listener) {
        StatisticsReporter.getInstance().report(ReportKeys.Battery.SAVE_SETTING);
        BatteryStats.addListener(listener);
    }
}
