/*
 * Turns one touch gesture into a string of dot indices. onTouchEvent adds each newly crossed dot
 * to mCells, and on lift it joins them into a code and hands it to the listener. onDraw joins
 * consecutive dots with lines and picks each dot's bitmap from mCells and mError. The owner must
 * call clear or setError after a callback, otherwise the finished pattern stays drawn until the
 * next touch.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. One gesture crosses dots, and its code is the indices (0-8, row by row) of
 * the dots in the order crossed, e.g. "0125". Dots are drawn with the unpressed, pressed or
 * (after setError) cancel bitmap.
 */
public class PatternView extends View {
    public interface OnPatternListener {
        void onPatternDetected(String code);
    }

    private final Bitmap mUnpress, mPress, mCancel;
    private final OnPatternListener mListener;
    /**
     * Dots in the order they were crossed, each at most once.
     */
    private final List<Integer> mCells = new ArrayList<>();
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mError;

    public PatternView(Context context, Bitmap unpress, Bitmap press, Bitmap cancel, int lineColor, OnPatternListener listener) {
        super(context);
        mUnpress = unpress;
        mPress = press;
        mCancel = cancel;
        mListener = listener;
        mLine.setColor(lineColor);
        // A 6 dp line width, which is 12 px at density 2.0.
        mLine.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void clear() {
        mCells.clear();
        mError = false;
        invalidate();
    }

    /**
     * Shows the dots of the last gesture in the cancel look until the next touch.
     */
    public void setError() {
        mError = true;
        invalidate();
    }

    private float centerX(int cell) {
        // Column is cell % 3. Cell 5 is in column 2, so on a 900 px wide view its x is 2.5 × 300 =
        // 750.
        return (cell % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * getHeight() / 3f;
    }

    private int cellAt(float x, float y) {
        // The hit radius is a ninth of the shorter side, which is one third of a cell. A 900x900
        // view gives 100 px, so touches between dots fall outside every dot.
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int cell = 0; cell < 9; cell++) {
            // Checks dots 0 to 8 in turn and returns the first one whose circle contains the
            // point, or -1 if none does.
            if (Math.hypot(x - centerX(cell), y - centerY(cell)) <= radius) {
                return cell;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                // falls through: the touched dot counts
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(event.getX(), event.getY());
                // Dots already in the pattern are ignored, so passing back over dot 1 adds
                // nothing.
                if (cell >= 0 && !mCells.contains(cell)) {
                    mCells.add(cell);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that touched no dot gives no callback.
                if (!mCells.isEmpty()) {
                    StringBuilder code = new StringBuilder();
                    for (int c : mCells) {
                        code.append(c);
                    }
                    // Digits are joined in crossing order. Crossing 4, 0, 8 gives "408".
                    mListener.onPatternDetected(code.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One segment per consecutive pair, so a single dot draws no line.
        for (int i = 1; i < mCells.size(); i++) {
            canvas.drawLine(centerX(mCells.get(i - 1)), centerY(mCells.get(i - 1)),
                    centerX(mCells.get(i)), centerY(mCells.get(i)), mLine);
        }
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        for (int cell = 0; cell < 9; cell++) {
            Bitmap dot = mCells.contains(cell) ? (mError ? mCancel : mPress) : mUnpress;
            mRect.set(centerX(cell) - radius, centerY(cell) - radius, centerX(cell) + radius, centerY(cell) + radius);
            // A missing bitmap leaves that dot undrawn instead of failing.
            if (dot != null) {
                canvas.drawBitmap(dot, null, mRect, null);
            }
        }
    }
}
