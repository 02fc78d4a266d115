/*
 * Holds typed references to the views of the activity_add_new_expense layout, plus the
 * AddNewExpense_viewModel slot that drives it. The static inflate and bind methods all pass
 * through ViewDataBinding, which builds the concrete subclass for that layout and returns it as
 * this type. The subclass fills these fields through the protected constructor and implements
 * setAddExpVM. Callers reach views through the fields, set the view model, and let the binding
 * push form values in and read edits back.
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

import in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel;
import in.qlc.fieldsense.R;

public abstract class ActivityAddNewExpenseBinding extends ViewDataBinding {
  /**
   * amt, etHead and note are the three views the concrete binding writes expense values into and
   * reads user edits back from; the other fields are plain view references for the activity's own
   * code.
   */
  @NonNull
  public final EditText amt;

  @NonNull
  public final ImageView amtIcon;

  @NonNull
  public final ConstraintLayout amtSection;

  @NonNull
  public final RelativeLayout approveRejectLayout;

  @NonNull
  public final ImageView attachCamera;

  @NonNull
  public final ImageView attachGallery;

  @NonNull
  public final ImageView attachPdf;

  @NonNull
  public final LinearLayout attachSection;

  @NonNull
  public final ConstraintLayout attachSectionHead;

  @NonNull
  public final Button btCloseExpense;

  @NonNull
  public final Button btRejectExpense;

  @NonNull
  public final Button btSubmitExpense;

  @NonNull
  public final ImageView cancelClaimExp;

  @NonNull
  public final TextView cat;

  @NonNull
  public final ImageView catIcon;

  @NonNull
  public final ConstraintLayout catSection;

  @NonNull
  public final RelativeLayout claimExpenseToolbar;

  @NonNull
  public final EditText etHead;

  @NonNull
  public final Spinner expenseCatSpinner;

  @NonNull
  public final TextView expensePageTitle;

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
  public final TextView labelHead;

  @NonNull
  public final TextView labelNote;

  @NonNull
  public final TextView labelRejectedReason;

  @NonNull
  public final LinearLayout layoutRejectReason;

  @NonNull
  public final EditText note;

  @NonNull
  public final ConstraintLayout noteSection;

  @NonNull
  public final Toolbar toolbar2;

  @NonNull
  public final TextView txtRejectedReason;

  /**
   * Null until setAddExpVM runs; the concrete setter stores it here and the binding reads it on
   * each pass.
   */
  @Bindable
  protected AddNewExpense_viewModel mAddExpVM;

  /**
   * Called only by the concrete subclass, which finds each view in the inflated layout and passes
   * them in field order; _localFieldCount tells the base class how many observable fields it must
   * track.
   */
  protected ActivityAddNewExpenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText amt, ImageView amtIcon, ConstraintLayout amtSection, RelativeLayout approveRejectLayout,
      ImageView attachCamera, ImageView attachGallery, ImageView attachPdf,
      LinearLayout attachSection, ConstraintLayout attachSectionHead, Button btCloseExpense,
      Button btRejectExpense, Button btSubmitExpense, ImageView cancelClaimExp, TextView cat,
      ImageView catIcon, ConstraintLayout catSection, RelativeLayout claimExpenseToolbar,
      EditText etHead, Spinner expenseCatSpinner, TextView expensePageTitle, TextView head,
      ImageView headIcon, ConstraintLayout headSection, LinearLayout imageAttachingLayout,
      TextView labelAmt, TextView labelAttach, TextView labelCat, TextView labelHead,
      TextView labelNote, TextView labelRejectedReason, LinearLayout layoutRejectReason,
      EditText note, ConstraintLayout noteSection, Toolbar toolbar2, TextView txtRejectedReason) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amt = amt;
    this.amtIcon = amtIcon;
    this.amtSection = amtSection;
    this.approveRejectLayout = approveRejectLayout;
    this.attachCamera = attachCamera;
    this.attachGallery = attachGallery;
    this.attachPdf = attachPdf;
    this.attachSection = attachSection;
    this.attachSectionHead = attachSectionHead;
    this.btCloseExpense = btCloseExpense;
    this.btRejectExpense = btRejectExpense;
    this.btSubmitExpense = btSubmitExpense;
    this.cancelClaimExp = cancelClaimExp;
    this.cat = cat;
    this.catIcon = catIcon;
    this.catSection = catSection;
    this.claimExpenseToolbar = claimExpenseToolbar;
    this.etHead = etHead;
    this.expenseCatSpinner = expenseCatSpinner;
    this.expensePageTitle = expensePageTitle;
    this.head = head;
    this.headIcon = headIcon;
    this.headSection = headSection;
    this.imageAttachingLayout = imageAttachingLayout;
    this.labelAmt = labelAmt;
    this.labelAttach = labelAttach;
    this.labelCat = labelCat;
    this.labelHead = labelHead;
    this.labelNote = labelNote;
    this.labelRejectedReason = labelRejectedReason;
    this.layoutRejectReason = layoutRejectReason;
    this.note = note;
    this.noteSection = noteSection;
    this.toolbar2 = toolbar2;
    this.txtRejectedReason = txtRejectedReason;
  }

  /**
   * Abstract so the concrete binding can also mark itself dirty and schedule a rebind whenever the
   * view model is replaced.
   */
  public abstract void setAddExpVM(@Nullable AddNewExpense_viewModel AddExpVM);

  @Nullable
  public AddNewExpense_viewModel getAddExpVM() {
    return mAddExpVM;
  }

  /**
   * Inflates with the default binding component; attachToRoot true adds the new view to root,
   * while false only uses root for layout parameters.
   */
  @NonNull
  public static ActivityAddNewExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddNewExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and, because this is a data-binding layout, returns
    // the concrete binding, typed as this class.
    return ViewDataBinding.<ActivityAddNewExpenseBinding>inflateInternal(inflater, R.layout.activity_add_new_expense, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddNewExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddNewExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root view is left detached and gets no layout
    // parameters from a parent; the caller must add it to a hierarchy, for example through
    // setContentView.
    return ViewDataBinding.<ActivityAddNewExpenseBinding>inflateInternal(inflater, R.layout.activity_add_new_expense, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_add_new_expense rather than inflating a new
   * one.
   */
  @NonNull
  public static ActivityAddNewExpenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddNewExpenseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of this layout; the layout id lets the lookup pick
    // the matching concrete class.
    return (ActivityAddNewExpenseBinding)bind(component, view, R.layout.activity_add_new_expense);
  }
}
