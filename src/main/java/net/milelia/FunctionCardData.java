/*
 * Result-page card that lists up to three other features. The constructor picks the items in TYPES
 * order, skipping the type that just ran. Each Item keeps only its index, which then selects its
 * icon and title.
 */
package net.milelia;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.view.card.model.BaseCardData;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers three other features after one has run. Item type i is the feature at index i: 0 deep
 * scan, 1 junk clean, 2 boost, 3 battery, 4 CPU cooler.
 */
public class FunctionCardData extends BaseCardData {
    /**
     * TYPES, ICONS and TITLES are parallel arrays: any reorder or insertion must change all three
     * at the same index, or items will show the wrong icon or title.
     */
    private static final AppEntity.ProcessType[] TYPES = {AppEntity.ProcessType.DEEP_SCAN,
            AppEntity.ProcessType.CLEAN, AppEntity.ProcessType.PHONE_BOOST,
            AppEntity.ProcessType.BATTERY, AppEntity.ProcessType.CPU_COOLER};
    private static final int[] ICONS = {R.drawable.icon_virus_finish, R.drawable.icon_junk_finish,
            R.drawable.icon_speed_finish, R.drawable.icon_battery_finish, R.drawable.icon_cpu_menu};
    private static final int[] TITLES = {R.string.function_deep_scan, R.string.home_clean_title,
            R.string.menu_text_phoneboost, R.string.menu_text_battery, R.string.menu_text_cpu};

    private AppEntity.ProcessType processType;
    private List<Item> items = new ArrayList<>();

    public FunctionCardData(AppEntity.ProcessType processType) {
        this.processType = processType;
        // The feature that just ran is left out.
        for (int i = 0; i < TYPES.length && items.size() < 3; i++) {
            // For example, PHONE_BOOST yields indices 0, 1 and 3. A type not listed, or null,
            // yields 0, 1 and 2.
            if (TYPES[i] != processType) {
                items.add(new Item(i));
            }
        }
    }

    public AppEntity.ProcessType getProcessType() {
        return processType;
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public CardType getCardType() {
        return CardType.FuncitonCard;
    }

    /**
     * Knows only its index. getImgId and getTitleId look the index up in the parallel arrays.
     */
    public static class Item {
        private int type;

        Item(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public int getImgId() {
            return ICONS[type];
        }

        public int getTitleId() {
            return TITLES[type];
        }
    }
}
