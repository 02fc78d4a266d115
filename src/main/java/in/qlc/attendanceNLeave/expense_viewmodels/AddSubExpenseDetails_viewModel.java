/*
 * Holds the list of sub-expenses shown on a details screen and the static data-binding adapters
 * that fill its TextViews with formatted dates, times, expense type, customer and purpose. The
 * layout binding is kept in a static field so that the static adapters can show or hide the
 * customer, visit and purpose rows. setSubExpenseDetailsBinding must therefore run before binding
 * evaluates exp_type. setSubExpenseRecyclerView wires expenseList into a RecyclerView adapter
 * whose delete listener removes a row, re-links parent ids and calls refreshUi to recompute the
 * total. setContext must be called before the recycler setup or refreshUi, since both read
 * context.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BindingAdapter;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.attendanceNLeave.recyclerUtils.SubExpense_RecyclerAdapter;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ActivityAddSubexpenseDetailspageBinding;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class AddSubExpenseDetails_viewModel extends ViewModel {
    static String TAG="AddSubExpenseDetails_viewModel";
    public ArrayList<NewExpense> expenseList=new ArrayList<>();
    public AppCompatActivity activity;
    public Context context;
    /**
     * Static so the static binding adapters can reach the layout; ownBinding records which binding
     * this instance installed.
     */
    public static ActivityAddSubexpenseDetailspageBinding subExpenseDetailsBinding;
    private ActivityAddSubexpenseDetailspageBinding ownBinding;
    SubExpense_RecyclerAdapter subExpense_recyclerAdapter;
    /**
     * Static flag shared by every instance; the edit subclass's row-tap listener opens the editor
     * only while it is true.
     */
    public static boolean workingOnEditingExpense=false;
    private NewExpense newExpense;

    public NewExpense getNewExpense() {
        return newExpense;
    }

    public void setNewExpense(NewExpense newExpense) {
        this.newExpense = newExpense;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ActivityAddSubexpenseDetailspageBinding getSubExpenseDetailsBinding() {
        return subExpenseDetailsBinding;
    }

    /**
     * Sets both the shared static binding and this instance's copy, so that onCleared can later
     * tell whether the shared one is still its own.
     */
    public void setSubExpenseDetailsBinding(ActivityAddSubexpenseDetailspageBinding subExpenseDetailsBinding) {
        AddSubExpenseDetails_viewModel.subExpenseDetailsBinding = subExpenseDetailsBinding;
        this.ownBinding = subExpenseDetailsBinding;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clears the shared binding only if no later instance has replaced it, so clearing an
        // older ViewModel does not null out a screen that is still in use.
        if (subExpenseDetailsBinding == ownBinding) {
            subExpenseDetailsBinding = null;
        }
        ownBinding = null;
    }

    public ArrayList<NewExpense> getExpenseList() {
        return expenseList;
    }

    public void setExpenseList(ArrayList<NewExpense> expenseList) {
        this.expenseList = expenseList;
    }

    @BindingAdapter({"date"})
    public static void setDateFromLong(TextView txt_view, Long Lng) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(Lng);
        txt_view.setText(""+ new DateTime().GetDateFromTimeStampString(Lng,"dd MMM yyyy",Constants.ConstaTimeZoneLocal));
        Log.d("observer","setExpenseImage called = ");

    }

    @BindingAdapter({"time"})
    public static void setTimeFromLong(TextView txt_view, Long value) {
        // Shows only the time of day, in the device's time format, using the view's own context.
        txt_view.setText(DateUtils.formatDateTime(txt_view.getContext(), value, DateUtils.FORMAT_SHOW_TIME));
    }



    @BindingAdapter({"exp_type"})
    public static void setExpType(TextView txt_view, int value) {
        if(value==1){
            txt_view.setText(R.string.Visit_Related);
            showVisitRelatedLayouts();
        }
        else{
            txt_view.setText(R.string.Adhoc);
            hideVisitRelatedLayouts();
        }

    }

    /**
     * Hides all nine customer, visit and purpose views through the static binding, so the binding
     * must already be set.
     */
    private static void hideVisitRelatedLayouts() {
        subExpenseDetailsBinding.txtCustomer.setVisibility(View.GONE);
        subExpenseDetailsBinding.txtCustomerNameValue.setVisibility(View.GONE);
        subExpenseDetailsBinding.viewCustomer.setVisibility(View.GONE);
        subExpenseDetailsBinding.txtVisit.setVisibility(View.GONE);
        subExpenseDetailsBinding.txtVisitValue.setVisibility(View.GONE);
        subExpenseDetailsBinding.viewVisit.setVisibility(View.GONE);
        subExpenseDetailsBinding.txtPurpose.setVisibility(View.GONE);
        subExpenseDetailsBinding.txtPurposeValue.setVisibility(View.GONE);
        subExpenseDetailsBinding.viewPurpose.setVisibility(View.GONE);
    }

    private static void showVisitRelatedLayouts() {
        subExpenseDetailsBinding.txtCustomer.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.txtCustomerNameValue.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.viewCustomer.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.txtVisit.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.txtVisitValue.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.viewVisit.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.txtPurpose.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.txtPurposeValue.setVisibility(View.VISIBLE);
        subExpenseDetailsBinding.viewPurpose.setVisibility(View.VISIBLE);
    }

    /**
     * Builds "start to end" in 12-hour local time, e.g. "09:00 AM to 10:30 AM". When both Date
     * fields are present they are formatted directly; otherwise the start and end strings are
     * first parsed as GMT timestamps. Any exception is logged, and an empty string is returned.
     */
    static String getDisplayTimeExp(Visits edtvisits)
    {
        String dispTime = "";
        try {
            String stime = "";
            String etime = "";

            if (edtvisits.getDateTime() != null && edtvisits.getEndTime() != null) {
                stime = new DateTime().GetDateFromTimeStampString(edtvisits.getDateTime().getTime(), "hh:mm a", Constants.ConstaTimeZoneLocal);
                etime = new DateTime().GetDateFromTimeStampString(edtvisits.getEndTime().getTime(), "hh:mm a", Constants.ConstaTimeZoneLocal);
            } else {
                //to get a proper time, converting the S date time string to timestamp and passed the created stimeStmp
                long stimeStmp = new DateTime().DateTimeStamp(edtvisits.getSdateTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                long etimeStmp = new DateTime().DateTimeStamp(edtvisits.getSendTime(), "yyyy-MM-dd HH:mm:ss", Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                stime = new DateTime().GetDateFromTimeStampString(stimeStmp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
                etime = new DateTime().GetDateFromTimeStampString(etimeStmp, "hh:mm aa", Constants.ConstaTimeZoneLocal);
            }
            dispTime = stime + " to " + etime;

        } catch (Exception ex) {
            Log.d("timeCheck", "exception = " + ex.toString());
        }
        return dispTime;
    }

    @BindingAdapter({"exp_visit"})
    public static void setExpVisit(TextView txt_view, NewExpense appointment) {
        String stTime = appointment.getAppointment_start_time();
        String endTime = appointment.getAppointment_end_time();
        if (stTime != null && endTime != null) {
            txt_view.setText(stTime + " to " + endTime);
        } else {
            txt_view.setText("11.30 AM To 12.30 PM"); //temp dataset

        }
    }
    /**
     * Opens a DatabaseHandler on every bind. A null or empty id leaves the text as it was.
     */
    @BindingAdapter({"exp_cust"})
    public static void setExpenseCustomer(TextView txt_view, String custTempId) {
        DatabaseHandler db = new DatabaseHandler(txt_view.getContext());
        Log.e("setExpenseCustNew", "cust = "+custTempId );
        if(custTempId!=null && !custTempId.equals("")){
            // Parsed through Double so that ids stored as "42.0" become 42. A non-numeric string
            // throws NumberFormatException.
            Customers cust = db.fnGetOfflineCustomersByCustomerId((int) Double.parseDouble(custTempId));
            if (cust != null) {
                // An empty customer name falls back to the print-as value; when no customer is
                // found, the text is left unchanged.
                if (cust.getCustomerName().equalsIgnoreCase("")) {
                    txt_view.setText(cust.getCustomerPrintas());
                } else {
                    txt_view.setText(cust.getCustomerName());
                }
            }
        }
    }

    @BindingAdapter({"exp_purpose"})
    public static void setExpensePurpose(TextView txt_view, String purpose) {
        txt_view.setText(purpose);
    }

    /**
     * The adapter is built over expenseList itself, so a removal in the delete listener changes
     * the same list that the adapter shows. Only the second listener acts; the first and third are
     * empty.
     */
    public void setSubExpenseRecyclerView(RecyclerView recycle_viewActivities) {
        Log.d(TAG,"setSubExpenseRecyclerView exp list = "+new Gson().toJson(expenseList));
        subExpense_recyclerAdapter = new SubExpense_RecyclerAdapter(expenseList, new SubExpense_RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewExpense item) {
            }
        },
                new SubExpense_RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewExpense item) {



                        NewExpense expense = new NewExpense();
                        // Removes only the first row whose temp id matches, ignoring case.
                        // iter.remove avoids the ConcurrentModificationException that a plain list
                        // remove inside this loop would raise.
                        Iterator<NewExpense> iter = expenseList.iterator();
                        while (iter.hasNext()) {
                            expense = iter.next();
                            if (expense.getTempExpenseId().equalsIgnoreCase(item.getTempExpenseId())) {
                                iter.remove();
                                subExpense_recyclerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        //set parent id again
                        for (int i = 0; i < expenseList.size(); i++) {
                            if (i != 0) {
                                expenseList.get(i).setParentTempId(expenseList.get(0).getTempExpenseId());
                            } else if (i == 0) {
                                String tmpId = Constants.fnGetMobileTempIdForOffline(context);
                                expenseList.get(i).setParentTempId(tmpId.replaceAll("TMP", "PARENT"));
                            }
                        }

                        refreshUi();
                    }
                },
                new SubExpense_RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewExpense item) {
                    }
                },"AddExpense",context);
        recycle_viewActivities.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycle_viewActivities.setAdapter(subExpense_recyclerAdapter);
        Log.d(TAG,"setSubExpenseRecyclerView is set = ");
    }

    /**
     * Sums amountSpent over all rows and shows it after the rupee string; e.g. 100.0 and 50.5 give
     * the rupee sign followed by 150.5. An empty list shows 0.0.
     */
    public void refreshUi() {
        Log.d(TAG, "sub expenses list refreshUi size = "+expenseList.size());
        double totalAmmount = 0.0;
        for (NewExpense exp : expenseList) {
            totalAmmount += exp.getAmountSpent();
        }
        String total = context.getResources().getString(R.string.indian_rupee) + totalAmmount;
        subExpenseDetailsBinding.txtTotalValue.setText(total);
        Log.d(TAG, "sub expenses total amount = "+total);


    }
}
