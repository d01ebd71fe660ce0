/*
 * Draws a 3 x 3 grid of dots sized from the smaller side of the view, coloring the dots whose
 * cells are in the stored pattern and leaving the rest light grey. setPattern replaces its own
 * list of cells, and null empties it; setDisplayMode makes the set dots red for Wrong and orange
 * otherwise. Both setters request a redraw.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small 3 x 3 preview above the pad that shows the pattern drawn first, while it is confirmed.
 */
public class LockIndicator extends View {

    private final List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LockPatternView.DisplayMode displayMode = LockPatternView.DisplayMode.Correct;

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPattern(List<LockPatternView.Cell> cells) {
        pattern.clear();
        if (cells != null) {
            pattern.addAll(cells);
        }
        invalidate();
    }

    public void setDisplayMode(LockPatternView.DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Padding is not subtracted: a 90 x 60 view gives cells of 20 and dots of radius 6.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        int on = displayMode == LockPatternView.DisplayMode.Wrong ? Color.RED : Color.rgb(0xff, 0x88, 0x00);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // contains finds the cell by identity, since Cell.of returns the one shared
                // instance per row and column and Cell keeps Object's equals.
                boolean set = pattern.contains(LockPatternView.Cell.of(r, c));
                paint.setColor(set ? on : Color.LTGRAY);
                canvas.drawCircle(size * (c + 0.5f), size * (r + 0.5f), size * 0.3f, paint);
            }
        }
    }
}
