/*
 * Forwards both toggle setters unchanged to the ToggleView it was built with, adding no state or
 * logic of its own.
 */
package net.milelia;

public class ToggleDelegate {
    private ToggleView view;

    public ToggleDelegate(ToggleView view) {
        this.view = view;
    }

    public void setToggle(boolean isSelected) {
        view.setToggle(isSelected);
    }

    public void setToggleWithListener(boolean isOpen, ThreatInfo info) {
        view.setToggleWithListener(isOpen, info);
    }
}
