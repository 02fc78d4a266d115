/*
 * Supplies Customers records to an auto-complete field, filtering them by a case-insensitive
 * substring of getCustomerPrintas. Each row shows that value, a dash and getCustomerLocation. The
 * constructor keeps the caller's list as the visible list plus a copy as the search snapshot, and
 * publishResults replaces the visible list with each filter result. Tapping a row writes the
 * chosen customer's id and label into static fields of AppointmentFragment, and binding some rows
 * writes the static lat and lng here. These classes therefore share state through static fields.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.qlc.DatabaseTables.Customers;
import in.qlc.fieldsense.R;
import in.qlc.fragments.AppointmentFragment;
import in.qlc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompleteTextViewAdapter_map extends ArrayAdapter<Customers> implements Filterable {

    private final String LOG_TAG = "CustomAutoCompleteTextViewAdapter";
    private Context context;
    private CustomFilter mCustomFilter;
    /**
     * Shared across all instances. getView overwrites them with the last-known coordinates of the
     * most recently bound row whose print-as value is empty or whose label building threw, so they
     * follow binding order, not the user's choice.
     */
    public static double lat,lng;


    private List<Customers> mCompleteList;
    private List<Customers> mFilteredList;

    public CustomAutoCompleteTextViewAdapter_map(Context context, int resource, List<Customers> objects) {
        super(context, resource, objects);
        this.context = context;
        this.mCompleteList = objects;
        // Copy kept as the search source; filtering never reads mCompleteList, which
        // publishResults replaces.
        mFilteredList = new ArrayList(mCompleteList);
        Constants.Log(LOG_TAG, "Complete list: " + mCompleteList.toString());
    }

    @Override
    public int getCount() {
        // Counts the current filter result, so the dropdown lists only matching customers.
        return mCompleteList.size();
    }

    @Override
    public Customers getItem(int position) {
        return mCompleteList.get(position);
    }

    @Override
    public View getView(final int thisIndex, View convertView, ViewGroup parent) {

        Constants.Log(LOG_TAG, "In view...");
        // Inflates drop_down_item only when there is no recycled row to reuse; the text and both
        // listeners are reset below on every call.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.drop_down_item, parent, false);
        }
        TextView text_tv_item = convertView.findViewById(R.id.auto_tv_item);
        try {
            // Both branches show the same "print-as - location" text. Only the branch for an empty
            // print-as value also stores the customer's coordinates in lat and lng.
            if (!mCompleteList.get(thisIndex).getCustomerPrintas().toString().equals("")) {
                text_tv_item.setText(mCompleteList.get(thisIndex).getCustomerPrintas().toString() + " - " + mCompleteList.get(thisIndex).getCustomerLocation().toString());

            } else {
                text_tv_item.setText(mCompleteList.get(thisIndex).getCustomerPrintas().toString() + " - " + mCompleteList.get(thisIndex).getCustomerLocation().toString());

                lat = mCompleteList.get(thisIndex).getLastknownLatitude();
                lng = mCompleteList.get(thisIndex).getLastknownLangitude();
            }

        }catch(Exception e){
            // A null print-as or location makes toString throw. The fallback concatenates the raw
            // values, where Java renders null as "null", and still stores the coordinates.
            e.printStackTrace();
            text_tv_item.setText(mCompleteList.get(thisIndex).getCustomerPrintas() + " - " + mCompleteList.get(thisIndex).getCustomerLocation());

            lat = mCompleteList.get(thisIndex).getLastknownLatitude();
            lng = mCompleteList.get(thisIndex).getLastknownLangitude();
        }
        // Touch hides the keyboard on ACTION_DOWN and returns false, so the click listener below
        // still fires.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });

        // Replaced on every bind, so a recycled row always uses the index it was last bound to
        // rather than the one from its first use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored as a String and copied into the pin field. The flag is raised
                // before auto_tv_pin's text changes, so any listener on that field that checks it
                // during setText already sees true.
                AppointmentFragment.mySelectedCustFromFilter = (String.valueOf(mCompleteList.get(thisIndex).getId()));
                AppointmentFragment.customer_id_create_appointment_pin = AppointmentFragment.mySelectedCustFromFilter;
                AppointmentFragment.autoTextPerformingCompletion = true;
                try{
                    if(!mCompleteList.get(thisIndex).getCustomerPrintas().toString().equals(""))
                    {
                        AppointmentFragment.auto_tv_pin.setText(mCompleteList.get(thisIndex).getCustomerPrintas().toString() + " - " + mCompleteList.get(thisIndex).getCustomerLocation().toString());

                    }else {
                        AppointmentFragment.auto_tv_pin.setText(mCompleteList.get(thisIndex).getCustomerPrintas().toString() + " - " + mCompleteList.get(thisIndex).getCustomerLocation().toString());

                    }

                }catch(Exception e){
                    // Same null fallback as in getView: a missing print-as or location puts the
                    // literal "null" in the label instead of failing the click.
                    e.printStackTrace();
                    AppointmentFragment.auto_tv_pin.setText(mCompleteList.get(thisIndex).getCustomerPrintas() + " - " + mCompleteList.get(thisIndex).getCustomerLocation());

                }
            }
        });
        return convertView;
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
                mFilteredList = new ArrayList(mCompleteList);
                Constants.Log(LOG_TAG, "In 1st if");
            }

            // Matching uses only getCustomerPrintas, lower-cased. Typing "Sto" finds a print-as of
            // "North Store" but not a customer whose location alone contains it.
            if (constraint != null && constraint.length() != 0) {

                constraint = constraint.toString().toLowerCase();
                Customers filterableObject;
                Constants.Log(LOG_TAG, "In else: " + constraint);
                ArrayList<Customers> filterList = new ArrayList(mFilteredList.size());
                Constants.Log(LOG_TAG, "Filteredlist size: " + mFilteredList.size());

                for (int i = 0; i < mFilteredList.size(); i++) {
                    filterableObject = mFilteredList.get(i);
                    Constants.Log(LOG_TAG, "Value in filter: " + filterableObject);
                    try {
                        if (filterableObject.getCustomerPrintas().toLowerCase().contains(constraint)) {
                            // Put the search result data to filterList
                            filterList.add(filterableObject);
                        }
                    }catch(Exception e){
                        // A null print-as throws inside the try. The retry checks for null first,
                        // so such customers are skipped rather than stopping the loop.
                        e.printStackTrace();
                        if (filterableObject.getCustomerPrintas() != null && filterableObject.getCustomerPrintas().toLowerCase().contains(constraint)) {
                            // Put the search result data to filterList
                            filterList.add(filterableObject);
                        }
                    }
                }

                results.values = filterList;
                results.count = filterList.size();

            } else {
                Constants.Log(LOG_TAG, "In 2nd if");
                // If constraint is null, search string contains null or empty
                // string, return default data
                ArrayList<Customers> list = new ArrayList<>(mFilteredList);
                // An empty or null constraint returns a fresh copy of the whole snapshot.
                results.count = list.size();
                results.values = list;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Replaces the visible list with the filter result; a null value becomes an empty
            // list, so getCount returns 0.
            if (results.values != null) mCompleteList = (ArrayList) results.values;
            else mCompleteList = new ArrayList<>(); // Empty list

            // A result of zero customers invalidates the data set; any other count only notifies a
            // change.
            if (results.count > 0) notifyDataSetChanged();
            else notifyDataSetInvalidated(); // No data
        }
    }
}
