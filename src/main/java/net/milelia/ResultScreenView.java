/*
 * Declares no methods; it only types the view that ResultPresenter is built with.
 */
package net.milelia;

public interface ResultScreenView extends BaseView {}
