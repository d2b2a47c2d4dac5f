/*
 * Declares no methods; it only types the view that UninstallPresenter is built with.
 */
package net.milelia;

public interface UninstallScreenView extends BaseView {}
