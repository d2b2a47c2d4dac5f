/*
 * Gates and shows one kind of popup, named by a subclass's getKey, using a PopRule looked up from
 * ConfigManager. check runs the gates in order: availability, then the daily and interval limits
 * in canShow, then the subclass's doCheck. It ends in either fail or scheduleShow, and the
 * requested flag lets only the first of these reach the listener. After a popup is shown, per-rule
 * counters and timestamps are written to preferences through PrefWriter, and the static helpers
 * that read and write them work without an instance.
 */
package com.valbelix.sty.pop.checker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.milelia.AdPopup;
import net.milelia.AppIconLoader;
import net.milelia.ConfigManager;
import net.milelia.NotifyManager;
import net.milelia.PopRule;
import net.milelia.PopupStrings;
import net.milelia.PrefWriter;
import net.milelia.ReportKeys;
import net.milelia.StatisticsReporter;

import app.booster.BoosterApp;

/**
 * Decides whether one popup rule may show now, and shows it 10 s later. getKey runs inside
 * this constructor, before subclass fields are set, so it must not depend on them.
 */
public abstract class BasePopChecker {
    /**
     * 弹窗规则
     **/
    PopRule ruleItem;
    /**
     * 失败或成功后回调
     **/
    PopListener listener;
    /**
     * 是否已处理过了
     **/
    boolean requested = false;

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread whichever thread called
     * check.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 固定样式
     **/
    protected int fixedIndex = -1;

    public BasePopChecker(PopListener listener) {
        this.listener = listener;
        ruleItem = ConfigManager.getInstance(BoosterApp.getAppContext()).getPopConfigBean().getRuleItemByName(getKey());
    }


    public abstract AdPopup createPopup();

    /**
     * 根据当前次数刷选样式
     */
    public int getRuleIndex(long num) {
        // A subclass can pin one style by setting fixedIndex; otherwise the rule's style list is
        // cycled by show count. Example: styles [2, 5, 7] and num 4 give position 4 % 3 = 1, so
        // style 5. A missing or empty list gives 1.
        if (fixedIndex != -1) {
            return fixedIndex;
        }

        if(ruleItem.getStyles() == null || ruleItem.getStyles().size() <= 0) {
            return 1;
        }

        //根据通知次数获取索引
        int index = ruleItem.getStyles().get((int) (num % ruleItem.getStyles().size()));
        return index;
    }

    public abstract String getKey();

    public boolean canShow() {
        boolean showPop = false;

        do {
            // A daily limit of zero or less skips both the count and interval checks. Otherwise
            // the count read below is the one getDisplayCountToday resets at the start of each
            // daily window.
            if (ruleItem.getDailyLimit() <= 0) {
                /** 每天展示次数无限制 */
                showPop = true;
                break;
            }
            int todayShownTimes = getDisplayCountToday(BoosterApp.getAppContext(),ruleItem);
            if (todayShownTimes >= ruleItem.getMaxDailyShows()) {
                /** 当天展示次数超过限额 */
                break;
            }
            if (!AppIconLoader.hasIntervalPassed(ruleItem.getInterval(), getLastPopTime(BoosterApp.getAppContext(),ruleItem))) {
                /** 距上次弹窗时间未达到预设 */
                break;
            }

            showPop = true;
        } while (false);

        return showPop;
    }

    /**
     * 检查配置 看是否推送时间到啦
     */
    public void check() {
        if (!isAvailable()) {
            fail();
            return;
        }
        if (!canShow()) {
            fail();
            return;
        }
        // DELAY leads to neither fail nor show, leaving requested false so a later check call can
        // still end either way.
        CheckerState state = doCheck();
        if (state == CheckerState.FAILED) {
            fail();
        } else if (state == CheckerState.SUCESS) {
            scheduleShow();
        }
    }

    public boolean isAvailable() {
        return true;
    }

    protected abstract CheckerState doCheck();

    public enum CheckerState {
        /**
         * 延迟
         **/
        DELAY,
        /**
         * 成功
         **/
        SUCESS,
        /**
         * 失败
         **/
        FAILED,
    }


    public interface PopListener {
        /**
         * 开始准备展示
         */
        void onShown();

        /**
         * 失败了
         */
        void onFailed();
    }

    public void fail() {
        if (!requested) {
            requested = true;
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * 展示成功记录展示后的信息
     **/
    void recordShow() {
        recordPopShown(BoosterApp.getAppContext(),ruleItem);
        /** Report Statistics */
        StatisticsReporter.getInstance()
                .report(ReportKeys.PopEvent.show, ruleItem.getName());
    }

    /**
     * 10s 后展示弹窗
     */
    public void scheduleShow() {
        // Once requested is set, fail does nothing further, so a null popup or an exception inside
        // run does not reach onFailed.
        if (!requested) {
            requested = true;
            // Runs on the main thread. onShown fires before createPopup, and the show is recorded
            // only if show returns without throwing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShown();
                    }
                    try {
                        AdPopup pop = createPopup();
                        if (pop == null) {
                            fail();
                        } else {
                            long num = BasePopChecker.getNotifyCount(BoosterApp.getAppContext(),ruleItem);
                            int ruleIndex = getRuleIndex(num);
                            pop.show(BoosterApp.getAppContext(), ruleIndex);
                            recordShow();
                        }
                    } catch (Exception e) {
                        fail();
                        e.printStackTrace();
                    }
                }
            }, 10000);

        }
    }

    public static void recordPopShown(Context ctx, PopRule ruleItem) {
        // Reading today's count first may reset it for a new window, so the stored value becomes 1
        // rather than an old total plus one. The all-time notify count that drives style rotation
        // is bumped on every show.
        int todayShownTimes = getDisplayCountToday(ctx, ruleItem);
        todayShownTimes = todayShownTimes > 0 ? todayShownTimes : 0;
        incrementNotifyCount(ctx, ruleItem);

        PrefWriter.putInt(ctx, getDisplayCountKey(ruleItem), todayShownTimes + 1);
        saveLastPopTime(ctx, ruleItem);
    }


    public static String getDisplayTimeKey(PopRule item) {
        return "pop_d_time_" + item.getName();
    }

    public static String getDisplayCountKey(PopRule item) {
        return "pop_d_num_" + item.getName();
    }

    public static String getNotifyCountKey(PopRule item) {
        return "notify_pop_num_" + item.getName();
    }

    public static long getNotifyCount(Context ctx, PopRule item) {
        return PrefWriter.getLong(ctx, getNotifyCountKey(item), 0l);
    }

    /** get valid display count today */
    public static int getDisplayCountToday(Context ctx, PopRule item) {
        long displayTime = PrefWriter.getLong(ctx, getDisplayTimeKey(item), 0l);
        long startTime = NotifyManager.getStartTime(ctx);
        long systemTime = System.currentTimeMillis();
        // This is the start of the current 24-hour window measured from NotifyManager's start
        // time, plus 1 ms. Example: start 0 and now 90,000,000 ms give 90,000,000 % 86,400,000 =
        // 3,600,000, so resetTime is 86,400,001. A stored time before that resets the count to 0
        // and moves the stored time to now.
        long resetTime = systemTime - (systemTime - startTime) % (24 * 3600 * 1000) + 1;
        int displayCount = PrefWriter.getInt(ctx, getDisplayCountKey(item), 0);
        if (displayTime < resetTime) {
            displayCount = 0;
            PrefWriter.putLong(ctx, getDisplayTimeKey(item), systemTime);
            PrefWriter.putInt(ctx, getDisplayCountKey(item), displayCount);
        }
        return displayCount;
    }

    public static String getLastPopTimeKey(PopRule item) {
        return "last_pop_time_" + item.getName();
    }

    /**
     * 记录上次推送时间
     */
    public static void saveLastPopTime(Context ctx, PopRule item) {
        PrefWriter.putLong(ctx, getLastPopTimeKey(item), System.currentTimeMillis());
    }

    /** 上次推送通知的时间 */
    public static long getLastPopTime(Context ctx, PopRule item) {
        return PrefWriter.getLong(ctx, getLastPopTimeKey(item), 0l);
    }

    public static void incrementNotifyCount(Context ctx, PopRule item) {
        PrefWriter.putLong(ctx, getNotifyCountKey(item), getNotifyCount(ctx, item) + 1);
    }

    /**
     * 弹窗的Key
     */
    public static final class PopConfigKeys {
        public static String configKey1 = PopupStrings.popConfigKey1;
        public static String configKey2 = PopupStrings.popConfigKey2;
        public static String configKey3 = PopupStrings.popConfigKey3;
        public static String configKey4 = PopupStrings.popConfigKey4;
        public static String configKey5 = PopupStrings.popConfigKey5;
        public static String configKey6 = PopupStrings.popConfigKey6;
        public static String configKey7 = PopupStrings.popConfigKey7;
        public static String configKey8 = PopupStrings.popConfigKey8;
        /**
         * The aliases copy the configKeyN values when the class initialises, so BOOST equals
         * MEMORY and CPU_COOL equals CPU. Reassigning a configKeyN later does not change them.
         */
        public static String BATTERY = configKey1, MEMORY = configKey2, BOOST = MEMORY, CPU = configKey3,
                CPU_COOL = CPU, JUNK = configKey4, JUNK_CLEAN = configKey5, NOTICE_HISTORY = configKey6,
                WIFI = configKey7, WIFI_CONNECTED = configKey8;
    }
}
