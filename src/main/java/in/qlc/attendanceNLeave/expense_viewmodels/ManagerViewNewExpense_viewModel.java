/*
 * Rejects an expense from a manager's view and hands it back to the calling screen instead of
 * saving it. rejectExpense stamps the manager for the current stage, the reason, the timestamp and
 * status 2. It then returns the expense as JSON under "subExpense", with
 * AddSubExpenseDetailsPage.requestCode as the result code, and finishes the activity.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.model.report.expense.NewExpense;

import java.util.Calendar;

public class ManagerViewNewExpense_viewModel  extends EditNewExpense_viewModel {

    /**
     * Unlike ExpenseDetails_ViewModel, this leaves customer and appointment IDs as received and
     * writes nothing to the database. nextappLevel stays at the current level, so a rejection does
     * not advance the approval chain.
     */
    public void rejectExpense(String reason,NewExpense newExpense) {
        Log.d("approverej","updateExpenseToDb creating db object = ");
        NewExpense.Manager manager = getManagerForAppLevel(newExpense);
        Log.d("approverej","getManagerForAppLevel currentManager = "+new Gson().toJson(manager));
        newExpense.setRemark("Rejected by "+manager.getFull_name());
        newExpense.setRejectedReson(reason);
        newExpense.setNextappLevel(newExpense.getAppLevel());
        Log.d("approverej","getManagerForAppLevel remark of expense = "+newExpense.getRemark());
        newExpense.setApprovedOrRejectedOn(Calendar.getInstance().getTimeInMillis());
        newExpense.setApprovedOrRjectedBy(manager.getFull_name());
        newExpense.setApprovedOrRjectedById(manager.getId());
        newExpense.setApprove_or_Reject(true);
        Log.d("approverej","cust id = "+newExpense.getCustomerId() +", visit id = "+newExpense.getAppointmentId());
        newExpense.setStatus(2);
        newExpense.setRecordState(2);
        newExpense.setSynced(false);
        newExpense.setErrorState(false);

        //new expense json
        String jsonClientDto = new Gson().toJson(newExpense);
        Intent intent = new Intent();
        intent.putExtra("subExpense", jsonClientDto);
        Log.d(TAG, "AddNewExpense exp sending back = " + jsonClientDto);
        // The receiving screen gets requestCode as its result code, not the usual OK result.
        activity.setResult(AddSubExpenseDetailsPage.requestCode, intent);
        activity.finish();
    }

    /**
     * Returns the first manager whose stage equals appLevel, or a new empty Manager when none
     * matches.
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
     * Starting at the index given by appLevel's number, returns the stage of the first manager
     * whose action is "action", or "Acc" when there is none.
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
     * Drops the first character and parses the rest as an int, so "L3" gives 3.
     */
    private int getLevelFromString(String levelStr){
        Log.d("expInsert","length = "+ levelStr.length()+ ", level = "+levelStr);
        Log.d("expInsert","substring = "+ levelStr.substring(1,levelStr.length()));
        return Integer.parseInt(levelStr.substring(1,levelStr.length()));
    }

}
