/*
 * Draws straight through the surface holder: each draw locks the canvas, clears it to transparent,
 * paints and posts, so a frame holds only the latest result or cross. isDraw itself only gates
 * touches; callers pick processResult or drawCheckLine. The cross position lives in checkX and
 * checkY as fractions of the view, shared by onTouchEvent and drawCheckLine.
 */
package com.telrilia.camera.adas.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.telrilia.camera.adas.bean.DrawInfo;

/**
 * The transparent layer over the preview where ADAS results are drawn: lanes and cars when
 * drawing, else the calibration cross, which a touch moves to set the vanishing point.
 */
public class SVDrawRectangle extends SurfaceView {
    private final Paint paint = new Paint();
    private boolean isDraw = true;
    /**
     * Fraction of the view width where the cross's vertical line sits; 0.5 starts it in the
     * middle.
     */
    private float checkX = 0.5f;
    private float checkY = 0.5f;
    private IAdasConfigListener listener;

    public interface IAdasConfigListener {
        void setAdasConfigXY(float x, float y);
    }

    public SVDrawRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public boolean isDraw() {
        return isDraw;
    }

    public void setIsDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    public void setListener(IAdasConfigListener listener) {
        this.listener = listener;
    }

    /**
     * While calibrating, a touch moves the cross and sends the new vanishing point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift counts, and a zero size is skipped so the division cannot give
        // infinity or NaN; lifting at x 320 on a 640-wide view gives checkX 0.5.
        if (!isDraw && event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            checkX = event.getX() / getWidth();
            checkY = event.getY() / getHeight();
            if (listener != null) {
                listener.setAdasConfigXY(checkX, checkY);
            }
            drawCheckLine();
        }
        // Returns true in every mode, so the view takes all touches and none reach the views below
        // it.
        return true;
    }

    public void processResult(DrawInfo drawInfo) {
        Canvas canvas = getHolder().lockCanvas();
        // lockCanvas gives null while the surface isn't ready, and then nothing is drawn.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        paint.setColor(Color.GREEN);
        float[] lanes = drawInfo.getLanes();
        // Steps four values per line and drops a trailing group shorter than four; 10 values draw
        // two lines.
        for (int i = 0; lanes != null && i + 3 < lanes.length; i += 4) {
            canvas.drawLine(lanes[i] * w, lanes[i + 1] * h, lanes[i + 2] * w, lanes[i + 3] * h, paint);
        }
        paint.setColor(Color.RED);
        if (drawInfo.getCars() != null) {
            for (RectF car : drawInfo.getCars()) {
                canvas.drawRect(car.left * w, car.top * h, car.right * w, car.bottom * h, paint);
            }
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    public void drawCheckLine() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.YELLOW);
        canvas.drawLine(0, checkY * canvas.getHeight(), canvas.getWidth(), checkY * canvas.getHeight(), paint);
        canvas.drawLine(checkX * canvas.getWidth(), 0, checkX * canvas.getWidth(), canvas.getHeight(), paint);
        getHolder().unlockCanvasAndPost(canvas);
    }
}
