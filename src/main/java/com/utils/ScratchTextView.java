/*
 * Keeps an ARGB bitmap the size of the view, painted gray in onSizeChanged and drawn over the text
 * in onDraw until revealed. onTouchEvent erases a round-capped line from the previous touch point
 * with a CLEAR paint, then hands the same segment to markCells, which updates the scratched grid
 * and its count. The resulting share goes to the listener on each step.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView that is scratched free to reveal its text. An opaque layer is drawn over the text;
 * touch moves erase a stroke from it. The uncovered share is counted on a grid of cells marked
 * scratched along the stroke, and the card counts as revealed once that share reaches
 * REVEAL_SHARE.
 */
public class ScratchTextView extends TextView {

    public interface ScratchRevealListener {
        void onScratchBegin(ScratchTextView view, float revealedPercent);

        void onRevealFinished(ScratchTextView view);
    }

    /**
     * A 10 by 10 grid, so each cell is one hundredth of the share.
     */
    private static final int GRID = 10;
    /**
     * At 0.6 the card counts as revealed on the move that marks the 60th cell.
     */
    private static final float REVEAL_SHARE = 0.6f;

    private ScratchRevealListener revealListener;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] scratched = new boolean[GRID * GRID];
    private int scratchedCount;
    private boolean revealed;
    private Bitmap overlay;
    private Canvas overlayCanvas;
    private float lastX, lastY;

    public ScratchTextView(Context context) {
        super(context);
        init();
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 24 dp wide in pixels; markCells uses half of it as the erase radius.
        erasePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(ScratchRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height cannot back a bitmap, so the overlay is left as it was; before
        // the first real size it stays null and touches fall through.
        if (w > 0 && h > 0) {
            overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlay);
            overlayCanvas.drawColor(Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null && !revealed) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once revealed, or before the first size, touches get the plain TextView handling.
        if (revealed || overlay == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        // A down only sets the start point, so its segment has zero length and markCells marks the
        // cells around that point; up and cancel are consumed without drawing.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        overlayCanvas.drawLine(lastX, lastY, x, y, erasePaint);
        markCells(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        // For example, 45 of 100 cells gives 0.45; onScratchBegin is called on every down and
        // move, not only on the first.
        float share = (float) scratchedCount / scratched.length;
        if (revealListener != null) {
            revealListener.onScratchBegin(this, share);
        }
        if (share >= REVEAL_SHARE) {
            // revealed is never cleared here, so onRevealFinished fires once and invalidate
            // redraws the text without the overlay.
            revealed = true;
            if (revealListener != null) {
                revealListener.onRevealFinished(this);
            }
        }
        invalidate();
        return true;
    }

    /**
     * Marks every cell whose centre lies under the stroke from (x1, y1) to (x2, y2).
     */
    private void markCells(float x1, float y1, float x2, float y2) {
        float cellW = (float) getWidth() / GRID, cellH = (float) getHeight() / GRID;
        float radius = erasePaint.getStrokeWidth() / 2;
        float dx = x2 - x1, dy = y2 - y1, length2 = dx * dx + dy * dy;
        for (int i = 0; i < scratched.length; i++) {
            float cx = (i % GRID + 0.5f) * cellW, cy = (i / GRID + 0.5f) * cellH;
            // t projects the cell centre onto the segment, clamped to 0..1, to find the nearest
            // point of the stroke. For example, centre (50, 30) against the stroke (0, 0) to (100,
            // 0) gives t 0.5 and a distance of 30. A zero-length segment uses its start point.
            float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((cx - x1) * dx + (cy - y1) * dy) / length2));
            float px = x1 + t * dx - cx, py = y1 + t * dy - cy;
            // The !scratched test counts each cell once, so scratchedCount never exceeds 100.
            if (!scratched[i] && px * px + py * py <= radius * radius) {
                scratched[i] = true;
                scratchedCount++;
            }
        }
    }
}
