/*
 * Draws a ring-shaped progress indicator: a full background circle with an arc over it that starts
 * at the top and sweeps clockwise in proportion to progress. onMeasure sizes the view, wrapping to
 * the ring's diameter plus one stroke. onDraw builds the arc bounds centred in that size on first
 * use. incrementProgress advances the value one step at a time and asks for a redraw.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torvetra.settings.R;

public class CircleProgressView extends View {
    private Paint backgroundPaint, progressPaint;
    /**
     * Default geometry: an 8px stroke on a 90px radius gives a wrapped size of 90*2+8 = 188px.
     */
    private float strokeWidth = 8.0f, halfStroke = strokeWidth / 2, circleRadius = 90f;
    private RectF arcRect;
    /**
     * incrementProgress caps progress at maxProgress, while the drawn sweep divides by
     * totalProgress; both are 100 here.
     */
    private int viewWidth, viewHeight, progress = 0, maxProgress = 100, totalProgress = 100;
    private Context context;

    public CircleProgressView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.b2));//圆环背景颜色
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);//圆环宽度

        progressPaint = new Paint();
        progressPaint.setColor(context.getResources().getColor(R.color.a));//圆环充值颜色
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);//圆环宽度
    }

    public int measureDimension(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);//获取measureSpec的模式，一个32位的int值，高2位位模式，低30位为具体的尺寸，通过getMode和getSzie方法来获取测量网络的模式和尺寸
        int size = MeasureSpec.getSize(measureSpec);//获取大小

        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {//如果是wrap_content设置为我们计算的值，否则直接设置为精确值
            size = (int) (circleRadius * 2 + strokeWidth);
        }

        return size;
    }

    public void initArc() {
        // The bounds are computed only once, on the first draw, from the size measured then, so a
        // later size change keeps the old rectangle. For a 188x188 view the square runs from
        // (188-180)/2 = 4 to 184 on both axes, so the stroke centred on it just fits.
        if (arcRect == null) {//画出圆形，确定起始位置和宽高即可
            arcRect = new RectF();
            int diameter = (int) (circleRadius * 2);
            arcRect.set((viewWidth - diameter) / 2, (viewHeight - diameter) / 2, (viewWidth - diameter) / 2 + diameter, (viewHeight - diameter) / 2 + diameter);
        }
    }

    public void incrementProgress() {
        // Stops at maxProgress, so calls beyond 100 change nothing and trigger no redraw.
        if (progress < maxProgress) {
            progress++;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initArc();

        // Example: progress 25 of 100 gives 90 degrees. The -90 start angle in drawArc puts the
        // start of the arc at the top of the circle.
        float perDegrees = 360 * ((float) progress / totalProgress);//根据所占的百分比计算绘制进度
        // The background ring is centred on the view so the progress arc lies over it.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, circleRadius, backgroundPaint);
        canvas.drawArc(arcRect, -90, perDegrees, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but setMeasuredDimension below replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = measureDimension(widthMeasureSpec);//确定我们的大小
        viewHeight = measureDimension(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);//计算完成需要执行该方法，否则抛出异常
    }
}
