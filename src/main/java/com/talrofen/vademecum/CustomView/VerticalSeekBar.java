/*
 * Turns a horizontal AppCompatSeekBar on its side. Measuring and sizing pass width and height
 * swapped, drawing rotates the canvas 90 degrees before the normal drawing, and touches are mapped
 * to progress here rather than by the base class.
 */
package com.talrofen.vademecum.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SeekBar desenhada na vertical: o topo é o progresso 0 e a base o máximo, como a rolagem da
 * página que ela acompanha.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are passed swapped, so the base class lays out its track along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating alone would put the track outside the bounds; shifting by the width brings it
        // back inside.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs the swapped size logic again after each progress change, with the current width and
        // height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // y is clamped to 0..height, so a drag past either end pins progress at 0 or max;
                // e.g. max 100, height 400, y 100 gives round(100*100/400) = 25.
                float y = Math.max(0, Math.min(event.getY(), getHeight()));
                setProgress(Math.round(getMax() * y / getHeight()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
