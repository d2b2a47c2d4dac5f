/*
 * Declares no methods; it only types the view that PermissionPresenter is built with.
 */
package net.milelia;

public interface PermissionScreenView extends BaseView {}
