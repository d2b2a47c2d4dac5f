/*
 * Extends BaseView with a single refresh callback that takes no arguments.
 */
package net.milelia;

public interface RefreshableView extends BaseView {
    void refresh();
}
