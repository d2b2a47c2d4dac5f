/*
 * Reacts to package removal and install broadcasts. A removal drops the package from NotifyManager
 * unless it is the package named by the hard-coded string, which matches the R class package. An
 * install hands the package to AppScanner, whose asynchronous result picks one notice: a risk push
 * for the first threat, a safe-install card for the first safe result, or a toast with the app's
 * label when both lists are empty. Both push paths build an item with a rule from ConfigManager,
 * send it, record it with NotifyManager under the same id, and may then show a ScanManager popup.
 */
package app.install.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.push.PushConstants;

import java.util.List;

import net.milelia.AppScanner;
import net.milelia.ConditionalRescanPushItem;
import net.milelia.ConditionalRescanPushSender;
import net.milelia.ConfigManager;
import net.milelia.ImageUtils;
import net.milelia.NotifyCheckPushItem;
import net.milelia.NotifyCheckPushSender;
import net.milelia.NotifyManager;
import net.milelia.PopManager;
import net.milelia.PopupStrings;
import net.milelia.RuleItem;
import net.milelia.ScanListener;
import net.milelia.ThreatInfo;
import net.milelia.TipCallback;

public class NewInstallAppReceiver extends BroadcastReceiver {

    String logTag = "NewInstallAppReceiver";


    /**
     * Sends the safe-install notice with the tip formatted with the app name; nothing is sent when
     * the icon cannot be turned into a bitmap.
     */
    private void showNewInstallCard(final Context context, ThreatInfo threatInfo) {
        String title = PopupStrings.NEW_INSTALL_CARD_TITLE;
        String content = PopupStrings.NEW_INSTALL_CARD_CONTENT;
        String tip = PopupStrings.NEW_INSTALL_CARD_TIP;
        tip = String.format(tip, threatInfo.getAppName());
        Bitmap bitmap = ImageUtils.toBitmap(threatInfo.getIcon(context));
        if (bitmap != null) {
            // The id is the current time in 10 s units cast to int: 12,345 ms gives 1 and 25,000
            // ms gives 2, so two installs within the same 10 s window share an id.
            int popId = (int) (System.currentTimeMillis() / 10000L);
            RuleItem ruleItem = ConfigManager.getInstance(context).getPushConfigBean().getRuleItemByName(PushConstants.Rule.NEW_INSTALL_SAFE);
            NotifyCheckPushItem pushItem = new NotifyCheckPushItem(tip, content, title, bitmap, threatInfo.getPackageName(), popId, ruleItem);
            pushItem.appName = threatInfo.getAppName();
            new NotifyCheckPushSender(pushItem).send();
            // The same id is given to the push, to NotifyManager and to the popup below, which
            // links the three.
            NotifyManager.getInstance(context).markPushed(threatInfo.getPackageName(), popId);

            // The risk popup is shown only when the global rule allows it for safe installs.
            if (ConfigManager.getInstance(context).getPushConfigBean().globRule.isScanOnSafeInstall()) {
                ScanManager.getInstance().showPopup(threatInfo, popId);
            }
        }
    }

    /**
     * Sends a risk push for a threat (ConditionalRescanPushItem with the NEW_INSTALL_RISK rule);
     * unlike the card, its tip is used without formatting, and a missing bitmap again sends
     * nothing.
     */
    private void showNewInstallToast(Context context, ThreatInfo threatInfo) {
        String title = PopupStrings.NEW_INSTALL_TOAST_TITLE;
        String content = PopupStrings.NEW_INSTALL_TOAST_CONTENT;
        String tip = PopupStrings.NEW_INSTALL_TOAST_TIP;
        Bitmap bitmap = ImageUtils.toBitmap(threatInfo.getIcon(context));
        if (bitmap != null) {
            int nId = (int) (System.currentTimeMillis() / 10000L);
            RuleItem ruleItem = ConfigManager.getInstance(context).getPushConfigBean().getRuleItemByName(PushConstants.Rule.NEW_INSTALL_RISK);
            ConditionalRescanPushItem pushItem = new ConditionalRescanPushItem(tip, content, title, bitmap, threatInfo.getPackageName(), nId, ruleItem);
            pushItem.appName = threatInfo.getAppName();
            new ConditionalRescanPushSender(pushItem).send();
            NotifyManager.getInstance(context).markPushed(threatInfo.getPackageName(), nId);
            // The risk popup is shown only when the global rule allows it for risky installs.
            if (ConfigManager.getInstance(context).getPushConfigBean().globRule.isScanOnRiskInstall()) {
                ScanManager.getInstance().showPopup(threatInfo, nId);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent or any action other than removal or addition is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // The package name is the scheme-specific part of the data URI:
                // package:com.example.app yields com.example.app.
                String pkg = intent.getData().getSchemeSpecificPart();
                if (!pkg.equalsIgnoreCase("com.fey.power.smart.booster")) {
                    NotifyManager.getInstance(context).removePackage(pkg);
                }
            } else if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Final so that the scan listener and the tip callback can read it after onReceive
                // has returned.
                final String packageName = intent.getData().getSchemeSpecificPart();
                // Only onResult acts; the other listener callbacks are empty.
                AppScanner.getInstance().scan(packageName, new ScanListener() {
                    @Override
                    public void onAppInfo(String appName, String packageName, String versionName) {

                    }

                    @Override
                    public void onResult(List<ThreatInfo> threatInfoList, List<ThreatInfo> saferInfoList) {

                        // Threats take priority: only the first threat is reported, even when safe
                        // results also came back.
                        if (threatInfoList != null && threatInfoList.size() > 0) {
                            ThreatInfo infoBean = threatInfoList.get(0);
                            showNewInstallToast(context, infoBean);
                        } else {
                            if (saferInfoList != null && saferInfoList.size() > 0) {
                                ThreatInfo infoBean = saferInfoList.get(0);
                                showNewInstallCard(context, infoBean);
                                // PopManager hears of the install in the safe and empty cases but
                                // not when a threat was found.
                                PopManager.getInstance(context).onPackageInstalled(packageName);
                            } else {
                                // 两个列表都为空时，以 toast 形式提示应用名
                                PopManager.getInstance(context).onPackageInstalled(packageName);
                                // The label is looked up only when NotifyManager asks for the
                                // text; a package that can no longer be found yields an empty
                                // name.
                                TipCallback tipCallback = new TipCallback() {
                                    @Override
                                    public String getTipText() {
                                        String name = "";
                                        PackageManager pm = context.getPackageManager();
                                        try {
                                            name = pm.getPackageInfo(packageName,
                                                    0).applicationInfo.loadLabel(pm)
                                                    .toString();
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        return name;
                                    }

                                    @Override
                                    public int getTipId() {
                                        return 999;

                                    }

                                    @Override
                                    public void onShown() {

                                    }

                                    @Override
                                    public boolean shouldShow() {
                                        return true;
                                    }

                                    @Override
                                    public int getFlags() {
                                        return 0;
                                    }
                                };
                                NotifyManager.getInstance(context).showTip(PushConstants.TipType.TOAST, tipCallback);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }
    }

}
