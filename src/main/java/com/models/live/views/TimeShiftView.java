package com.models.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.kimi.tv.s702.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppUtils;

public class TimeShiftView extends View implements View.OnKeyListener {

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            // LEFT and RIGHT move the position a step back or forward within the duration
            if (duration == null || keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
            setCurPosition((int) (progMs + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -STEP_MS : STEP_MS)));
            if (listener != null) listener.onProgChange(progMs);
        }
        return true;
    }

    public interface ProgChangeListener {
        void onProgChange(float progMs);
    }

    /** One key press moves the position this far. */
    public static final int STEP_MS = 60_000;
    /** The position: 0 is the duration's start, the duration itself now. */
    private float progMs;
    private ProgChangeListener listener;

    public Long duration;
    public Paint progressPaint;
    public Paint textPaint;
    /**
     * 24-hour pattern. SimpleDateFormat is not thread-safe, so use it from the UI thread only.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public TimeShiftView(Context context) {
        this(context, null);
    }

    public TimeShiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The other constructors come here, so every view has the paints that onLayout and onDraw use.
     */
    public TimeShiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(2f);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppUtils.scaleSize(20));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The gradient runs across the measured width. It is rebuilt on every layout, so it
        // follows size changes. CLAMP repeats the end colours past either edge.
        LinearGradient shader = new LinearGradient(0, 0,
                getMeasuredWidth(), 0, getResources().getColor(R.color.color_23d1fe),
                getResources().getColor(R.color.color_ff328aff), Shader.TileMode.CLAMP);
        progressPaint.setShader(shader);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        // the bar up to the position, and the time of day at the position above its middle
        float max = duration == null || duration <= 0 ? 1f : duration;
        canvas.drawRect(0, getHeight() - 3 * progressPaint.getStrokeWidth(), getWidth() * progMs / max, getHeight(), progressPaint);
        String time = timeFormat.format(new Date(System.currentTimeMillis() - (long) (max - progMs)));
        canvas.drawText(time, centerX - textPaint.measureText(time) / 2, textPaint.getTextSize(), textPaint);
    }

    public void setCurPosition(int position) {
        progMs = Math.max(0, Math.min(position, duration == null ? 0 : duration));
        invalidate();
    }

    /**
     * The position in ms from the duration's start.
     */
    public float getProgMs() {
        return progMs;
    }

    public void setOnProgChange(ProgChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This is null until setDuration is called.
     */
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }


}
