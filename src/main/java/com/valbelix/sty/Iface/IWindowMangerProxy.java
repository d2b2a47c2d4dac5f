package com.valbelix.sty.Iface;

/** Overlay events: 0 stopped (go home), 1 finished (show result), 3 cancelled. */
public interface IWindowMangerProxy {
    void onEventStatus(int event);
}
