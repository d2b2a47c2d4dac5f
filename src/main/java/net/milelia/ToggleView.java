/*
 * Extends BaseView with setters for a toggle's state, one of which also takes ThreatInfo.
 */
package net.milelia;

public interface ToggleView extends BaseView {
    void setToggle(boolean isSelected);
    void setToggleWithListener(boolean isOpen, ThreatInfo info);
}
