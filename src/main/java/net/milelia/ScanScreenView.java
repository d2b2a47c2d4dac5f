/*
 * Declares no methods; it only types the view that ScanControlPresenter is built with.
 */
package net.milelia;

public interface ScanScreenView extends BaseView {}
