/*
 * Connects the views of a claim-expense screen layout to typed fields. A static table gives each
 * view id a slot index, mapBindings fills a 30-slot array from the inflated tree, and the private
 * constructor passes those slots to the parent class in its parameter order. Two variables, an
 * expense and a view model, can be set by id. executeBindings only clears the dirty flags, so
 * neither variable is written into any view. The dirty-flag long is the state shared by
 * invalidateAll, hasPendingBindings and executeBindings, each of which locks on the instance.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.qlc.fieldsense.R;

public class ActivityClaimNewExpenseBindingImpl extends ActivityClaimNewExpenseBinding  {

    /**
     * Null because this layout maps no included sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root
     * LinearLayout, so the ids use slots 1 to 29 and the array needs 30 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.claim_expense_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar2, 2);
        sViewsWithIds.put(R.id.cancel_claim_exp, 3);
        sViewsWithIds.put(R.id.type_section, 4);
        sViewsWithIds.put(R.id.label_type, 5);
        sViewsWithIds.put(R.id.expense_type_spinner, 6);
        sViewsWithIds.put(R.id.type_icon, 7);
        sViewsWithIds.put(R.id.time_section, 8);
        sViewsWithIds.put(R.id.label_time, 9);
        sViewsWithIds.put(R.id.time, 10);
        sViewsWithIds.put(R.id.clock_icon, 11);
        sViewsWithIds.put(R.id.date_section, 12);
        sViewsWithIds.put(R.id.label_date, 13);
        sViewsWithIds.put(R.id.date, 14);
        sViewsWithIds.put(R.id.calendar_icon, 15);
        sViewsWithIds.put(R.id.cust_section, 16);
        sViewsWithIds.put(R.id.label_cust, 17);
        sViewsWithIds.put(R.id.expense_type_customerspinner, 18);
        sViewsWithIds.put(R.id.cust, 19);
        sViewsWithIds.put(R.id.cust_icon, 20);
        sViewsWithIds.put(R.id.visit_section, 21);
        sViewsWithIds.put(R.id.label_visit, 22);
        sViewsWithIds.put(R.id.expense_visit_text, 23);
        sViewsWithIds.put(R.id.visit_icon, 24);
        sViewsWithIds.put(R.id.purpose_section, 25);
        sViewsWithIds.put(R.id.label_purpose, 26);
        sViewsWithIds.put(R.id.purpose, 27);
        sViewsWithIds.put(R.id.purpose_icon, 28);
        sViewsWithIds.put(R.id.bt_next_expense, 29);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityClaimNewExpenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the slot count: index 0 for the root plus the 29 ids in sViewsWithIds. Adding a
        // view id to the table means raising this number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivityClaimNewExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot given in sViewsWithIds; for example, bindings[29] is
        // bt_next_expense, the Button. The argument order must match the parent constructor's
        // parameters. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[29]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.Spinner) bindings[18]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            );
        // Slot 0 is always the root of the layout; its view tag is cleared after mapping.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind as soon as the views are wired.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 2 (0x4). Any nonzero value makes hasPendingBindings return true until
                // executeBindings resets the flags to 0.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings use to
            // write them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 3 = expense, 5 = vmodel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 3 or 5 returns false, telling the caller the variable is not part of
        // this layout.
        boolean variableSet = true;
        if (3 == variableId) {
            // The cast throws ClassCastException if a non-null value of another type arrives with
            // id 3.
            setExpense((in.qlc.model.report.expense.NewExpense) variable);
        }
        else if (5 == variableId) {
            setVmodel((in.qlc.attendanceNLeave.expense_viewmodels.ClaimNewExpense_viewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExpense(@Nullable in.qlc.model.report.expense.NewExpense Expense) {
        // Only stores the reference; it sets no dirty bit and requests no rebind.
        this.mExpense = Expense;
    }
    public void setVmodel(@Nullable in.qlc.attendanceNLeave.expense_viewmodels.ClaimNewExpense_viewModel Vmodel) {
        // Like setExpense, this keeps the reference without touching the flags or the views.
        this.mVmodel = Vmodel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets all pending bits; there are no expressions, so nothing is written to the
            // views.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so every change is reported
        // as not handled.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
