/*
 * Backs an expense-detail screen where a manager approves or rejects a subordinate's expense.
 * setExpense parses the expense from the launching Bundle into a static field. The instance
 * methods and the static data-binding adapters all read that field. The activity and database
 * handler are static as well, so every instance shares the activity last passed to the
 * one-argument constructor. callConfirmation and callRejection open their dialogs only for status
 * 0 or 6. updateExpenseToDb stamps the decision and saves it locally, then posts the subordinates'
 * offline expenses to the server and prunes or flags local rows from the reply.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BindingAdapter;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.attendanceNLeave.ExpenseApr2021.ExpenseConfirmationDialog;
import in.qlc.attendanceNLeave.ExpenseApr2021.ExpenseDetailsActivity;
import in.qlc.attendanceNLeave.ExpenseApr2021.ExpenseRejectReasonDialog;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.OfflineAllModel.CustomExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineExpenseAndFormsMap;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ExpenseDetails_ViewModel {

    Gson gson;
    public static NewExpense expenseMutableLiveData;
    /**
     * Set only by the one-argument constructor; the back-sync uses it for its context and
     * preferences.
     */
    public static ExpenseDetailsActivity activity;
    /**
     * Assigned in updateExpenseToDb and lazily in setExpenseCustomer, and read inside the sync
     * callback, so the sync relies on updateExpenseToDb having set it first.
     */
    static DatabaseHandler db;
    public ExpenseDetails_ViewModel() {
    }

    public ExpenseDetails_ViewModel(ExpenseDetailsActivity activity) {
        this.activity = activity;
    }

    public void dismissActivity(){
        activity.finish();
    }

    /**
     * Creates an empty NewExpense on first use, so callers get a non-null object even before
     * setExpense has run.
     */
    public NewExpense getExpense(){

        if (expenseMutableLiveData == null){
            expenseMutableLiveData = new NewExpense();
        }

        return expenseMutableLiveData;
    }

    /**
     * A status of 1 is treated as an approval and any other value as a rejection. The approver is
     * the manager whose stage matches the current app level. Approval moves nextappLevel on via
     * getNextAppLevel. Rejection keeps nextappLevel at the current level and stores the reason.
     */
    public void updateExpenseToDb(View view, int status, String reason){
        Log.d("approverej","updateExpenseToDb creating db object = ");
        db = new DatabaseHandler(view.getContext());
        Log.d("approverej","updateExpenseToDb creating db object = "+db.toString());
        NewExpense.Manager manager = getManagerForAppLevel(expenseMutableLiveData);
        Log.d("approverej","getManagerForAppLevel currentManager = "+ new Gson().toJson(manager));
        if (status == 1){
            expenseMutableLiveData.setRemark(view.getContext().getString(R.string.approved_By) + manager.getFull_name());
            expenseMutableLiveData.setNextappLevel(getNextAppLevel(expenseMutableLiveData));
        }else {
            expenseMutableLiveData.setRemark(view.getContext().getString(R.string.rejected_By) + manager.getFull_name());
            expenseMutableLiveData.setRejectedReson(reason);
            expenseMutableLiveData.setNextappLevel(expenseMutableLiveData.getAppLevel());
        }

        Log.d("approverej","getManagerForAppLevel remark of expense = "+expenseMutableLiveData.getRemark());
        expenseMutableLiveData.setApprovedOrRejectedOn(Calendar.getInstance().getTimeInMillis());
        expenseMutableLiveData.setApprovedOrRjectedBy(manager.getFull_name());
        expenseMutableLiveData.setApprovedOrRjectedById(manager.getId());
        expenseMutableLiveData.setApprove_or_Reject(true);
        // Turns decimal ID text into whole-number text: "1203.0" parses to 1203.0 and the long
        // cast gives "1203". Any fraction is dropped ("7.9" gives "7"), and non-numeric text
        // throws NumberFormatException.
        if (expenseMutableLiveData.getCustomerId() != null && !expenseMutableLiveData.getCustomerId().equalsIgnoreCase("")) {
            expenseMutableLiveData.setCustomerId(String.valueOf((long) Double.parseDouble(expenseMutableLiveData.getCustomerId())));
        }
        if (expenseMutableLiveData.getAppointmentId() != null && !expenseMutableLiveData.getAppointmentId().equalsIgnoreCase("")) {
            expenseMutableLiveData.setAppointmentId(String.valueOf((long) Double.parseDouble(expenseMutableLiveData.getAppointmentId())));
        }
        Log.d("approverej","cust id = "+expenseMutableLiveData.getCustomerId() +", visit id = "+expenseMutableLiveData.getAppointmentId());
        expenseMutableLiveData.setStatus(status);
        // Marks the row as changed and not yet synced, and clears any error flag that
        // updateNewExpenseForErrorState may have set earlier.
        expenseMutableLiveData.setRecordState(2);
        expenseMutableLiveData.setSynced(false);
        expenseMutableLiveData.setErrorState(false);
        // The insert comes before the sync, which builds its upload list from the database.
        db.fnInsertNewExpense(expenseMutableLiveData);
        Log.d("approverej","updateExpenseToDb status = "+expenseMutableLiveData.getStatus()+", reason = "+expenseMutableLiveData.getRejectedReson());
        Log.d("approverej","updateExpenseToDb object = "+new Gson().toJson(expenseMutableLiveData));
        sendExpensesAfterApproveOrRejected();
    }

    /**
     * Returns the first manager whose stage equals the expense's appLevel. When none matches, it
     * returns a new empty Manager, so callers write whatever name and ID that object holds by
     * default.
     */
    public NewExpense.Manager getManagerForAppLevel(NewExpense newExpense){
        NewExpense.Manager manager = new NewExpense.Manager();
        for (NewExpense.Manager mang : newExpense.getManagers()){
            if (newExpense.getAppLevel().equals(mang.getStage())){
                Log.d("manager","getManagerForAppLevel mang = "+new Gson().toJson(mang));
                manager = mang;
                break;
            }
        }
        return manager;
    }

    /**
     * Scans managers from the index given by appLevel's number and returns the stage of the first
     * whose action equals "action", ignoring case. If none is found it returns "Acc". For example,
     * appLevel "L2" with four managers checks indexes 2 and 3, the managers after the second in
     * the list.
     */
    private String getNextAppLevel(NewExpense currentExpense) {
        String nextAppLevel = "";
        //Current app level
        int currentLevelInt = getLevelFromString(currentExpense.getAppLevel());
        Log.d("expInsert","updateExpenseToDb currentAppLevel = "+ currentLevelInt);

        for (int i = currentLevelInt;i < currentExpense.getManagers().size();i++){
            if (currentExpense.getManagers().get(i).getAction().equalsIgnoreCase("action")){
                nextAppLevel = currentExpense.getManagers().get(i).getStage();
                break;
            }
        }
        if (nextAppLevel.equalsIgnoreCase("")){
            nextAppLevel = "Acc";
        }
        Log.d("expInsert","updateExpenseToDb nextAppLevel = "+ nextAppLevel);
        return nextAppLevel;
    }

    /**
     * Drops the first character and parses the rest, so "L12" gives 12. A one-character level
     * leaves an empty string, and parseInt throws NumberFormatException on it.
     */
    private int getLevelFromString(String levelStr){
        Log.d("expInsert","length = "+ levelStr.length()+ ", level = "+levelStr);
        Log.d("expInsert","substring = "+ levelStr.substring(1,levelStr.length()));
        return Integer.parseInt(levelStr.substring(1,levelStr.length()));
    }

    public void callConfirmation(View view){
        // Status 0 (pending) or 6 (resubmit) opens the approval dialog; every other status goes to
        // errorDialog.
        if (expenseMutableLiveData.getStatus() == 0 // approval pending
                || expenseMutableLiveData.getStatus() == 6 // resubmit
        ){//allow
            new ExpenseConfirmationDialog(view.getContext()).show();
        }else {//do not allow
            errorDialog(view);
        }
    }

    public void callRejection(View view){

        // Uses the same status gate as callConfirmation, but opens the rejection-reason dialog.
        if (expenseMutableLiveData.getStatus() == 0 // approval pending
        ||  expenseMutableLiveData.getStatus() == 6 // resubmit
        ){//allow
            new ExpenseRejectReasonDialog(view.getContext()).show();
        }else {//do not allow
            errorDialog(view);
        }

    }

    /**
     * Status 1, 3 or 5 gets the approved message and 2 or 4 the rejected one. Any other status
     * shows only the title and the Close button.
     */
    public void errorDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.error);
        if (expenseMutableLiveData.getStatus() == 1 // approved
                || expenseMutableLiveData.getStatus() == 3
                || expenseMutableLiveData.getStatus() == 5
        ){
            builder.setMessage(R.string.oprtn_not_allowed_exp_approved);
        } else if (expenseMutableLiveData.getStatus() == 2 // rejected
                || expenseMutableLiveData.getStatus() == 4 ){
            builder.setMessage(R.string.oprtn_not_allowed_exp_rejct);
        }

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //nothing to do
            }
        });

        // The dialog cannot be cancelled, so only Close dismisses it, and Close does nothing else.
        builder.setCancelable(false);
        builder.show();
    }

    public void setExpense(Bundle extraBundle) {
        String expenseStr = extraBundle.getString("expense");
        // Gson returns null for a null string, so a Bundle without "expense" leaves the shared
        // expense null.
        expenseMutableLiveData = new Gson().fromJson(expenseStr,NewExpense.class);
        Log.d("observer", "data set = "+new Gson().toJson(expenseMutableLiveData));
    }

    /**
     * Ignores its string argument and shows the first image URL of the shared expense, sized to
     * 200x200 and center-cropped. When there are no images, the view is left unchanged.
     */
    @BindingAdapter("imageNewExpense")
    public static void setExpenseImage(ImageView imageView, String expenseStr){
        if (expenseMutableLiveData.getAllExpenseImages() != null
                && expenseMutableLiveData.getAllExpenseImages().size() > 0) {
            Glide.with(imageView)
                    .load(expenseMutableLiveData.getAllExpenseImages().get(0).getImageURL())
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.image_loading)
                                    .error(R.drawable.image_error_loading)
                                    .override(200, 200)
                                    .centerCrop())
                    .into(imageView);

            Log.d("observer", "data changed = "
                    +expenseMutableLiveData.getAllExpenseImages().get(0).getImageURL());
        }
        Log.d("observer", "setExpenseImage called = ");
    }

    /**
     * Loads the URL as a 50x50 center-cropped image, with the same loading and error drawables as
     * the expense image.
     */
    @BindingAdapter("setProfilePic")
    public static void setProfilePic(ImageView imageView,String profileUrl){
        Log.d("approverej","profile url => "+profileUrl);
        Glide.with(imageView)
                        .load(profileUrl)
                        .apply(
                                new RequestOptions()
                                        .placeholder(R.drawable.image_loading)
                                        .error(R.drawable.image_error_loading)
                                        .override(50, 50)
                                        .centerCrop())
                        .into(imageView);
    }

    /**
     * Shows the day, short month name and four-digit year in the app's local time-zone constant. A
     * null Long throws when it is unboxed.
     */
    @BindingAdapter("setDateFromLong")
    public static void setDateFromLong(TextView textView, Long date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        DateTime m_DateTime = new DateTime();
        textView.setText("" + m_DateTime.GetDateFromTimeStampString(date, "dd MMM yyyy", Constants.ConstaTimeZoneLocal));
        Log.d("observer", "setExpenseImage called = ");
    }

    @BindingAdapter("setTimeFromLong")
    public static void setTimeFromLong(TextView textView, Long date){
        // FORMAT_SHOW_TIME shows only the time of day, in the device's locale format.
        String dateTimeStr = DateUtils.formatDateTime(textView.getContext(),date, DateUtils.FORMAT_SHOW_TIME);
        textView.setText(dateTimeStr);
    }

    @BindingAdapter("setExpenseType")
    public static void setExpenseType(TextView textView, int model){
        // Shows the number as plain text; an int type of 3 is displayed as "3".
        textView.setText(model+"");
    }

    @BindingAdapter("setExpenseCustomer")
    public static void setExpenseCustomer(TextView textView, String customerId){
        // Opens the database here if nothing else has done so yet.
        if (db == null){
                db = new DatabaseHandler(textView.getContext());
        }
        // The ID text may be decimal, e.g. "45.0". It is parsed as a double and truncated to 45. A
        // null or empty ID looks up no customer.
        Customers m_Customers = customerId == null || customerId.equals("") ? null
                : db.fnGetOfflineCustomersByCustomerId((int) Double.parseDouble(customerId));
        if (m_Customers != null){
            // An empty customer name falls back to the print-as name. If no customer is found, the
            // text view keeps its current text.
            if (m_Customers.getCustomerName().equalsIgnoreCase("")){
                textView.setText(m_Customers.getCustomerPrintas());
            }else {
                textView.setText(m_Customers.getCustomerName());
            }
        }
    }

    @BindingAdapter("setExpensePurpose")
    public static void setExpensePurpose(TextView textView, String model){
        textView.setText(model);
    }

    @BindingAdapter("setExpenseCategory")
    public static void setExpenseCategory(TextView textView, String model){
        textView.setText(model);
    }

    @BindingAdapter("setExpenseHead")
    public static void setExpenseHead(TextView textView, String model){
        textView.setText(model);
    }

    @BindingAdapter("setExpenseAmt")
    public static void setExpenseAmt(TextView textView, double model){
        // Uses Java's double-to-string form, so an amount of 150 is displayed as "150.0".
        textView.setText(model+"");
    }

    @BindingAdapter("setExpenseNote")
    public static void setExpenseNote(TextView textView, String model){
        textView.setText(model);
    }

    //back Sync after approve or rejected

    private void sendExpensesAfterApproveOrRejected() {
        try {
            //Expense part
            gson = new Gson();
            List<NewExpense> allNewExpenses = db.GetOfflineNewExpensesOfOnlySubordinates(new CommonValues().getUserData(activity.getBaseContext()).getUserId());
            String offExpSyncTime = SharePref.loadSavedPreferences(activity.getBaseContext()).getString("offlineExpenseSyncTime", "0");
            OfflineExpenseAndFormsMap m_OfflineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
            m_OfflineExpenseAndFormsMap.setExpenses(allNewExpenses);
            m_OfflineExpenseAndFormsMap.setLastSyncTime(offExpSyncTime);
            m_OfflineExpenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));

            String json = new Gson().toJson(m_OfflineExpenseAndFormsMap);
            JSONObject jsonBody = new JSONObject(json);
            Log.d("syncProgress_back", "" + jsonBody.toString());
            Log.d("approverej", "backsync sendExpensesAfterApprovalOrRejected api body: = " + jsonBody.toString());
            GetServiceCall m_GetServiceCall = new GetServiceCall(activity.getBaseContext(), "completeoffline/ApproveRejectexpenses", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonBody) {
                @Override
                public void response(String resp) {
                    super.response(resp);
                    Log.d("approverej", "backsync sendExpensesAfterApprovalOrRejected api response: = " + resp);
                    Result m_Result = new Gson().fromJson(resp, Result.class);

                    // The sync time advances and rows change only on SUCCESS; any other status
                    // leaves everything as it was.
                    if (m_Result.getStatus().equals("SUCCESS")) {
                        SharePref.savePreferences(activity.getBaseContext(),"offlineExpenseSyncTime",String.valueOf(DateTime.getCurrentTimestamp()));
                        Result response = m_Result;
                        String json = new Gson().toJson(response.getResult());
                        CustomExpenseSyncResponce m_CustomExpenseSyncResponce = new Gson().fromJson(json, CustomExpenseSyncResponce.class);
                        ArrayList<NewExpense> allNewExpense = m_CustomExpenseSyncResponce.getOfflineExpense();
                        // The error list is handled before the deletions below.
                        if (m_CustomExpenseSyncResponce.getErrorList() != null && m_CustomExpenseSyncResponce.getErrorList().size() > 0){
                            ArrayList<NewExpense> newerrorExpList = new ArrayList<>();
                            // Each error entry is serialized and parsed back into a new NewExpense
                            // before it is flagged and saved again.
                            for (NewExpense newExp : m_CustomExpenseSyncResponce.getErrorList()) {
                                String expJsonErr = gson.toJson(newExp);
                                Log.d("approverej","ErrorState Expense = "+expJsonErr);
                                NewExpense expenseObjErr = gson.fromJson(expJsonErr, NewExpense.class);
                                newerrorExpList.add(expenseObjErr);
                            }
                            if (newerrorExpList.size()>0) {
                                updateNewExpenseForErrorState(newerrorExpList);
                            }
                        }
                        // Deletes from the local database every expense in the reply's offline
                        // list.
                        for (NewExpense newExp : allNewExpense) {
                            Log.d("approverej","NewExpense Of ApproveReject delete in api response success ");
                            db.fnDeleteNewExpenseByObject(newExp);
                        }
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    Log.d("expInsert", "backsync sendExpensesAfterApprovalOrRejected api response error: = " + error.toString());
                }
            };

            m_GetServiceCall.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("expInsert", "backsync sendExpensesAfterApprovalOrRejected api response Exception: = " + e.toString());
        }
    }

    /**
     * Normalizes the IDs the same way as updateExpenseToDb ("88.0" becomes "88"). It then sets
     * errorState to true and inserts each expense again, so the row stays stored with its error
     * marked.
     */
    private void updateNewExpenseForErrorState(ArrayList<NewExpense> newerrorExpList) {
        Log.d("approverej", "updateNewExpenseForErrorState allExpense = " + new Gson().toJson(newerrorExpList));
        for (NewExpense newExpObj : newerrorExpList) {
            if (newExpObj.getCustomerId() != null && !newExpObj.getCustomerId().equalsIgnoreCase("")) {
                newExpObj.setCustomerId(String.valueOf(((long) Double.parseDouble(newExpObj.getCustomerId()))));
            }

            if (newExpObj.getAppointmentId() != null && !newExpObj.getAppointmentId().equalsIgnoreCase("")) {
                newExpObj.setAppointmentId((String.valueOf(((long) Double.parseDouble(newExpObj.getAppointmentId())))));
            }
            newExpObj.setErrorState(true);
            db.fnInsertNewExpense(newExpObj);
        }
    }
}
