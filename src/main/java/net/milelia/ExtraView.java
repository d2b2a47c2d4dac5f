/*
 * Declares no methods; only a distinct BaseView subtype for typing a presenter's view.
 */
package net.milelia;

public interface ExtraView extends BaseView {}
