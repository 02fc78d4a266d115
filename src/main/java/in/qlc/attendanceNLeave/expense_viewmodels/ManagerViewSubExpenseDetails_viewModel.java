/*
 * Records a manager's approve or reject decision on sub-expenses and sends those decisions to the
 * server. The list screen's adapter lets a manager open an expense or clear a rejection, which
 * resets the shared expStatus to pending and tells the host through ResetApproveBtn.
 * updateExpenseToDb stamps one expense with the decision held in expStatus and expRejectedReason,
 * then stores it for later sync. sendExpensesAfterApproveOrRejected posts the stored subordinate
 * expenses, marks expenses the server returns as errors, deletes the expenses it confirms, and
 * closes the screen.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.CommonDialog;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ManagerViewNewExpense;
import in.qlc.attendanceNLeave.recyclerUtils.SubExpense_RecyclerAdapter;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.OfflineAllModel.CustomExpenseSyncResponce;
import in.qlc.model.OfflineAllModel.OfflineExpenseAndFormsMap;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class ManagerViewSubExpenseDetails_viewModel extends EditSubExpenseDetails_viewModel {
    String TAG= ManagerViewSubExpenseDetails_viewModel.class.getSimpleName();
    /**
     * Hidden on request or exception failures when non-null.
     */
    CommonDialog commonProgress;
    /**
     * Replaced with a new handler on each updateExpenseToDb and send call, and the network
     * callback uses the latest one.
     */
    DatabaseHandler db;
    ResetApproveBtn resetApproveBtn;
    /**
     * Assigned in sendExpensesAfterApproveOrRejected before the request starts, because the
     * response callback uses this field to copy error expenses.
     */
    Gson gson;

    /**
     * Copied onto an expense only when updateExpenseToDb takes the rejection branch.
     */
    String expRejectedReason="";

    public ResetApproveBtn getResetApproveBtn() {
        return resetApproveBtn;
    }

    public void setResetApproveBtn(ResetApproveBtn resetApproveBtn) {
        this.resetApproveBtn = resetApproveBtn;
    }

    int expStatus; // 0=pending,1=approved, otherwise rejected

    public int getExpStatus() {
        return expStatus;
    }

    public void setExpStatus(int expStatus) {
        this.expStatus = expStatus;
    }

    public String getExpRejectedReason() {
        return expRejectedReason;
    }

    public void setExpRejectedReason(String expRejectedReason) {
        this.expRejectedReason = expRejectedReason;
    }

    /**
     * Setting to recyclerview when details screen opens
     */
    @Override
    public void setSubExpenseRecyclerView(RecyclerView subexpenseRecyclerView){
        super.setSubExpenseRecyclerView(subexpenseRecyclerView);

        // Replaces the adapter the superclass just set, using the "ManagerApproveReject" mode and
        // three click handlers: open, a no-op, and remove-rejection.
        subExpense_recyclerAdapter =new SubExpense_RecyclerAdapter(expenseList, new SubExpense_RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewExpense item) {
                // The detail screen opens only while the shared static editing flag is set;
                // otherwise the click does nothing.
                if (AddSubExpenseDetails_viewModel.workingOnEditingExpense) {
                    Intent intent = new Intent(activity, ManagerViewNewExpense.class);
                    Gson gson = new Gson();
                    // The whole expense is passed as JSON under "mainexpense", so the detail
                    // screen gets every field.
                    String MainExpense = gson.toJson(item);
                    intent.putExtra("mainexpense", MainExpense);
                    intent.putExtra("Action", "Expense");
                    Log.d(TAG, "manager view edit expense = " + MainExpense);
                    activity.startActivityForResult(intent, AddSubExpenseDetailsPage.requestCode);
                }
            }
        },
                new SubExpense_RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewExpense item) {
                    }
                },
                new SubExpense_RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewExpense item) {
                        // Matches on tempExpenseId ignoring case and changes only the first match
                        // before stopping.
                        for (NewExpense mainExpense : expenseList) {
                            if (mainExpense.getTempExpenseId().equalsIgnoreCase(item.getTempExpenseId())) {
                                mainExpense.setStatus(0);
                                // The remark joins the pending text with the Manager object
                                // returned for the current level, so it shows that object's string
                                // form.
                                mainExpense.setRemark(getContext().getString(R.string.Pending_approval_by)
                                        + getManagerForAppLevel(mainExpense));
                                mainExpense.setRejectedReson("");
                                subExpense_recyclerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        setExpStatus(0);
                        // resetApproveBtn must be set through setResetApproveBtn before this
                        // fires; only then can the host restore its approve controls.
                        resetApproveBtn.resetAfterRemovingRejection();
                    }
                }
                ,"ManagerApproveReject",context);
        subexpenseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL,false));
        subexpenseRecyclerView.setAdapter(subExpense_recyclerAdapter);
    }


    /**
     * The manager is looked up from the expense's current level before the level is moved, so the
     * remark names the person deciding at that stage.
     */
    public void updateExpenseToDb(NewExpense item) {
        Log.d("approverej", "updateExpenseToDb creating db object = ");
        db = new DatabaseHandler(context);
        Log.d("approverej", "updateExpenseToDb creating db object = " + db.toString());
        NewExpense.Manager currentManager = getManagerForAppLevel(item);
        Log.d("approverej", "getManagerForAppLevel currentManager = " + new Gson().toJson(currentManager));
        // Only status 1 counts as approval; every other value, including 0, takes the rejection
        // branch.
        if (expStatus == 1) {
            item.setRemark(getContext().getString(R.string.approved_By) + currentManager.getFull_name());
            item.setNextappLevel(getNextAppLevel(item));
        } else {
            item.setRemark(getContext().getString(R.string.rejected_By) + currentManager.getFull_name());
            item.setRejectedReson(expRejectedReason);
            // A rejected expense keeps its current level as the next level, so it does not
            // advance.
            item.setNextappLevel(item.getAppLevel());

        }
        Log.d("approverej", "getManagerForAppLevel remark of expense = " + item.getRemark());
        item.setApprovedOrRejectedOn(Calendar.getInstance().getTimeInMillis());
        item.setApprovedOrRjectedBy(currentManager.getFull_name());
        item.setApprovedOrRjectedById(currentManager.getId());
        item.setApprove_or_Reject(true);
        item.setStatus(expStatus);
        // Marks the row as an unsynced approve/reject change with any earlier error cleared, so
        // the send step picks it up again.
        item.setRecordState(2);
        item.setSynced(false);
        item.setErrorState(false);
        db.fnInsertNewExpense(item);

        Log.d("approverej", "updateExpenseToDb status = " + item.getStatus() + ", reason = " + item.getRejectedReson());
        Log.d("approverej", "sendExpensesAfterImagesUploaded updateExpenseToDb object = " + new Gson().toJson(item));
        // The screen closes right after the local save and does not wait for any network call.
        activity.finish();

    }
    /**
     * Returns the first manager whose stage equals the expense's appLevel. If none matches, it
     * returns a new empty Manager, so name and id are whatever its default constructor leaves.
     */
    public NewExpense.Manager getManagerForAppLevel(NewExpense item){
        NewExpense.Manager currentManager=new NewExpense.Manager();
        for(NewExpense.Manager mang:item.getManagers()){
            if(item.getAppLevel().equals(mang.getStage())){
                Log.d("manager","getManagerForAppLevel mang = "+new Gson().toJson(mang));
                return mang;
            }
        }
        return currentManager;
    }

    /**
     * Reads the current level as a number and scans the managers list from that index for the
     * first entry whose action is "action", ignoring case. Its stage becomes the next level. If
     * none is found, "Acc" is returned. Example: level "A2" gives index 2, so managers at index 0
     * and 1 are never checked.
     */
    private String getNextAppLevel(NewExpense newExpense){
        int currentAppLevel=getLevelFromString(newExpense.getAppLevel());
        Log.d("expInsert","updateExpenseToDb currentAppLevel = "+currentAppLevel);
        String nextAppLevel="";
        for(int i=currentAppLevel;i<newExpense.getManagers().size();i++){
            if(newExpense.getManagers().get(i).getAction().equalsIgnoreCase("action")){
                nextAppLevel=newExpense.getManagers().get(i).getStage();
                break;
            }
        }
        if(nextAppLevel.equalsIgnoreCase("")){
            nextAppLevel="Acc";
        }
        Log.d("expInsert","updateExpenseToDb nextAppLevel = "+nextAppLevel);
       return nextAppLevel;
    }
    private int getLevelFromString(String str){
        int level=0;
        Log.d("expInsert","length = "+str.length()+", level = "+str);
        Log.d("expInsert","substring = "+str.substring(1,str.length()));
        // Drops only the first character and parses the rest, so "A12" gives 12. A non-numeric
        // tail throws NumberFormatException, and an empty string makes substring throw.
        level=Integer.parseInt(str.substring(1,str.length()));
        return level;
    }

    public void sendExpensesAfterApproveOrRejected(Context context){
        try {
            TimeZone tz = TimeZone.getDefault();
            Log.d("expInsert", "sendExpensesAfterImagesUploaded 1 = ");

            Log.d("expInsert", "sendExpensesAfterImagesUploaded 2 = ");
            db = new DatabaseHandler(context);
            gson=new Gson();
            // Only offline expenses of the logged-in user's subordinates are sent.
            final List<NewExpense> offlineExpenseList = db.GetOfflineNewExpensesOfOnlySubordinates(CommonValues.getUserData(activity.getBaseContext()).getUserId());
            // "0" is used when no sync has been saved yet.
            String lastSyncTime = SharePref.loadSavedPreferences(activity.getBaseContext()).getString("offlineExpenseSyncTime", "0");
            OfflineExpenseAndFormsMap offlineExpenseAndFormsMap = new OfflineExpenseAndFormsMap();
            offlineExpenseAndFormsMap.setExpenses(offlineExpenseList);
            offlineExpenseAndFormsMap.setLastSyncTime(lastSyncTime);
            offlineExpenseAndFormsMap.setCurrentTime(String.valueOf(DateTime.getCurrentTimestamp()));
            offlineExpenseAndFormsMap.setTimeZone(tz.getID());
            String apiBody = new Gson().toJson(offlineExpenseAndFormsMap);
            // The Gson JSON is parsed into a JSONObject because the service call takes its body in
            // that form.
            JSONObject jsonObject = new JSONObject(apiBody);
            Log.d("syncProgress_back", "" + jsonObject.toString());

            Log.d("approverej", "backsync sendExpensesAfterImagesUploaded api body: = " + jsonObject.toString());

            /**api**/
            new GetServiceCall(activity.getBaseContext(), "completeoffline/ApproveRejectexpenses", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonObject) {
                @Override
                public void response(String response) {
                    super.response(response);
                    Log.d("approverej", "backsync sendExpensesAfterImagesUploaded api response: = " + response);
                    Result result = new Gson().fromJson(response, Result.class);
                    // The sync time is saved only on SUCCESS. The activity below still finishes
                    // for any parsed status.
                    if (result.getStatus().equals("SUCCESS")) {
                        SharePref.savePreferences(activity.getBaseContext(), "offlineExpenseSyncTime", String.valueOf(DateTime.getCurrentTimestamp()));
                        // Turns the result payload back into JSON and reads it again as
                        // CustomExpenseSyncResponce to get typed expense lists.
                        String innerdata = new Gson().toJson(result.getResult());
                        CustomExpenseSyncResponce innerResult = new Gson().fromJson(innerdata, CustomExpenseSyncResponce.class);
                        ArrayList<NewExpense> allExpense = innerResult.getOfflineExpense();
                        if(innerResult.getErrorList()!=null&&innerResult.getErrorList().size()>0){
                            ArrayList<NewExpense> errorList=new ArrayList<>();
                            for(NewExpense nexp:innerResult.getErrorList()){
                                String errorexp=gson.toJson(nexp);
                                Log.d("approverej","ErrorState Expense = "+errorexp);
                                // Each error entry is copied through JSON into a new NewExpense
                                // before it is stored in error state.
                                errorList.add(gson.fromJson(errorexp,NewExpense.class));
                            }
                            if (errorList.size() > 0) {
                                updateNewExpenseForErrorState(errorList);
                            }
                        }
                        for (NewExpense newExpense : allExpense) {
                            Log.d("approverej", "NewExpense Of ApproveReject delete in api response success ");
                            // Expenses the server confirms are removed from the local table, so
                            // the next sync does not send them again.
                            db.fnDeleteNewExpenseByObject(newExpense);
                        }

                    }
                    activity.finish();
                }

                @Override
                public void error(VolleyError error) {
                    // On a network error the activity stays open and the saved sync time is
                    // unchanged.
                    super.error(error);
                    Log.d(TAG, "backsync sendExpensesAfterImagesUploaded api response error: = " + error.toString());
                    if (commonProgress != null) {
                        commonProgress.hideDialog();
                    }
                }
            }.start();

        }catch (Exception e){
            // An exception thrown while building the request is only logged and the dialog hidden,
            // so no request is sent.
            e.printStackTrace();
            Log.d(TAG, "backsync sendExpensesAfterImagesUploaded api response Exception: = " + e.toString());
            if (commonProgress != null) {
                commonProgress.hideDialog();
            }
        }
    }

    private void updateNewExpenseForErrorState(ArrayList<NewExpense> allErrorNewExpense){
        Log.d("approverej","updateNewExpenseForErrorState allExpense = "+new Gson().toJson(allErrorNewExpense));
        for (NewExpense expensse : allErrorNewExpense) {
            if (expensse.getCustomerId() != null && !expensse.getCustomerId().equalsIgnoreCase("")) {
                // The server may send ids in decimal form. Parsing as double and casting trims
                // them, e.g. "15.0" becomes "15".
                expensse.setCustomerId(String.valueOf((long) Double.parseDouble(expensse.getCustomerId())));
            }
            if (expensse.getAppointmentId() != null && !expensse.getAppointmentId().equalsIgnoreCase("")) {
                // Appointment ids are trimmed the same way as customer ids. A value that is not
                // numeric makes parseDouble throw.
                expensse.setAppointmentId(String.valueOf((long) Double.parseDouble(expensse.getAppointmentId())));
            }
            // Each expense is saved with the error flag set, using the same insert that
            // updateExpenseToDb uses.
            expensse.setErrorState(true);
            db.fnInsertNewExpense(expensse);
        }
    }

    /**
     * The host screen implements this to restore its approve/reject controls after a rejection is
     * cleared in the list.
     */
    public interface ResetApproveBtn{
        void resetAfterRemovingRejection();
    }
}
