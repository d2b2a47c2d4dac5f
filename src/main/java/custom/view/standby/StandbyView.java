package custom.view.standby;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fey.power.smart.booster.R;

/**
 * Battery picture: outline, a level bar up to 105 dp wide, a blinking bar over the level and a
 * status spinner until the level is known. The host sets and animates these parts.
 */
public class StandbyView extends FrameLayout {
    public ImageView batteryBackground;
    public ImageView batteryLevel;
    public View statusIcon;
    public View blinkBar;
    public View blinkTarget;
    public int levelWidth;
    public ValueAnimator blinkAnimator;

    public StandbyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_standby, this);
        batteryBackground = (ImageView) findViewById(R.id.battery_background);
        batteryLevel = (ImageView) findViewById(R.id.battery_level);
        statusIcon = findViewById(R.id.status_icon);
        blinkBar = findViewById(R.id.blink_bar);
    }
}
