package in.qlc.attendanceNLeave.cardStyleUtils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Card-carousel transformer: the centred page is full size and its neighbours shrink to
 * MIN_SCALE. Positions are measured from the pager's padded centre, so it also fits
 * UltraViewPager's multi-screen padding.
 */
public class UltraScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        View pager = (View) page.getParent();
        int clientWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (clientWidth > 0) {
            position -= (float) pager.getPaddingLeft() / clientWidth;
        }
        float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.min(1f, Math.abs(position)));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
