package daltedex.lifestyle.beautyfit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * The crop mask over the picture: it darkens everything outside a circle inscribed in a square of
 * the given size at its top left. getCropRect is that square, in this view's coordinates.
 */
public class AvatarRectView extends View {
    private final Rect cropRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();

    public AvatarRectView(Context context, int size) {
        super(context);
        cropRect = new Rect(0, 0, size, size);
        paint.setColor(Color.argb(153, 0, 0, 0));
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, size, size, Path.Direction.CW);
        mask.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
    }

    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mask, paint);
    }
}
