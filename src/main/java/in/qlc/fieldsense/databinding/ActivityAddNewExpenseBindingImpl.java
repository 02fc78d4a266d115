/*
 * Concrete binding for the add-expense form. It locates the layout's views and keeps the three
 * EditTexts for amount, expense name and note in two-way sync with the NewExpense held by
 * AddNewExpense_viewModel. What needs rebinding is tracked in a dirty-flag word: construction
 * calls invalidateAll, which sets bit 0x2 and requests a rebind, and setAddExpVM sets bit 0x1.
 * executeBindings later takes and clears the flags and pushes model values into the EditTexts
 * through the view model's static setters when either bit is set. It installs the text watchers
 * only on a 0x2 pass, and each watcher's inverse listener reads the edited text back into the
 * current NewExpense.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import in.qlc.fieldsense.R;

public class ActivityAddNewExpenseBindingImpl extends ActivityAddNewExpenseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array that mapBindings fills. Slots 0 to 3
        // are absent here because those views (the root LinearLayout and the three EditTexts) are
        // found through their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.claim_expense_toolbar, 4);
        sViewsWithIds.put(R.id.toolbar2, 5);
        sViewsWithIds.put(R.id.expense_page_title, 6);
        sViewsWithIds.put(R.id.cancel_claim_exp, 7);
        sViewsWithIds.put(R.id.layout_reject_reason, 8);
        sViewsWithIds.put(R.id.label_rejected_reason, 9);
        sViewsWithIds.put(R.id.txt_rejected_reason, 10);
        sViewsWithIds.put(R.id.cat_section, 11);
        sViewsWithIds.put(R.id.label_cat, 12);
        sViewsWithIds.put(R.id.expense_cat_spinner, 13);
        sViewsWithIds.put(R.id.cat, 14);
        sViewsWithIds.put(R.id.cat_icon, 15);
        sViewsWithIds.put(R.id.head_section, 16);
        sViewsWithIds.put(R.id.label_head, 17);
        sViewsWithIds.put(R.id.head, 18);
        sViewsWithIds.put(R.id.head_icon, 19);
        sViewsWithIds.put(R.id.amt_section, 20);
        sViewsWithIds.put(R.id.label_amt, 21);
        sViewsWithIds.put(R.id.amt_icon, 22);
        sViewsWithIds.put(R.id.note_section, 23);
        sViewsWithIds.put(R.id.label_note, 24);
        sViewsWithIds.put(R.id.attach_section, 25);
        sViewsWithIds.put(R.id.attach_section_head, 26);
        sViewsWithIds.put(R.id.label_attach, 27);
        sViewsWithIds.put(R.id.attach_gallery, 28);
        sViewsWithIds.put(R.id.attach_camera, 29);
        sViewsWithIds.put(R.id.attach_pdf, 30);
        sViewsWithIds.put(R.id.image_attaching_layout, 31);
        sViewsWithIds.put(R.id.bt_submit_expense, 32);
        sViewsWithIds.put(R.id.approve_reject_layout, 33);
        sViewsWithIds.put(R.id.bt_close_expense, 34);
        sViewsWithIds.put(R.id.bt_reject_expense, 35);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Array size 36 covers slots 0 through 35, the highest slot used in sViewsWithIds.
     */
    public ActivityAddNewExpenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityAddNewExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable objects are tracked; each
        // argument is the view at its slot, cast to the type of the matching superclass field.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.Button) bindings[34]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[32]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[10]
            );
        // The bound views carried binding tags only so mapBindings could find them; those tags are
        // cleared once the views sit in fields.
        this.amt.setTag(null);
        this.etHead.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.note.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass; nothing is written to the views until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with 0x2 rather than OR-ing, so the next pass both refreshes the text
        // and reinstalls the watchers.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag means a pass is due; sIncludes is null, so there are no included child
        // bindings to ask as well.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the same id setAddExpVM reports through notifyPropertyChanged; any other id
        // returns false. A value that is not an AddNewExpense_viewModel fails the cast with
        // ClassCastException.
        if (1 == variableId) {
            setAddExpVM((in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddExpVM(@Nullable in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel AddExpVM) {
        // The field is written before the dirty bit is set, so the pass that requestRebind
        // schedules already sees the new view model; passing null makes that pass hand the setters
        // 0.0 and null.
        this.mAddExpVM = AddExpVM;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered; changes made inside
        // NewExpense after a pass are not shown until setAddExpVM or invalidateAll triggers
        // another pass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a setAddExpVM call during this pass sets a
        // fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views whenever the view model or its NewExpense is null.
        double aNewExpenseAmountSpent = 0.0;
        java.lang.String aNewExpenseExpenseName = null;
        java.lang.String aNewExpenseDescription = null;
        in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel addExpVM = mAddExpVM;
        in.qlc.model.report.expense.NewExpense aNewExpense = null;

        // Mask 0x3 matches either bit. Example: after setAddExpVM on an already bound form the
        // flags are 0x1, so 0x1 & 0x3 is nonzero and the values are pushed, while 0x1 & 0x2 is
        // zero and the watchers stay as they are.
        if ((dirtyFlags & 0x3L) != 0) {

                if (addExpVM != null) {
                    // read AddExpVM.aNewExpense
                    aNewExpense = addExpVM.getNewExpense();
                }

                if (aNewExpense != null) {
                    // read AddExpVM.aNewExpense.amountSpent
                    aNewExpenseAmountSpent = aNewExpense.getAmountSpent();
                    // read AddExpVM.aNewExpense.expenseName
                    aNewExpenseExpenseName = aNewExpense.getExpenseName();
                    // read AddExpVM.aNewExpense.description
                    aNewExpenseDescription = aNewExpense.getDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The setters are static adapters on AddNewExpense_viewModel; how the amount is turned
            // into text is decided there, not here.
            in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel.setExpAmt(this.amt, aNewExpenseAmountSpent);
            in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel.setText(this.etHead, aNewExpenseExpenseName);
            in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel.setText(this.note, aNewExpenseDescription);
        }
        // Runs only on a full invalidation such as the first pass, because the listeners are fixed
        // fields and, once attached, keep serving any later view model.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etHead, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etHeadandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.note, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, noteandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Fires when the amount field's text changes; it converts the text back through getExpAmt and
     * stores it as amountSpent. mAddExpVM is copied to a local first so a concurrent setAddExpVM
     * cannot swap it between the null check and the write.
     */
    private InverseBindingListener amtandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            double callbackArg_0 = in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel.getExpAmt(amt);
            // localize variables for thread safety
            // AddExpVM != null
            boolean AddExpVMJavaLangObjectNull = false;
            // AddExpVM
            in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel addExpVM = mAddExpVM;
            // AddExpVM.aNewExpense != null
            boolean AddExpVMANewExpenseJavaLangObjectNull = false;
            // AddExpVM.aNewExpense
            in.qlc.model.report.expense.NewExpense addExpVMANewExpense = null;

            AddExpVMJavaLangObjectNull = (addExpVM) != (null);
            // With no view model or no NewExpense the edit is dropped: the field still shows it
            // but nothing records it.
            if (AddExpVMJavaLangObjectNull) {

                addExpVMANewExpense = addExpVM.getNewExpense();

                AddExpVMANewExpenseJavaLangObjectNull = (addExpVMANewExpense) != (null);
                if (AddExpVMANewExpenseJavaLangObjectNull) {

                    addExpVMANewExpense.setAmountSpent(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same flow as the amount listener, but the text goes through getText and is stored as
     * expenseName.
     */
    private InverseBindingListener etHeadandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel.getText(etHead);
            // localize variables for thread safety
            // AddExpVM != null
            boolean AddExpVMJavaLangObjectNull = false;
            // AddExpVM
            in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel addExpVM = mAddExpVM;
            // AddExpVM.aNewExpense != null
            boolean AddExpVMANewExpenseJavaLangObjectNull = false;
            // AddExpVM.aNewExpense
            in.qlc.model.report.expense.NewExpense addExpVMANewExpense = null;

            AddExpVMJavaLangObjectNull = (addExpVM) != (null);
            if (AddExpVMJavaLangObjectNull) {

                addExpVMANewExpense = addExpVM.getNewExpense();

                AddExpVMANewExpenseJavaLangObjectNull = (addExpVMANewExpense) != (null);
                if (AddExpVMANewExpenseJavaLangObjectNull) {

                    addExpVMANewExpense.setExpenseName(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same flow again for the note field, storing the text as the expense description.
     */
    private InverseBindingListener noteandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel.getText(note);
            // localize variables for thread safety
            // AddExpVM != null
            boolean AddExpVMJavaLangObjectNull = false;
            // AddExpVM
            in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel addExpVM = mAddExpVM;
            // AddExpVM.aNewExpense != null
            boolean AddExpVMANewExpenseJavaLangObjectNull = false;
            // AddExpVM.aNewExpense
            in.qlc.model.report.expense.NewExpense addExpVMANewExpense = null;

            AddExpVMJavaLangObjectNull = (addExpVM) != (null);
            if (AddExpVMJavaLangObjectNull) {

                addExpVMANewExpense = addExpVM.getNewExpense();

                AddExpVMANewExpenseJavaLangObjectNull = (addExpVMANewExpense) != (null);
                if (AddExpVMANewExpenseJavaLangObjectNull) {

                    addExpVMANewExpense.setDescription(callbackArg_0);
                }
            }
        }
    };

}
