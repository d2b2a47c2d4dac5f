/*
 * Receives taps on navigation items by their type, plus a resume signal.
 */
package com.valbelix.sty.Iface;

import com.valbelix.sty.entity.UIBean;

public interface INavigation {
    void onclick(UIBean.NavigateItemType type);

    void resume();
}
