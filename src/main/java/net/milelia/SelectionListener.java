package net.milelia;

/**
 * The battery selection screen as BatteryResultPresenter sees it.
 */
public interface SelectionListener extends BaseView {
}
