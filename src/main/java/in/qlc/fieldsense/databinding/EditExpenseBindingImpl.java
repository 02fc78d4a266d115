/*
 * Concrete binding for the edit_expense layout: it locates the views once, then copies fields of
 * the current expense into six of them when the expense changes or everything is invalidated. A
 * bitmask of dirty flags, guarded by synchronizing on the binding, records what changed.
 * setExpense and invalidateAll are the only methods that set bits, and both call requestRebind.
 * executeBindings later takes and clears the mask and pushes values through
 * ExpenseDetails_ViewModel's static helpers. The view model variable is stored but never read
 * during binding, and no observable fields are watched.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import in.qlc.fieldsense.R;

public class EditExpenseBindingImpl extends EditExpenseBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for this.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that carries no binding expression to its slot in the bindings array.
     * Slots 0 to 6 hold the root and the six bound views, which mapBindings finds by their layout
     * tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must agree with the indices read in the private constructor; for
        // example toolbar2 is slot 8, and the constructor casts bindings[8] to Toolbar.
        sViewsWithIds.put(R.id.claim_expense_toolbar, 7);
        sViewsWithIds.put(R.id.toolbar2, 8);
        sViewsWithIds.put(R.id.cancel_edit_exp, 9);
        sViewsWithIds.put(R.id.label_rejected_reason, 10);
        sViewsWithIds.put(R.id.date_section, 11);
        sViewsWithIds.put(R.id.label_date, 12);
        sViewsWithIds.put(R.id.calendar_icon, 13);
        sViewsWithIds.put(R.id.time_section, 14);
        sViewsWithIds.put(R.id.label_time, 15);
        sViewsWithIds.put(R.id.clock_icon, 16);
        sViewsWithIds.put(R.id.type_section, 17);
        sViewsWithIds.put(R.id.label_type, 18);
        sViewsWithIds.put(R.id.expense_type_spinner, 19);
        sViewsWithIds.put(R.id.type_icon, 20);
        sViewsWithIds.put(R.id.cust_section, 21);
        sViewsWithIds.put(R.id.label_cust, 22);
        sViewsWithIds.put(R.id.customer_autofill_layout, 23);
        sViewsWithIds.put(R.id.cust, 24);
        sViewsWithIds.put(R.id.cust_icon, 25);
        sViewsWithIds.put(R.id.visit_section, 26);
        sViewsWithIds.put(R.id.label_visit, 27);
        sViewsWithIds.put(R.id.expense_visit_spinner, 28);
        sViewsWithIds.put(R.id.visit_icon, 29);
        sViewsWithIds.put(R.id.purpose_section, 30);
        sViewsWithIds.put(R.id.label_purpose, 31);
        sViewsWithIds.put(R.id.expense_purpose_spinner, 32);
        sViewsWithIds.put(R.id.purpose_icon, 33);
        sViewsWithIds.put(R.id.cat_section, 34);
        sViewsWithIds.put(R.id.label_cat, 35);
        sViewsWithIds.put(R.id.expense_cat_spinner, 36);
        sViewsWithIds.put(R.id.cat, 37);
        sViewsWithIds.put(R.id.cat_icon, 38);
        sViewsWithIds.put(R.id.head_section, 39);
        sViewsWithIds.put(R.id.label_head, 40);
        sViewsWithIds.put(R.id.head, 41);
        sViewsWithIds.put(R.id.head_icon, 42);
        sViewsWithIds.put(R.id.amt_section, 43);
        sViewsWithIds.put(R.id.label_amt, 44);
        sViewsWithIds.put(R.id.amt_icon, 45);
        sViewsWithIds.put(R.id.note_section, 46);
        sViewsWithIds.put(R.id.label_note, 47);
        sViewsWithIds.put(R.id.attach_section, 48);
        sViewsWithIds.put(R.id.label_attach, 49);
        sViewsWithIds.put(R.id.attach_gallery, 50);
        sViewsWithIds.put(R.id.attach_camera, 51);
        sViewsWithIds.put(R.id.attach_pdf, 52);
        sViewsWithIds.put(R.id.image_attaching_layout, 53);
        sViewsWithIds.put(R.id.bt_resubmit, 54);
        sViewsWithIds.put(R.id.bt_discard, 55);
    }
    /**
     * Root LinearLayout at slot 0. It has no public field and is held so its tag can be reset.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Allocates 56 slots, indices 0 to 55, and fills them by walking the view tree under root.
     */
    public EditExpenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    private EditExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: the first
        // view is amt from bindings[5], the second is amtIcon from bindings[45]. The 0 means no
        // observable objects are watched.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[45]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.Button) bindings[55]
            , (android.widget.Button) bindings[54]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.EditText) bindings[4]
            , (android.widget.Spinner) bindings[36]
            , (android.widget.Spinner) bindings[32]
            , (android.widget.Spinner) bindings[19]
            , (android.widget.Spinner) bindings[28]
            , (android.widget.TextView) bindings[41]
            , (android.widget.ImageView) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[27]
            , (android.widget.EditText) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (android.widget.ImageView) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ImageView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            );
        // Resets the tags of the six views that were located by tag, now that each is held in a
        // field.
        this.amt.setTag(null);
        this.date.setTag(null);
        this.etHead.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.note.setTag(null);
        this.time.setTag(null);
        this.tvRejectedReason.setTag(null);
        // Records this binding on the root so it can be retrieved from that view later.
        setRootTag(root);
        // Forces a first pass even before setExpense is called; with a null expense the views
        // receive 0.0, 0 and null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the mask. Bit 0x4 is the invalidate-all bit and falls
                // inside the 0x6 test in executeBindings, so every bound view is rewritten. The
                // constructor's call also replaces the field's initial all-ones value with 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit awaits an executeBindings pass. The read takes the same lock the
            // setters use to write the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 4 and 3 are handled; any other id returns false and changes nothing. A value of
        // the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        // 4: expviewmodel, 3: expense
        if (4 == variableId) {
            setExpviewmodel((in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel) variable);
        }
        else if (3 == variableId) {
            setExpense((in.qlc.model.report.expense.NewExpense) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExpviewmodel(@Nullable in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel Expviewmodel) {
        // Only stores the reference: no dirty bit, no property notification and no rebind.
        this.mExpviewmodel = Expviewmodel;
    }

    public void setExpense(@Nullable in.qlc.model.report.expense.NewExpense Expense) {
        this.mExpense = Expense;
        synchronized(this) {
            // Bit 0x2 marks the expense as changed. The OR keeps any bits already pending, such as
            // 0x4 before the first pass.
            mDirtyFlags |= 0x2L;
        }
        // Tells registered property listeners that variable id 3 changed, the same id setVariable
        // accepts for the expense.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because the binding watches no observable fields, so field change events
        // never mark it dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step. A setter that runs during this pass sets
        // bits for a following pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the expense is null: 0.0 for the amount, 0 for the time and null for
        // the three strings.
        double amountSpentGet = 0.0;
        java.lang.String expenseNameGet = null;
        java.lang.String rejectedResonGet = null;
        java.lang.String descriptionGet = null;
        in.qlc.model.report.expense.NewExpense expense = mExpense;
        long expenseExpenseTimeInLongGet = 0;

        // 0x6 covers the expense bit 0x2 and the invalidate-all bit 0x4. For example, after
        // setExpense the mask is 0x2, and 0x2 & 0x6 = 0x2, so the getters run.
        if ((dirtyFlags & 0x6L) != 0) {
                if (expense != null) {
                    // read expense.expenseTimeInLong
                    expenseExpenseTimeInLongGet = expense.getExpenseTimeInLong();
                    // read expense.rejectedReson
                    rejectedResonGet = expense.getRejectedReson();
                    // read expense.description
                    descriptionGet = expense.getDescription();
                    // read expense.amountSpent
                    amountSpentGet = expense.getAmountSpent();
                    // read expense.expenseName
                    expenseNameGet = expense.getExpenseName();
                }
        }
        // Same test, so all six views are written whenever the expense or everything changed,
        // using the getters' values or the defaults.
        if ((dirtyFlags & 0x6L) != 0) {
            in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel.setExpenseAmt(this.amt, amountSpentGet);
            // date and time both come from the single expenseTimeInLong value, passed to two
            // different helpers.
            in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel.setDateFromLong(this.date, expenseExpenseTimeInLongGet);
            in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel.setExpenseHead(this.etHead, expenseNameGet);
            in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel.setExpenseNote(this.note, descriptionGet);
            in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel.setTimeFromLong(this.time, expenseExpenseTimeInLongGet);
            // The rejected reason goes through setExpenseNote, the same helper used for the note
            // field.
            in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel.setExpenseNote(this.tvRejectedReason, rejectedResonGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
