/*
 * Holds the layout_add_new_image views in their slots: the root in slot 0 and the label, gallery,
 * camera and PDF views in slots 1 to 4. The view-model variable can be set but no expression reads
 * it. executeBindings only clears the dirty flags, and setAddExpVM only stores the reference.
 */
package in.qlc.fieldsense.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel;
import in.qlc.fieldsense.R;

public class LayoutAddNewImageBindingImpl extends LayoutAddNewImageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots 1 to 4; slot 0 is the root, which the constructor reads separately.
        sViewsWithIds.put(R.id.label_attach2, 1);
        sViewsWithIds.put(R.id.attach_galry, 2);
        sViewsWithIds.put(R.id.attach_cam, 3);
        sViewsWithIds.put(R.id.attch_pdf, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public LayoutAddNewImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutAddNewImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; the view-model bit 0x1 is never set by any shown
                // method.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Id 1 is the only variable this layout accepts; any other id returns false.
        if (1 == variableId) {
            setAddExpVM((AddNewExpense_viewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAddExpVM(@Nullable AddNewExpense_viewModel AddExpVM) {
        // Stores the reference only; no dirty bit or rebind follows.
        this.mAddExpVM = AddExpVM;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, after which hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): addExpVM
        flag 1 (0x2L): null
    flag mapping end*/
}
