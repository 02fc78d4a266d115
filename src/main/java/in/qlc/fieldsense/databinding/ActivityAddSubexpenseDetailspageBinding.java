/*
 * Declares the typed view holder for the activity_add_subexpense_detailspage layout: one final
 * field per view with an id, plus a bindable slot for an AddSubExpenseDetails_viewModel. The
 * static inflate and bind factories all end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout's resource id. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent(). A subclass fills the view fields through the protected
 * constructor and implements setExpVM, and the getter here only reads what that setter stored.
 * Callers inflate or bind first, then set the view model so the bound text views can be filled.
 */
package in.qlc.fieldsense.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.attendanceNLeave.expense_viewmodels.AddSubExpenseDetails_viewModel;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.R;

/**
 * Abstract so that the layout-specific subclass supplies setExpVM and the rebinding logic, while
 * callers can hold this type without knowing that subclass.
 */
public abstract class ActivityAddSubexpenseDetailspageBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked NonNull: it is assigned exactly once in the constructor,
   * so callers can use it without null checks after inflation or bind.
   */
  @NonNull
  public final Button btnApprove;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnDisacard;

  @NonNull
  public final Button btnRejectClaim;

  @NonNull
  public final Button btnResubmit;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ConstraintLayout contUserprofile;

  @NonNull
  public final ImageView expCancel;

  @NonNull
  public final TextView expenseUsername;

  @NonNull
  public final ImageView imgAddExp;

  @NonNull
  public final RelativeLayout llayoutAddexp;

  @NonNull
  public final RecyclerView recycleExpenseList;

  @NonNull
  public final RoundedImageView roundedImageView;

  @NonNull
  public final Toolbar toolTop;

  @NonNull
  public final TextView txtAddexp;

  @NonNull
  public final TextView txtCustomer;

  @NonNull
  public final TextView txtCustomerNameValue;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDateValue;

  @NonNull
  public final TextView txtExpense;

  @NonNull
  public final TextView txtExpenseTypeValue;

  @NonNull
  public final TextView txtExtype;

  @NonNull
  public final TextView txtPurpose;

  @NonNull
  public final TextView txtPurposeValue;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTimeValue;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTotal;

  @NonNull
  public final TextView txtTotalValue;

  @NonNull
  public final TextView txtVisit;

  @NonNull
  public final TextView txtVisitValue;

  @NonNull
  public final View viewAddExpBottom;

  @NonNull
  public final View viewCustomer;

  @NonNull
  public final View viewDate;

  @NonNull
  public final View viewExpense;

  @NonNull
  public final View viewExtype;

  @NonNull
  public final View viewPurpose;

  @NonNull
  public final View viewTime;

  @NonNull
  public final View viewTotalbelow;

  @NonNull
  public final View viewVisit;

  @Bindable
  protected AddSubExpenseDetails_viewModel mExpVM;

  /**
   * Stores each view, already looked up by the subclass, in the matching final field. Arguments
   * must keep exactly this parameter order, because many neighbours share the TextView or View
   * type and a swapped argument would compile yet attach the wrong view.
   */
  protected ActivityAddSubexpenseDetailspageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnApprove, Button btnCancel, Button btnClose,
      Button btnDisacard, Button btnRejectClaim, Button btnResubmit, Button btnSubmit,
      ConstraintLayout contUserprofile, ImageView expCancel, TextView expenseUsername,
      ImageView imgAddExp, RelativeLayout llayoutAddexp, RecyclerView recycleExpenseList,
      RoundedImageView roundedImageView, Toolbar toolTop, TextView txtAddexp, TextView txtCustomer,
      TextView txtCustomerNameValue, TextView txtDate, TextView txtDateValue, TextView txtExpense,
      TextView txtExpenseTypeValue, TextView txtExtype, TextView txtPurpose,
      TextView txtPurposeValue, TextView txtTime, TextView txtTimeValue, TextView txtTitle,
      TextView txtTotal, TextView txtTotalValue, TextView txtVisit, TextView txtVisitValue,
      View viewAddExpBottom, View viewCustomer, View viewDate, View viewExpense, View viewExtype,
      View viewPurpose, View viewTime, View viewTotalbelow, View viewVisit) {
    // _localFieldCount tells the base class how many observable fields it must track; the shown
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApprove = btnApprove;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnDisacard = btnDisacard;
    this.btnRejectClaim = btnRejectClaim;
    this.btnResubmit = btnResubmit;
    this.btnSubmit = btnSubmit;
    this.contUserprofile = contUserprofile;
    this.expCancel = expCancel;
    this.expenseUsername = expenseUsername;
    this.imgAddExp = imgAddExp;
    this.llayoutAddexp = llayoutAddexp;
    this.recycleExpenseList = recycleExpenseList;
    this.roundedImageView = roundedImageView;
    this.toolTop = toolTop;
    this.txtAddexp = txtAddexp;
    this.txtCustomer = txtCustomer;
    this.txtCustomerNameValue = txtCustomerNameValue;
    this.txtDate = txtDate;
    this.txtDateValue = txtDateValue;
    this.txtExpense = txtExpense;
    this.txtExpenseTypeValue = txtExpenseTypeValue;
    this.txtExtype = txtExtype;
    this.txtPurpose = txtPurpose;
    this.txtPurposeValue = txtPurposeValue;
    this.txtTime = txtTime;
    this.txtTimeValue = txtTimeValue;
    this.txtTitle = txtTitle;
    this.txtTotal = txtTotal;
    this.txtTotalValue = txtTotalValue;
    this.txtVisit = txtVisit;
    this.txtVisitValue = txtVisitValue;
    this.viewAddExpBottom = viewAddExpBottom;
    this.viewCustomer = viewCustomer;
    this.viewDate = viewDate;
    this.viewExpense = viewExpense;
    this.viewExtype = viewExtype;
    this.viewPurpose = viewPurpose;
    this.viewTime = viewTime;
    this.viewTotalbelow = viewTotalbelow;
    this.viewVisit = viewVisit;
  }

  /**
   * Implemented by the subclass, which stores the model and schedules a rebind. Null is accepted,
   * and the bindings then pass null or zero values to the view adapters.
   */
  public abstract void setExpVM(@Nullable AddSubExpenseDetails_viewModel expVM);

  @Nullable
  public AddSubExpenseDetails_viewModel getExpVM() {
    return mExpVM;
  }

  /**
   * Inflates under the default binding component. With attachToRoot true the inflated tree is
   * added to root; with false, root only lends layout parameters.
   */
  @NonNull
  public static ActivityAddSubexpenseDetailspageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddSubexpenseDetailspageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing this layout's id lets inflateInternal build the binding class that matches it.
    return ViewDataBinding.<ActivityAddSubexpenseDetailspageBinding>inflateInternal(inflater, R.layout.activity_add_subexpense_detailspage, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddSubexpenseDetailspageBinding inflate(@NonNull LayoutInflater inflater) {
    // Variant without a parent, delegating to the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddSubexpenseDetailspageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a window
    // or view group itself.
    return ViewDataBinding.<ActivityAddSubexpenseDetailspageBinding>inflateInternal(inflater, R.layout.activity_add_subexpense_detailspage, null, false, component);
  }

  public static ActivityAddSubexpenseDetailspageBinding bind(@NonNull View view) {
    // Wraps a view tree that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddSubexpenseDetailspageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so this cast relies on the view having been
    // inflated from activity_add_subexpense_detailspage.
    return (ActivityAddSubexpenseDetailspageBinding)bind(component, view, R.layout.activity_add_subexpense_detailspage);
  }
}
