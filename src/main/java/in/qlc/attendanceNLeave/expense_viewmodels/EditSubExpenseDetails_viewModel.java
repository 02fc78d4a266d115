/*
 * Edit variant of the sub-expense screen. A row tap opens the edit screen with that expense as
 * JSON, but only while the shared editing flag is true. A delete writes the removed expense to the
 * database with record state 3, drops it from the list, re-links parent ids, marks the remaining
 * rows unsynced and refreshes. Here, refreshUi also rebuilds the adapter.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.EditNewExpense;
import in.qlc.attendanceNLeave.recyclerUtils.SubExpense_RecyclerAdapter;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.Iterator;

public class EditSubExpenseDetails_viewModel extends AddSubExpenseDetails_viewModel{
    String TAG="EditSubExpenseDetails_viewModel";

    @Override
    public void setSubExpenseRecyclerView(RecyclerView recycle_viewActivities) {
        // The super call builds and attaches the base adapter first; the adapter built below then
        // replaces it on the same RecyclerView.
        super.setSubExpenseRecyclerView(recycle_viewActivities);

        subExpense_recyclerAdapter = new SubExpense_RecyclerAdapter(expenseList, new SubExpense_RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewExpense item) {
                if(workingOnEditingExpense) {
                    Intent editExpense = new Intent(activity, EditNewExpense.class);
                    String jsonStr=new Gson().toJson(item);
                    editExpense.putExtra("mainexpense", jsonStr);
                    Log.d(TAG,"edit expense = "+jsonStr);
                    // The item travels as JSON under "mainexpense", and the result returns to the
                    // activity under the details page's request code.
                    activity.startActivityForResult(editExpense, AddSubExpenseDetailsPage.requestCode);
                }
            }
        },
                new SubExpense_RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewExpense item) {
                        NewExpense expense = new NewExpense();
                        Iterator<NewExpense> iter = expenseList.iterator();
                        while (iter.hasNext()) {
                            expense = iter.next();
                            if (expense.getTempExpenseId().equalsIgnoreCase(item.getTempExpenseId())) {
                                // Written to the database before removal, while the matched object
                                // is still at hand; only this removed row is stored here.
                                setNewExpenseDeleteToDb(expense);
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
                            // Each remaining row is only changed in memory: marked unsynced, error
                            // cleared and update time set to now.
                            expenseList.get(i).setSynced(false);
                            expenseList.get(i).setErrorState(false);
                            expenseList.get(i).setExpenseUpdatedOn(DateTime.getCurrentTimestamp());
                        }
                        refreshUi();
                    }
                },
                new SubExpense_RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewExpense item) {
                    }
                },"EditExpense",context);
        recycle_viewActivities.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false));
        recycle_viewActivities.setAdapter(subExpense_recyclerAdapter);


    }

    @Override
    public void refreshUi() {
        double totalAmmount = 0.0;
        for (NewExpense exp : expenseList) {
            totalAmmount += exp.getAmountSpent();
        }
        Log.d(TAG, "sub expenses list onResume() = "+new Gson().toJson(expenseList));
        String total = context.getResources().getString(R.string.indian_rupee) + totalAmmount;

        subExpenseDetailsBinding.txtTotalValue.setText(total);
        Log.d(TAG, "sub expenses total amount = "+total);
        // Rebuilds the adapter on each refresh, which also runs the base setup again through the
        // super call.
        setSubExpenseRecyclerView(subExpenseDetailsBinding.recycleExpenseList);
    }


    /**
     * Opens a new DatabaseHandler on each call. It marks the expense unsynced with record state 3,
     * points each of its images at its temp id, and passes it to fnInsertNewExpense.
     */
    public void setNewExpenseDeleteToDb(NewExpense exp){
        DatabaseHandler db = new DatabaseHandler(context);

        exp.setSynced(false);
        exp.setErrorState(false);
        exp.setRecordState(3);
        exp.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());

        for (NewImageExpense image : exp.getAllExpenseImages()) {
            image.setExpenseId(exp.getTempExpenseId());
        }

        Log.d("expInsert","setTempExpenseId = "+exp.getTempExpenseId()
                +", setAppointmentTempId = "+exp.getAppointmentTempId()+", setAppointmentId = "+exp.getAppointmentId()
                +", setCustomerTempId = "+exp.getCustomerTempId());
        Log.d("expInsert","expense created = "+new Gson().toJson(exp));
        db.fnInsertNewExpense(exp);
    }
}
