/*
 * Builds the dashboard's swipeable tiles. In instantiateItem, the tile name at each position of
 * tilesList picks a layout, which is filled from the local database and from static values held by
 * Dashboard and ExpenseList, while tilesListTemp supplies the title shown at the same position.
 * The attendance helpers step back month by month, and over the last seven days, turning
 * attendance types into percentages. The expense tile sums filtered expenses with their
 * sub-expenses, and the leave tile shows a horizontal list of leave counts headed by a total. The
 * helpers read the dbHnd field, which instantiateItem assigns first, so they only work after that
 * assignment.
 */
package in.qlc.attendanceNLeave.dashboard;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.LeaveSummary;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.SubExpense;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.LeaveTilesAdapter;
import in.qlc.model.LeaveCount;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    private static String TAG = UltraPagerAdapter.class.getSimpleName();
    private boolean isMultiScr;
    private Context context;
    /**
     * These point at the views of the most recently built Expenses tile. Each new Expenses page
     * overwrites them, and they stay null until one is built.
     */
    public static TextView total_claimed_expense, pending_count, approved_count, rejected_count;
    public static ProgressBar total_expense_progress;
    List<LeaveCount> leaveCountList;
    RecyclerView recyclerView;
    DatabaseHandler dbHnd;
    private ArrayList<String> tilesList = new ArrayList<>();
    private ArrayList<String> tilesListTemp;
    String menuName;
    boolean isScrolled;
    int tempposition;

    /**
     * Both lists are stored by reference. tilesListTemp is read at the same position as tilesList,
     * so it needs at least as many entries.
     */
    public UltraPagerAdapter(boolean isMultiScr, Context context, ArrayList<String> tilesList, ArrayList<String> tilesListTemp, String menuName) {
        this.isMultiScr = isMultiScr;
        this.context = context;
        this.tilesList = tilesList;
        this.menuName = menuName;
        this.tilesListTemp = tilesListTemp;
    }


    @Override
    public int getCount() {
        // One page per tile name. The list is the caller's own, so changes to it appear once the
        // pager asks for the count again.
        return tilesList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This is assigned on every call before any case runs, because get6monthattendance,
        // get6monthTotalAttdPercent and getlastweekattendance read this field instead of taking a
        // handler.
        dbHnd = new DatabaseHandler(context);
        LinearLayout mlinearLayout = null;
        // The tile name chooses the layout. Any name not matched below falls to the default tile,
        // which only shows a title.
        switch (tilesList.get(position)) {

            case "Attendance":
                mlinearLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.layout_child, null);

                LinearLayout attd_parent_layout = mlinearLayout.findViewById(R.id.child_attendance);
                TextView title = attd_parent_layout.findViewById(R.id.pager_title);
                TextView total_percent_attd = attd_parent_layout.findViewById(R.id.total_percent_attendance);
                ProgressBar total_progress = mlinearLayout.findViewById(R.id.total_progress);
                TextView rank_txt = attd_parent_layout.findViewById(R.id.rank_txt);

                ProgressBar progressBar1 = mlinearLayout.findViewById(R.id.progressBar1);
                ProgressBar progressBar2 = mlinearLayout.findViewById(R.id.progressBar2);
                ProgressBar progressBar3 = mlinearLayout.findViewById(R.id.progressBar3);
                ProgressBar progressBar4 = mlinearLayout.findViewById(R.id.progressBar4);
                ProgressBar progressBar5 = mlinearLayout.findViewById(R.id.progressBar5);
                ProgressBar progressBar6 = mlinearLayout.findViewById(R.id.progressBar6);

                ProgressBar day1 = mlinearLayout.findViewById(R.id.day1);
                ProgressBar day2 = mlinearLayout.findViewById(R.id.day2);
                ProgressBar day3 = mlinearLayout.findViewById(R.id.day3);
                ProgressBar day4 = mlinearLayout.findViewById(R.id.day4);
                ProgressBar day5 = mlinearLayout.findViewById(R.id.day5);
                ProgressBar day6 = mlinearLayout.findViewById(R.id.day6);

                get6monthattendance(Calendar.getInstance().get(Calendar.MONTH));
                List<Integer> atdweekdata = getlastweekattendance();

                // This percentage is computed every time but only shown when
                // Dashboard.last6MonthAtdByApi is empty. Otherwise the first API entry's ratioEff
                // is shown instead.
                int mmonth = Calendar.getInstance().get(Calendar.MONTH);
                int percent = get6monthTotalAttdPercent(mmonth);
                if (Dashboard.last6MonthAtdByApi.size() > 0) {
                    total_percent_attd.setText(Dashboard.last6MonthAtdByApi.get(0).ratioEff + "%");
                    total_progress.setProgress(Dashboard.last6MonthAtdByApi.get(0).ratioEff);
                } else {
                    total_percent_attd.setText(percent + "%");
                    total_progress.setProgress(percent);
                }

                rank_txt.setText("");

                // Entry i fills progressBar(i+1), and the float is truncated, so 87.9 shows as 87.
                // Entries after the sixth are ignored.
                if (Dashboard.last6MonthAtdByApi != null && Dashboard.last6MonthAtdByApi.size() > 0) {
                    for (int i = 0; i < Dashboard.last6MonthAtdByApi.size(); i++) {
                        switch (i) {
                            case 0:
                                progressBar1.setProgress((int) Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                DebugFile.generateFieldSenseDebugLog("month wise progress1 = " + Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                break;
                            case 1:
                                progressBar2.setProgress((int) Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                DebugFile.generateFieldSenseDebugLog("month wise progress2 = " + Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                break;
                            case 2:
                                progressBar3.setProgress((int) Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                DebugFile.generateFieldSenseDebugLog("month wise progress3 = " + Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                break;
                            case 3:
                                progressBar4.setProgress((int) Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                DebugFile.generateFieldSenseDebugLog("month wise progress4 = " + Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                break;
                            case 4:
                                progressBar5.setProgress((int) Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                DebugFile.generateFieldSenseDebugLog("month wise progress5 = " + Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                break;
                            case 5:
                                progressBar6.setProgress((int) Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                DebugFile.generateFieldSenseDebugLog("month wise progress6 = " + Dashboard.last6MonthAtdByApi.get(i).presentPercentage);
                                break;
                        }
                    }
                }


                // Each weekly row becomes a bar height through getPercentForAtdType: type 1 gives
                // 100, type 3 gives 50, and anything else gives 0. Only the first six rows are
                // drawn, and bars with no row keep the progress the layout gives them.
                for (int i = 0; i < atdweekdata.size(); i++) {
                    switch (i) {
                        case 0:
                            int percent1 = getPercentForAtdType(atdweekdata.get(i));
                            day1.setProgress(percent1);
                            DebugFile.generateFieldSenseDebugLog("day wise day1 = " + percent1);
                            break;
                        case 1:
                            int percent2 = getPercentForAtdType(atdweekdata.get(i));
                            day2.setProgress(percent2);
                            DebugFile.generateFieldSenseDebugLog("day wise day2 = " + percent2);
                            break;
                        case 2:
                            int percent3 = getPercentForAtdType(atdweekdata.get(i));
                            day3.setProgress(percent3);
                            DebugFile.generateFieldSenseDebugLog("day wise day3 = " + percent3);
                            break;
                        case 3:
                            int percent4 = getPercentForAtdType(atdweekdata.get(i));
                            day4.setProgress(percent4);
                            DebugFile.generateFieldSenseDebugLog("day wise day4 = " + percent4);
                            break;
                        case 4:
                            int percent5 = getPercentForAtdType(atdweekdata.get(i));
                            day5.setProgress(percent5);
                            DebugFile.generateFieldSenseDebugLog("day wise day5 = " + percent5);
                            break;
                        case 5:
                            int percent6 = getPercentForAtdType(atdweekdata.get(i));
                            day6.setProgress(percent6);
                            DebugFile.generateFieldSenseDebugLog("day wise day6 = " + percent6);
                            break;
                    }
                }

                // The title comes from tilesListTemp, while the branch was chosen from tilesList
                // at the same position.
                title.setText(tilesListTemp.get(position));
                isScrolled = true;
                break;
            case "Expenses":
                mlinearLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.layout_expense_tile, null);
                LinearLayout expense_parent_layout = mlinearLayout.findViewById(R.id.child_expense);
                TextView title_expense = expense_parent_layout.findViewById(R.id.pager_title);

                // These views are kept in the static fields so that setExpenseTileValues can be
                // run on this tile again after it is built.
                total_claimed_expense = expense_parent_layout.findViewById(R.id.total_claimed_expense);
                total_expense_progress = mlinearLayout.findViewById(R.id.total_expense_progress);
                pending_count = expense_parent_layout.findViewById(R.id.pending_count);
                approved_count = expense_parent_layout.findViewById(R.id.approved_count);
                rejected_count = expense_parent_layout.findViewById(R.id.rejected_count);

                title_expense.setText(tilesListTemp.get(position));
                // This call comes before getExpenseForFilter, which reads
                // ExpenseList.defaultFilterFromDate and defaultFilterToDate.
                ExpenseList.getDefaultFilter();
                // The filter id -1 is passed straight to the database queries for both parents and
                // sub-expenses.
                setExpenseTileValues(getExpenseForFilter(-1), total_claimed_expense, pending_count, approved_count, rejected_count, total_expense_progress, context);
                isScrolled = true;
                break;

            case "Leave":
                mlinearLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.layout_leave_tile, null);
                LinearLayout child = mlinearLayout.findViewById(R.id.child_leave);
                recyclerView = child.findViewById(R.id.recyclerview);
                DatabaseHandler leaveDbHandler = new DatabaseHandler(context);
                Float leaveCount = 0f, total = 0f;
                List<LeaveMaster> leaveMasterList = new ArrayList<>();
                List<LeaveSummary> leaveSummaryList = leaveDbHandler.getAllLeaveSummaryData();
                // Index 0 holds a placeholder Total entry so that it stays first in the list. It
                // is replaced after the loop has summed the counts.
                leaveCountList = new ArrayList<>();
                LeaveCount totalEntry = new LeaveCount();
                totalEntry.setLeaveType(context.getResources().getString(R.string.total));
                leaveCountList.add(totalEntry);
                for (LeaveSummary leaveSummary : leaveSummaryList) {

                    String acronym = "";
                    LeaveMaster leaveMaster = leaveDbHandler.checkLeaveMasterId(leaveSummary.getLeaveId());
                    if (leaveMaster != null) {
                        LeaveCount typeEntry = new LeaveCount();

                        // Longer leave type names are shown as the initials of their words
                        if (leaveMaster.getLeaveType().length() < 3) {
                            typeEntry.setLeaveType(leaveMaster.getLeaveType());
                        } else {
                            // Names shorter than 3 characters are kept as they are, and longer
                            // ones become their initials, e.g. "Casual Leave" becomes "CL". An
                            // empty word, from a leading space or two spaces in a row, is
                            // skipped. If the catch is reached it leaves the type unset, but the
                            // entry is still added.
                            try {
                                String leaveAcronymArry[] = leaveMaster.getLeaveType().split(" ");
                                if (leaveAcronymArry.length > 0) {
                                    for (String acronymWord : leaveAcronymArry) {
                                        if (!acronymWord.isEmpty()) {
                                            acronym = acronym + acronymWord.charAt(0);
                                        }
                                    }
                                }
                                typeEntry.setLeaveType(acronym);
                            } catch (Exception e) {

                            }
                        }

                        // Rows with a null summary total are left out of the list and out of both
                        // sums. For example, kept rows with counts 2 and 1.5 and totals 12 and 8
                        // give a Total count of 3.5, and 20 is passed to LeaveTilesAdapter.
                        typeEntry.setLeaveCount(leaveSummary.getLeaveCount());
                        Double leaveTotal = leaveSummary.getTotal();
                        if (leaveTotal != null) {
                            float openingBalance = leaveTotal.floatValue();
                            typeEntry.setOpeningBalance(openingBalance);
                            leaveCountList.add(typeEntry);
                            leaveCount += leaveSummary.getLeaveCount();
                            total += openingBalance;
                        }
                    }
                }
                // A new entry replaces the placeholder at index 0. It carries the summed count but
                // no opening balance, because the summed balance goes to the adapter separately.
                totalEntry = new LeaveCount();
                totalEntry.setLeaveType(context.getResources().getString(R.string.total));
                totalEntry.setLeaveCount(leaveCount);
                leaveCountList.set(0, totalEntry);

                LeaveTilesAdapter leaveTilesAdapter = new LeaveTilesAdapter(context, leaveCountList, total);
                RecyclerView.LayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                // The layout is horizontal and not reversed, so the Total entry is drawn first.
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
                recyclerView.setAdapter(leaveTilesAdapter);


                isScrolled = true;
                break;
            case "Forms":
                Double formsSum = Double.valueOf(0);
                DatabaseHandler dbHnd = new DatabaseHandler(context);
                mlinearLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.layout_form_titles, null);
                TextView dailyaverage = mlinearLayout.findViewById(R.id.dailyavarage);
                TextView dailybasis = mlinearLayout.findViewById(R.id.dailybasis);
                TextView countForm = mlinearLayout.findViewById(R.id.countFOrm);
                long count = 0;
                Date date = new Date();
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                TextView forms_title = mlinearLayout.findViewById(R.id.pager_forms);
                forms_title.setText(tilesListTemp.get(position));
                try {
                    // Dashboard.myFormsCount feeds countForm here and, further down, dailybasis
                    // through the decimal format.
                    count = Dashboard.myFormsCount;
                    countForm.setText(String.valueOf(count));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<Double> formsByDate = dbHnd.getformslistByDate();
                // Values are only summed when the view exists, but the average below always
                // divides by the full list size.
                if (!(dailyaverage == null)) {
                    if (formsByDate.size() > 0) {
                        for (int i = 0; i < formsByDate.size(); i++) {
                            formsSum += formsByDate.get(i);
                        }

                    }
                }
                // With an empty list this is 0.0 / 0, which is NaN. That case and a zero average
                // both show "0". For example, the values 2, 3 and 2 give 7 / 3, which the ##.#
                // pattern shows as "2.3".
                Double average = (formsSum/ formsByDate.size());
                if(average!=0 && !String.valueOf(average).equals("NaN") ) {
                    DecimalFormat decimalFormat = new DecimalFormat("##.#");
                    dailyaverage.setText(String.valueOf(decimalFormat.format(average)));
                }
                else
                {
                    dailyaverage.setText("0");
                }
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                // A whole number formatted with ##.# shows no decimal part, so a count of 12 shows
                // as "12".
                dailybasis.setText(String.valueOf(decimalFormat.format(count)));
                isScrolled = true;
                break;
            default:
                mlinearLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.layout_default_tile, null);
                LinearLayout child1 = mlinearLayout.findViewById(R.id.child_default);
                TextView title1 = child1.findViewById(R.id.pager_title);
                // Unlike the other branches, the default tile leaves isScrolled unchanged.
                title1.setText(tilesListTemp.get(position));

        }
        // Every page gets the same id and the bubble background. The view is added to the
        // container and also returned as the page key that isViewFromObject compares.
        mlinearLayout.setId(R.id.item_id);
        mlinearLayout.setBackgroundResource(R.drawable.bubble);
        container.addView(mlinearLayout);
        return mlinearLayout;
    }

    /**
     * The method is static and works on whatever views are passed in. Statuses 3 and 5 count as
     * approved and statuses 2 and 4 as rejected, and all other amounts count only toward the
     * total. Pending is therefore the total minus approved and rejected.
     */
    public static void setExpenseTileValues(List<NewExpense> myNewExpense, TextView total_claimed_expense, TextView pending_count, TextView approved_count, TextView rejected_count, ProgressBar total_expense_progress, Context context) {

        double totalClaimedExpense = 0, approvedExpense = 0, rejectedExpense = 0;

        for (NewExpense tempExpense : myNewExpense) {

            totalClaimedExpense += tempExpense.getAmountSpent();

            if (tempExpense.getStatus() == 3 || tempExpense.getStatus() == 5) {
                approvedExpense += tempExpense.getAmountSpent();
            }

            if (tempExpense.getStatus() == 2 || tempExpense.getStatus() == 4) {
                rejectedExpense += tempExpense.getAmountSpent();
            }

        }

        // For example, spends of 100, 60 and 40, with the 60 approved and the 40 rejected, show
        // pending 100, approved 60, rejected 40 and total 200. The ##.## pattern keeps at most two
        // decimals, so 12.5 shows as "12.5" and 7.0 shows as "7".
        pending_count.setText(new DecimalFormat("##.##").format((totalClaimedExpense - approvedExpense - rejectedExpense)));
        approved_count.setText(new DecimalFormat("##.##").format(approvedExpense));
        rejected_count.setText(new DecimalFormat("##.##").format(rejectedExpense));

        total_claimed_expense.setText(new DecimalFormat("##.##").format(totalClaimedExpense));

        // This is the share of the claimed amount that is already decided: (60 + 40) / 200 * 100 =
        // 50. A zero total gives 0/0, and casting that NaN to int gives 0.
        int percent = (int) ((((approvedExpense + rejectedExpense) / totalClaimedExpense) * 100));

        Log.d(TAG, "int percent = " + percent);
        total_expense_progress.setProgress(percent);

    }

    /**
     * The method returns the parent expenses in the default date range. Each parent's amount is
     * raised by its sub-expenses, and each parent carries a SubExpense list that starts with a
     * copy of itself.
     */
    private List<NewExpense> getExpenseForFilter(int filterID) {

        DatabaseHandler dbHandlerNew = new DatabaseHandler(context);

        List<NewExpense> filterExpenseList = dbHandlerNew.getParentNewExpensesForFilter(filterID, ExpenseList.defaultFilterFromDate.getTime(), ExpenseList.defaultFilterToDate.getTime());

        for (NewExpense tempExp : filterExpenseList) {

            // The cast requires the handler to return an ArrayList. Sub-expenses are queried with
            // the same filter id and date range as their parent.
            ArrayList<NewExpense> subExpList = (ArrayList<NewExpense>) dbHandlerNew.getSubExpensesForParent(filterID, ExpenseList.defaultFilterFromDate.getTime(), ExpenseList.defaultFilterToDate.getTime(), tempExp.getTempExpenseId());

            double subTotal = 0;
            for (NewExpense subExpense : subExpList) {
                subTotal += subExpense.getAmountSpent();
            }
            // The parent amount becomes its own amount plus all of its sub-expenses, so 100 with
            // subs of 20 and 30 becomes 150. The tile totals then count each claim once, at its
            // combined value.
            tempExp.setAmountSpent(subTotal + tempExp.getAmountSpent());

            // The NewExpense list is converted by writing it to JSON and reading it back as
            // SubExpense objects. Only fields that Gson matches by name carry over.
            Type listType = new TypeToken<ArrayList<SubExpense>>() {
            }.getType();
            String subExpenseList = new Gson().toJson(subExpList);
            ArrayList<SubExpense> subExpenses = new Gson().fromJson(subExpenseList, listType);

            // The parent is serialized after the amount update but before setSubExpenses. The copy
            // placed at index 0 therefore carries the combined amount (150 in the example) but not
            // the list set on the next line.
            String jsonParent = new Gson().toJson(tempExp);
            tempExp.setSubExpenses(subExpenses);
            // The parent copy goes first, so one parent with two sub-expenses ends up with three
            // entries.
            tempExp.getSubExpenses().add(0, new Gson().fromJson(jsonParent, SubExpense.class));
            Log.d(TAG, "parent id = " + tempExp.getTempExpenseId() + " sub expense size = " + tempExp.getSubExpenses().size());
            Log.d(TAG, "sub expenses = " + new Gson().toJson(tempExp.getSubExpenses()));
        }

        Log.d(TAG, "list of my expense = " + new Gson().toJson(filterExpenseList));

        return filterExpenseList;
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast works because every branch of instantiateItem returns a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    /**
     * notifyDataSetChanged therefore destroys and rebuilds every page, and the database is read
     * again each time.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }

    /**
     * This builds the same Total-first list as the Leave tile, but with full leave type names and
     * no opening balance. It also keeps rows whose summary total is null. It reads the dbHnd field
     * set in instantiateItem.
     */
    private List<LeaveCount> getLeaveSummaryofUser() {
        Float leaveCount = 0f;
        List<LeaveMaster> leaveMasterList = new ArrayList<>();
        List<LeaveSummary> leaveSummaryList = dbHnd.getAllLeaveSummaryData();
        List<LeaveCount> leaveSummaryofUserList = new ArrayList<>();
        LeaveCount totalEntry = new LeaveCount();
        totalEntry.setLeaveType(context.getResources().getString(R.string.total));
        leaveSummaryofUserList.add(totalEntry);
        for (LeaveSummary leaveSummary : leaveSummaryList) {
            LeaveMaster leaveMaster = dbHnd.checkLeaveMasterId(leaveSummary.getLeaveId());
            if (leaveMaster != null) {
                LeaveCount typeEntry = new LeaveCount();
                typeEntry.setLeaveType(leaveMaster.getLeaveType());
                typeEntry.setLeaveCount(leaveSummary.getLeaveCount());
                leaveSummaryofUserList.add(typeEntry);
                leaveCount += leaveSummary.getLeaveCount();
            }
        }
        totalEntry = new LeaveCount();
        totalEntry.setLeaveType(context.getResources().getString(R.string.total));
        totalEntry.setLeaveCount(leaveCount);
        leaveSummaryofUserList.set(0, totalEntry);
        return leaveSummaryofUserList;
    }

    /**
     * The method walks back six months from the given zero-based month and scores each month as
     * present days over counted days. Month values below zero rely on lenient Calendar rolling
     * into the previous year, so a start of 1 (February) covers Feb, Jan, Dec, Nov, Oct and Sep.
     * Each AtdMonth stores the loop index i (0 is the starting month) and a ratioEff of 0.
     */
    private List<UltraPagerAdapter.AtdMonth> get6monthattendance(int month) {
        List<UltraPagerAdapter.AtdMonth> attList = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            new DateTime();
            Calendar firstDate = Calendar.getInstance();

            // Day 1 is set first so that getActualMaximum reads the length of the intended month
            // and not the current one.
            firstDate.set(firstDate.get(Calendar.YEAR), month, 1);
            setTimeToBeginningOfDay(firstDate);

            Calendar lastDate = Calendar.getInstance();

            // Last day of the same (already normalised) month as firstDate
            lastDate.set(firstDate.get(Calendar.YEAR), firstDate.get(Calendar.MONTH), firstDate.getActualMaximum(Calendar.DATE));
            setTimeToEndofDay(lastDate);
            Date c = DateTime.changeDateTimeGivenFormat2Date(firstDate.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            Date d = DateTime.changeDateTimeGivenFormat2Date(lastDate.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

            // Rows are fetched for the logged-in user between the converted first and last dates
            // of the month.
            List<Attendance> atdlist = dbHnd.getMonthlyAttendanceDetails(c, d, new CommonValues().getUserData(context).getUserId());
            float precentage = 0;
            float tempAbsCount = 0;
            float tempTotalDiv = 0;
            for (Attendance attd : atdlist) {
                // full day counts as 1, half day as 0.5
                if (attd.getAttendanceType() == 1) {
                    tempAbsCount += 1;
                }
                if (attd.getAttendanceType() == 3) {
                    tempAbsCount += (float) 0.5;
                }
                // Every type except 0, 6, 10 and 11 adds a day to the divisor, so types 1 and 3
                // count on both sides. For example, 18 type-1 rows, 2 type-3 rows and 2 other
                // counted rows give 19 / 22 * 100, which is about 86.4.
                if (attd.getAttendanceType() != 0 && attd.getAttendanceType() != 6 && attd.getAttendanceType() != 10 && attd.getAttendanceType() != 11) {
                    tempTotalDiv++;
                }
            }
            precentage = (tempAbsCount / tempTotalDiv) * 100;

            attList.add(i, new UltraPagerAdapter.AtdMonth(i, precentage, 0));
            DebugFile.generateFieldSenseDebugLog("atd tiles month " + i + " = " + month + " , percent = " + precentage + " , presentdays = " + tempAbsCount + " , totaldays = " + tempTotalDiv);

            // Decrementing after the query makes iteration i cover the month i steps before the
            // starting one.
            --month;
        }

        return attList;
    }

    /**
     * This uses the same six-month walk and scoring as get6monthattendance, but it pools present
     * and counted days across all months before dividing, so longer months weigh more. For
     * example, 5 of 10 and 18 of 20 give 23 / 30, which is 76 after truncation, not the plain mean
     * of 70.
     */
    private int get6monthTotalAttdPercent(int month) {

        float precentage = 0;
        float presentdays = 0;
        float totaldays = 0;

        for (int i = 0; i < 6; i++) {
            new DateTime();
            Calendar firstDate = Calendar.getInstance();

            firstDate.set(firstDate.get(Calendar.YEAR), month, 1);
            setTimeToBeginningOfDay(firstDate);

            Calendar lastDate = Calendar.getInstance();

            // Last day of the same (already normalised) month as firstDate
            lastDate.set(firstDate.get(Calendar.YEAR), firstDate.get(Calendar.MONTH), firstDate.getActualMaximum(Calendar.DATE));
            setTimeToEndofDay(lastDate);
            Date c = DateTime.changeDateTimeGivenFormat2Date(firstDate.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
            Date d = DateTime.changeDateTimeGivenFormat2Date(lastDate.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

            List<Attendance> atdlist = dbHnd.getMonthlyAttendanceDetails(c, d, new CommonValues().getUserData(context).getUserId());

            for (Attendance attd : atdlist) {
                if (attd.getAttendanceType() == 1) {
                    presentdays += 1;
                }
                if (attd.getAttendanceType() == 3) {
                    presentdays += (float) 0.5;
                }
                if (attd.getAttendanceType() != 0 && attd.getAttendanceType() != 6 && attd.getAttendanceType() != 10 && attd.getAttendanceType() != 11) {
                    totaldays++;
                }
            }

            --month;
        }
        // If no row is counted in any month, this is 0/0, and the int cast below turns the
        // resulting NaN into 0.
        precentage = (presentdays / totaldays) * 100;
        DebugFile.generateFieldSenseDebugLog("atd tiles last 6 month total percent = " + precentage + " , presentdays = " + presentdays + " , totaldays = " + totaldays);
        return (int) precentage;
    }


    /**
     * The method returns the attendance type of each row the handler finds from six days before
     * today through today. It gives one entry per returned row, in the handler's order, not one
     * entry per calendar day.
     */
    private List<Integer> getlastweekattendance() {


        List<Integer> attList = new ArrayList<>();
        int today = Calendar.getInstance().get(Calendar.DATE);
        new DateTime();
        Calendar firstDate = Calendar.getInstance();

        firstDate.set(firstDate.get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), today);
        setTimeToBeginningOfDay(firstDate);

        Calendar lastDate = Calendar.getInstance();

        // today - 6 can be zero or negative. Lenient Calendar moves it into the previous month, so
        // on the 3rd, with a 30-day previous month, it lands on the 27th.
        lastDate.set(firstDate.get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), today - 6);
        setTimeToEndofDay(lastDate);
        Date c = DateTime.changeDateTimeGivenFormat2Date(firstDate.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
        Date d = DateTime.changeDateTimeGivenFormat2Date(lastDate.getTimeInMillis(), "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);

        // The earlier date goes first: d is six days back and c is today.
        List<Attendance> atdlist = dbHnd.getMonthlyAttendanceDetails(d, c, new CommonValues().getUserData(context).getUserId());

        for (int i = 0; i < atdlist.size(); i++) {
            int atdstatus = atdlist.get(i).getAttendanceType();
            attList.add(atdstatus);
            DebugFile.generateFieldSenseDebugLog("Atd tile's weekly - day " + atdlist.get(i).getCalDate() + " = " + atdstatus);
        }


        return attList;
    }

    /**
     * Holds one month's result from get6monthattendance. month is the loop offset back from the
     * starting month, not a Calendar month, and ratioEff is passed 0 there.
     */
    class AtdMonth {

        public AtdMonth(int month, float presentPercentage, int ratioEff) {
            this.month = month;
            this.presentPercentage = presentPercentage;
            this.ratioEff = ratioEff;
        }

        private int month;
        private float presentPercentage;
        private float userMonthlyPercentage;
        private int ratioEff;


    }

    private static void setTimeToBeginningOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Setting 23:59:59.999 makes the calendar cover the whole of its day.
     */
    private static void setTimeToEndofDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Scores a single day the same way the monthly helpers count days: type 1 as a full day and
     * type 3 as half a day.
     */
    private int getPercentForAtdType(int attdType) {
        if (attdType == 1) {
            return 100;
        } else if (attdType == 3) {
            return 50;
        } else {
            return 0;
        }
    }

}
