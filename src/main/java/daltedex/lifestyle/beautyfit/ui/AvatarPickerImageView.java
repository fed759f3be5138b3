/*
 * All placement lives in one Matrix applied through ScaleType.MATRIX. fit sets the covering scale
 * and centring whenever the drawable or size changes, and touch and pinch post translations and
 * scales. applyMatrix pushes the edges back before each display. minScale, set by fit, is the
 * floor the pinch listener holds to.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture to crop: it starts scaled to cover the view and centred; one finger moves it and
 * two fingers zoom it (never below covering the view). getMatrixRect is where the picture lies in
 * the view; pictures are not rotated here, so getImageRotation is 0.
 */
public class AvatarPickerImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private float minScale = 1f;

    public AvatarPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // minScale / currentScale is the factor that lands exactly on minScale, so taking
                // the larger value stops shrinking there. At minScale 0.5 and scale 0.6, a pinch
                // factor of 0.7 becomes 0.833, and the result is 0.5.
                float factor = Math.max(detector.getScaleFactor(), minScale / currentScale());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    public float getImageRotation() {
        return 0f;
    }

    public RectF getMatrixRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            applyMatrix();
        }
        // When the first finger (index 0) lifts, the remaining one is index 1. Reading its
        // position keeps the next one-finger move from jumping by the gap between the fingers.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        // Skipped before layout or without a sized drawable; onSizeChanged calls it again once the
        // view has a width.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        // Example: a 600x400 picture in a 300x300 view gives max(0.5, 0.75) = 0.75, so it becomes
        // 450x300 and is shifted by -75 on x to centre it.
        minScale = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(minScale, minScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * minScale) / 2, (getHeight() - d.getIntrinsicHeight() * minScale) / 2);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are ever posted, so the x scale is the current
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the picture covering the view, then shows it. */
    private void applyMatrix() {
        RectF rect = getMatrixRect();
        // An edge that has moved inside the view is shifted back. With width 300 and the picture
        // spanning -200 to 250, dx = 50.
        float dx = rect.left > 0 ? -rect.left : Math.max(0, getWidth() - rect.right);
        float dy = rect.top > 0 ? -rect.top : Math.max(0, getHeight() - rect.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
