/*
 * A FrameLayout that inflates the shortcut layout into itself and spins its icon. startRotation
 * schedules rotateTask on a main-looper Handler, which turns the icon 16 degrees every 20 ms and,
 * once the total reaches 2160, notifies the RotationListener set through setInterface. Each
 * constructor runs initView, which also reports creation to StatTracker.
 */
package widget.shortcut.rotate.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fey.power.smart.booster.R;

import net.milelia.StatTracker;

public class RotatingShortcutView extends FrameLayout{

    private Context context = null;
    private ViewGroup contentView = null;
    private ImageView iconView = null;

    /**
     * Accumulated degrees, growing past 360, since setRotation takes any angle.
     */
    float rotation = 0;

    public RotatingShortcutView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RotatingShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RotatingShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        // Inflated with this view as parent, so the returned view is this frame and the icon is
        // found inside it.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.short_cut_view, this);
        iconView = (ImageView) contentView.findViewById(R.id.short_cut_bg);

        rotation = 0;

        StatTracker.onShortcutViewCreated();
    }

    public void startRotation() {

        // The first step runs after 500 ms. Each call cancels any running chain and starts
        // again from zero.
        handler.removeCallbacks(rotateTask);
        rotation = 0;
        handler.postDelayed(rotateTask, 500);
    }
    /**
     * Bound to the main looper, so rotation steps run on the UI thread whichever thread calls
     * startRotation.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // 每 20ms 旋转 16 度，转满 2160 度（六圈）后回调
    Runnable rotateTask = new Runnable() {
        @Override
        public void run() {

            // That is 135 steps, about 2.7 s after the initial delay. rotation is reset in
            // startRotation, so every call runs the full rotation.
            rotation += 16f;

            // At 2160 the icon is not turned again, so it rests at 2144 degrees, which is 344 mod
            // 360 and 16 short of a full turn.
            if (rotation < 2160) {
                iconView.setRotation(rotation);
                handler.postDelayed(rotateTask, 20);
            } else {

                // The listener is optional; without one the chain simply stops.
                if (listener != null) {
                    listener.onRotationFinished();
                }
                onRotationEnd();
            }
        }
    };

    private RotationListener listener = null;

    public void setInterface(RotationListener listener) {
        this.listener = listener;
    }

    private void onRotationEnd() {

    }

    public interface RotationListener {
        void onRotationFinished();
    }
}
