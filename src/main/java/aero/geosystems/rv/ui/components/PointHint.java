/*
 * Draws a callout box: a rectangle 100 pixels tall whose left edge has a notch pointing out to x=0
 * at y=50, with the text inside. The box width follows the measured text width, so setText
 * re-measures and invalidates to redraw at the new size. initPaint, run by every constructor, sets
 * up the single paint used for both lines and text.
 */
package aero.geosystems.rv.ui.components;

import aero.geosystems.rv.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointHint extends View {

    private String mText = "Teeeext";
    private Paint mSquarePaint;
    private Context mContext;

    private float mOffset = 15;
    private float mTextWidth;
    /**
     * With a text width of 100, the box spans x=15 to x=140 and the text runs from 25 to 125,
     * leaving 10 pixels before and 15 after it.
     */
    private float mTextOffsetX = mOffset+10;
    /**
     * This is the text baseline, 30 pixels down inside the 100-pixel box.
     */
    private float mTextOffsetY = 30;

    public PointHint(Context context) {
        super(context);
        mContext = context;
        initPaint();
    }

    public PointHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    public PointHint(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        mContext = context;
        initPaint();
    }

    protected void initPaint() {
        int colorBlack = mContext.getResources().getColor(R.color.black);
        mSquarePaint = new Paint();
        mSquarePaint.setColor(colorBlack);
        mSquarePaint.setStyle(Paint.Style.FILL);
        mSquarePaint.setAntiAlias(true);
        // Text size is in raw pixels, and mTextWidth is measured with this size, so changing it
        // changes the box width.
        mSquarePaint.setTextSize(30);


        mTextWidth = mSquarePaint.measureText(mText);
    }

    public void setText(String text) {
        // Measured with the same paint used in onDraw, so the box fits the new text. invalidate
        // schedules that redraw.
        mTextWidth = mSquarePaint.measureText(text);
        mText = text;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The outline is seven connected segments drawn clockwise from the top-left corner, in
        // fixed pixel coordinates that ignore the view's measured size.
        canvas.drawLine(mOffset, 0, mOffset + mTextWidth + mTextOffsetX, 0, mSquarePaint);
        canvas.drawLine(mOffset + mTextWidth + mTextOffsetX, 0, mOffset + mTextWidth + mTextOffsetX, 100, mSquarePaint);
        canvas.drawLine(mOffset + mTextWidth + mTextOffsetX, 100, mOffset, 100, mSquarePaint);
        canvas.drawLine(mOffset, 100, mOffset, 60, mSquarePaint);
        canvas.drawLine(mOffset, 60, 0, 50, mSquarePaint);
        canvas.drawLine(0, 50, mOffset, 40, mSquarePaint);
        canvas.drawLine(mOffset, 40, mOffset, 0, mSquarePaint);
        canvas.drawText(mText, mTextOffsetX, mTextOffsetY, mSquarePaint);
    }
}
