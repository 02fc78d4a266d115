/*
 * Shows expense records as cards in a RecyclerView and lets the user reorder them through the
 * Filterable interface. A sort request is a text holding keywords such as NewtoOld or LtoH. The
 * filter sorts a copy of the current list, and publishResults swaps that copy in as the list that
 * onBindViewHolder and getItemCount read. Each ViewHolder fills its card with the summed
 * sub-expense amount, a relative or formatted date, the expense kind, and a colour, icon and
 * background chosen by status code. It also forwards taps to the caller's listener. A private item
 * decoration and calendar helpers are declared alongside.
 */
package in.qlc.attendanceNLeave.recyclerUtils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.SubExpense;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class MyExpenseRecyclerAdapter extends
        RecyclerView.Adapter<MyExpenseRecyclerAdapter.ViewHolder> implements Filterable {

    /**
     * The list currently shown. It starts as the caller's list and is replaced by each published
     * filter result, so a later sort starts from the last published order.
     */
    ArrayList<NewExpense> newExpenseList = new ArrayList<>();
    Context context;

    public interface OnItemClickListener {
        void onItemClick(NewExpense item);
    }

    /**
     * Receives the expense behind a tapped card. It is set once, in the constructor.
     */
    OnItemClickListener onItemClickListener;
    ArrayList<NewExpense> filterExpenseList;

    public MyExpenseRecyclerAdapter(ArrayList<NewExpense> newExpenseList, OnItemClickListener listener, Context context) {
        // The list is kept by reference, not copied; filterExpenseList is the same object. The
        // filter sorts a copy, so the caller's list keeps its order.
        this.newExpenseList = newExpenseList;
        this.context = context;
        this.onItemClickListener = listener;
        filterExpenseList = newExpenseList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is still
        // passed so the layout's parameters resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_expense_card, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A failure while binding one row is logged and swallowed rather than crashing the list,
        // so that card keeps whatever the reused holder showed before.
        try {
            holder.bindListener(newExpenseList.get(position), onItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Sorting never drops items, so the count changes only when the referenced list itself
        // changes size.
        return newExpenseList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a background thread while the main thread may
                // still bind rows from the live list. An empty query returns this copy unchanged,
                // which keeps the last published order.
                ArrayList<NewExpense> newExpenseList = new ArrayList<>(MyExpenseRecyclerAdapter.this.newExpenseList);

                String charString = charSequence.toString();

                if (!charString.isEmpty()) {

                    // Each keyword is tested on its own. A query with several keywords runs every
                    // matching sort in this order, and the last one decides. The stable
                    // Collections.sort keeps the earlier order among ties. This bubble sort swaps
                    // neighbours whose time increases, giving newest first. For example, times 5,
                    // 9, 7 become 9, 5, 7 and then 9, 7, 5 in the first pass.
                    if (charString.contains("NewtoOld")) {
                        for (int i = 0; i < newExpenseList.size() - 1; i++) {
                            for (int j = 0; j < newExpenseList.size() - 1; j++) {
                                if (newExpenseList.get(j).getExpenseTimeInLong() < newExpenseList.get(j + 1).getExpenseTimeInLong()) {

                                    NewExpense temp = newExpenseList.get(j + 1);
                                    newExpenseList.set((j + 1), newExpenseList.get(j));
                                    newExpenseList.set(j, temp);
                                }
                            }
                        }
                    }

                    if (charString.contains("OldtoNew")) {

                        // The long times are widened to double for the comparison, giving
                        // ascending order with the oldest first.
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense newExpense, NewExpense t1) {
                                return Double.compare(newExpense.getExpenseTimeInLong(), t1.getExpenseTimeInLong());
                            }
                        });

                    }

                    if (charString.contains("AtoZ")) {

                        // Case is ignored, so "apple" and "Apple" compare equal and keep their
                        // previous relative order.
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense newExpense, NewExpense t1) {
                                return newExpense.getExpenseName().compareToIgnoreCase(t1.getExpenseName());
                            }
                        });
                    }
                    if (charString.contains("ZtoA")) {

                        // The arguments are swapped to reverse the alphabetical order.
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {

                            @Override
                            public int compare(NewExpense newExpense, NewExpense t1) {
                                return t1.getExpenseName().compareToIgnoreCase(newExpense.getExpenseName());
                            }
                        });
                    }

                    // The sort key is getAmountSpent of the expense itself, not the sub-expense
                    // total the card displays. Neighbours are swapped when the amount rises, so
                    // the highest comes first.
                    if (charString.contains("HtoL")) {
                        for (int i = 0; i < newExpenseList.size() - 1; i++) {
                            for (int j = 0; j < newExpenseList.size() - 1; j++) {
                                if (newExpenseList.get(j).getAmountSpent() < newExpenseList.get(j + 1).getAmountSpent()) {

                                    NewExpense temp = newExpenseList.get(j + 1);
                                    newExpenseList.set((j + 1), newExpenseList.get(j));
                                    newExpenseList.set(j, temp);
                                }
                            }
                        }
                    }

                    if (charString.contains("LtoH")) {
                        // Sorts ascending by the same per-expense amount, lowest first.
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense newExpense, NewExpense t1) {
                                return Double.compare(newExpense.getAmountSpent(), t1.getAmountSpent());
                            }
                        });
                    }
                }

                FilterResults filterResults = new FilterResults();
                // The sorted copy is returned, and publishResults makes it the adapter's list on
                // the main thread.
                filterResults.values = newExpenseList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {

                // The cast holds because performFiltering always stores an ArrayList of NewExpense
                // here. notifyDataSetChanged then rebinds every visible card in the new order.
                newExpenseList = (ArrayList<NewExpense>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView expense_category;
        public TextView duration;
        public TextView action;
        public TextView expenseAmount;
        public ImageView cardImage;
        public ImageView action_image;
        /**
         * Captured at construction, before any bind changes the background, so a reused holder can
         * return to its original look after a grey status.
         */
        private final Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            defaultBackground = itemView.getBackground();
            cardImage = itemView.findViewById(R.id.expense_status_image);
            action_image = itemView.findViewById(R.id.expense_arrow);
            expense_category = itemView.findViewById(R.id.expense_type);
            duration = itemView.findViewById(R.id.expense_date);
            action = itemView.findViewById(R.id.expense_status);
            expenseAmount = itemView.findViewById(R.id.expense_amount);

        }

        /**
         * Every shown field is overwritten because holders are reused for different expenses. An
         * exception, such as iterating a null sub-expense list, is logged, and the views not yet
         * set keep the previous expense's values.
         */
        public void bindListener(final NewExpense expense, final OnItemClickListener onItemClickListener) {

            try {

                // The sum is printed by concatenating a double. Sub-expenses of 100.5 and 49.5
                // display as 150.0, and an empty sub-expense list shows 0.0.
                double totalAmt = 0.0;
                for (SubExpense subExpense : expense.getSubExpenses()) {
                    totalAmt = totalAmt + subExpense.getAmountSpent();
                }

                expenseAmount.setText(totalAmt + "");
                expense_category.setText(expense.getExpenseName());
                // Formatted on every bind, although the text is shown only when the date is
                // neither today nor yesterday.
                String dateString = DateTime.GetDateFromTimeStampString(expense.getExpenseTimeInLong(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
                long expnsDt = expense.getExpenseTimeInLong();
                // Today is checked first, then yesterday through the other adapter's helper.
                if (DateUtils.isToday(expnsDt))
                    duration.setText(R.string.Today);
                else if (MyTeamExpenseRecyclerAdapter.isYesterday(expense.getExpenseTimeInLong())) {
                    duration.setText(R.string.Yesterday);
                } else {
                    duration.setText(dateString);
                }
                duration.setTextColor(context.getResources().getColor(R.color.blue));
                // Type 1 shows as visit related, and every other value shows as ad hoc.
                if (expense.getExpenseType() == 1) {
                    action.setText(R.string.Visit_Related);
                } else
                    action.setText(R.string.Adhoc);

                // Amount colour, status icon and background depend on the status code
                switch (expense.getStatus()) {
                    // Statuses 0, 1 and 6 look the same and restore the row's original background.
                    // Statuses 2 to 5 set a grey background. Any other code changes no colour or
                    // icon.
                    case 0:
                        itemView.setBackground(defaultBackground);
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.black));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_pendingexp));
                        break;
                    case 1:
                        itemView.setBackground(defaultBackground);
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.black));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_pendingexp));
                        break;
                    // Statuses 2 and 4 look identical, with the rejected colour and icon on grey.
                    case 2:
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.rejected));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_rejectedexp));
                        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.myteamGreyBg));
                        break;
                    case 3:
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.blue));
                        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.myteamGreyBg));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_approvedexp));
                        break;
                    case 4:
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.rejected));
                        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.myteamGreyBg));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_rejectedexp));
                        break;
                    case 5:
                        // Status 5 pairs light green text with the disbursed icon.
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.lightGreen));
                        itemView.setBackgroundColor(itemView.getResources().getColor(R.color.myteamGreyBg));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_disbursed));
                        break;
                    case 6:
                        itemView.setBackground(defaultBackground);
                        expenseAmount.setTextColor(context.getResources().getColor(R.color.black));
                        cardImage.setBackground(context.getResources().getDrawable(R.drawable.ic_pendingexp));
                        break;
                    // A reused holder bound to an unlisted status keeps the previous expense's
                    // colours, icon and background.
                    default:
                        break;
                }

                // A fresh listener is set on every bind so a reused card reports its current
                // expense, not the one it first showed.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(expense);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calendar.getInstance uses the device's default time zone and locale. Calendar.MONTH is
     * zero-based, so a timestamp in March returns 2.
     */
    private int getMonthFromLong(long timeInMilliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliSeconds);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * The year is resolved in the default time zone, so a timestamp near midnight on the last day
     * of a year can give different years on different devices.
     */
    private int getYearFromLong(long timeInMilliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliSeconds);
        return calendar.get(Calendar.YEAR);
    }
    /**
     * Calendar.DATE is the day of the month, from 1 to 31.
     */
    private int getDateFromLong(long timeInMilliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliSeconds);
        return calendar.get(Calendar.DATE);
    }
    /**
     * Gives every card except the first a left inset. getChildAdapterPosition returns NO_POSITION,
     * which is -1, for a view being removed, so such a view also gets the inset.
     */
    private class OverlapDecoration extends RecyclerView.ItemDecoration {

        /**
         * Rect offsets are in pixels, so the inset does not scale with screen density.
         */
        private final static int overlap = 10;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);

            if (pos == 0) {
                outRect.set(0, 0, 0, 0);

            } else {

                outRect.set(overlap, 0, 0, 0);
            }
        }

    }
}
