/*
 * Fills its whole measured area with one fixed colour whose alpha is picked at random, once per
 * instance, from seven levels, so instances side by side can show different shades.
 */
package net.milelia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class RandomAlphaBackgroundView extends View {

    private Paint paint;


    public RandomAlphaBackgroundView(Context context) {
        super(context);
        initPaint(context);
    }

    public RandomAlphaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RandomAlphaBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public void initPaint(Context context){
        paint = new Paint();
        paint.setAntiAlias(true);
        // Opaque base colour; the switch below replaces its alpha.
        paint.setARGB(255,30,47,102);
        Random indexRandom = new Random();
        // nextInt(7) yields 0 to 6, so one case always applies; the levels step down by about 25
        // from 255, fully opaque, to 103, roughly 40 percent.
        int index = indexRandom.nextInt(7);
        switch (index){
            case 0:
                paint.setAlpha(255);
                break;
            case 1:
                paint.setAlpha(229);
                break;
            case 2:
                paint.setAlpha(204);
                break;
            case 3:
                paint.setAlpha(178);
                break;
            case 4:
                paint.setAlpha(153);
                break;
            case 5:
                paint.setAlpha(128);
                break;
            case 6:
                paint.setAlpha(103);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the measured size so the whole view is covered; the shade stays fixed for the life
        // of the instance.
        canvas.drawRect(0,0,getMeasuredWidth(), getMeasuredHeight(),paint);
        super.onDraw(canvas);
    }
}
