/*
 * Tracks a touch over a square 3 x 3 grid: a press discards any old pattern and starts a new one,
 * each move that lands near an unused dot appends it, plus a dot lying straight between it and the
 * last one, and lifting reports the finished list, or a cleared pattern when no dot was hit.
 * pattern holds the order and drawn mirrors it as a grid; the two are always changed together.
 * Listeners get copies of the list. onDraw joins the dot centers, extends the line to the finger
 * while drawing and colors everything red in Wrong mode.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 gesture pad: the user draws a pattern through the dots, which is reported as the list
 * of cells in the order they were reached (each cell once).
 */
public class LockPatternView extends View {

    /** How the drawn pattern is shown: as being drawn or right, being replayed, or wrong. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /** One dot of the pad. */
    public static final class Cell {
        public final int row;
        public final int column;

        /**
         * The nine cells are made once and shared, so cells compare with == and list lookups work
         * without an equals override; of throws for a row or column outside 0-2.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Receives a fresh copy of the pattern on each call, so keeping it is allowed.
         */
        void onPatternCellAdded(List pattern);

        void onPatternDetected(List pattern);
    }

    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * drawn[row][column] is true for exactly the cells in pattern.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress = false;
    /**
     * -1 means no touch yet; onDraw extends the line to the finger only when touchX is at least 0.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** Shows the given pattern. */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        // Listener methods are not called; cells must not be null, and the mode is set last so the
        // one redraw shows both.
        clearCells();
        for (Cell c : cells) {
            pattern.add(c);
            drawn[c.row][c.column] = true;
        }
        setDisplayMode(mode);
    }

    public void clearPattern() {
        clearCells();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearCells() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                drawn[r][c] = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the smaller side, using the width when the height is 0, and the larger when that
        // still gives 0: width 600 and height 0 give 600, width 0 and height 400 give 400.
        int side = Math.min(w, h > 0 ? h : w);
        if (side == 0) {
            side = Math.max(w, h);
        }
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        // Cells are a third of the smaller inner side, starting at the padding: a 300 x 300 view
        // with no padding gives cells of 100 and centers at 50, 150 and 250.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** The cell under (x, y), within 40 % of a cell's size from its centre, or null. */
    private Cell hit(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        // The int cast truncates toward zero, so a point slightly before the padding still maps to
        // 0; the distance test below then rejects it.
        int column = (int) ((x - getPaddingLeft()) / size);
        int row = (int) ((y - getPaddingTop()) / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // With cells of 100 the hit radius is 40: a touch at (80, 60) lies 30 and 10 from the
        // center (50, 50) of cell (0,0), and 900 + 100 is within 1600, so it hits.
        float radius = size * 0.4f;
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // a dot lying straight between the last one and this one is passed through
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Both steps must be 0 or 2 apart: (0,0) to (2,2) passes (1,1) and (0,0) to (0,2)
            // passes (0,1), while (0,0) to (1,2) has no dot between.
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                // A middle dot already in the pattern is not added a second time.
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // A copy, so the listener cannot change the internal list and later cells do not show
            // up in what it holds.
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled pad does not consume the touch, so it can reach other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Each press starts afresh, dropping any shown pattern and a Wrong mode.
            clearCells();
            displayMode = DisplayMode.Correct;
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
            Cell first = hit(x, y);
            if (first != null) {
                addCell(first);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (inProgress) {
                Cell cell = hit(x, y);
                // The drawn check keeps a dot from being added twice when the finger passes over
                // it again.
                if (cell != null && !drawn[cell.row][cell.column]) {
                    addCell(cell);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (inProgress) {
                inProgress = false;
                // The pattern is still empty when neither the press nor any move hit a dot.
                if (pattern.isEmpty()) {
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                } else if (listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture clears the pattern and is reported as cleared, never as
            // detected.
            inProgress = false;
            clearCells();
            if (listener != null) {
                listener.onPatternCleared();
            }
            break;
        default:
            // Other actions, such as a second finger, are not consumed and cause no redraw.
            return false;
        }
        // The last touch point is kept for the trailing line drawn while the finger is down.
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0xff, 0x88, 0x00);
        linePaint.setColor(color);
        // The line is a twelfth of a cell wide: 100-pixel cells give 8.3-pixel lines.
        linePaint.setStrokeWidth(size / 12f);
        if (!pattern.isEmpty()) {
            Path path = new Path();
            Cell start = pattern.get(0);
            path.moveTo(centerX(start.column), centerY(start.row));
            for (int i = 1; i < pattern.size(); i++) {
                Cell c = pattern.get(i);
                path.lineTo(centerX(c.column), centerY(c.row));
            }
            // The trailing segment to the finger is drawn only while a gesture is in progress.
            if (inProgress && touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, linePaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(drawn[r][c] ? color : Color.LTGRAY);
                // Dots in the pattern are drawn with a radius of 0.16 cells, the others 0.1.
                canvas.drawCircle(centerX(c), centerY(r), size * (drawn[r][c] ? 0.16f : 0.1f), dotPaint);
            }
        }
    }
}
