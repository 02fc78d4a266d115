/*
 * Shows a list of NewExpense rows in a RecyclerView, with per-row icons whose visibility depends
 * on the mode string passed to the constructor and on each expense's status. onCreateViewHolder
 * inflates a row and remembers it in the viewHolder field, and onBindViewHolder numbers the row
 * and hands the expense at that position to ViewHolder.bindListener, which fills the texts and
 * wires the three listeners. getFilter returns a Filter whose keyword constraint narrows a copy of
 * newExpenseList by date or reorders it. publishResults then swaps that copy in as newExpenseList,
 * so every later bind, count and filter works on the result.
 */
package in.qlc.attendanceNLeave.recyclerUtils;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SubExpense_RecyclerAdapter extends RecyclerView.Adapter<SubExpense_RecyclerAdapter.ViewHolder> implements Filterable {
    /**
     * Points at the same list as newExpenseList after the constructor, then is replaced by a fresh
     * list each time a date keyword runs in the filter.
     */
    ArrayList<NewExpense> filterExpenseList = new ArrayList<>();
    /**
     * The list currently shown. getItemCount and onBindViewHolder read it, and publishResults
     * replaces it with the filter result, so a second filter starts from rows that are already
     * narrowed or sorted.
     */
    ArrayList<NewExpense> newExpenseList;
    OnItemClickListener onItemClickListener;
    /**
     * Called by both the delete icon and the remove icon of a row.
     */
    OnItemClickListener onDeleteClickListener;
    OnItemClickListener onRejectResetClickListener;

    Context context;
    static String TAG = "AddSubExpenseDetailsPage";
    ViewHolder viewHolder;
    /**
     * Selects the icon layout in bindListener: "AddExpense", "EditExpense" or
     * "ManagerApproveReject". Any other value makes the mode switch leave the icons' visibility
     * untouched.
     */
    String whichFunctionality = "";

    /**
     * Returns the holder most recently created by onCreateViewHolder, not the holder of any given
     * position.
     */
    public ViewHolder getViewHolder() {
        return viewHolder;
    }
    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it appear after the next
     * notify call.
     */
    public SubExpense_RecyclerAdapter(ArrayList<NewExpense> newexpenseList, OnItemClickListener onItemClickListener, OnItemClickListener onDeleteClickListener, OnItemClickListener onRejectResetClickListener, String whichFunctionality, Context context){
        this.newExpenseList = newexpenseList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
        this.onRejectResetClickListener = onRejectResetClickListener;
        this.whichFunctionality = whichFunctionality;
        filterExpenseList = newExpenseList;
        Log.d(TAG, "recycler adapter constructor = ");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expenselist,parent,false);
        Log.d(TAG, "recycler adapter onCreateViewHolder = ");
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(SubExpense_RecyclerAdapter.ViewHolder holder, final int position) {
        try{
            // Numbers rows from one by position, e.g. position 0 shows "1." and position 4 shows
            // "5.", so the numbers follow the current order after a sort.
            holder.expenseCount.setText((position + 1) + ".");
            // Only the row click listener is passed in; bindListener reads the delete and reject
            // listeners from the adapter fields.
            holder.bindListener(newExpenseList.get(position), onItemClickListener);
            Log.d(TAG, "recycler adapter onBindViewHolder = ");
        }
        catch (Exception e)
        {
            // A failing bind is printed and swallowed, leaving the row with whatever the holder
            // showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return newExpenseList.size();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the list swap and notifyDataSetChanged happen where views may be touched.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is read as a set of keywords. Each block below tests contains on
                // its own and works on the output of the blocks above it, so one string can both
                // narrow and sort, in the order the blocks appear.
                String charString = constraint.toString();
                // Works on a copy so the displayed list is not reordered while the main thread may
                // still be drawing it.
                ArrayList<NewExpense> newExpenseList = new ArrayList<>(SubExpense_RecyclerAdapter.this.newExpenseList);

                if (!charString.isEmpty()) {

                    // Keeps only expenses whose day, parsed back at the start of that day, falls
                    // after the current instant. An expense dated today is therefore dropped,
                    // since its day start is already past.
                    if (charString.contains("NewtoOld"))
                    {
                        Date currentDate = new Date();
                        filterExpenseList = new ArrayList<>();

                        for (NewExpense expense : newExpenseList) {
                            // The expense time is turned into a day string and parsed back, which
                            // drops the time of day before the comparison.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            String expensedate = DateTime.GetDateFromTimeStampString((expense.getExpenseTimeInLong()), "dd/MM/yyyy", Constants.ConstaTimeZoneLocal);

                            try {
                                Date expense_Date = sdf.parse(expensedate);
                                if (currentDate.before(expense_Date)) {
                                    filterExpenseList.add(expense);
                                }
                            } catch (Exception e) {
                                // An unparsable date only skips that expense; the loop goes on.
                                e.printStackTrace();
                            }
                        }

                        newExpenseList = filterExpenseList;

                    }

                    // Keeps expenses whose day start is before now, which takes in today and past
                    // days. When NewtoOld also matched, this runs on that block's output.
                    if (charString.contains("OldtoNew"))
                    {
                        Date currentDate = new Date();
                        filterExpenseList = new ArrayList<>();

                        for (NewExpense expense : newExpenseList) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            String expensedate = DateTime.GetDateFromTimeStampString((expense.getExpenseTimeInLong()), "dd/MM/yyyy", Constants.ConstaTimeZoneLocal);

                            try {
                                Date expense_Date = sdf.parse(expensedate);
                                if (currentDate.after(expense_Date)) {
                                    filterExpenseList.add(expense);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        newExpenseList = filterExpenseList;

                    }

                    if (charString.contains("AtoZ"))
                    {
                        // Orders by expense name ignoring case, e.g. "bus", "Auto", "cab" becomes
                        // "Auto", "bus", "cab".
                        Collections.sort(newExpenseList, new Comparator<NewExpense>()
                        {
                            @Override
                            public int compare(NewExpense s1, NewExpense s2)
                            {
                                String value1 = s1.getExpenseName();
                                String value2 = s2.getExpenseName();
                                return value1.compareToIgnoreCase(value2);
                            }
                        });
                    }

                    // Reverses whatever order the list has at this point. With AtoZ in the same
                    // constraint the result runs from Z to A; on its own it only flips the current
                    // order.
                    if (charString.contains("ZtoA"))
                    {
                        Collections.reverse(newExpenseList);
                    }

                    if (charString.contains("HtoL"))
                    {
                        // Bubble sort by amount spent, highest first
                        for(int j = 0; j<newExpenseList.size()-1;j++)
                        {
                            // Each inner pass swaps neighbours whose amounts are in ascending
                            // order, carrying the larger amount left, and n-1 passes suffice. For
                            // amounts 5, 9, 2 the first pass gives 9, 5, 2 and the second changes
                            // nothing.
                            for(int i = 0; i<newExpenseList.size()-1;i++)
                            {
                                // Equal amounts are never swapped, so ties keep their earlier
                                // relative order.
                                if(newExpenseList.get(i).getAmountSpent() < newExpenseList.get(i+1).getAmountSpent())
                                {
                                    NewExpense expense = newExpenseList.get(i+1);
                                    newExpenseList.set(i+1, newExpenseList.get(i));
                                    newExpenseList.set(i, expense);
                                }
                            }
                        }
                    }

                    if (charString.contains("LtoH"))
                    {
                        // Ascending by amount. Collections.sort is stable, so expenses with equal
                        // amounts keep their current order.
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense s1, NewExpense s2) {
                                double key1 = s1.getAmountSpent();
                                double key2 = s2.getAmountSpent();
                                return Double.compare(key1, key2);
                            }
                        });
                    }
                }
                FilterResults filterResults = new FilterResults();
                // All sorting happens on a copy of the displayed list, which publishResults then
                // shows.
                filterResults.values = newExpenseList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list reference; filterExpenseList is not touched here.
                newExpenseList = (ArrayList<NewExpense>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * An inner, non-static class, so bindListener can read the adapter's mode, context and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView expense_category;
        TextView expense_heading;
        TextView expense_status;
        TextView expense_statusDetails;
        TextView expense_edited;
        TextView expenseAmount;
        TextView expenseCount;
        public ImageView img_rejected;
        public ImageView delete_exp;
        public ImageView remove_exp;
        public ImageView img_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            expense_category = itemView.findViewById(R.id.txt_expensetype);
            expense_heading = itemView.findViewById(R.id.txt_expense_head);
            expense_status = itemView.findViewById(R.id.txt_expenseStatus);
            expense_statusDetails = itemView.findViewById(R.id.txt_expenseStatusDetails);
            expense_edited = itemView.findViewById(R.id.txt_edited);
            expenseAmount = itemView.findViewById(R.id.txt_expenseValue);
            expenseCount = itemView.findViewById(R.id.txt_number);
            delete_exp = itemView.findViewById(R.id.img_delete);
            remove_exp = itemView.findViewById(R.id.img_remove);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            img_rejected = itemView.findViewById(R.id.img_rejected);

            expense_status.setVisibility(View.GONE);
            expense_statusDetails.setVisibility(View.GONE);
            Log.d(TAG, "recycler adapter ViewHolder = ");
        }

        /**
         * Runs on every bind, so each branch must set every view it touches for both outcomes;
         * otherwise a recycled row keeps the previous expense's state.
         */
        public void bindListener(final NewExpense expense, final OnItemClickListener onItemClickListener) {
            try {
                switch (whichFunctionality) {

                    case "AddExpense":
                        img_arrow.setVisibility(View.GONE);
                        delete_exp.setVisibility(View.VISIBLE);
                        img_rejected.setVisibility(View.GONE);
                        break;

                    case "EditExpense":
                        // In edit mode, statuses 0, 1, 3 and 5 hide the arrow and disable the row;
                        // any other status shows the arrow and enables it.
                        if (expense.getStatus() == 0 || expense.getStatus() == 1 || expense.getStatus() == 3 || expense.getStatus() == 5) {
                            img_arrow.setVisibility(View.GONE);
                            itemView.setClickable(false);
                            itemView.setEnabled(false);
                        } else {
                            img_arrow.setVisibility(View.VISIBLE);
                            itemView.setClickable(true);
                            itemView.setEnabled(true);
                        }
                        delete_exp.setVisibility(View.GONE);
                        img_rejected.setVisibility(View.GONE);
                        // The remove icon appears only for statuses 2 and 4, the two statuses that
                        // are later labelled as rejected.
                        if (expense.getStatus() == 2 || expense.getStatus() == 4) {
                            remove_exp.setVisibility(View.VISIBLE);
                        } else {
                            remove_exp.setVisibility(View.GONE);
                        }

                        break;

                    case "ManagerApproveReject":
                        img_arrow.setVisibility(View.VISIBLE);
                        delete_exp.setVisibility(View.GONE);
                        // Statuses 2 and 4 show the reject icon, whose click goes to
                        // onRejectResetClickListener.
                        if (expense.getStatus() == 2 || expense.getStatus() == 4)
                            img_rejected.setVisibility(View.VISIBLE);
                        else
                            img_rejected.setVisibility(View.GONE);

                        break;
                }

                expense_category.setText(expense.getExp_category_name());
                expense_heading.setText(expense.getExpenseName());
                // The amount is appended to the currency symbol text by plain string
                // concatenation, with no rounding or grouping.
                expenseAmount.setText("" + context.getResources().getText(R.string.indian_rupee) + expense.getAmountSpent());

                Log.d(TAG, "recycler adapter bindListener = ");

                DateTime.GetDateFromTimeStampString(expense.getExpenseTimeInLong(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
                int statusInt = expense.getStatus();
                // Reset first, so a recycled row that showed a rejected status or edited mark does
                // not carry it over.
                expense_edited.setVisibility(View.GONE);
                expense_status.setVisibility(View.GONE);
                expense_statusDetails.setVisibility(View.GONE);
                // These views start hidden for every row. Only statuses 0, 1, 2 and 4 change them.
                switch (statusInt) {
                    case 0:
                        expense_status.setVisibility(View.GONE);
                        expense_statusDetails.setVisibility(View.GONE);
                        // The edited mark is shown only for statuses 0 and 1, and only when the
                        // expense reports it was edited.
                        if (expense.isEditted()) {
                            expense_edited.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        expense_status.setVisibility(View.GONE);
                        expense_statusDetails.setVisibility(View.GONE);
                        if (expense.isEditted()) {
                            expense_edited.setVisibility(View.VISIBLE);
                        }
                        break;
                    // The red rejected label and the rejection reason become visible; status 4 is
                    // rendered the same way.
                    case 2:
                        expense_status.setTextColor(context.getResources().getColor(R.color.rejected));
                        expense_status.setText(R.string.rejected);
                        expense_statusDetails.setText(expense.getRejectedReson());
                        expense_status.setVisibility(View.VISIBLE);
                        expense_statusDetails.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        expense_status.setTextColor(context.getResources().getColor(R.color.rejected));
                        expense_status.setText(R.string.rejected);
                        expense_statusDetails.setText(expense.getRejectedReson());
                        expense_status.setVisibility(View.VISIBLE);
                        expense_statusDetails.setVisibility(View.VISIBLE);
                        break;
                }
                // Listeners are set anew on each bind so they capture this row's expense rather
                // than the one the holder showed before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(expense);
                    }
                });

                // Delete and remove both report to onDeleteClickListener; they differ only in the
                // visibility chosen above by mode and status.
                delete_exp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClickListener.onItemClick(expense);
                    }
                });

                img_rejected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRejectResetClickListener.onItemClick(expense);
                    }
                });

                remove_exp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClickListener.onItemClick(expense);
                    }
                });

            }
            catch (Exception e)
            {
                // Any exception stops the remaining steps of the bind and is only printed and
                // logged.
                e.printStackTrace();
                Log.d(TAG, "recycler adapter bindListener Exception = " + e.toString());
            }

        }
    }
    /**
     * One callback shape serves row, delete and reject clicks; the caller tells them apart by
     * which instance it passed in.
     */
    public interface OnItemClickListener {
        void onItemClick(NewExpense item);
    }

    /**
     * Gives every item except the one at adapter position 0 a 10 pixel left offset, and that first
     * item none.
     */
    private class OverlapDecoration extends RecyclerView.ItemDecoration {

        private final static int overlap = 10;

        @Override
        public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(overlap, 0, 0, 0);
            }
        }
    }

    /**
     * Month of the epoch-millisecond time in the default time zone, counted from zero, so January
     * is 0.
     */
    private int getMonthFromLong(long l)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return calendar.get(Calendar.MONTH);
    }
    /**
     * Calendar year of the time in the default time zone.
     */
    private int getYearFromLong(long l)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return calendar.get(Calendar.YEAR);
    }
    /**
     * Day of the month, counted from 1, in the default time zone.
     */
    private int getDateFromLong(long l)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return calendar.get(Calendar.DATE);
    }
}
