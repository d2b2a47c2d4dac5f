/*
 * A centred, white-text button that paints a translucent bar over its background from the left, in
 * proportion to progress out of 100.
 */
package widget.custom.button.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

/**
 * Button whose background fills from the left with the progress (0 to 100) under its text.
 */
public class ProgressButton extends TextView {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundResource(R.drawable.btn_main_selector);
        paint.setColor(0x55FFFFFF);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 px wide button at 30 fills 60 px. The bar is drawn before super.onDraw, so the
        // text lands on top of it; View.draw has already painted the background.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        super.onDraw(canvas);
    }
}
