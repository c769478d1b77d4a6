/*
 * Draws a 3x3 grid of dots and turns a touch gesture into an ordered list of cells. onTouchEvent
 * clears the pattern on ACTION_DOWN and adds each dot the finger passes near through addCellAt on
 * down and move. On ACTION_UP it hands a copy of the list to the OnPatternListener, whose other
 * callbacks fire as the first and each later cell is added. displayMode, set from outside, chooses
 * the colours onDraw uses, and cell centres are worked out from the view's current width and
 * height.
 */
package com.talrivio.applocknew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots through which the finger draws a pattern.
 */
public class LockPatternView extends View {

    /**
     * The view only ever adds the nine instances held in cells, and Cell does not override equals,
     * so contains() matches cells by reference.
     */
    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** Correct draws the pattern in green; Wrong draws every dot and the path in red. */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        default void onPatternStart() {
        }

        default void onPatternCleared() {
        }

        default void onPatternCellAdded(List<Cell> pattern) {
        }

        default void onPatternCellAdded(List<Cell> pattern, MotionEvent last_event) {
        }

        /** Gets a copy of the pattern, which the listener may change. */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Built once in the constructor in row-major order, so index i is row i / 3, column i % 3.
     */
    private final Cell[] cells = new Cell[9];
    /**
     * The cells drawn so far, in order; a cell appears at most once because addCellAt skips any
     * cell already in the list.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A do-nothing listener, so the callbacks have a target before setOnPatternListener is called.
     */
    private OnPatternListener listener = new OnPatternListener() {
        @Override
        public void onPatternDetected(List<Cell> pattern) {
        }
    };
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback = true;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Cell(i / 3, i % 3);
        }
        paint.setStrokeWidth(12);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        listener.onPatternCleared();
    }

    private float centerX(Cell cell) {
        // Splits the width into sixths and takes the odd ones; for example, a 600-pixel-wide view
        // puts columns 0, 1 and 2 at x = 100, 300 and 500.
        return getWidth() * (cell.column * 2 + 1) / 6f;
    }

    private float centerY(Cell cell) {
        return getHeight() * (cell.row * 2 + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing here rather than on ACTION_UP keeps the finished pattern on screen, in
                // the mode the listener chose, until the next touch.
                pattern.clear();
                invalidate();
                // the touched dot, if any, starts the pattern as a move would add it
            case MotionEvent.ACTION_MOVE:
                addCellAt(event);
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that touched no dot reports nothing.
                if (!pattern.isEmpty()) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    private void addCellAt(MotionEvent event) {
        for (Cell cell : cells) {
            // A dot is hit when the touch lies within a ninth of the shorter side from its centre;
            // on a 600 by 600 view that is a 66.7-pixel radius around centres 200 pixels apart.
            // Passing between dots adds nothing.
            if (!pattern.contains(cell) && Math.hypot(event.getX() - centerX(cell),
                    event.getY() - centerY(cell)) < Math.min(getWidth(), getHeight()) / 9f) {
                // onPatternStart fires only for the first cell of a gesture;
                // Insert_Pattern_Activity uses it to set the colour back to Correct.
                if (pattern.isEmpty()) {
                    listener.onPatternStart();
                }
                pattern.add(cell);
                if (tactileFeedback) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // Both overloads are called for every added cell.
                listener.onPatternCellAdded(pattern);
                listener.onPatternCellAdded(pattern, event);
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
        paint.setColor(color);
        // Lines are drawn before the dots, so the circles sit on top of the ends of the path.
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
        }
        for (Cell cell : cells) {
            boolean chosen = pattern.contains(cell);
            paint.setColor(chosen || displayMode == DisplayMode.Wrong ? color : Color.GRAY);
            // The dot radius is a 24th of the shorter side, for example 25 pixels on a 600 by 600
            // view.
            canvas.drawCircle(centerX(cell), centerY(cell), Math.min(getWidth(), getHeight()) / 24f, paint);
        }
    }
}
