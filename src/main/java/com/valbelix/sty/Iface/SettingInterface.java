/*
 * Contract for a settings page: build its header and content, give its title and rows, and attach
 * each row's action to that row's view.
 */
package com.valbelix.sty.Iface;

import android.widget.LinearLayout;

import com.valbelix.sty.entity.AppEntity;

import java.util.List;

public interface SettingInterface {
    void initHeadView();

    void initContentView();

    String getPageTitle();

    List<AppEntity.AppSetItem> getSetItem();

    void setItemAction(LinearLayout itemView, AppEntity.AppSetItem setItem);
}
