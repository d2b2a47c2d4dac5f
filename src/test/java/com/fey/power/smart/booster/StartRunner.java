package com.fey.power.smart.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: boots the app under Robolectric as a phone would, opens the launcher activity (or
 * -Dscreen=CLASS / -Daction=ACTION), follows every activity it starts, taps -Dtaps=id1,id2,back
 * in order (back is a Back key event), and prints each screen's activity and texts, saving
 * target/screens/NN-Name.png. Each service the app starts is run as the phone would: created once,
 * then handed each intent (onStartCommand; an IntentService's onHandleIntent on its own thread).
 * The app's servers are the local stand-in in stubs/, started on a free loopback port.
 * Run with: mvn -Pstart test [-Dscreen=...] [-Daction=...] [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    private Application app;
    private Activity current;
    private final List<Activity> opened = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int step, startId;
    private android.service.notification.NotificationListenerService listener;

    @BeforeClass
    public static void startServer() throws Exception {
        // the servers the app names: the local stand-in, on a free loopback port
        int port = net.milelia.LocalServer.start();
        System.setProperty("booster.server", "http://127.0.0.1:" + port);
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a frame waits for the clock, which moves as the runner waits on a screen
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        if (Boolean.getBoolean("grant")) {
            // a user who allows every permission the app asks for
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            notificationAccess();
        }
        settingsScreens();
        // e.g. -Dqualifiers=+h900dp for a taller phone
        if (!System.getProperty("qualifiers", "").isEmpty()) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        Intent intent = firstIntent();
        System.out.println("START " + intent);
        open(intent);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            tap = tap.trim();
            if (tap.isEmpty() || current == null) continue;
            if (tap.equals("back")) {
                System.out.println("TAP back");
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // the Back key, down then up, through the dialog or screen's key handling
                Window.Callback target = dialog != null && dialog.isShowing() ? dialog : current;
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (tap.startsWith("text=")) {
                // the clickable view around the last shown text, in the open dialog or the screen
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), tap.substring(5)) : null;
                if (view == null) view = find(current.getWindow().getDecorView(), tap.substring(5));
                while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                System.out.println("TAP " + tap + (view == null ? " (not on this screen)" : ""));
                if (view != null) view.performClick();
            } else if (tap.startsWith("swipe=")) {
                // a finger dragged from x1:y1 to x2:y2 (screen pixels), on the topmost window under its start
                String[] p = tap.substring(6).split(":");
                float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]), x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
                View target = current.getWindow().getDecorView();
                for (View o : overlays()) if (at(o)[0] <= x1 && x1 < at(o)[0] + o.getWidth() && at(o)[1] <= y1 && y1 < at(o)[1] + o.getHeight()) target = o;
                System.out.println("TAP " + tap + " on " + target.getClass().getName());
                long t = android.os.SystemClock.uptimeMillis();
                for (int i = 0; i <= 11; i++) {
                    float f = Math.min(i, 10) / 10f;
                    MotionEvent e = MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
                    e.offsetLocation(-at(target)[0], -at(target)[1]);
                    target.dispatchTouchEvent(e);
                }
            } else {
                int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
                View view = id == 0 ? null : current.findViewById(id);
                // a window over the screen (an overlay) is on top of it
                if (id != 0) for (View o : overlays()) if (o.findViewById(id) != null && o.findViewById(id).isShown()) view = o.findViewById(id);
                System.out.println("TAP " + tap + (view == null ? " (not on this screen)" : ""));
                if (view != null) view.performClick();
            }
            settle();
        }
    }

    private Intent firstIntent() throws ClassNotFoundException {
        String screen = System.getProperty("screen", "");
        String action = System.getProperty("action", "");
        if (!screen.isEmpty()) return new Intent(app, Class.forName(screen));
        if (!action.isEmpty()) return new Intent(action).setPackage(app.getPackageName());
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("OUTSIDE THE APP " + (info == null ? "" : info.activityInfo.name + " ") + intent);
                // the user allows overlays there (-Dgrant=true) and comes back; a screen that asked for a result gets one
                if (Boolean.getBoolean("grant") && android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                boolean asked = false;
                for (org.robolectric.shadows.ShadowActivity.IntentForResult r; current != null && (r = shadowOf(current).getNextStartedActivityForResult()) != null; ) asked |= r.intent.filterEquals(intent) && r.requestCode >= 0;
                if (asked) {
                    shadowOf(current).receiveResult(intent, Activity.RESULT_CANCELED, null);
                    settle();
                }
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        opened.add(current);
        settle();
    }

    /** The phone's settings app: a screen for each of Android's Settings actions, with or without a package: address. */
    private void settingsScreens() throws Exception {
        android.content.ComponentName settings = new android.content.ComponentName("com.android.settings", "com.android.settings.Settings");
        // a system app, installed as a phone's is (its files on storage)
        android.content.pm.PackageInfo settingsApp = new android.content.pm.PackageInfo();
        settingsApp.packageName = settings.getPackageName();
        settingsApp.applicationInfo = new android.content.pm.ApplicationInfo();
        settingsApp.applicationInfo.packageName = settings.getPackageName();
        settingsApp.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(settingsApp);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        for (java.lang.reflect.Field field : android.provider.Settings.class.getFields()) {
            if (!field.getName().startsWith("ACTION_")) continue;
            for (String scheme : new String[] {null, "package"}) {
                android.content.IntentFilter filter = new android.content.IntentFilter((String) field.get(null));
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                if (scheme != null) filter.addDataScheme(scheme);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
            }
        }
    }

    /**
     * Notification access on: the phone binds the app's notification listener, and hands it a notification
     * from each app that -Dnotify=pkg1,pkg2 names, as if those apps had posted them.
     */
    private void notificationAccess() throws Exception {
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent(
                android.service.notification.NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)) {
            android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    app.getPackageName() + "/" + info.serviceInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            listener = (android.service.notification.NotificationListenerService) Robolectric.buildService(cls).create().get();
            listener.onListenerConnected();
            String[] apps = System.getProperty("notify", "").split(",");
            for (int i = 0; i < apps.length; i++) {
                if (!apps[i].isEmpty()) shadowOf(listener).addActiveNotification(apps[i], i + 1,
                        new android.app.Notification.Builder(app).setContentTitle(apps[i]).build());
            }
            for (android.service.notification.StatusBarNotification sbn : listener.getActiveNotifications()) listener.onNotificationPosted(sbn);
        }
    }

    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(500); // the app's worker threads run in real time, then post to the main looper
            // the clock moves a frame at a time, and each frame draws the screen, as a phone does
            for (int f = 0; f < 30; f++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (current != null && !current.isFinishing()) drawFrame();
            }
            runServices();
            Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null && animating()) continue; // a scan or animation still runs: wait on, as a user would
            if (next == null) break;
            if (!current.isFinishing()) show();
            System.out.println("STARTS " + next);
            open(next);
            return;
        }
        // back on the screen below, as a user is after this one closes
        for (int i = opened.size() - 1; current.isFinishing() && i >= 0; i--) current = opened.get(i);
        show();
    }

    /** Draws the screen, as a phone draws each frame, so that a fault while drawing shows here too. */
    private void drawFrame() throws Exception {
        View root = current.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        // the frame's time, which view animations read, set as the window sets it before each draw
        java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
        info.setAccessible(true);
        Object attachInfo = info.get(root);
        java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
        time.setAccessible(true);
        time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** True while an animator or an animation view waits on the next frame. */
    private static boolean animating() throws Exception {
        java.lang.reflect.Field queues = android.view.Choreographer.class.getDeclaredField("mCallbackQueues");
        queues.setAccessible(true);
        Object queue = ((Object[]) queues.get(android.view.Choreographer.getInstance()))[android.view.Choreographer.CALLBACK_ANIMATION];
        java.lang.reflect.Field head = queue.getClass().getDeclaredField("mHead");
        head.setAccessible(true);
        return head.get(queue) != null;
    }

    /** Runs each service started since the last look: created once, then handed each intent; stopService destroys it. */
    private void runServices() throws Exception {
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> running = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
            if (running != null) running.destroy();
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(next, 0);
                if (info == null) {
                    System.out.println("SERVICE OUTSIDE THE APP " + next);
                    continue;
                }
                next.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            System.out.println("SERVICE " + next);
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                controller = Robolectric.buildService(cls, next).create();
                services.put(name, controller);
            }
            controller.withIntent(next).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show() throws Exception {
        if (current == null) return;
        View root = current.getWindow().getDecorView();
        step++;
        String name = current.getClass().getSimpleName();
        System.out.println(String.format("SCREEN %02d %s%s", step, current.getClass().getName(),
                current.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("DIALOG " + dialog.getClass().getName());
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (listener != null) texts.add("NOTIFICATIONS of other apps shown: " + listener.getActiveNotifications().length);
        for (View o : overlays()) {
            texts.add("OVERLAY " + o.getClass().getName() + " " + o.getWidth() + "x" + o.getHeight());
            collect(o, texts);
        }
        for (String t : texts) System.out.println("    " + t);
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View o : overlays()) {
            canvas.save();
            canvas.translate(at(o)[0], at(o)[1]);
            o.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", step, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The app's windows over other apps (overlays) that are shown, bottom first. */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.isShown() && ((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) views.add(view);
        }
        return views;
    }

    private static int[] at(View window) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        return at;
    }

    private View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
