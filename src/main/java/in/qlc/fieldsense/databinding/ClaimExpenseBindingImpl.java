/*
 * Concrete binding for the claim_expense layout. A static table assigns each of 52 view ids a slot
 * from 1 to 52, mapBindings fills a 53-slot array from the inflated tree, and the private
 * constructor casts each slot to its view type and passes it to ClaimExpenseBinding. Only the
 * expense variable, id 3, is accepted; setting it stores the reference, and executeBindings only
 * clears the dirty flags, so no view content comes from it. The dirty-flag long is read and
 * written under a lock on the instance.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.qlc.fieldsense.R;

public class ClaimExpenseBindingImpl extends ClaimExpenseBinding  {

    /**
     * Null: the layout maps no included sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots follow the listing order below, from the toolbar container at 1 down to the submit
     * button at 52. Slot 0 is the root and has no entry.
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
        // Slot 18 here is customer_autofill_layout, a LinearLayout, while the activity binding
        // puts a customer Spinner at slot 18; the two tables differ from this point on.
        sViewsWithIds.put(R.id.customer_autofill_layout, 18);
        sViewsWithIds.put(R.id.cust, 19);
        sViewsWithIds.put(R.id.cust_icon, 20);
        sViewsWithIds.put(R.id.visit_section, 21);
        sViewsWithIds.put(R.id.label_visit, 22);
        sViewsWithIds.put(R.id.expense_visit_spinner, 23);
        sViewsWithIds.put(R.id.visit_icon, 24);
        sViewsWithIds.put(R.id.purpose_section, 25);
        sViewsWithIds.put(R.id.label_purpose, 26);
        sViewsWithIds.put(R.id.expense_purpose_spinner, 27);
        sViewsWithIds.put(R.id.purpose_icon, 28);
        sViewsWithIds.put(R.id.cat_section, 29);
        sViewsWithIds.put(R.id.label_cat, 30);
        sViewsWithIds.put(R.id.expense_cat_spinner, 31);
        sViewsWithIds.put(R.id.cat, 32);
        sViewsWithIds.put(R.id.cat_icon, 33);
        sViewsWithIds.put(R.id.head_section, 34);
        sViewsWithIds.put(R.id.label_head, 35);
        sViewsWithIds.put(R.id.et_head, 36);
        sViewsWithIds.put(R.id.head, 37);
        sViewsWithIds.put(R.id.head_icon, 38);
        sViewsWithIds.put(R.id.amt_section, 39);
        sViewsWithIds.put(R.id.label_amt, 40);
        sViewsWithIds.put(R.id.amt, 41);
        sViewsWithIds.put(R.id.amt_icon, 42);
        sViewsWithIds.put(R.id.note_section, 43);
        sViewsWithIds.put(R.id.label_note, 44);
        sViewsWithIds.put(R.id.note, 45);
        sViewsWithIds.put(R.id.attach_section, 46);
        sViewsWithIds.put(R.id.label_attach, 47);
        sViewsWithIds.put(R.id.attach_gallery, 48);
        sViewsWithIds.put(R.id.attach_camera, 49);
        sViewsWithIds.put(R.id.attach_pdf, 50);
        sViewsWithIds.put(R.id.image_attaching_layout, 51);
        // 52 is the highest slot, so the bindings array must hold at least 53 entries.
        sViewsWithIds.put(R.id.bt_submit_expense, 52);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ClaimExpenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 53 is root slot 0 plus 52 ids; this count must grow whenever the table does.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    private ClaimExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order, not slot order. For example,
        // the first, amt, reads bindings[41], which is R.id.amt, and btSubmitExpense reads
        // bindings[52]. Swapping two casts of the same type still compiles but puts views into the
        // wrong fields.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[41]
            , (android.widget.ImageView) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.Button) bindings[52]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ImageView) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.EditText) bindings[36]
            , (android.widget.Spinner) bindings[31]
            , (android.widget.Spinner) bindings[27]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[23]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[22]
            , (android.widget.EditText) bindings[45]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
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
        // The root LinearLayout always occupies slot 0; its view tag is reset to null.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root so it can be retrieved from that view.
        setRootTag(root);
        // Flags everything dirty and queues the initial rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 (0x2). hasPendingBindings then reports true until executeBindings
                // zeroes the flags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Uses the same lock as the writers of mDirtyFlags, so a concurrent reset is not
            // half-seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable id 3 = expense
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts as true and becomes false only for ids other than 3.
        boolean variableSet = true;
        if (3 == variableId) {
            // A non-null value of any type other than NewExpense throws ClassCastException at this
            // cast.
            setExpense((in.qlc.model.report.expense.NewExpense) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setExpense(@Nullable in.qlc.model.report.expense.NewExpense Expense) {
        // Stores the reference only; the flags and the views are left as they are.
        this.mExpense = Expense;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every pending bit; with no binding expressions, nothing is pushed to the
            // views.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (local field count 0), so every field change is reported
        // as unhandled.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
