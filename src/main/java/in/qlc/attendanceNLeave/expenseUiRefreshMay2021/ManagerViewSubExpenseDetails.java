/*
 * Shows a manager a claim made of sub-expenses and lets them approve or reject it as a whole.
 * onCreate parses the JSON list from the intent extra "subexpenselist", builds the shared view
 * model on the inherited binding, and switches the page to manager buttons. onResume recomputes
 * the total and chooses which of approve and reject to show, from the main expense's status and
 * approval action. onClick sends approve to NewExpenseConfirmDialog and handles reject itself,
 * while onActivityResult merges an edited sub-expense back into the list by temp id. The view
 * model sits in a static field that NewExpenseConfirmDialog reads, so onCreate must run before
 * that dialog opens.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel;
import in.qlc.attendanceNLeave.expense_viewmodels.ManagerViewSubExpenseDetails_viewModel;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.CommonValues;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ManagerViewSubExpenseDetails extends EditSubExpenseDetailsPage {


    String TAG = "ManagerViewSubExpenseDetails";


    /**
     * Static so the dialogs can reach it by class name; each onCreate replaces it, so it always
     * holds the latest instance's view model.
     */
    static ManagerViewSubExpenseDetails_viewModel addSubExpenseDetails_viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static flag on the other view model class; it stays set after this screen for anything
        // else that reads it.
        AddSubExpenseDetails_viewModel.workingOnEditingExpense = true;
        Log.d(TAG, "sub expenses manager view = ");
        // getExtras() must not be null, and the extra must hold a JSON array of NewExpense
        // objects.
        String explistString = getIntent().getExtras().getString("subexpenselist");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // NewExpense objects rather than plain maps.
        Type type = new TypeToken<ArrayList<NewExpense>>() {
        }.getType();
        ArrayList<NewExpense> expenseArrayList = new Gson().fromJson(explistString, type);
        Log.d(TAG, "sendExpensesAfterImagesUploaded" + " sub expenses manager view explistString = " + explistString);
        Log.d(TAG, "sendExpensesAfterImagesUploaded" + " sub expenses manager view expenseArrayList = " + new Gson().toJson(expenseArrayList));
        addSubExpenseDetails_viewModel = new ViewModelProvider(this).get(ManagerViewSubExpenseDetails_viewModel.class);
        addSubExpenseDetails_viewModel.setActivity(this);
        addSubExpenseDetails_viewModel.setContext(getApplicationContext());
        addSubExpenseDetails_viewModel.setSubExpenseDetailsBinding(detailspageBinding);
        // The first element becomes the main expense that supplies name, picture and status; an
        // empty list throws IndexOutOfBoundsException here.
        addSubExpenseDetails_viewModel.setNewExpense(expenseArrayList.get(0));
        addSubExpenseDetails_viewModel.setExpenseList(expenseArrayList);
        addSubExpenseDetails_viewModel.setSubExpenseRecyclerView(detailspageBinding.recycleExpenseList);
        detailspageBinding.setExpVM(addSubExpenseDetails_viewModel);

        // Manager mode shows only approve and reject and hides the editing buttons; onResume then
        // narrows this down to one button or none.
        detailspageBinding.btnRejectClaim.setVisibility(View.VISIBLE);
        detailspageBinding.btnApprove.setVisibility(View.VISIBLE);
        detailspageBinding.llayoutAddexp.setVisibility(View.GONE);
        detailspageBinding.btnSubmit.setVisibility(View.GONE);
        detailspageBinding.btnDisacard.setVisibility(View.GONE);
        detailspageBinding.btnResubmit.setVisibility(View.GONE);
        detailspageBinding.btnRejectClaim.setOnClickListener(this);
        detailspageBinding.btnApprove.setOnClickListener(this);


        detailspageBinding.txtTitle.setText(this.getResources().getString(R.string.claim_details));
        detailspageBinding.toolTop.setBackgroundColor(this.getResources().getColor(R.color.blue));
        detailspageBinding.contUserprofile.setVisibility(View.VISIBLE);
        detailspageBinding.expenseUsername.setText(addSubExpenseDetails_viewModel.getNewExpense().getUser_name());
        // Glide loads the profile picture as a bitmap and shows the placeholder while it loads.
        Glide.with(this.getBaseContext()).asBitmap()
                .load(addSubExpenseDetails_viewModel.getNewExpense().getProfile_pic_url())
                .apply(new RequestOptions().placeholder(R.drawable.ic_error).centerCrop())
                .into(new BitmapImageViewTarget(detailspageBinding.roundedImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getBaseContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        detailspageBinding.roundedImageView.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume; when the view model calls it, reject is hidden and
        // approve is shown.
        addSubExpenseDetails_viewModel.setResetApproveBtn(new ManagerViewSubExpenseDetails_viewModel.ResetApproveBtn() {
            @Override
            public void resetAfterRemovingRejection() {
                detailspageBinding.btnRejectClaim.setVisibility(View.GONE);
                detailspageBinding.btnApprove.setVisibility(View.VISIBLE);
            }
        });

        Log.d(TAG, "sub expenses list onResume() size = " + addSubExpenseDetails_viewModel.getExpenseList().size());
        // Adds amountSpent over every item: 120.5 and 80 give 200.5, shown after the rupee string;
        // a whole total such as 200 prints as "200.0".
        double totalsum = 0;
        for (NewExpense expense : addSubExpenseDetails_viewModel.getExpenseList())
            totalsum = totalsum + expense.getAmountSpent();

        String amount = ManagerViewSubExpenseDetails.this.getResources().getString(R.string.indian_rupee) + totalsum;

        detailspageBinding.txtTotalValue.setText(amount);
        Log.d(TAG, "sub expenses total amount = " + amount);
        // Rebinding the recycler makes changes that onActivityResult made to the list visible.
        addSubExpenseDetails_viewModel.setSubExpenseRecyclerView(detailspageBinding.recycleExpenseList);
        Log.d("checkReject", "vm status => " + addSubExpenseDetails_viewModel.getExpStatus());
        Log.d("checkReject", "exp status => " + addSubExpenseDetails_viewModel.getNewExpense().getStatus());

        // Status 1 to 5 or an "inform" action hides both buttons, and the action is only read when
        // the status is outside 1 to 5. Otherwise a view model status of 2, which the reject path
        // sets, leaves only reject, and any other case leaves only approve.
        if (addSubExpenseDetails_viewModel.getNewExpense().getStatus() == 1 ||
                addSubExpenseDetails_viewModel.getNewExpense().getStatus() == 2 ||
                addSubExpenseDetails_viewModel.getNewExpense().getStatus() == 3 ||
                addSubExpenseDetails_viewModel.getNewExpense().getStatus() == 4 ||
                addSubExpenseDetails_viewModel.getNewExpense().getStatus() == 5 ||
                addSubExpenseDetails_viewModel.getManagerForAppLevel(addSubExpenseDetails_viewModel.getNewExpense()).getAction().equalsIgnoreCase("inform")) {
            detailspageBinding.btnRejectClaim.setVisibility(View.GONE);
            detailspageBinding.btnApprove.setVisibility(View.GONE);
        } else if (addSubExpenseDetails_viewModel.getExpStatus() == 2) {
            detailspageBinding.btnRejectClaim.setVisibility(View.VISIBLE);
            detailspageBinding.btnApprove.setVisibility(View.GONE);
        } else {
            detailspageBinding.btnRejectClaim.setVisibility(View.GONE);
            detailspageBinding.btnApprove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The inherited click handling runs first for every view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_approve:
                callConfirmation(v);
                break;
            case R.id.btn_reject_claim:
                // Status 2 marks the claim rejected; onResume checks this value to show reject
                // only.
                addSubExpenseDetails_viewModel.setExpStatus(2);
                for (NewExpense expense :
                        addSubExpenseDetails_viewModel.getExpenseList()) {
                    // Each item needs a non-null parent id; "0.0" is normalised to "0" before
                    // saving.
                    if (expense.getParentId().equalsIgnoreCase("0.0"))
                        expense.setParentId("0");
                    addSubExpenseDetails_viewModel.updateExpenseToDb(expense);
                    Log.d(TAG, "sub expenses updated = " + (new Gson().toJson(expense)));
                }
                // Sent only after every item in the list has been saved.
                addSubExpenseDetails_viewModel.sendExpensesAfterApproveOrRejected(ManagerViewSubExpenseDetails.this);
                break;
        }
    }

    public void callConfirmation(View v) {
        // The dialog opens only when the main status is not 2 and the action is not "inform";
        // otherwise a toast shows both, for example "status = 2 action = ...".
        if (addSubExpenseDetails_viewModel.getNewExpense().getStatus() != 2 &&
                !addSubExpenseDetails_viewModel.getManagerForAppLevel(addSubExpenseDetails_viewModel.getNewExpense()).getAction().equalsIgnoreCase("inform")) {
            Log.d("approverej", "sendExpensesAfterImagesUploaded" + " open confirm dialog exp = " + addSubExpenseDetails_viewModel.getNewExpense().toString());
            final Dialog confirmDialog = new NewExpenseConfirmDialog(v.getContext());
            confirmDialog.show();
        } else
            CommonValues.showCustomToast(getBaseContext(), "status = " + addSubExpenseDetails_viewModel.getNewExpense().getStatus() + " action = " + addSubExpenseDetails_viewModel.getManagerForAppLevel(addSubExpenseDetails_viewModel.getNewExpense()).getAction());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult received = ");
        // Goes on only when resultCode equals requestCode; data must then carry a "subExpense"
        // JSON extra.
        if (resultCode == requestCode) {
            String exp_data = data.getExtras().getString("subExpense");
            Log.d(TAG, "onActivityResult exp in intent = " + exp_data);
            NewExpense exp = new Gson().fromJson(exp_data, NewExpense.class);

            // The returned item's status and reason are copied into the view model, so the next
            // onResume picks the buttons from them.
            addSubExpenseDetails_viewModel.setExpStatus(exp.getStatus());
            addSubExpenseDetails_viewModel.setExpRejectedReason(exp.getRejectedReson());

            // With more than one item, the returned one is linked to the main expense by its temp
            // id, and also by its server id when that exists.
            if (addSubExpenseDetails_viewModel.getExpenseList().size() > 1) {
                if (addSubExpenseDetails_viewModel.getNewExpense().getId() != null)
                    exp.setParentId(addSubExpenseDetails_viewModel.getNewExpense().getId());
                exp.setParentTempId(addSubExpenseDetails_viewModel.getNewExpense().getTempExpenseId());
            }

            boolean expenseAlreadyExist = false;
            // Matches temp ids without regard to case and replaces every match: with temp ids a
            // and b, a returned b is replaced, while a returned c is appended and the size becomes
            // 3.
            for (int i = 0; i < addSubExpenseDetails_viewModel.getExpenseList().size(); i++) {
                if (addSubExpenseDetails_viewModel.getExpenseList().get(i).getTempExpenseId()
                        .equalsIgnoreCase(exp.getTempExpenseId())) {
                    addSubExpenseDetails_viewModel.getExpenseList().set(i, exp);
                    expenseAlreadyExist = true;
                }
            }

            Log.d(TAG, "expenseAlreadyExist = " + expenseAlreadyExist);
            if (!expenseAlreadyExist)
                addSubExpenseDetails_viewModel.getExpenseList().add(exp);
            Log.d(TAG, "exp list updated = " + (new Gson().toJson(addSubExpenseDetails_viewModel.getExpenseList())));
            addSubExpenseDetails_viewModel.setSubExpenseRecyclerView(detailspageBinding.recycleExpenseList);
        }
    }

}
