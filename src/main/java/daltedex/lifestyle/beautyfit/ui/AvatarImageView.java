/*
 * Clips every draw to the largest circle centred in the view. The path is rebuilt from the current
 * size each time, so the circle follows resizes, and CENTER_CROP fills the box before the clip.
 */
package daltedex.lifestyle.beautyfit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A user's picture shown as a circle: the image is cropped to fill the view and clipped round.
 */
public class AvatarImageView extends ImageView {
    private final Path clip = new Path();

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // For example, a 120x80 view gets a circle of radius 40 centred at (60, 40), which cuts
        // off both sides of the picture.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
