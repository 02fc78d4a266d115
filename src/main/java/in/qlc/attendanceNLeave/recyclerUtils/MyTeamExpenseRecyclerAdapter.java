/*
 * Shows team members' expense claims as RecyclerView cards and lets a Filter re-sort the list.
 * onCreateViewHolder inflates a card. onBindViewHolder hands the expense at that position in
 * newExpenseList to ViewHolder.bindListener, which fills in the amount, name, circular profile
 * picture, date label, type label and status styling, and wires the click to the
 * OnItemClickListener. getFilter copies newExpenseList and sorts the copy by the keys found in the
 * constraint. publishResults then swaps the copy in as newExpenseList and refreshes, so
 * getItemCount and binding read whichever list was published last.
 */
package in.qlc.attendanceNLeave.recyclerUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.SubExpense;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class MyTeamExpenseRecyclerAdapter extends RecyclerView.Adapter<MyTeamExpenseRecyclerAdapter.ViewHolder> implements Filterable {
    /**
     * Source for every bind and for getItemCount. The constructor replaces this empty initial list
     * with the caller's, and each published filter result replaces it again.
     */
    ArrayList<NewExpense> newExpenseList = new ArrayList<>();
    /**
     * Keeps the reference to the caller's list after a filter result has replaced newExpenseList.
     */
    ArrayList<NewExpense>filterExpenseList;
    OnItemClickListener onItemClickListener;
    Context context;


    public MyTeamExpenseRecyclerAdapter(ArrayList<NewExpense> newExpenseList, OnItemClickListener onItemClickListener, Context context){
        this.newExpenseList = newExpenseList;
        this.context=context;
        this.onItemClickListener=onItemClickListener;
        // The caller's list and filterExpenseList are the same object. The filter sorts a copy, so
        // the caller's list keeps its order.
        filterExpenseList=newExpenseList;
    }



    /**
     * Holds one card's views. RecyclerView rebinds a holder to many expenses while scrolling, so
     * bindListener resets background, amount colour and dot for every status it knows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView profilePic;
        ImageView action_image;
        ImageView pending_dot;
        TextView name;
        TextView duration;
        TextView action;
        TextView expenseAmount;
        View view;
        /**
         * Background the inflated card came with. Statuses 0, 1 and 6 put it back after statuses 2
         * to 5 turned a recycled holder grey.
         */
        private final Drawable defaultBackground;



        public ViewHolder(final View view) {
            super(view);
            this.view = view;
            this.profilePic = view.findViewById(R.id.expense_profile_pic);
            this.action_image = view.findViewById(R.id.expense_arrow);
            this.pending_dot = view.findViewById(R.id.expense_pending);
            this.name = view.findViewById(R.id.subordinate_name);
            this.duration = view.findViewById(R.id.expense_date);
            this.action = view.findViewById(R.id.expense_status);
            this.expenseAmount = view.findViewById(R.id.expense_amount);
            defaultBackground = view.getBackground();

        }

        /**
         * Fills the card for one expense. An exception thrown on the way ends the binding early
         * and is only printed. Views not yet set keep what the recycled holder last showed, and no
         * new click listener is attached.
         */
        public void bindListener(NewExpense expense, OnItemClickListener onItemClickListener){
            try {
                Double amount = 0.0;
                // With no sub-expenses the expense's own amount is shown. Otherwise the sum of the
                // sub-expense amounts is shown: sub-expenses of 120.5 and 79.5 give the Double
                // 200.0, shown as "200.0".
                if (expense.getSubExpenses().size() == 0) {
                    expenseAmount.setText(expense.getAmountSpent() + "");
                } else if (expense.getSubExpenses().size() > 0) {
                    // total of all sub expenses
                    for (
                            SubExpense subExpense : expense.getSubExpenses()
                    ) {
                        amount = amount + subExpense.getAmountSpent();
                    }
                    expenseAmount.setText(amount + "");
                }
                name.setText(expense.getUser_name());

                // Loads the profile picture as a bitmap with a centre crop and shows ic_error as
                // the placeholder. The overridden setResource wraps the loaded bitmap in a
                // circular RoundedBitmapDrawable instead of setting it as it is.
                Glide.with(context).
                        asBitmap()
                        .load(expense.getProfile_pic_url())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_error).centerCrop())
                        .into(new BitmapImageViewTarget(this.profilePic) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                profilePic.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                // The formatted date is always computed but only shown when the timestamp is
                // neither today nor yesterday. Those two days get their string resources instead.
                String d = DateTime.GetDateFromTimeStampString(expense.getExpenseTimeInLong(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal);
                if (DateUtils.isToday(expense.getExpenseTimeInLong())) {
                    duration.setText(R.string.Today);
                } else if (isYesterday(expense.getExpenseTimeInLong()))
                    duration.setText(R.string.Yesterday);
                else
                    duration.setText(d);

                duration.setTextColor(context.getResources().getColor(R.color.blue));
                Log.d("expList", "status - " + expense.getStatus());
                Log.d("expList", "object - " + new Gson().toJson(expense));
                // Type 1 is labelled visit-related; every other value, including 0, is labelled
                // adhoc.
                if (expense.getExpenseType() == 1) {
                    action.setText(R.string.Visit_Related);
                } else {
                    action.setText(R.string.Adhoc);
                }
                // Statuses 0 and 6 show the pending dot. Statuses 1 to 5 hide it. Statuses 2 to 5
                // set a grey background; 0, 1 and 6 restore the row's original one. Any other
                // status leaves the colours and dot unchanged.
                switch (expense.getStatus()) {
                    case 0:
                        this.itemView.setBackground(defaultBackground);
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.black));
                        pending_dot.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        this.itemView.setBackground(defaultBackground);
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.black));
                        pending_dot.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        this.itemView.setBackground(defaultBackground);
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.black));

                        pending_dot.setVisibility(View.INVISIBLE);
                        break;

                    case 2:
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.rejected));

                        pending_dot.setVisibility(View.INVISIBLE);
                        this.itemView.setBackgroundColor(this.itemView.getResources().getColor(R.color.myteamGreyBg));
                        break;

                    case 3:
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.blue));

                        this.itemView.setBackgroundColor(this.itemView.getResources().getColor(R.color.myteamGreyBg));
                        pending_dot.setVisibility(View.INVISIBLE);
                        break;

                    case 4:
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.rejected));

                        this.itemView.setBackgroundColor(this.itemView.getResources().getColor(R.color.myteamGreyBg));
                        pending_dot.setVisibility(View.INVISIBLE);
                        break;

                    case 5:
                        this.expenseAmount.setTextColor(context.getResources().getColor(R.color.approved));

                        this.itemView.setBackgroundColor(this.itemView.getResources().getColor(R.color.myteamGreyBg));
                        pending_dot.setVisibility(View.INVISIBLE);
                        break;
                }
            // Replaced on every bind so a click reports the expense now in this row, not one the
            // holder showed before. The handler uses the listener passed in, not the adapter
            // field.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(expense);
                }
            });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Shifts every row except adapter position 0 right by overlap pixels; position 0 gets no
     * offset.
     */
    private class OverlapDecoration extends RecyclerView.ItemDecoration {
        private final static int overlap=10;
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(parent.getChildAdapterPosition(view)==0){
                outRect.set(0,0,0,0);
            } else {
                outRect.set(overlap,0,0,0);
            }
        }
    }

    @NonNull
    @Override
    public MyTeamExpenseRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the card itself; the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_team_expense_card, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTeamExpenseRecyclerAdapter.ViewHolder holder, int position) {

        try {
            // After a sort this reads the published copy, so the position matches the order on
            // screen.
            holder.bindListener(newExpenseList.get(position), onItemClickListener);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return newExpenseList.size();
    }

    /**
     * Month in the default time zone, zero-based as Calendar.MONTH is, so 0 means January.
     */
    private int getMonthFromLong(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        return calendar.get(Calendar.MONTH);
    }

    private int getYearFromLong(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        return calendar.get(Calendar.YEAR);
    }

    /**
     * Day of the month (Calendar.DATE), from 1 to 31, in the default time zone.
     */
    private int getDateFromLong(long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        return calendar.get(Calendar.DATE);
    }

    /**
     * Receives the NewExpense of the tapped card.
     */
    public interface OnItemClickListener{
        void onItemClick(NewExpense expense);


    }

    /**
     * Moves the current time back one day and compares year and day of year, ignoring the time of
     * day. This holds across a year boundary: on the first day of a year, yesterday is the last
     * day of the previous year.
     */
    public static boolean isYesterday(long date) {

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar given = Calendar.getInstance();
        given.setTimeInMillis(date);
        return (given.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR))
                && (given.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR));
    }

    // The constraint carries a sort key (e.g. "NewtoOld", "AtoZ"); a copy of the list is sorted.
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread. It touches only a fresh copy of the
                // adapter's current list, so the displayed list is not reordered under the UI
                // thread.
                String list = charSequence.toString();
                ArrayList<NewExpense> newExpenseList = new ArrayList<>(MyTeamExpenseRecyclerAdapter.this.newExpenseList);
                // Each key is checked with contains, in this fixed order. A constraint holding
                // several keys applies each sort in turn, and the last one decides.
                // Collections.sort is stable, so "NewtoOld AtoZ" gives names A to Z with each
                // name's expenses newest first. An empty constraint returns the copy unsorted.
                if (!list.isEmpty()) {
                    if (list.contains("NewtoOld")) {
                        NewExpense temp2;
                        // Bubble sort, newest first, in size-1 passes of adjacent swaps. Swapping
                        // only on a strictly smaller time keeps equal times in their order. With 0
                        // or 1 items no pass runs.
                        for (int j = 0; j < newExpenseList.size() - 1; j++)
                            for (int i = 0; i < newExpenseList.size() - 1; i++) {
                                if (newExpenseList.get(i).getExpenseTimeInLong() < newExpenseList.get(i + 1).getExpenseTimeInLong()) {
                                    temp2 = newExpenseList.get(i + 1);
                                    newExpenseList.set(i + 1, newExpenseList.get(i));
                                    newExpenseList.set(i, temp2);
                                }
                            }
                    }
                    if (list.contains("OldtoNew")) {
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense o1, NewExpense o2) {
                                // Timestamps are compared as doubles, oldest first.
                                return Double.compare(o1.getExpenseTimeInLong(), o2.getExpenseTimeInLong());
                            }
                        });
                    }
                    if (list.contains("AtoZ")) {
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense o1, NewExpense o2) {
                                // Case is ignored, so "b" sorts before "C".
                                return o1.getUser_name().compareToIgnoreCase(o2.getUser_name());
                            }
                        });

                    }
                    if (list.contains("ZtoA")) {
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense o1, NewExpense o2) {
                                return o2.getUser_name().compareToIgnoreCase(o1.getUser_name());
                            }
                        });
                    }
                    // Same bubble sort as NewtoOld, by getAmountSpent, highest first. It compares
                    // the expense's own amount, not the sub-expense total that bindListener may
                    // display.
                    if (list.contains("HtoL")) {
                        NewExpense temp2;
                        for (int j = 0; j < newExpenseList.size() - 1; j++)
                            for (int i = 0; i < newExpenseList.size() - 1; i++) {
                                if (newExpenseList.get(i).getAmountSpent() < newExpenseList.get(i + 1).getAmountSpent()) {
                                    temp2 = newExpenseList.get(i + 1);
                                    newExpenseList.set(i + 1, newExpenseList.get(i));
                                    newExpenseList.set(i, temp2);
                                }
                            }
                    }
                    if (list.contains("LtoH")) {
                        Collections.sort(newExpenseList, new Comparator<NewExpense>() {
                            @Override
                            public int compare(NewExpense o1, NewExpense o2) {
                                // Ascending by getAmountSpent.
                                return Double.compare(o1.getAmountSpent(), o2.getAmountSpent());
                            }
                        });
                    }


                }

                FilterResults filterResults = new FilterResults();
                // The sorted copy; publishResults casts it back to ArrayList<NewExpense>.
                filterResults.values = newExpenseList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {


                // The sorted copy becomes the adapter's list here, on the main thread.
                // notifyDataSetChanged then rebinds every row in its new order.
                newExpenseList = (ArrayList<NewExpense>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
