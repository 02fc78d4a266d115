// Stand-in for SlidingUpPanel's SlidingUpPanelLayout (no served version fits): a bottom panel that is dragged or tapped up over the main view.
package com.sothree.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        void onPanelAnchored(View panel);
    }

    private final int mPanelHeight;
    private final int mTouchSlop;
    private Drawable mShadowDrawable;
    private float mAnchorPoint = 1f;
    private PanelSlideListener mPanelSlideListener;
    private float mSlideOffset;
    private int mSlideRange;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The collapsed panel height is always 68dp here, and the XML attributes are never read,
        // whereas the library takes that height from its layout attributes.
        mPanelHeight = (int) (68 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShadowDrawable(Drawable drawable) {
        mShadowDrawable = drawable;
        invalidate();
    }

    public void setAnchorPoint(float anchorPoint) {
        mAnchorPoint = anchorPoint;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing is checked here. The library throws IllegalStateException unless there are
        // exactly two children and the width is exact or MATCH_PARENT, while this stub fails with
        // fewer than two children and ignores any extra ones.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        getChildAt(0).measure(exactWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - mPanelHeight), MeasureSpec.EXACTLY));
        getChildAt(1).measure(exactWidth, getChildMeasureSpec(heightMeasureSpec, 0, getChildAt(1).getLayoutParams().height));
        mSlideRange = Math.max(0, getChildAt(1).getMeasuredHeight() - mPanelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, r - l, getChildAt(0).getMeasuredHeight());
        int top = panelTop();
        getChildAt(1).layout(0, top, r - l, top + getChildAt(1).getMeasuredHeight());
    }

    private int panelTop() {
        return getHeight() - mPanelHeight - (int) (mSlideOffset * mSlideRange);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowDrawable != null) {
            View panel = getChildAt(1);
            int height = mShadowDrawable.getIntrinsicHeight() > 0 ? mShadowDrawable.getIntrinsicHeight()
                    : (int) (4 * getResources().getDisplayMetrics().density);
            mShadowDrawable.setBounds(panel.getLeft(), panel.getTop() - height, panel.getRight(), panel.getTop());
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isInPanel(mDownY)
                && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return isInPanel(mDownY);
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mSlideRange > 0) {
                    setSlideOffset(Math.max(0f, Math.min(1f, mDownOffset + (mDownY - ev.getY()) / mSlideRange)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settleTo(nearestRest());
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    settleTo(mSlideOffset > 0f ? 0f : mAnchorPoint);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownY = ev.getY();
        mDownOffset = mSlideOffset;
        mDragging = false;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private boolean isInPanel(float y) {
        return y >= getChildAt(1).getTop();
    }

    private float nearestRest() {
        float best = mSlideOffset < 0.5f ? 0f : 1f;
        if (Math.abs(mSlideOffset - mAnchorPoint) < Math.abs(mSlideOffset - best)) {
            best = mAnchorPoint;
        }
        return best;
    }

    private void settleTo(float target) {
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mAnimator.addUpdateListener(animation -> setSlideOffset((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSlideOffset == target && mPanelSlideListener != null) {
                    if (target == 1f) {
                        mPanelSlideListener.onPanelExpanded(getChildAt(1));
                    } else if (target == 0f) {
                        mPanelSlideListener.onPanelCollapsed(getChildAt(1));
                    } else {
                        mPanelSlideListener.onPanelAnchored(getChildAt(1));
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setSlideOffset(float offset) {
        mSlideOffset = offset;
        View panel = getChildAt(1);
        panel.offsetTopAndBottom(panelTop() - panel.getTop());
        invalidate();
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelSlide(panel, offset);
        }
    }
}
