/*
 * A process-wide event bus. Subscribers register themselves, and post delivers an event on the
 * main thread to every public onEventMainThread method whose single parameter accepts the event.
 * Registration is synchronized, and delivery works on a copy of the list.
 */
package net.milelia;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final List<Object> subscribers = new ArrayList<>();
    /**
     * Bound to the main looper, so events queued from background threads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // Registering twice has no effect, so each subscriber is called once per event.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public void post(final Object event) {
        // On the main thread, delivery is synchronous before post returns. Elsewhere it is queued
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> targets;
        // The snapshot lets handlers register or unregister during delivery without disturbing the
        // iteration.
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            // getMethods lists only public methods, including inherited ones, so handlers must be
            // public.
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Parameter matching uses isInstance, so a handler declared for a supertype or
                // Object also receives the event.
                if (method.getName().equals("onEventMainThread") && types.length == 1
                        && types[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        // A handler's exception is wrapped and rethrown, which stops delivery to
                        // the remaining subscribers.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
