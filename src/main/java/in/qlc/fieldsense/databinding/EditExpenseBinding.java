/*
 * Holds typed references to each view of the edit_expense layout that has an id, plus two bindable
 * variables: the expense being edited and the expense details view model. Callers get an instance
 * through the static inflate or bind factories, which pass the layout resource to the data binding
 * base class; that base class builds the concrete subclass and hands each located view to the
 * protected constructor. The view fields are final and set once there. The two variables change
 * only through the abstract setters, and the subclass decides whether a change redraws the views.
 */
package in.qlc.fieldsense.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import in.qlc.attendanceNLeave.expense_viewmodels.ExpenseDetails_ViewModel;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;

/**
 * Abstract: the setters and the work of copying variable values into views belong to a subclass,
 * here EditExpenseBindingImpl.
 */
public abstract class EditExpenseBinding extends ViewDataBinding {
  /**
   * Editable amount box. On each binding pass that covers the expense, the subclass writes the
   * expense's amountSpent into it through ExpenseDetails_ViewModel.setExpenseAmt.
   */
  @NonNull
  public final EditText amt;

  @NonNull
  public final ImageView amtIcon;

  @NonNull
  public final ConstraintLayout amtSection;

  @NonNull
  public final ImageView attachCamera;

  @NonNull
  public final ImageView attachGallery;

  @NonNull
  public final ImageView attachPdf;

  @NonNull
  public final LinearLayout attachSection;

  @NonNull
  public final Button btDiscard;

  @NonNull
  public final Button btResubmit;

  @NonNull
  public final ImageView calendarIcon;

  @NonNull
  public final ImageView cancelEditExp;

  @NonNull
  public final TextView cat;

  @NonNull
  public final ImageView catIcon;

  @NonNull
  public final ConstraintLayout catSection;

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
  public final LinearLayout customerAutofillLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout dateSection;

  /**
   * etHead, not head, is the editable field the subclass fills with the expense name; head is a
   * separate TextView in the head section.
   */
  @NonNull
  public final EditText etHead;

  /**
   * The subclass binds no data to any of the four spinners, so any adapter or selection must be
   * set on them through these references.
   */
  @NonNull
  public final Spinner expenseCatSpinner;

  @NonNull
  public final Spinner expensePurposeSpinner;

  @NonNull
  public final Spinner expenseTypeSpinner;

  @NonNull
  public final Spinner expenseVisitSpinner;

  @NonNull
  public final TextView head;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final ConstraintLayout headSection;

  @NonNull
  public final LinearLayout imageAttachingLayout;

  @NonNull
  public final TextView labelAmt;

  @NonNull
  public final TextView labelAttach;

  @NonNull
  public final TextView labelCat;

  @NonNull
  public final TextView labelCust;

  @NonNull
  public final TextView labelDate;

  @NonNull
  public final TextView labelHead;

  @NonNull
  public final TextView labelNote;

  @NonNull
  public final TextView labelPurpose;

  @NonNull
  public final TextView labelRejectedReason;

  @NonNull
  public final TextView labelTime;

  @NonNull
  public final TextView labelType;

  @NonNull
  public final TextView labelVisit;

  @NonNull
  public final EditText note;

  @NonNull
  public final ConstraintLayout noteSection;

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

  /**
   * Receives the expense's rejectedReson text through the same setExpenseNote helper that fills
   * the note field.
   */
  @NonNull
  public final TextView tvRejectedReason;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ConstraintLayout typeSection;

  @NonNull
  public final ImageView visitIcon;

  @NonNull
  public final ConstraintLayout visitSection;

  /**
   * Last expense passed to setExpense, possibly null. getExpense reads it back, and the subclass
   * reads it on each binding pass. It is protected so the subclass can assign it directly.
   */
  @Bindable
  protected NewExpense mExpense;

  /**
   * Only stored. The subclass's binding pass never reads this field and calls the view model's
   * static helpers instead.
   */
  @Bindable
  protected ExpenseDetails_ViewModel mExpviewmodel;

  /**
   * Receives views already located by the subclass's mapBindings pass. The parameter order is
   * alphabetical by field name and must match the argument order the subclass passes.
   * _localFieldCount is the number of observable fields the base class watches.
   */
  protected EditExpenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText amt, ImageView amtIcon, ConstraintLayout amtSection, ImageView attachCamera,
      ImageView attachGallery, ImageView attachPdf, LinearLayout attachSection, Button btDiscard,
      Button btResubmit, ImageView calendarIcon, ImageView cancelEditExp, TextView cat,
      ImageView catIcon, ConstraintLayout catSection, RelativeLayout claimExpenseToolbar,
      ImageView clockIcon, TextView cust, ImageView custIcon, ConstraintLayout custSection,
      LinearLayout customerAutofillLayout, TextView date, ConstraintLayout dateSection,
      EditText etHead, Spinner expenseCatSpinner, Spinner expensePurposeSpinner,
      Spinner expenseTypeSpinner, Spinner expenseVisitSpinner, TextView head, ImageView headIcon,
      ConstraintLayout headSection, LinearLayout imageAttachingLayout, TextView labelAmt,
      TextView labelAttach, TextView labelCat, TextView labelCust, TextView labelDate,
      TextView labelHead, TextView labelNote, TextView labelPurpose, TextView labelRejectedReason,
      TextView labelTime, TextView labelType, TextView labelVisit, EditText note,
      ConstraintLayout noteSection, ImageView purposeIcon, ConstraintLayout purposeSection,
      TextView time, ConstraintLayout timeSection, Toolbar toolbar2, TextView tvRejectedReason,
      ImageView typeIcon, ConstraintLayout typeSection, ImageView visitIcon,
      ConstraintLayout visitSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amt = amt;
    this.amtIcon = amtIcon;
    this.amtSection = amtSection;
    this.attachCamera = attachCamera;
    this.attachGallery = attachGallery;
    this.attachPdf = attachPdf;
    this.attachSection = attachSection;
    this.btDiscard = btDiscard;
    this.btResubmit = btResubmit;
    this.calendarIcon = calendarIcon;
    this.cancelEditExp = cancelEditExp;
    this.cat = cat;
    this.catIcon = catIcon;
    this.catSection = catSection;
    this.claimExpenseToolbar = claimExpenseToolbar;
    this.clockIcon = clockIcon;
    this.cust = cust;
    this.custIcon = custIcon;
    this.custSection = custSection;
    this.customerAutofillLayout = customerAutofillLayout;
    this.date = date;
    this.dateSection = dateSection;
    this.etHead = etHead;
    this.expenseCatSpinner = expenseCatSpinner;
    this.expensePurposeSpinner = expensePurposeSpinner;
    this.expenseTypeSpinner = expenseTypeSpinner;
    this.expenseVisitSpinner = expenseVisitSpinner;
    this.head = head;
    this.headIcon = headIcon;
    this.headSection = headSection;
    this.imageAttachingLayout = imageAttachingLayout;
    this.labelAmt = labelAmt;
    this.labelAttach = labelAttach;
    this.labelCat = labelCat;
    this.labelCust = labelCust;
    this.labelDate = labelDate;
    this.labelHead = labelHead;
    this.labelNote = labelNote;
    this.labelPurpose = labelPurpose;
    this.labelRejectedReason = labelRejectedReason;
    this.labelTime = labelTime;
    this.labelType = labelType;
    this.labelVisit = labelVisit;
    this.note = note;
    this.noteSection = noteSection;
    this.purposeIcon = purposeIcon;
    this.purposeSection = purposeSection;
    this.time = time;
    this.timeSection = timeSection;
    this.toolbar2 = toolbar2;
    this.tvRejectedReason = tvRejectedReason;
    this.typeIcon = typeIcon;
    this.typeSection = typeSection;
    this.visitIcon = visitIcon;
    this.visitSection = visitSection;
  }

  /**
   * A null expense is allowed; in the subclass's next pass the views then receive the defaults
   * 0.0, 0 and null.
   */
  public abstract void setExpense(@Nullable NewExpense expense);

  @Nullable
  public NewExpense getExpense() {
    return mExpense;
  }

  /**
   * In the subclass, assigning the view model does not by itself schedule a rebind.
   */
  public abstract void setExpviewmodel(@Nullable ExpenseDetails_ViewModel expviewmodel);

  @Nullable
  public ExpenseDetails_ViewModel getExpviewmodel() {
    return mExpviewmodel;
  }

  /**
   * Uses the process-wide default binding component. When root is given, LayoutInflater uses it
   * for the inflated root's layout params even if attachToRoot is false.
   */
  @NonNull
  public static EditExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.edit_expense and returns the binding the base class builds for it; component
   * may be null.
   */
  @Deprecated
  @NonNull
  public static EditExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditExpenseBinding>inflateInternal(inflater, R.layout.edit_expense, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static EditExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<EditExpenseBinding>inflateInternal(inflater, R.layout.edit_expense, null, false, component);
  }

  /**
   * Wraps a view already inflated from edit_expense, using the default component.
   */
  public static EditExpenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditExpenseBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding class to build, and the cast depends on
    // that.
    return (EditExpenseBinding)bind(component, view, R.layout.edit_expense);
  }
}
