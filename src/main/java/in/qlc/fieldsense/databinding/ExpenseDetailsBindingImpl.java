/*
 * Binds the expense-details layout to two variables, an ExpenseDetails_ViewModel and a NewExpense.
 * Each setter stores its value, sets one dirty bit under the object's lock and asks for a rebind.
 * executeBindings then takes and clears those bits, reads the expense's fields, and pushes them
 * into the views through static adapter methods on the view model class. It also points the
 * approve and reject buttons at the view model's callConfirmation and callRejection through two
 * listener objects that are reused. The dirty bits are the shared state: 0x1 for the view model,
 * 0x2 for the expense, and 0x4 for a full refresh.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;

/**
 * Concrete binding that fills the view fields declared by ExpenseDetailsBinding and runs the bind
 * pass for this layout.
 */
public class ExpenseDetailsBindingImpl extends ExpenseDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids of views that carry no binding expression to their slot in the bindings
        // array; slots 0 to 12 are absent here and go to the root and the expression views the
        // constructor casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.claim_expense_toolbar, 13);
        sViewsWithIds.put(R.id.toolbar2, 14);
        sViewsWithIds.put(R.id.cancel_exp_details, 15);
        sViewsWithIds.put(R.id.profile_section, 16);
        sViewsWithIds.put(R.id.date_section, 17);
        sViewsWithIds.put(R.id.label_date, 18);
        sViewsWithIds.put(R.id.calendar_icon, 19);
        sViewsWithIds.put(R.id.time_section, 20);
        sViewsWithIds.put(R.id.label_time, 21);
        sViewsWithIds.put(R.id.clock_icon, 22);
        sViewsWithIds.put(R.id.type_section, 23);
        sViewsWithIds.put(R.id.label_type, 24);
        sViewsWithIds.put(R.id.tv_type, 25);
        sViewsWithIds.put(R.id.type_icon, 26);
        sViewsWithIds.put(R.id.cust_section, 27);
        sViewsWithIds.put(R.id.label_cust, 28);
        sViewsWithIds.put(R.id.cust_icon, 29);
        sViewsWithIds.put(R.id.purpose_section, 30);
        sViewsWithIds.put(R.id.label_purpose, 31);
        sViewsWithIds.put(R.id.purpose_icon, 32);
        sViewsWithIds.put(R.id.cat_section, 33);
        sViewsWithIds.put(R.id.label_cat, 34);
        sViewsWithIds.put(R.id.cat_icon, 35);
        sViewsWithIds.put(R.id.head_section, 36);
        sViewsWithIds.put(R.id.label_head, 37);
        sViewsWithIds.put(R.id.head_icon, 38);
        sViewsWithIds.put(R.id.amt_section, 39);
        sViewsWithIds.put(R.id.label_amt, 40);
        sViewsWithIds.put(R.id.amt_icon, 41);
        sViewsWithIds.put(R.id.note_section, 42);
        sViewsWithIds.put(R.id.label_note, 43);
        sViewsWithIds.put(R.id.attach_section, 44);
        sViewsWithIds.put(R.id.label_attach, 45);
        sViewsWithIds.put(R.id.image_attach_here, 46);
        sViewsWithIds.put(R.id.button_section, 47);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mExpviewmodelCallConfirmationAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mExpviewmodelCallRejectionAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x4 before
     * any bind pass runs.
     */
    private long mDirtyFlags = -1L;

    public ExpenseDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 48 is the size of the bindings array mapBindings fills, one slot for each index 0
        // through 47 used by the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private ExpenseDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields this binding tracks, which is why onFieldChange
        // below has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[44]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[11]
            , (android.widget.RelativeLayout) bindings[47]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ImageView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.appcompat.widget.Toolbar) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags on views that carry expressions, once mapBindings has located them and
        // they sit in their fields.
        this.btApprove.setTag(null);
        this.btReject.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.note.setTag(null);
        this.profilePic.setTag(null);
        this.tvAmt.setTag(null);
        this.tvCat.setTag(null);
        this.tvCust.setTag(null);
        this.tvDate.setTag(null);
        this.tvHead.setTag(null);
        this.tvPurpose.setTag(null);
        this.tvTime.setTag(null);
        this.userName.setTag(null);
        // Ties the root view to this binding so a later bind lookup on the same root finds this
        // object.
        setRootTag(root);
        // Queues the first full pass so every expression is applied once, even if no variable is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x4 overlaps both the 0x5 and 0x6 masks, so the
                // next pass refreshes listeners and expense fields alike.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll until the next executeBindings clears the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 4 is the view model and id 3 the expense; any other id returns false, telling the
        // caller this layout has no such variable.
        boolean variableSet = true;
        if (4 == variableId) {
            setExpviewmodel((ExpenseDetails_ViewModel) variable);
        }
        else if (3 == variableId) {
            setExpense((NewExpense) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExpviewmodel(@Nullable ExpenseDetails_ViewModel Expviewmodel) {
        this.mExpviewmodel = Expviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 4 changed, before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setExpense(@Nullable NewExpense Expense) {
        this.mExpense = Expense;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable fields are registered (local field count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so a setter that runs mid-pass sets
        // its bit again for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String expenseCustomer = null;
        java.lang.String expenseNote = null;
        double expenseAmt = 0.0;
        java.lang.String expensePurpose = null;
        android.view.View.OnClickListener expviewmodelCallConfirmationAndroidViewViewOnClickListener = null;
        java.lang.String profilePic = null;
        android.view.View.OnClickListener expviewmodelCallRejectionAndroidViewViewOnClickListener = null;
        java.lang.String user_name = null;
        long expenseTime = 0;
        java.lang.String expCatName = null;
        java.lang.String type = null;
        // Reads both variables once, so the whole pass uses one consistent pair even if a setter
        // runs meanwhile.
        ExpenseDetails_ViewModel expviewmodel = mExpviewmodel;
        NewExpense expense = mExpense;

        // 0x5 means the view model bit or the full-refresh bit; for example a call to setExpense
        // alone leaves flags at 0x2, and 0x2 & 0x5 is 0, so the listeners are untouched.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null view model both locals stay null, and the buttons get null listeners
                // further down.
                if (expviewmodel != null) {
                    // read ExpenseDetails_ViewModel.callConfirmation(android.view.View)
                    expviewmodelCallConfirmationAndroidViewViewOnClickListener = (((mExpviewmodelCallConfirmationAndroidViewViewOnClickListener == null) && ((dirtyFlags & 0x5L) != 0)) ? (mExpviewmodelCallConfirmationAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mExpviewmodelCallConfirmationAndroidViewViewOnClickListener).setValue(expviewmodel);
                    // read ExpenseDetails_ViewModel.callRejection(android.view.View)
                    expviewmodelCallRejectionAndroidViewViewOnClickListener = (((mExpviewmodelCallRejectionAndroidViewViewOnClickListener == null) && ((dirtyFlags & 0x5L) != 0)) ? (mExpviewmodelCallRejectionAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mExpviewmodelCallRejectionAndroidViewViewOnClickListener).setValue(expviewmodel);
                }
        }
        // 0x6 means the expense bit or the full-refresh bit; setExpense alone gives 0x2 & 0x6 = 2,
        // so the views below are refreshed.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null expense every string stays null, the amount stays 0.0 and the time
                // stays 0, and those defaults are still pushed to the views.
                if (expense != null) {
                    // read expense.customerId
                    expenseCustomer = expense.getCustomerId();
                    // read expense.purpose
                    expensePurpose = expense.getPurpose();
                    // read expense.user_name
                    user_name = expense.getUser_name();
                    // read expense.expenseTimeInLong
                    expenseTime = expense.getExpenseTimeInLong();
                    // read expense.exp_category_name
                    expCatName = expense.getExp_category_name();
                    // read expense.description
                    expenseNote = expense.getDescription();
                    // read expense.amountSpent
                    expenseAmt = expense.getAmountSpent();
                    // read expense.profile_pic_url
                    profilePic = expense.getProfile_pic_url();
                    // read expense.expenseName
                    type = expense.getExpenseName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs for the same flags as the block that built the listeners, so the buttons always
            // get the listeners computed in this pass.
            this.btApprove.setOnClickListener(expviewmodelCallConfirmationAndroidViewViewOnClickListener);
            this.btReject.setOnClickListener(expviewmodelCallRejectionAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // These adapters are static methods on the view model class, so they run whether or
            // not a view model has been set.
            ExpenseDetails_ViewModel.setExpenseNote(this.note, expenseNote);
            ExpenseDetails_ViewModel.setProfilePic(this.profilePic, profilePic);
            ExpenseDetails_ViewModel.setExpenseAmt(this.tvAmt, expenseAmt);
            ExpenseDetails_ViewModel.setExpenseCategory(this.tvCat, expCatName);
            ExpenseDetails_ViewModel.setExpenseCustomer(this.tvCust, expenseCustomer);
            ExpenseDetails_ViewModel.setDateFromLong(this.tvDate, expenseTime);
            ExpenseDetails_ViewModel.setExpenseHead(this.tvHead, type);
            ExpenseDetails_ViewModel.setExpensePurpose(this.tvPurpose, expensePurpose);
            ExpenseDetails_ViewModel.setTimeFromLong(this.tvTime, expenseTime);
            // The user name goes through the standard data-binding text adapter rather than
            // through the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, user_name);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ExpenseDetails_ViewModel value;
        public OnClickListenerImpl setValue(ExpenseDetails_ViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight to the view model's confirmation handler.
            value.callConfirmation(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but routes clicks to callRejection.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ExpenseDetails_ViewModel value;
        public OnClickListenerImpl1 setValue(ExpenseDetails_ViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.callRejection(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): expviewmodel
        flag 1 (0x2L): expense
        flag 2 (0x4L): null
    flag mapping end*/
}
