/*
 * A scroll listener that asks for the next page when a downward scroll brings the last item into
 * view. Subclasses supply loadMoreItems, isLastPage and isLoading, but onScrolled here consults
 * neither of the last two. Its own loading flag is cleared before the loadMoreItems call and set
 * again right after it.
 */
package in.qlc.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private boolean loading = true;

    public PaginationListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected abstract void loadMoreItems();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Upward scrolls and purely horizontal scrolls (dy <= 0) never trigger a load.
        if (dy > 0) //check for scroll down
        {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (loading) {
                // Example: 10 visible items starting at position 40 in a 50-item list give 10 + 40
                // = 50, which is at least 50, so a load is requested. Because loading is true
                // again afterwards, each further downward scroll at the end requests again.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loading = false;
                    loadMoreItems();
                    loading = true;
                }
            }
        }
    }
}
