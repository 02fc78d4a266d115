/*
 * Holds typed references to the views of the expense_details layout. Besides the labels, icons and
 * sections, these are plain TextViews, with no EditText, for the expense's date, time, type,
 * customer, purpose, category, head, amount and note; a profile picture and user name; an
 * attachment container; and approve and reject buttons. As in EditExpenseBinding, the expense and
 * the expense details view model are bindable variables whose abstract setters are left to a
 * subclass. The static inflate and bind factories pass R.layout.expense_details to the data
 * binding base class, which builds that subclass. The view fields are final and assigned once in
 * the constructor.
 */
package in.qlc.fieldsense.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Abstract: filling the views from the variables is left to the subclass the base class builds for
 * this layout.
 */
public abstract class ExpenseDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView amtIcon;

  @NonNull
  public final ConstraintLayout amtSection;

  @NonNull
  public final ConstraintLayout attachSection;

  /**
   * The approve and reject buttons sit in buttonSection. This class declares no click handling, so
   * listeners must be attached through these fields.
   */
  @NonNull
  public final Button btApprove;

  @NonNull
  public final Button btReject;

  @NonNull
  public final RelativeLayout buttonSection;

  @NonNull
  public final ImageView calendarIcon;

  @NonNull
  public final ImageView cancelExpDetails;

  @NonNull
  public final ImageView catIcon;

  @NonNull
  public final ConstraintLayout catSection;

  @NonNull
  public final RelativeLayout claimExpenseToolbar;

  @NonNull
  public final ImageView clockIcon;

  @NonNull
  public final ImageView custIcon;

  @NonNull
  public final ConstraintLayout custSection;

  @NonNull
  public final ConstraintLayout dateSection;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final ConstraintLayout headSection;

  /**
   * imageAttachHere is a LinearLayout container, and nothing in this class adds children to it.
   */
  @NonNull
  public final LinearLayout imageAttachHere;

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
  public final TextView labelTime;

  @NonNull
  public final TextView labelType;

  /**
   * note is a TextView here, unlike the editable note in EditExpenseBinding, and there is no
   * tvNote field.
   */
  @NonNull
  public final TextView note;

  @NonNull
  public final ConstraintLayout noteSection;

  @NonNull
  public final ImageView profilePic;

  @NonNull
  public final ConstraintLayout profileSection;

  @NonNull
  public final ImageView purposeIcon;

  @NonNull
  public final ConstraintLayout purposeSection;

  @NonNull
  public final ConstraintLayout timeSection;

  @NonNull
  public final Toolbar toolbar2;

  @NonNull
  public final TextView tvAmt;

  @NonNull
  public final TextView tvCat;

  @NonNull
  public final TextView tvCust;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvPurpose;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final ConstraintLayout typeSection;

  @NonNull
  public final TextView userName;

  /**
   * Expense being shown, possibly null; getExpense reads it back.
   */
  @Bindable
  protected NewExpense mExpense;

  /**
   * View model variable; getExpviewmodel reads it back.
   */
  @Bindable
  protected ExpenseDetails_ViewModel mExpviewmodel;

  /**
   * Parameters are in alphabetical order by field name and must match the argument order of the
   * subclass that calls this constructor.
   */
  protected ExpenseDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView amtIcon, ConstraintLayout amtSection, ConstraintLayout attachSection, Button btApprove,
      Button btReject, RelativeLayout buttonSection, ImageView calendarIcon,
      ImageView cancelExpDetails, ImageView catIcon, ConstraintLayout catSection,
      RelativeLayout claimExpenseToolbar, ImageView clockIcon, ImageView custIcon,
      ConstraintLayout custSection, ConstraintLayout dateSection, ImageView headIcon,
      ConstraintLayout headSection, LinearLayout imageAttachHere, TextView labelAmt,
      TextView labelAttach, TextView labelCat, TextView labelCust, TextView labelDate,
      TextView labelHead, TextView labelNote, TextView labelPurpose, TextView labelTime,
      TextView labelType, TextView note, ConstraintLayout noteSection, ImageView profilePic,
      ConstraintLayout profileSection, ImageView purposeIcon, ConstraintLayout purposeSection,
      ConstraintLayout timeSection, Toolbar toolbar2, TextView tvAmt, TextView tvCat,
      TextView tvCust, TextView tvDate, TextView tvHead, TextView tvPurpose, TextView tvTime,
      TextView tvType, ImageView typeIcon, ConstraintLayout typeSection, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amtIcon = amtIcon;
    this.amtSection = amtSection;
    this.attachSection = attachSection;
    this.btApprove = btApprove;
    this.btReject = btReject;
    this.buttonSection = buttonSection;
    this.calendarIcon = calendarIcon;
    this.cancelExpDetails = cancelExpDetails;
    this.catIcon = catIcon;
    this.catSection = catSection;
    this.claimExpenseToolbar = claimExpenseToolbar;
    this.clockIcon = clockIcon;
    this.custIcon = custIcon;
    this.custSection = custSection;
    this.dateSection = dateSection;
    this.headIcon = headIcon;
    this.headSection = headSection;
    this.imageAttachHere = imageAttachHere;
    this.labelAmt = labelAmt;
    this.labelAttach = labelAttach;
    this.labelCat = labelCat;
    this.labelCust = labelCust;
    this.labelDate = labelDate;
    this.labelHead = labelHead;
    this.labelNote = labelNote;
    this.labelPurpose = labelPurpose;
    this.labelTime = labelTime;
    this.labelType = labelType;
    this.note = note;
    this.noteSection = noteSection;
    this.profilePic = profilePic;
    this.profileSection = profileSection;
    this.purposeIcon = purposeIcon;
    this.purposeSection = purposeSection;
    this.timeSection = timeSection;
    this.toolbar2 = toolbar2;
    this.tvAmt = tvAmt;
    this.tvCat = tvCat;
    this.tvCust = tvCust;
    this.tvDate = tvDate;
    this.tvHead = tvHead;
    this.tvPurpose = tvPurpose;
    this.tvTime = tvTime;
    this.tvType = tvType;
    this.typeIcon = typeIcon;
    this.typeSection = typeSection;
    this.userName = userName;
  }

  /**
   * null is accepted; what a null expense shows depends on the subclass.
   */
  public abstract void setExpense(@Nullable NewExpense expense);

  @Nullable
  public NewExpense getExpense() {
    return mExpense;
  }

  public abstract void setExpviewmodel(@Nullable ExpenseDetails_ViewModel expviewmodel);

  @Nullable
  public ExpenseDetails_ViewModel getExpviewmodel() {
    return mExpviewmodel;
  }

  /**
   * Uses the default binding component. When root is given, it supplies layout params for the
   * inflated root even if attachToRoot is false.
   */
  @NonNull
  public static ExpenseDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExpenseDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.expense_details and returns the binding the base class builds for it;
    // component may be null.
    return ViewDataBinding.<ExpenseDetailsBinding>inflateInternal(inflater, R.layout.expense_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a
   * hierarchy.
   */
  @NonNull
  public static ExpenseDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExpenseDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ExpenseDetailsBinding>inflateInternal(inflater, R.layout.expense_details, null, false, component);
  }

  /**
   * Wraps a view already inflated from expense_details, using the default component.
   */
  public static ExpenseDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpenseDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding class to build, and the cast depends on
    // that.
    return (ExpenseDetailsBinding)bind(component, view, R.layout.expense_details);
  }
}
