/*
 * Declares no methods; it only types the view that SettingsPresenter is built with.
 */
package net.milelia;

public interface SettingsScreenView extends BaseView {}
