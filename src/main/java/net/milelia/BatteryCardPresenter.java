/*
 * Binds the battery card as its label plus the level in percent.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

/**
 * The current battery level.
 */
public class BatteryCardPresenter extends PlainCard<BatteryCardData> {

    public BatteryCardPresenter(Context context, BatteryCardData data) {
        super(context, data);
    }

    @Override
    public void bind() {
        // Treats the level as a 0–1 fraction: 0.456 × 100 rounds to 46, shown as 46%.
        int percent = Math.round(BatteryLevelProvider.getInstance(context).getBatteryLevel() * 100);
        setTexts(context.getString(R.string.menu_text_battery), percent + "%");
    }
}
