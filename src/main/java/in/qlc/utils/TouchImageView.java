/*
 * Shows a drawable through a matrix the view owns. fitImage resets the matrix to an
 * aspect-preserving fit centred in the view whenever the drawable or size changes. Pinches scale
 * the matrix about the fingers and drags translate it, and after each change applyMatrix adds the
 * translation that closes any gap at an edge. fitScale is shared by all of these: it is the zoom
 * floor and the threshold for keeping touches from the parent.
 */
package in.qlc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image preview that fits the image in the view, then zooms by pinching (up to MAX_ZOOM times the
 * fit) and pans by dragging while zoomed. The image never moves past its edges.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Upper bound as a multiple of fitScale, not of the drawable's own pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Scratch buffer reused by currentScale and applyMatrix to read the nine matrix entries
     * without allocating.
     */
    private final float[] values = new float[9];
    /**
     * Stays 1 until fitImage has both a drawable and a non-zero size.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Only the MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Clamps the new absolute scale, then applies only the ratio; e.g. fitScale 0.5,
                // current 1.8 and factor 1.5 give 2.7, clamped to 2.0, so the post-scale is 2.0 /
                // 1.8 ≈ 1.11.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, current * detector.getScaleFactor()));
                imageMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distances as previous minus current position, opposite
                // to the finger, hence the negation.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skips panning while a pinch runs, so two-finger movement does not also drag the image.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // Above fit scale, with 1% slack for float drift, the parent may not intercept drags;
            // at fit scale it may again.
            getParent().requestDisallowInterceptTouchEvent(currentScale() > fitScale * 1.01f);
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    /** Scales the image to fit the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Called from the super constructor before the fields exist.
        if (imageMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio fits both sides: a 2000×1000 image in a 1000×1000 view gives min(0.5,
        // 1.0) = 0.5, a 1000×500 result moved down by (1000 − 500) / 2 = 250.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        imageMatrix.getValues(values);
        // The matrix is only ever scaled by equal x and y factors here, so the x scale stands for
        // both axes.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the image covering the view where it can, or centred where it is smaller, and shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Each axis is corrected on its own from the current translation and the scaled drawable
        // size.
        imageMatrix.postTranslate(
                correction(values[Matrix.MTRANS_X], drawable.getIntrinsicWidth() * scale, getWidth()),
                correction(values[Matrix.MTRANS_Y], drawable.getIntrinsicHeight() * scale, getHeight()));
        setImageMatrix(imageMatrix);
    }

    /**
     * Returns the extra translation for one axis: an image no larger than the view is centred, and
     * a larger one is pulled back when either edge would leave a gap. E.g. image 1500, view 1000:
     * translation 100 gives −100; −600 ends at 900, so it gives +100; −200 gives 0.
     */
    private static float correction(float translation, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        if (translation + imageSize < viewSize) {
            return viewSize - imageSize - translation;
        }
        return 0;
    }
}
