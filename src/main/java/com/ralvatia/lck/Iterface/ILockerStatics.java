/*
 * Reporting hooks for page, activity and fragment start and stop, and for named events, some
 * carrying a value or a count.
 */
package com.ralvatia.lck.Iterface;

import android.app.Activity;
import android.app.Fragment;

import java.util.Map;

public interface ILockerStatics {
    void onPageBegin(String page, String view);

    void onPageEnd(String page);

    void sendEvent(String eventId, String screen, String tag, Long value, Map<String, Object> countable);

    void sendCountableEvent(String eventId, String screen, String tag);

    void sendCountableEvent(String eventId, String screen, String tag, int value);

    void onInterfaceBegin(String key);

    void onActivityStart(Activity a);

    void onActivityStop(Activity a);

    void onFragmentStart(Fragment f, String str);

    void onFragmentStop(Fragment f, String str);

    /**
     * These overloads take support-library fragments, so both fragment kinds can be reported
     * through one interface.
     */
    void onFragmentStart(android.support.v4.app.Fragment f, String str);

    void onFragmentStop(android.support.v4.app.Fragment f, String str);

    String getBid();

    String getsid();
}
