/*
 * Common view contract: the owning Activity and lookup of child views by id.
 */
package net.milelia;

import android.app.Activity;
import android.view.View;

public interface BaseView {
    Activity getOwnContext();
    View getViewById(int id);
}
