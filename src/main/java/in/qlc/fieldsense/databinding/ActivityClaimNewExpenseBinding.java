/*
 * Declares the typed view holder for the activity_claim_new_expense layout: one final field per
 * view with an id, plus two bindable variables, a NewExpense and a ClaimNewExpense_viewModel. The
 * protected constructor receives the views from a layout-specific subclass, which also implements
 * both setters. The getters here only return what those setters stored. Every static inflate or
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's
 * resource id, and the overloads without a component supply DataBindingUtil.getDefaultComponent().
 */
package in.qlc.fieldsense.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import in.qlc.attendanceNLeave.expense_viewmodels.ClaimNewExpense_viewModel;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;

/**
 * Abstract so that only the subclass matching this layout supplies the setter bodies and the
 * binding logic.
 */
public abstract class ActivityClaimNewExpenseBinding extends ViewDataBinding {
  /**
   * View fields are set exactly once in the constructor and marked NonNull, so callers may use
   * them directly after inflation or bind.
   */
  @NonNull
  public final Button btNextExpense;

  @NonNull
  public final ImageView calendarIcon;

  @NonNull
  public final ImageView cancelClaimExp;

  @NonNull
  public final RelativeLayout claimExpenseToolbar;

  @NonNull
  public final ImageView clockIcon;

  @NonNull
  public final TextView cust;

  @NonNull
  public final ImageView custIcon;

  @NonNull
  public final ConstraintLayout custSection;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout dateSection;

  @NonNull
  public final Spinner expenseTypeCustomerspinner;

  @NonNull
  public final Spinner expenseTypeSpinner;

  @NonNull
  public final TextView expenseVisitText;

  @NonNull
  public final TextView labelCust;

  @NonNull
  public final TextView labelDate;

  @NonNull
  public final TextView labelPurpose;

  @NonNull
  public final TextView labelTime;

  @NonNull
  public final TextView labelType;

  @NonNull
  public final TextView labelVisit;

  @NonNull
  public final TextView purpose;

  @NonNull
  public final ImageView purposeIcon;

  @NonNull
  public final ConstraintLayout purposeSection;

  @NonNull
  public final TextView time;

  @NonNull
  public final ConstraintLayout timeSection;

  @NonNull
  public final Toolbar toolbar2;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ConstraintLayout typeSection;

  @NonNull
  public final ImageView visitIcon;

  @NonNull
  public final ConstraintLayout visitSection;

  /**
   * Expense record exposed to the layout; it is null until setExpense is called.
   */
  @Bindable
  protected NewExpense mExpense;

  /**
   * View model exposed to the layout; it is null until setVmodel is called.
   */
  @Bindable
  protected ClaimNewExpense_viewModel mVmodel;

  /**
   * Arguments must mirror this parameter list. Several neighbours share the TextView, ImageView,
   * Spinner or ConstraintLayout type, so a swapped argument compiles but stores the wrong view.
   */
  protected ActivityClaimNewExpenseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btNextExpense, ImageView calendarIcon, ImageView cancelClaimExp,
      RelativeLayout claimExpenseToolbar, ImageView clockIcon, TextView cust, ImageView custIcon,
      ConstraintLayout custSection, TextView date, ConstraintLayout dateSection,
      Spinner expenseTypeCustomerspinner, Spinner expenseTypeSpinner, TextView expenseVisitText,
      TextView labelCust, TextView labelDate, TextView labelPurpose, TextView labelTime,
      TextView labelType, TextView labelVisit, TextView purpose, ImageView purposeIcon,
      ConstraintLayout purposeSection, TextView time, ConstraintLayout timeSection,
      Toolbar toolbar2, ImageView typeIcon, ConstraintLayout typeSection, ImageView visitIcon,
      ConstraintLayout visitSection) {
    // _localFieldCount tells the base class how many observable fields it must track for this
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btNextExpense = btNextExpense;
    this.calendarIcon = calendarIcon;
    this.cancelClaimExp = cancelClaimExp;
    this.claimExpenseToolbar = claimExpenseToolbar;
    this.clockIcon = clockIcon;
    this.cust = cust;
    this.custIcon = custIcon;
    this.custSection = custSection;
    this.date = date;
    this.dateSection = dateSection;
    this.expenseTypeCustomerspinner = expenseTypeCustomerspinner;
    this.expenseTypeSpinner = expenseTypeSpinner;
    this.expenseVisitText = expenseVisitText;
    this.labelCust = labelCust;
    this.labelDate = labelDate;
    this.labelPurpose = labelPurpose;
    this.labelTime = labelTime;
    this.labelType = labelType;
    this.labelVisit = labelVisit;
    this.purpose = purpose;
    this.purposeIcon = purposeIcon;
    this.purposeSection = purposeSection;
    this.time = time;
    this.timeSection = timeSection;
    this.toolbar2 = toolbar2;
    this.typeIcon = typeIcon;
    this.typeSection = typeSection;
    this.visitIcon = visitIcon;
    this.visitSection = visitSection;
  }

  /**
   * Implemented by the subclass; null is accepted.
   */
  public abstract void setExpense(@Nullable NewExpense expense);

  @Nullable
  public NewExpense getExpense() {
    // Returns the value setExpense last stored, or null before any call.
    return mExpense;
  }

  public abstract void setVmodel(@Nullable ClaimNewExpense_viewModel vmodel);

  @Nullable
  public ClaimNewExpense_viewModel getVmodel() {
    // Returns the value setVmodel last stored, or null before any call.
    return mVmodel;
  }

  @NonNull
  public static ActivityClaimNewExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. attachToRoot decides whether the inflated tree is added
    // to root or root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityClaimNewExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing this layout's id lets inflateInternal build the binding class that matches it.
    return ViewDataBinding.<ActivityClaimNewExpenseBinding>inflateInternal(inflater, R.layout.activity_claim_new_expense, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityClaimNewExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityClaimNewExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() itself,
    // for example through setContentView.
    return ViewDataBinding.<ActivityClaimNewExpenseBinding>inflateInternal(inflater, R.layout.activity_claim_new_expense, null, false, component);
  }

  public static ActivityClaimNewExpenseBinding bind(@NonNull View view) {
    // Wraps a view tree that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClaimNewExpenseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_claim_new_expense.
    return (ActivityClaimNewExpenseBinding)bind(component, view, R.layout.activity_claim_new_expense);
  }
}
