/*
 * getItemOffsets reserves headerHeight pixels above each item that the callback marks as a section
 * start. onDrawOver paints the headers after the items are drawn. A single TextView is built on
 * the first draw and reused for every header: drawHeader sets its text, measures it to the list
 * width and headerHeight, and draws it through a translated canvas.
 */
package in.qlc.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.fieldsense.R;

/**
 * Draws a header of headerHeight pixels above each item that starts a section. When sticky, the
 * header of the section at the top of the list stays pinned at the top while it scrolls.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    /**
     * Built on the first onDrawOver, once a context is at hand, and reused afterwards so no view
     * is allocated per frame.
     */
    private TextView headerView;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, @NonNull SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION occurs for views that are being removed or are not yet bound, and these get
        // no offset.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerView == null) {
            headerView = createHeaderView(parent.getContext());
        }
        // Starting empty makes the first visible child draw a header whenever its title is
        // non-empty, even mid-section. That header is the one sticky mode pins to the top.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            CharSequence title = sectionCallback.getSectionHeader(position);
            // A header is drawn when the title differs from the previous visible child's or the
            // item starts a section. For example, visible items A2, A3, B1 draw headers at A2 and
            // B1.
            if (!previousHeader.equals(title) || sectionCallback.isSection(position)) {
                drawHeader(c, parent, child, title);
                previousHeader = title;
            }
        }
    }

    private TextView createHeaderView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(headerHeight / 2, 0, headerHeight / 2, 0);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(ContextCompat.getColor(context, R.color.black));
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.greylight));
        return view;
    }

    private void drawHeader(Canvas c, RecyclerView parent, View child, CharSequence title) {
        headerView.setText(title);
        headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
        // Laid out at 0,0. Its place on screen comes only from the canvas translation below.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        // The header sits in the gap above the child. With sticky, a negative top is clamped to 0,
        // which pins the section's header to the top edge while its first item scrolls off.
        // Without sticky, the header scrolls away with the item.
        int top = child.getTop() - headerHeight;
        // save and restore undo the translate, so later headers and other drawing start from the
        // original origin.
        c.save();
        c.translate(0, sticky ? Math.max(0, top) : top);
        headerView.draw(c);
        c.restore();
    }
}
