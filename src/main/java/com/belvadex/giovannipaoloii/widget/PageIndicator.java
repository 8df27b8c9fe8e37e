/*
 * Draws mDotCount circles in a row centred in the view, three radii apart, with the dot at
 * mActiveDot in white. Both setters call invalidate, so the next draw picks up the new count or
 * active index.
 */
package com.belvadex.giovannipaoloii.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred; the active page's dot is white, the others grey.
 */
public class PageIndicator extends View {
    private int mDotCount;
    private int mActiveDot;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int count) {
        mDotCount = count;
        invalidate();
    }

    public int getDotCount() {
        return mDotCount;
    }

    public void setActiveDot(int index) {
        // There is no range check: an index outside 0 to count-1 just leaves every dot grey.
        mActiveDot = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A quarter of the height, so each dot is half as tall as the view and vertically centred.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        // The first centre is placed so the row is symmetric: with width 100, height 20 and 3
        // dots, radius is 5 and step is 15, so x = (100 - 30) / 2 = 35 and the centres fall at 35,
        // 50 and 65.
        float x = (getWidth() - step * (mDotCount - 1)) / 2f;
        for (int i = 0; i < mDotCount; i++) {
            mPaint.setColor(i == mActiveDot ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, mPaint);
        }
    }
}
