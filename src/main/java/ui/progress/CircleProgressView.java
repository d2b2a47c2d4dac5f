package ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import net.milelia.BaseCanvasView;

/**
 * Vòng tròn hiển thị progress dạng cung 270 độ.
 */
public class CircleProgressView extends BaseCanvasView {

    private int trackColor; //màu của phần đường tròn mờ
    private int progressColor; //màu của phần tô (progress)

    private float arcSize; //đường kính đường tròn, tính đơn vị px
    private float strokeWidth; //độ rộng nét vẽ vòng tròn
    /**
     * The track is stroked at two thirds of strokeWidth, so the progress band is drawn wider than
     * the track it sits on.
     */
    float strokeRatio = 2f / 3f;
    private float maxProgress = 100; //giá trị progress lớn nhất
    private float sweepAngle = 0;

    private int typeColor = 0xFF7ED321;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = 0x40ffffff;

        strokeWidth = 6 * density;
    }

    public void setTypeColor(int typeColor){
          this.typeColor = typeColor;
    }

    /**
     * Maps a position along the arc to x,y on the circle of diameter arcSize centred in the view.
     * Position 0 is 135° (screen y points down). For example, 270 gives 405, which wraps to 45°,
     * the other end of the arc.
     */
    private float[] pointOnArc(float angle) {
        float degree = 135 + angle;
        if (degree > 360) {
            degree = degree % 360;
        }
        return new float[]{
                (float) (viewWidth / 2.0F + Math.cos(degree / 180 * Math.PI) * arcSize / 2),
                (float) (viewHeight / 2.0F + Math.sin(degree / 180 * Math.PI) * arcSize / 2)
        };
    }




    @Override
    protected void onDraw(Canvas canvas) {
        RectF rectF = new RectF(
                (viewWidth - arcSize) / 2,
                (viewHeight - arcSize) / 2,
                (viewWidth + arcSize) / 2,
                (viewHeight + arcSize) / 2);
        //vẽ track
        paint.setStrokeWidth(strokeWidth * strokeRatio);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rectF, 135, 270, false, paint);
        paint.setStyle(Paint.Style.FILL);


        //vẽ biên cho điểm đầu của track (hình tròn nhỏ)
        float pnt[] = pointOnArc(0);
        canvas.drawCircle(pnt[0], pnt[1], strokeWidth / 2 * strokeRatio, paint);

        //vẽ nửa hình tròn ở điểm cuối của track
        pnt = pointOnArc(270);
        float radius = strokeWidth / 2 * strokeRatio;
        // End cap of the track: a pie from 43° sweeping 182°, centred on the arc's end point, with
        // radius equal to half the track stroke.
        canvas.drawArc(new RectF(pnt[0] - radius, pnt[1] - radius, pnt[0] + radius, pnt[1] + radius), 43, 182, true, paint);


        // The paint is shared with the track pass, so the full stroke width is set again for the
        // progress band.
        paint.setStrokeWidth(strokeWidth );

        //vẽ progress
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rectF, 135, sweepAngle, false, paint);
        paint.setStyle(Paint.Style.FILL);

        float[] pntStart = pointOnArc(0);
        canvas.drawCircle(pntStart[0], pntStart[1], strokeWidth / 2, paint);

        float[] pnt2 = pointOnArc(sweepAngle);
        canvas.drawCircle(pnt2[0], pnt2[1], strokeWidth / 2, paint);




    }

    /**
     * The stroke is centred on the arc path, so strokeWidth is taken off the smaller side to keep
     * it inside the view. For example, a 300x400 px view at density 2 gives 300 - 12 = 288.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //đường kính lấy theo cạnh nhỏ hơn, trừ đi độ rộng nét vẽ
        if (viewHeight > viewWidth) {
            arcSize = viewWidth;
        } else {
            arcSize = viewHeight;
        }
        arcSize -= strokeWidth;
    }

    /**
     * Linear map to 0–270°: 50 of 100 gives 135°. The value is not clamped. The colour is
     * typeColor below 60% of maxProgress, one fixed colour below 90%, and another at or above 90%.
     */
    public void setProgess(float progress) {
        sweepAngle = progress / maxProgress * 270;

        //tùy vào mức progress mà ta hiển thị màu khác nhau
        if (progress < 0.6 * maxProgress) {
            progressColor = typeColor;
        } else if (progress < 0.9 * maxProgress) {
            progressColor = 0xFFF5A623;
        } else {
            progressColor = 0xFFF55223;
        }
        invalidate();
    }


}
