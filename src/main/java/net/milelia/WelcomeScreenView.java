/*
 * Declares no methods; it only types the view that WelcomePresenter is built with.
 */
package net.milelia;

public interface WelcomeScreenView extends BaseView {}
