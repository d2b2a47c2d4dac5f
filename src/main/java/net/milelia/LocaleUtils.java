/*
 * Applies the language saved in prefs to both the activity's and the application's resources.
 * restartApp relaunches the app from its launcher entry so every screen is rebuilt.
 */
package net.milelia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {
    public static void applyLocale(Activity activity) {
        String language = PrefsManager.getInstance().getAppLanguage(activity);
        Locale locale = Resources.getSystem().getConfiguration().locale;
        for (Locale candidate : Locale.getAvailableLocales()) {
            // Matches the saved text against each locale's name in its own language, ignoring
            // case. For example, "français" picks French and keeps only the language code,
            // dropping any country. With no match, the system locale stays.
            if (candidate.getDisplayLanguage(candidate).equalsIgnoreCase(language)) {
                locale = new Locale(candidate.getLanguage());
                break;
            }
        }
        Locale.setDefault(locale);
        update(activity.getResources(), locale);
        update(activity.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
