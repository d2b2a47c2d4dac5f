/*
 * Builds ad requests for named slots, hands them to the shared AdLoader to load, show or both, and
 * decides per page whether an ad may appear. getInstance creates the single instance, pulls the ad
 * configuration from ConfigManager and then applies it. Applying it indexes page rules by slot and
 * copies the native-ad settings into fields. It also moves a stored day marker forward and zeroes
 * two counters when a new day has started. Every request carries the same banner view ids and
 * differs only in layout, container, size and whether auto-refresh is turned off. Later
 * refreshConfig calls re-apply the cached configuration, and loadAdConfig must run first to
 * replace it.
 */
package net.milelia;

import android.content.Context;
import android.view.ViewGroup;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;
import net.milelia.AdLoader.AdRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    private static AdManager instance;
    private int topLimit = 4;
    private boolean nativeAdAvailable = true;
    private boolean firstTimeShow = false;
    private boolean adEnabled = true;

    /**
     * Maps a slot name to its page rule; loadPageRules fills it and isPageAdAllowed reads it.
     * Entries are only added or overwritten, never removed, so a slot dropped from a newer
     * configuration keeps its old rule.
     */
    private Map<String, AppConfigBean.AdPageRule> pageRules = new HashMap<>();

    private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Cached ad configuration from ConfigManager. It is null until loadAdConfig succeeds, and
     * while it is null refreshConfig does nothing.
     */
    private AppConfigBean.AdConfigBean adConfig = null;

    final String showTimeKey = "AD_SHOW_TIME";

    /**
     * Creates the instance lazily. loadAdConfig runs before refreshConfig because refreshConfig is
     * a no-op while adConfig is null.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
            instance.loadAdConfig();
            instance.refreshConfig();
        }
        return instance;
    }

    /**
     * Indexes rules by mSlot, so when two rules share a slot the later one in the list wins.
     * Requires adConfig.nativeAd to be non-null whenever adConfig is.
     */
    private void loadPageRules() {
        if (adConfig != null) {
            List<AppConfigBean.AdPageRule> pageRulesList = adConfig.getAdPageRules();
            if (pageRulesList != null) {
                for (AppConfigBean.AdPageRule rule : pageRulesList) {
                    pageRules.put(rule.mSlot, rule);
                }
            }
            topLimit = adConfig.nativeAd.getTopLimit();
            nativeAdAvailable = adConfig.nativeAd.isAvailable();
            firstTimeShow = adConfig.nativeAd.isFirstTimeShow();
        }
    }

    /**
     * Keeps the container only for AdMob requests with a non-null container; otherwise the request
     * is built with a null container. This variant turns auto-refresh off and sets an explicit
     * size. buildAdRequestForSlot, by contrast, leaves auto-refresh at the builder's default.
     */
    public AdRequest buildAdRequest(ViewGroup adContainer, String slot, int adLayout, int width, int height, boolean isAdMob) {
        AdRequest.Builder builder = null;
        if (!isAdMob || adContainer == null) {
            adContainer = null;
        }

        builder = new AdRequest.Builder(BoosterApp.getAppContext(), slot)
                .setContainer(adContainer)
                .setAutoRefresh(false)
                .setBannerConfig(
                        new BannerConfigBuilder(BoosterApp.getAppContext())
                                .setLayoutId(adLayout)
                                .setIconViewId(R.id.ad_icon_view)
                                .setTitleViewId(R.id.ad_title_text)
                                .setBodyViewId(R.id.ad_body_text)
                                .setCallToActionViewId(R.id.ad_call_to_action_text)
                                .setImagePanelId(R.id.ad_image_panel)
                                .setImageViewId(com.google.android.gms.R.id.ad_image_view)
                                .setChoicesPanelId(R.id.ad_choices_panel)
                                .setPrivacyViewId(R.id.ad_privacy_view)
                                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view)
                );

        return builder.setSize(width, height).build();
    }

    /**
     * Same as the sized variant, with auto-refresh off, but without setSize, so the size stays at
     * the builder's default.
     */
    public AdRequest buildAdRequest(ViewGroup adContainer, String slot, int adLayout, boolean isAdMob) {
        AdRequest.Builder builder = null;
        if (!isAdMob || adContainer == null) {
            adContainer = null;
        }

        builder = new AdRequest.Builder(BoosterApp.getAppContext(), slot)
                .setContainer(adContainer)
                .setAutoRefresh(false)
                .setBannerConfig(
                        new BannerConfigBuilder(BoosterApp.getAppContext())
                                .setLayoutId(adLayout)
                                .setIconViewId(R.id.ad_icon_view)
                                .setTitleViewId(R.id.ad_title_text)
                                .setBodyViewId(R.id.ad_body_text)
                                .setCallToActionViewId(R.id.ad_call_to_action_text)
                                .setImagePanelId(R.id.ad_image_panel)
                                .setImageViewId(com.google.android.gms.R.id.ad_image_view)
                                .setChoicesPanelId(R.id.ad_choices_panel)
                                .setPrivacyViewId(R.id.ad_privacy_view)
                                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view)
                );

        return builder.build();
    }

    /**
     * Expects adConfig to be loaded and name to be a key of importAd. A missing app goes to the
     * guide, and so does an installed app whose version code is lower than the configured version;
     * otherwise the installed app is opened. Example: configured 12 and installed 10 gives 2 > 0,
     * so the guide is shown; installed 12 gives 0, so the app launches.
     */
    public void installOrLaunchPromote(Context c, String name) {
        AppConfigBean.AdConfigBean.PromoteAdItem ai = adConfig.importAd.get(name);
        String pkg = ai.getPackageName();
        if (PackageChecker.isInstalled(c, pkg)) {
            if (ai.getAppVersion() - PackageUtils.getVersionCode(c, pkg) > 0)
                GuideLauncher.launch(c, pkg);
            else {
                PackageUtils.launchApp(c, pkg);
            }

        } else {
            GuideLauncher.launch(c, pkg);
        }
    }

    /**
     * Stores the current time under a per-slot key; for example, slot "home" is written to
     * AD_SHOW_TIME_home.
     */
    public void recordShowTime(String slotId) {
        PrefWriter.putLong(BoosterApp.getAppContext(), "AD_SHOW_TIME_" + slotId, System.currentTimeMillis());
    }

    /**
     * Loads without showing. The container is null and isAdMob is false, so the request never
     * carries a container.
     */
    public void preloadAd(String slot, int adLayout, AdListener<AdItem> callback) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequestForSlot(null, slot, adLayout, false);
        loader.load(BoosterApp.getAppContext(), request, callback);
    }

    /**
     * Loads, then shows in the given container, using the request from buildAdRequestForSlot,
     * which leaves auto-refresh at its default.
     */
    public void showAd(String slot, ViewGroup adContainer, int adLayout, int width, int height, AdListener<AdItem> callback, boolean isAdMob) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequestForSlot(adContainer, slot, adLayout, width, height, isAdMob);
        loader.loadAndShow(BoosterApp.getAppContext(), request, callback);
    }

    /**
     * Unlike showAd, it calls show rather than loadAndShow and passes no listener.
     */
    public void showAdNoCallback(String slot, ViewGroup adContainer, int adLayout, int width, int height, boolean isAdMob) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequestForSlot(adContainer, slot, adLayout, width, height, isAdMob);
        loader.show(request);
    }

    public void showAdWithoutSize(String slot, ViewGroup adContainer, int adLayout, AdListener<AdItem> callback, boolean isAdMob) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequestForSlot(adContainer, slot, adLayout, isAdMob);
        loader.loadAndShow(BoosterApp.getAppContext(), request, callback);
    }

    /**
     * Differs from showAd only in using buildAdRequest, so auto-refresh is turned off.
     */
    public void showAdWithCallback(String slot, ViewGroup adContainer, int adLayout, int width, int height, AdListener<AdItem> callback, boolean isAdMob) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequest(adContainer, slot, adLayout, width, height, isAdMob);
        loader.loadAndShow(BoosterApp.getAppContext(), request, callback);
    }

    /**
     * Show-only counterpart of showAdWithCallback: auto-refresh is off, there is no load step and
     * no listener.
     */
    public void showAdNoCallbackWithoutRefresh(String slot, ViewGroup adContainer, int adLayout, int width, int height, boolean isAdMob) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequest(adContainer, slot, adLayout, width, height, isAdMob);
        loader.show(request);
    }

    /**
     * Shared flip-flop state for isPageAdAllowed. setEnabled writes it directly, so
     * setEnabled(true) makes the next check on an available rule return false.
     */
    boolean pageToggle = true;

    public void setEnabled(boolean enable) {
        pageToggle = enable;
    }

    /**
     * Re-applies the cached configuration without re-reading ConfigManager, so call loadAdConfig
     * first to pick up new settings. When daysSince reports one or more days since the stored
     * date, the date is replaced with today in yyyy-MM-dd form and both counters go back to zero.
     * On the same day, nothing in preferences changes.
     */
    public void refreshConfig() {
        if (adConfig != null) {
            loadPageRules();

            String initTime = PrefWriter.getString(BoosterApp.getAppContext(), Constant.Pref.PROMOTE_AD_TIME_STEP);
            long steps = DateDiffUtils.daysSince(initTime);
            if (steps > 0) {
                //save the latest time
                PrefWriter.putString(BoosterApp.getAppContext(), Constant.Pref.PROMOTE_AD_TIME_STEP, dateFormat.format(new Date()));

                //reset preferences
                PrefWriter.putInt(BoosterApp.getAppContext(), LibConstants.PrefKeys.keyPrimary, 0);
                PrefWriter.putInt(BoosterApp.getAppContext(), LibConstants.PrefKeys.keySecondary, 0);
            }
        }
    }

    public boolean isAdReady(String slot) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        return loader.isReady(slot);
    }

    /**
     * Reads ConfigManager on each call rather than the cached adConfig, so it reflects the current
     * configuration even before refreshConfig runs.
     */
    public long getPageCountDown() {
        return ConfigManager.getInstance(BoosterApp.getAppContext()).adConfigBean.getScreenConfig().getPageCountDown();
    }

    /**
     * Uses the same container rule as buildAdRequest, but leaves auto-refresh unset, so it keeps
     * the builder's default.
     */
    public AdRequest buildAdRequestForSlot(ViewGroup adContainer, String slot, int adLayout, int width, int height, boolean isAdMob) {
        AdRequest.Builder builder = null;
        if (!isAdMob || adContainer == null) {
            adContainer = null;
        }

        builder = new AdRequest.Builder(BoosterApp.getAppContext(), slot)
                .setContainer(adContainer)
                .setBannerConfig(
                        new BannerConfigBuilder(BoosterApp.getAppContext())
                                .setLayoutId(adLayout)
                                .setIconViewId(R.id.ad_icon_view)
                                .setTitleViewId(R.id.ad_title_text)
                                .setBodyViewId(R.id.ad_body_text)
                                .setCallToActionViewId(R.id.ad_call_to_action_text)
                                .setImagePanelId(R.id.ad_image_panel)
                                .setImageViewId(com.google.android.gms.R.id.ad_image_view)
                                .setChoicesPanelId(R.id.ad_choices_panel)
                                .setPrivacyViewId(R.id.ad_privacy_view)
                                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view)
                );

        return builder.setSize(width, height).build();
    }

    /**
     * Unsized variant with the default auto-refresh setting, used by preloadAd and
     * showAdWithoutSize.
     */
    public AdRequest buildAdRequestForSlot(ViewGroup adContainer, String slot, int adLayout, boolean isAdMob) {
        AdRequest.Builder builder = null;
        if (!isAdMob || adContainer == null) {
            adContainer = null;
        }

        builder = new AdRequest.Builder(BoosterApp.getAppContext(), slot)
                .setContainer(adContainer)
                .setBannerConfig(
                        new BannerConfigBuilder(BoosterApp.getAppContext())
                                .setLayoutId(adLayout)
                                .setIconViewId(R.id.ad_icon_view)
                                .setTitleViewId(R.id.ad_title_text)
                                .setBodyViewId(R.id.ad_body_text)
                                .setCallToActionViewId(R.id.ad_call_to_action_text)
                                .setImagePanelId(R.id.ad_image_panel)
                                .setImageViewId(com.google.android.gms.R.id.ad_image_view)
                                .setChoicesPanelId(R.id.ad_choices_panel)
                                .setPrivacyViewId(R.id.ad_privacy_view)
                                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view)
                );

        return builder.build();
    }

    /**
     * Preloads with auto-refresh off, unlike preloadAd, which leaves it at the default.
     */
    public void preloadLayoutAd(String slot, int adLayout, AdListener<AdItem> callback) {
        AdLoader loader = AdLoader.getInstance(BoosterApp.getAppContext());
        AdRequest request = buildAdRequest(null, slot, adLayout, false);
        loader.load(BoosterApp.getAppContext(), request, callback);
    }

    /**
     * Slots without a rule are refused. A rule whose isAvailable is false always allows the ad. An
     * available rule alternates by flipping pageToggle, which all slots share: starting from true,
     * three calls for available slots return false, true, false, whichever slots they are for.
     */
    public boolean isPageAdAllowed(String slotName) {
        boolean allow = false;
        AppConfigBean.AdPageRule rule = pageRules.get(slotName);
        if (rule != null) {
            if (!rule.isAvailable) {
                allow = true;
            } else {
                pageToggle = !pageToggle;
                allow = pageToggle;
            }
        }
        return allow;
    }

    /**
     * Exceptions are printed and swallowed, leaving adConfig at its previous value.
     */
    public void loadAdConfig() {
        try {
            adConfig = ConfigManager.getInstance(BoosterApp.getAppContext()).adConfigBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getAdCountDown() {
        return ConfigManager.getInstance(BoosterApp.getAppContext()).adConfigBean.getScreenConfig().getAdCountDown();
    }
}
