/*
 * Base for push items. It calls PushItem's no-argument constructor, then fills the inherited text,
 * name, subtitle, icon, id and rule item fields directly.
 */
package net.milelia;

import android.graphics.Bitmap;

public abstract class PushItemBase extends PushItem {
    public PushItemBase(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super();
        this.text = text;
        this.name = name;
        this.subtitle = subtitle;
        this.icon = icon;
        this.id = id;
        this.ruleItem = ruleItem;
    }
}
