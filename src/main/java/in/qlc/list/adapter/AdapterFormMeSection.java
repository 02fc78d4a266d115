/*
 * Lists FormsMeSection rows in a RecyclerView with a search by form name, and opens
 * MeSectionUserFormDisplay for a tapped row. Binding reads filterList. getFilter replaces
 * filterList with matches from allForms, and each publish reports the new count through FormCount.
 * Both fields start as the same list object passed to the constructor, so edits to one show in the
 * other until a filter swaps in a new list. clear empties both and points them at one empty list
 * again.
 */
package in.qlc.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.fieldsense.R;
import in.qlc.model.user.MeSectionUserFormDisplay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * filterList holds the rows shown; allForms holds the list the adapter was built with.
 */
public class AdapterFormMeSection extends RecyclerView.Adapter<AdapterFormMeSection.MyView> implements Filterable {
    List<FormsMeSection> filterList;
    List<FormsMeSection> allForms;
    Context context;
    private FormCount mListener;

    /**
     * Receives the row count after each filter pass; it is called without a null check, so a
     * listener must be supplied.
     */
    public interface FormCount {
        void countForms(int count);
    }

    public AdapterFormMeSection(Context context, List<FormsMeSection> filterList, FormCount listener) {
        this.filterList = filterList;
        this.context = context;
        this.mListener = listener;
        allForms = filterList;
    }

    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_form, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, @SuppressLint("RecyclerView") int position) {

        // Reads filterList rather than allForms, so bound rows follow the last filter result.
        holder.title.setText(filterList.get(position).getFormName());
        holder.subForm.setText(filterList.get(position).getFormType());

        Calendar calendar = Calendar.getInstance();
        Calendar notificationCal = Calendar.getInstance();
        // With today on the 14th, a form stamped the 15th shows Tomorrow_at, the 14th shows Today
        // and the 13th shows Yesterday. A stamp on the 1st of next month, seen on the month's last
        // day, falls through to the date.
        notificationCal.setTimeInMillis(filterList.get(position).getFormTimestamp());
        // relative day labels only within the current month, otherwise the date
        if (notificationCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                notificationCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                (((notificationCal.get(Calendar.DAY_OF_MONTH) - (calendar.get(Calendar.DAY_OF_MONTH)))) == 1)) {
            holder.dateTIme.setText(context.getResources().getString(R.string.Tomorrow_at));
        } else if (calendar.get(Calendar.DAY_OF_MONTH)
                == notificationCal.get(Calendar.DAY_OF_MONTH) &&
                calendar.get(Calendar.MONTH) == notificationCal.get(Calendar.MONTH) &&
                calendar.get(Calendar.YEAR) == notificationCal.get(Calendar.YEAR)) {
            holder.dateTIme.setText(context.getResources().getString(R.string.Today));
        } else if (calendar.get(Calendar.DAY_OF_MONTH) - notificationCal.get(Calendar.DAY_OF_MONTH) == 1 &&
                calendar.get(Calendar.MONTH) == notificationCal.get(Calendar.MONTH) &&
                calendar.get(Calendar.YEAR) == notificationCal.get(Calendar.YEAR)) {
            holder.dateTIme.setText(context.getResources().getString(R.string.Yesterday));
        } else {
            // Falls back to the full month name and day of month, in the default locale, with no
            // year shown.
            if (notificationCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                Date date = notificationCal.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d");
                String dateOfNotification = simpleDateFormat.format(date);
                holder.dateTIme.setText(dateOfNotification);
            } else {
                Date date = notificationCal.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d");
                String dateOfNotification = simpleDateFormat.format(date);
                holder.dateTIme.setText(dateOfNotification);
            }
        }
        // The lambda uses the bind-time position. The form object itself goes in the formid extra,
        // so FormsMeSection must be Serializable or Parcelable for putExtra to accept it.
        holder.layoutItemClick.setOnClickListener(v -> {
            filterList.get(position).getFormId();
            String formName = filterList.get(position).getFormName();
            Intent intent = new Intent(context, MeSectionUserFormDisplay.class);
            intent.putExtra("formid", filterList.get(position));
            intent.putExtra("formName", formName);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults assigns filterList.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores allForms. A non-empty query filters allForms, the
                // full list.
                List<FormsMeSection> result;
                if (charSequence.toString().isEmpty()) {
                    result = allForms;
                } else {
                    List<FormsMeSection> filteredList = new ArrayList<>();
                    if (allForms != null) {
                        for (int i = 0; i < allForms.size(); i++) {
                            // Keeps a form when its name contains the query regardless of case.
                            // For example, query "exp" matches "Expense Claim" under both the
                            // lower-case and the upper-case check. A null allForms yields an empty
                            // result.
                            if (allForms.get(i).getFormName().toLowerCase().contains(charSequence.toString().toLowerCase()) &&
                                    allForms.get(i).getFormName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                                filteredList.add(allForms.get(i));
                            }
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query publishes allForms itself, so filterList and allForms become the
                // same object again.
                filterList = (List<FormsMeSection>) filterResults.values;
                notifyDataSetChanged();
                mListener.countForms(filterList.size());
            }
        };
    }

    /**
     * Holds the title, sub-form, date label and click area of one row.
     */
    public class MyView extends RecyclerView.ViewHolder {
        TextView title, subForm, dateTIme;
        RelativeLayout layoutItemClick;

        public MyView(View view) {
            super(view);
            title = view.findViewById(R.id.txtFormCustomerName);
            subForm = view.findViewById(R.id.txt_subForms);
            dateTIme = view.findViewById(R.id.txt_dateTIme);
            layoutItemClick = view.findViewById(R.id.main);
        }
    }

    /**
     * Empties the list object currently shown and allForms. Removal is then reported for the
     * old size from position 0.
     */
    public void clear() {
        // The size is read before clearing, because the removal notice must cover the rows the
        // view still shows.
        int size = filterList.size();
        filterList.clear();
        allForms.clear();
        filterList = allForms;
        notifyItemRangeRemoved(0, size);
    }

}
