package in.qlc.attendanceNLeave.cardStyleUtils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Card-style ViewPager for the dashboard tiles. setMultiScreen shows each page at that fraction
 * of the width, centred, with the neighbours peeking in at the sides. setInfiniteLoop (before
 * setAdapter) repeats the pages in both directions; getCurrentItem then returns the adapter's own
 * position. Height: with setAutoMeasureHeight it follows the page width over setItemRatio,
 * otherwise the pager width over setRatio; setMaxHeight caps it.
 */
public class UltraViewPager extends ViewPager {
    private static final int LOOP_COPIES = 400;

    public enum ScrollMode {HORIZONTAL}

    private boolean infiniteLoop;
    private float multiScreen = 1f;
    private double itemRatio;
    private float ratio;
    private int maxHeight;
    private boolean autoMeasureHeight;

    public UltraViewPager(Context context) {
        super(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ViewPager pages scroll horizontally, the only mode there is. */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null || !infiniteLoop || adapter.getCount() < 2) {
            super.setAdapter(adapter);
            return;
        }
        super.setAdapter(new LoopAdapter(adapter));
        super.setCurrentItem(adapter.getCount() * (LOOP_COPIES / 2), false);
    }

    @Override
    public int getCurrentItem() {
        int item = super.getCurrentItem();
        if (getAdapter() instanceof LoopAdapter) {
            return item % Math.max(1, ((LoopAdapter) getAdapter()).adapter.getCount());
        }
        return item;
    }

    /** Page width as a fraction (0..1] of the pager width. */
    public void setMultiScreen(float ratio) {
        multiScreen = ratio;
        setClipToPadding(false);
        requestLayout();
    }

    /** Page width over page height, used with setAutoMeasureHeight. */
    public void setItemRatio(double ratio) {
        itemRatio = ratio;
        requestLayout();
    }

    /** Pager width over pager height. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
        this.autoMeasureHeight = autoMeasureHeight;
        requestLayout();
    }

    /** Pages move only by swiping; there is no auto-scroll to stop. */
    public void disableAutoScroll() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (multiScreen < 1f) {
            int side = (int) (width * (1f - multiScreen) / 2f);
            if (getPaddingLeft() != side || getPaddingRight() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
            }
        }
        int height = -1;
        if (autoMeasureHeight && itemRatio > 0) {
            height = (int) ((width - getPaddingLeft() - getPaddingRight()) / itemRatio) + getPaddingTop() + getPaddingBottom();
        } else if (ratio > 0) {
            height = (int) (width / ratio);
        }
        if (height >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Repeats the wrapped adapter's pages LOOP_COPIES times and passes the wrapped adapter's
     * notifyDataSetChanged on to the pager.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;
        private int count;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            count = adapter.getCount();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    count = adapter.getCount();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount() * LOOP_COPIES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position % adapter.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position % Math.max(1, adapter.getCount()), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, position % Math.max(1, adapter.getCount()), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A new count moves every page to another copy, so then no page keeps its place.
            return adapter.getCount() != count ? POSITION_NONE : adapter.getItemPosition(object) == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }
}
