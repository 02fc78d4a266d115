/*
 * Implements the sub-expense details binding. It finds every view of the layout once, then copies
 * fields of the view model's current NewExpense into six value text views through static adapter
 * methods on AddSubExpenseDetails_viewModel. The only state is one dirty-flag word guarded by
 * synchronized(this). setExpVM and invalidateAll set bits and call requestRebind, and
 * executeBindings later snapshots and clears the word and refreshes the views. No observable
 * fields are watched, so the text views refresh only when the view model is set again or
 * everything is invalidated.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.qlc.fieldsense.R;

public class ActivityAddSubexpenseDetailspageBindingImpl extends ActivityAddSubexpenseDetailspageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_top, 7);
        sViewsWithIds.put(R.id.txt_title, 8);
        sViewsWithIds.put(R.id.exp_cancel, 9);
        sViewsWithIds.put(R.id.cont_userprofile, 10);
        sViewsWithIds.put(R.id.roundedImageView, 11);
        sViewsWithIds.put(R.id.expense_username, 12);
        sViewsWithIds.put(R.id.txt_date, 13);
        sViewsWithIds.put(R.id.view_date, 14);
        sViewsWithIds.put(R.id.txt_time, 15);
        sViewsWithIds.put(R.id.view_time, 16);
        sViewsWithIds.put(R.id.txt_extype, 17);
        sViewsWithIds.put(R.id.view_extype, 18);
        sViewsWithIds.put(R.id.txt_customer, 19);
        sViewsWithIds.put(R.id.view_customer, 20);
        sViewsWithIds.put(R.id.txt_visit, 21);
        sViewsWithIds.put(R.id.view_visit, 22);
        sViewsWithIds.put(R.id.txt_purpose, 23);
        sViewsWithIds.put(R.id.view_purpose, 24);
        sViewsWithIds.put(R.id.txt_expense, 25);
        sViewsWithIds.put(R.id.view_expense, 26);
        sViewsWithIds.put(R.id.recycle_expenseList, 27);
        sViewsWithIds.put(R.id.txt_total, 28);
        sViewsWithIds.put(R.id.txt_totalValue, 29);
        sViewsWithIds.put(R.id.view_totalbelow, 30);
        sViewsWithIds.put(R.id.llayout_addexp, 31);
        sViewsWithIds.put(R.id.img_add_exp, 32);
        sViewsWithIds.put(R.id.txt_addexp, 33);
        sViewsWithIds.put(R.id.view_add_exp_bottom, 34);
        sViewsWithIds.put(R.id.btn_disacard, 35);
        sViewsWithIds.put(R.id.btn_resubmit, 36);
        sViewsWithIds.put(R.id.btn_reject_claim, 37);
        sViewsWithIds.put(R.id.btn_approve, 38);
        sViewsWithIds.put(R.id.btn_submit, 39);
        sViewsWithIds.put(R.id.btn_close, 40);
        sViewsWithIds.put(R.id.btn_cancel, 41);
    }
    /**
     * Root ScrollView from slot 0; it is held here so its binding tag can be cleared.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityAddSubexpenseDetailspageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is the slot count, one more than the highest index 41 used above. mapBindings walks
        // root once and returns the views in that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private ActivityAddSubexpenseDetailspageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type expected at the same position in the parent
        // constructor. For example, slot 38 becomes btnApprove and slot 1 becomes txtDateValue.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[38]
            , (android.widget.Button) bindings[41]
            , (android.widget.Button) bindings[40]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[36]
            , (android.widget.Button) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.RelativeLayout) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (in.qlc.custom.controls.RoundedImageView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[22]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the temporary binding tags that were used to find the root and the six value
        // views.
        this.mboundView0.setTag(null);
        this.txtCustomerNameValue.setTag(null);
        this.txtDateValue.setTag(null);
        this.txtExpenseTypeValue.setTag(null);
        this.txtPurposeValue.setTag(null);
        this.txtTimeValue.setTag(null);
        this.txtVisitValue.setTag(null);
        // Records this binding on the root so a later lookup on the same view can return it.
        setRootTag(root);
        // Marks everything dirty, so the first pass fills the text views even before any view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, the refresh-all flag. That is enough because
                // executeBindings treats 0x1 and 0x2 alike.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, 0x1 or 0x2, means executeBindings has not run since the last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id of expVM
        if (2 == variableId) {
            setExpVM((in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel) variable);
        }
        else {
            // Ids other than expVM are not variables of this layout, so returning false tells the
            // caller that nothing was set.
            variableSet = false;
        }
            return variableSet;
    }

    public void setExpVM(@Nullable in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel ExpVM) {
        // Stores the model first, then sets bit 0x1 under the lock; executeBindings reads mExpVM
        // only after taking the same lock.
        this.mExpVM = ExpVM;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies registered property listeners that variable id 2 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the local field count is 0 and no observable field is registered, so no
        // field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags in one locked step. A setExpVM that arrives during
            // this pass therefore sets a fresh bit and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String expVMNewExpenseCustomerId = null;
        in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel expVM = mExpVM;
        in.qlc.model.report.expense.NewExpense expVMNewExpense = null;
        // Defaults used when the model or its NewExpense is null, so null strings and zero numbers
        // reach the adapters.
        long expVMNewExpenseExpenseTimeInLong = 0;
        int expVMNewExpenseExpenseType = 0;
        java.lang.String expVMNewExpensePurpose = null;

        // 0x3 covers both bits, so either a new view model (0x1) or invalidateAll (0x2) rereads
        // the data. For example, dirtyFlags 0x2 gives 0x2 & 0x3 = 2, which is not 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (expVM != null) {
                    // read expVM.newExpense
                    expVMNewExpense = expVM.getNewExpense();
                }


                // Reads each NewExpense property once, even though the time value feeds two views.
                if (expVMNewExpense != null) {
                    // read expVM.newExpense.expenseTimeInLong
                    expVMNewExpenseExpenseTimeInLong = expVMNewExpense.getExpenseTimeInLong();
                    // read expVM.newExpense.expenseType
                    expVMNewExpenseExpenseType = expVMNewExpense.getExpenseType();
                    // read expVM.newExpense.customerId
                    expVMNewExpenseCustomerId = expVMNewExpense.getCustomerId();
                    // read expVM.newExpense.purpose
                    expVMNewExpensePurpose = expVMNewExpense.getPurpose();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Each adapter gets its target view and one value. The same expenseTimeInLong goes to
            // both the date and the time view, and setExpVisit receives the whole NewExpense,
            // which may be null.
            in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel.setExpenseCustomer(this.txtCustomerNameValue, expVMNewExpenseCustomerId);
            in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel.setDateFromLong(this.txtDateValue, expVMNewExpenseExpenseTimeInLong);
            in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel.setExpType(this.txtExpenseTypeValue, expVMNewExpenseExpenseType);
            in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel.setExpensePurpose(this.txtPurposeValue, expVMNewExpensePurpose);
            in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel.setTimeFromLong(this.txtTimeValue, expVMNewExpenseExpenseTimeInLong);
            in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel.setExpVisit(this.txtVisitValue, expVMNewExpense);
        }
    }
    /**
     * Starts with every bit set, but the constructor body's invalidateAll runs after this
     * initialiser and narrows it to 0x2. Only bits 0x1 and 0x2 are ever tested.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): expVM
        flag 1 (0x2L): null
    flag mapping end*/
}
