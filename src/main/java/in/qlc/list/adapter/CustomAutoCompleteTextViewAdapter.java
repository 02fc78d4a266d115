/*
 * Backs an auto-complete text view with a list of strings and narrows the shown list to entries
 * that contain the typed text, ignoring case. The constructor keeps the caller's list as the
 * visible list and copies it once into a snapshot. The filter always searches that snapshot, and
 * publishResults swaps the visible list for the matches, which getCount and getItem then serve.
 * Each row built by getView hides the soft keyboard when it is touched.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import in.qlc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompleteTextViewAdapter extends ArrayAdapter<String> implements Filterable {

    private final String LOG_TAG = "CustomAutoCompleteTextViewAdapter";
    private CustomFilter mCustomFilter;
    private ArrayList<String> mCompleteList;
    private ArrayList<String> mFilteredList;

    @SuppressWarnings("unchecked")
    public CustomAutoCompleteTextViewAdapter(Context context, int resource, int textViewResourceId,
                                             List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        // The caller must pass an ArrayList; any other List implementation makes this cast throw
        // ClassCastException.
        mCompleteList = (ArrayList<String>) objects;
        // This is a snapshot of the full list, taken before any filtering, so clearing the typed
        // text can bring back every entry after mCompleteList has been replaced by a narrower
        // result.
        mFilteredList = new ArrayList<String>(mCompleteList);
        Constants.Log(LOG_TAG, "Complete list: " + mCompleteList.toString());
    }

    @Override
    public int getCount() {
        return mCompleteList.size();
    }

    @Override
    public String getItem(int position) {
        return mCompleteList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Constants.Log(LOG_TAG, "In view...");
        // ArrayAdapter builds the row from the resource and text view id given to the constructor.
        // The touch listener is set again on every call, including for recycled rows.
        View view = super.getView(position, convertView, parent);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so the row's normal selection still
                // happens after the keyboard is hidden.
                return false;
            }
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        if (mCustomFilter == null) {
            mCustomFilter = new CustomFilter();
        }
        return mCustomFilter;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            Constants.Log(LOG_TAG, "In performFiltering");

            if (mFilteredList == null) {
                mFilteredList = new ArrayList<String>(mCompleteList);
                Constants.Log(LOG_TAG, "In 1st if");
            }

            // Non-empty text is matched as a lower-cased substring: typing "Ab" becomes "ab",
            // which keeps "Cab" and drops "Bca".
            if (constraint != null && constraint.length() != 0) {

                constraint = constraint.toString().toLowerCase();
                String filterableString;
                Constants.Log(LOG_TAG, "In else: " + constraint);
                ArrayList<String> filterList = new ArrayList<String>(mFilteredList.size());
                Constants.Log(LOG_TAG, "Filteredlist size: " + mFilteredList.size());

                for (int i = 0; i < mFilteredList.size(); i++) {
                    filterableString = mFilteredList.get(i);
                    Constants.Log(LOG_TAG, "Value in filter: " + filterableString);

                    if (filterableString.toLowerCase().contains(constraint)) {
                        // Put the search result data to filterList
                        filterList.add(filterableString);
                    }
                }

                results.values = filterList;
                results.count = filterList.size();

            } else {
                Constants.Log(LOG_TAG, "In 2nd if");
                // If constraint is null, search string contains null or empty
                // string, return default data
                ArrayList<String> list = new ArrayList<String>(mFilteredList);
                // The whole snapshot is returned as a fresh copy, so later changes to the
                // published list cannot alter the snapshot.
                results.count = list.size();
                results.values = list;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the result list becomes the list that
            // getCount and getItem read.
            if (results.values != null) mCompleteList = (ArrayList<String>) results.values;
            else mCompleteList = new ArrayList<String>(); // Empty list

            // An empty result invalidates the data set instead of only signalling a change, which
            // tells the view the adapter has no usable data.
            if (results.count > 0) notifyDataSetChanged();
            else notifyDataSetInvalidated(); // No data
        }
    }
}
