/*
 * Decides when popups may appear and which one to show. checkAndShowPop and showSpecialPop first
 * pass shouldSkipPop, then post work to a TaskScheduler queue that builds weighted ranges and
 * starts a PopDispatcher. The dispatcher draws a random number, gets the checker whose range holds
 * it, removes that range and runs the checker. A failure draws again, and a shown popup records
 * the time and bumps the daily count. All times and counts are kept through PrefWriter.
 */
package net.milelia;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.LibConstants;

import app.booster.BoosterApp;
import app.pop.ui.activity.PopActivity;

import java.util.HashMap;
import java.util.Map;

public class PopManager {
    /**
     * Written when a popup is shown; unlike getPopTimeKey, which marks when the daily count was
     * last reset.
     */
    final String popTimeKey = protoConstants.V_LAST_POP_V_TIME;
    /**
     * Created lazily by createChecker and shared by every dispatcher.
     */
    PopCheckerManager checkerManager;
    private Context context;
    private WindowManager windowManager;
    /**
     * Set by showPopActivity before PopActivity starts, so the activity can read it back through
     * getPopListener.
     */
    private AdPopup popListener;
    private static PopManager instance;

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized PopManager getInstance(Context context) {

        if (instance == null)
            instance = new PopManager(context);
        return instance;
    }



    public PopManager(Context context) {
        this.context = context;
        initWindowManager();
    }

    /**
     * A stored value of zero or less, including the -1 default, counts as unset, and the current
     * time is stored as the first launch.
     */
    public static long getFirstLaunchTime(Context context) {
        long launchTime = PrefWriter.getLong(context,
                LibConstants.ServerPaths.FIRST_LAUNCH_TIME, -1L);
        if (launchTime <= 0) {
            launchTime = System.currentTimeMillis();
            PrefWriter.putLong(context,
                    LibConstants.ServerPaths.FIRST_LAUNCH_TIME,
                    System.currentTimeMillis());
        }
        return launchTime;
    }

    private boolean shouldSkipPop() {
        // Skips when popups are disabled, less than a minute has passed since the last check, the
        // configured gap since the last shown popup has not passed, or today's limit is reached.
        // getPopInterval is multiplied by 1000, so 300 becomes 300000.
        return !ConfigManager.getInstance(BoosterApp.getAppContext()).getPopConfigBean().getGlobRule().isPopEnabled()
                || !AppIconLoader.hasIntervalPassed(60 * 1000, getLastPopCheckTime())
                || !AppIconLoader.hasIntervalPassed(ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getPopInterval() * 1000, getLastPopTime())
                || getTodayPopCount() >= getDailyPopLimit();
    }

    private void initWindowManager() {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public long getLastPopTime() {
        return PrefWriter.getLong(context, popTimeKey, 0L);
    }

    public void recordPopTime() {
        PrefWriter.putLong(context, popTimeKey, System.currentTimeMillis());
    }

    public void increaseDailyPopCount() {
        // Reading through getTodayPopCount first resets a stale day, so the first popup of a new
        // day stores 1.
        int popNum = getTodayPopCount();
        if (popNum <= 0)
            popNum = 0;
        popNum++;
        PrefWriter.putInt(context, getPopNumKey(), popNum);
    }

    public AdPopup getPopListener() {
        return popListener;
    }

    /**
     * Checks only the enable flag, skipping the gaps, the daily limit and the weighted draw,
     * before running the checks for key; a shown popup still counts toward the daily total.
     */
    public void showPop(String key) {

            if (!ConfigManager.getInstance(BoosterApp.getAppContext()).getPopConfigBean().getGlobRule().isPopEnabled())
                return;
            new PopCheckTask(new BasePopChecker.PopListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onShown() {
                    recordPopTime();
                    increaseDailyPopCount();
                }
            }, key).check();

    }

    public void onPackageInstalled(String pkg) {
        // A package install goes through the same gates as any other regular check.
        checkAndShowPop();
    }

    public void setPopListener(AdPopup popListener) {
        this.popListener = popListener;
    }

    public long getLastPopCheckTime() {
        return PrefWriter.getLong(context, protoConstants.POP_CHECK_V_TIME, 0L);
    }

    public void recordPopCheckTime() {
        PrefWriter.putLong(context, protoConstants.POP_CHECK_V_TIME, System.currentTimeMillis());
    }


    public void checkAndShowPop() {

        if (shouldSkipPop())
            return;


        TaskScheduler.get(protoConstants.CHECK_POP).post(new Runnable() {
            @Override
            public void run() {
                // Recorded when the task runs; this time feeds the one-minute gap in
                // shouldSkipPop.
                recordPopCheckTime();
                int totalWeight = 0;
                Map<String, PopRule> ruleMap = ConfigManager.getInstance(context).getPopConfigBean().mRules;
                if (ruleMap == null) return;
                HashMap<String, PopRange> rangeMap = new HashMap<>();
                // Each rule takes a slice of the weight range as wide as its weight
                for (PopRule rule : ruleMap.values()) {
                    // Rules with no weight or no allowed shows get no slice. For example, weights
                    // 30, 0 and 20 give [0,30] and [30,50] with totalWeight 50.
                    if (rule.getWeight() <= 0 || rule.getMaxShowCount() <= 0)
                        continue;
                    PopRange range = new PopRange();
                    range.start = totalWeight;
                    totalWeight += rule.getWeight();
                    range.end = totalWeight;
                    rangeMap.put(rule.getName(), range);
                }
                new PopDispatcher(rangeMap, totalWeight).start();
            }
        });


    }



    public void resetPopCheck() {
        TaskScheduler.get(protoConstants.CHECK_POP).cancel();
        TaskScheduler.get(protoConstants.CHECK_POP).reset();
    }

    /**
     * Uses its own CHECK_SPECIAL_POP queue and gives ruleName the whole range 0 to 100, so every
     * draw selects that rule.
     */
    public void showSpecialPop(final String ruleName) {

        if (shouldSkipPop())
            return;


        TaskScheduler.get(protoConstants.CHECK_SPECIAL_POP).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, PopRange> rangeMap = new HashMap<>();
                PopRange range = new PopRange();
                range.start = 0;
                range.end = 100;
                rangeMap.put(ruleName, range);
                new PopDispatcher(rangeMap, 100).start();
            }
        });
    }



    public void showPopActivity(AdPopup popListener) {

        this.popListener = popListener;
        Intent intent = new Intent(context, PopActivity.class);
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected int getTodayPopCount() {
        int todayPopNum = 0;
        long lastTime = PrefWriter.getLong(context, getPopTimeKey(), 0L);
        long launchTime = getFirstLaunchTime(context);
        long curTime = System.currentTimeMillis();
        // Days count from first launch, not from midnight: with launch at 10:00, at 09:00 the next
        // day the current day began at 10:00 the day before, plus 1 ms.
        long curDayStart = curTime - (curTime - launchTime) % AlarmManager.INTERVAL_DAY + 1;
        todayPopNum = PrefWriter.getInt(context, getPopNumKey(), 0);
        // When the last reset lies before the current day's start, the count and reset time are
        // rewritten, so any call on a new day clears the previous count.
        if (lastTime < curDayStart) {
            PrefWriter.putLong(context, getPopTimeKey(), curTime);
            PrefWriter.putInt(context, getPopNumKey(), 0);

            todayPopNum = 0;
        }
        return todayPopNum;
    }

    protected String getPopNumKey() {
        return protoConstants.ALL_POP_V_NUM;
    }


    public int getDailyPopLimit() {
        int maxPopLimit;
        long firstTime = getFirstLaunchTime(context);
        long curTime = System.currentTimeMillis();
        // The limit depends on install age: under 24 hours uses getFirstDayLimit, under 72 hours
        // getThreeDayLimit, and later getDailyLimit. Calling this may store the first launch time
        // as now.
        if (firstTime + AlarmManager.INTERVAL_DAY > curTime) {
            //< 1 day
            maxPopLimit = ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getFirstDayLimit();
        } else if (firstTime + 3 * AlarmManager.INTERVAL_DAY > curTime) {
            // < 3 day
            maxPopLimit = ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getThreeDayLimit();
        } else {
            maxPopLimit = ConfigManager.getInstance(context).getPopConfigBean().getGlobRule().getDailyLimit();
        }
        return maxPopLimit;

    }

    protected String getPopTimeKey() {
        return protoConstants.ALL_POP_V_TIME;
    }

    public class PopRange {
        public int start;
        public int end;
    }

    class PopDispatcher {
        HashMap<String, PopRange> rules;
        int totalWeight;
        /**
         * Shared by every checker this dispatcher creates, so each failure comes back here and
         * triggers another draw.
         */
        BasePopChecker.PopListener callback = new BasePopChecker.PopListener() {
            @Override
            public void onFailed() {
                // Every attempt removes its rule, so this chain ends once no rule remains or a
                // draw finds no checker.
                dispatch();
            }

            @Override
            public void onShown() {
                recordPopTime();
                increaseDailyPopCount();
            }
        };

        public PopDispatcher(HashMap<String, PopRange> rangeMap, int totalWeight) {
            this.rules = rangeMap;
            this.totalWeight = totalWeight;
        }

        private void dispatch() {

            // An empty map ends the chain; this also covers checkAndShowPop when every rule was
            // skipped and totalWeight is 0.
            if (callback == null || rules.isEmpty())
                return;
            // Removing a rule closes its slice and shrinks the total, so every draw lands in a
            // remaining rule's slice.
            int random = RandomUtils.nextInt(totalWeight);
            BasePopChecker checker = null;
            for (String key : rules.keySet()) {
                PopRange range = rules.get(key);
                // Both ends are inclusive, so a draw equal to a boundary such as 30 fits both
                // [0,30] and [30,50], and HashMap order decides which is tried first. A key whose
                // checker is null is passed over for the next matching range.
                if (random >= range.start && random <= range.end) {
                    checker = createChecker(key);
                    if (checker != null)
                        break;
                }
            }
            if (checker != null) {
                // Removal uses the checker's key. Later ranges shift down by the removed width:
                // removing [0,30] from [0,30] and [30,50] leaves [0,20] with totalWeight 20.
                PopRange removed = rules.remove(checker.getKey());
                if (removed != null) {
                    int width = removed.end - removed.start;
                    for (PopRange r : rules.values()) {
                        if (r.start >= removed.end) {
                            r.start -= width;
                            r.end -= width;
                        }
                    }
                    totalWeight -= width;
                }
                // The checker runs after the bookkeeping, so a failure that calls dispatch again
                // already sees the smaller map.
                checker.check();
            }
        }

        public BasePopChecker createChecker(String key) {
            BasePopChecker checker = null;
            // An empty key yields no checker, and that range is passed over.
            if (TextUtils.isEmpty(key)) {
            } else {
                if (checkerManager == null) {
                    checkerManager = new PopCheckerManager();
                }
                checker = checkerManager.getChecker(key, callback);
            }
            return checker;
        }

        public void start() {

            dispatch();
        }


    }


}
