/*
 * Shows how long ago a start time was, as "MM:SS" text, and redraws it once a second. A Handler
 * posts a delayed message every 1000 ms, and each message triggers invalidate(). onDraw then
 * computes the elapsed milliseconds, formats them into a shared char buffer and draws them centred
 * horizontally. onAttachedToWindow and onResume start that loop, while onPause and
 * onDetachedFromWindow stop it. Only the two-argument constructor reads XML attributes and sets up
 * the paints.
 */
package com.xh.quickanswertea.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.xh.ztkt.R;

public class TimeStatisticsView extends View {
    /**
     * Message code for the once-a-second tick; the Handler ignores any other code.
     */
    private static final int REFRESH_TIME_LABEL = 1;

    private float subNum = 0.0f;
    private float totalNum = 0.0f;

    private int startColor = Color.parseColor("#81D76D");
    private int endColor = Color.parseColor("#26AF86");

    /**
     * The reference point for elapsed time. It defaults to construction time, so a view with no
     * setStartTime call counts up from when it was created.
     */
    private long startTime = System.currentTimeMillis();

    private Path path = new Path();
    private Paint textPaint = new Paint();
    private Paint pathPaint = new Paint();
    private float pathPaintSize = 0.0f;
    /**
     * Each tick invalidates and then queues the next tick, giving a loop that repeats every second
     * until its messages are removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_TIME_LABEL){
                invalidate();
                handler.sendEmptyMessageDelayed(REFRESH_TIME_LABEL, 1000);
            }
        }
    };
    /**
     * Lookup table from a single decimal digit (0–9) to its character, used to build the time text
     * without creating strings.
     */
    private char[] minArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * A buffer of five chars ("MM:SS") that is overwritten on every draw, so drawing creates no
     * new array each frame.
     */
    private char[] timeArray = new char[5];

    public TimeStatisticsView(Context context) {
        super(context);
    }

    /**
     * Text size falls back to 20 px and text colour to a colour resource when the attributes are
     * absent. Text is centre-aligned, so the x passed to drawText is the middle of the string.
     */
    public TimeStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleStatisticsView);
        int textSize = ta.getDimensionPixelSize(R.styleable.CircleStatisticsView_text_size, 20);
        int textColor = ta.getColor(R.styleable.CircleStatisticsView_text_color, context.getResources().getColor(R.color.comm_btn_menu_text_color));
        ta.recycle();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The stroke is 6 dp converted to pixels, so it keeps the same physical width on any
        // screen density.
        pathPaintSize = dp2px(6);
        pathPaint.setStrokeWidth(pathPaintSize);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);
    }

    public TimeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A start time in the future is clamped to now, so elapsed time begins at 00:00 instead of
     * going negative.
     */
    public void setStartTime(long time){
        long nowTime = System.currentTimeMillis();
        if (time > nowTime){
            this.startTime = nowTime;
        }else {
            this.startTime = time;
        }
    }

    public long getStartTime(){
        return this.startTime;
    }

    /**
     * Stores both values and requests a redraw. onDraw reads neither field, so only the time label
     * changes on screen.
     */
    public void updateStatistics(float update, float total){
        this.subNum = update;
        this.totalNum = total;
        invalidate();
    }

    /**
     * Any mode other than EXACTLY is rewritten to UNSPECIFIED with the same size. View's default
     * sizing then uses the suggested minimum size instead of the parent's limit, so wrap_content
     * shrinks to the background or minimum size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = 0;
        int measureHeight = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthSpecMode != MeasureSpec.EXACTLY){
            measureWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        }else {
            measureWidth = widthMeasureSpec;
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode != MeasureSpec.EXACTLY){
            measureHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        }else {
            measureHeight = heightMeasureSpec;
        }


        super.onMeasure(measureWidth, measureHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is the smaller of width and height. Half of it is the vertical centre of the text,
        // which is the true centre only when the view is square or wider than tall.
        int r = getWidth()>getHeight()?getHeight():getWidth();
        drawUpdateTime(canvas, r / 2);
    }
    private void drawUpdateTime(Canvas canvas,int r) {
        long time = System.currentTimeMillis() - startTime;
        char[] timeArray = getFormatTime(time);
        //绘制文本 --内部圆的正中心
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Puts the middle of the text's font box at y = r. Example: top = -30 and bottom = 8 give
        // a baseline of 19 - 8 + r = r + 11, and the box centre is then r + 11 + (-30 + 8) / 2 =
        // r.
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + r;
        canvas.drawText(timeArray, 0, timeArray.length, (getWidth()*1.0f) / 2, baseLine, textPaint);
    }

    /**
     * Splits milliseconds into minutes and seconds within the hour. Example: 3,725,000 ms →
     * 125,000 after the modulo → m = 2, remainder 5,000 → s = 5 → "02:05".
     */
    private char[] getFormatTime(long time){
        // Wraps at one hour, so the display runs 00:00–59:59 and then starts over. This also keeps
        // m and s below 60, within byte range.
        time %= 3600000;
        byte m = (byte)(time / 60000);
        time -= m * 60000;
        byte s = (byte)(time / 1000);
        int m10 = m / 10;
        int m1 = m % 10;
        timeArray[0] = minArray[m10];
        timeArray[1] = minArray[m1];
        int s10 = s / 10;
        int s1 = s % 10;
        timeArray[2] = ':';
        timeArray[3] = minArray[s10];
        timeArray[4] = minArray[s1];
        return timeArray;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the tick loop as soon as the view is attached, so the label updates without any
        // outside call.
        onResume();
    }

    public void onPause(){
        handler.removeCallbacksAndMessages(null);
    }

    public void onResume(){
        // Removing pending messages first means repeated onResume calls never run two loops at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(REFRESH_TIME_LABEL, 1000);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick loop so the Handler does not keep invalidating a detached view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    /**
     * Converts dp to pixels with the display density; for example, 6 dp at density 2.0 gives 12
     * px.
     */
    private float dp2px(float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
