/*
 * Clips the image drawing to a rounded rectangle and then strokes an optional border inside the
 * same outline. The setters only store a value and call invalidate(), so all geometry is worked
 * out again in onDraw from the current width and height. The border paint starts fully
 * transparent, so no border is drawn until both a colour with alpha and a positive width are set.
 */
package in.qlc.custom.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rounded rectangle with an optional border. The radius is capped at half
 * the shorter side, so a large radius (callers pass 900) gives a circle or a pill.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Requested radius in pixels; onDraw caps it, so values larger than the view are allowed and
     * zero or negative turns clipping off.
     */
    private float cornerRadius;
    private float borderWidth;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /** Border width in pixels. */
    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds is reset on every draw because the border step below insets it in place; without
        // this reset, each frame would shrink it further.
        bounds.set(0, 0, getWidth(), getHeight());
        // Example: a 100x60 view with radius 900 gives min(900, 30) = 30, so the short sides
        // become full semicircles (a pill).
        float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
        if (radius <= 0) {
            // No clip path is built when the radius is zero or negative, so the image is drawn as
            // a plain rectangle.
            super.onDraw(canvas);
        } else {
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // The save count brackets the clip so it applies only to the image and not to the
            // border or any later drawing.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0 && Color.alpha(borderPaint.getColor()) != 0) {
            float half = borderWidth / 2f;
            // The stroke is centred on its path, so moving the path in by half the width keeps the
            // whole stroke inside the view. Example: width 4 on 100x60 gives a rect from 2,2 to
            // 98,58 and a border radius of 30 - 2 = 28.
            bounds.inset(half, half);
            float borderRadius = Math.max(0, radius - half);
            canvas.drawRoundRect(bounds, borderRadius, borderRadius, borderPaint);
        }
    }
}
