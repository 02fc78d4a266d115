/*
 * Declares the typed handle for the claim_expense layout: one public final field per view that has
 * an id, a bindable expense value, and static factories that inflate or attach to that layout. The
 * inflate overloads without a component use DataBindingUtil's default component, and all of them
 * end in inflateInternal with R.layout.claim_expense. The bind overloads do the same for a view
 * tree that is already inflated. A concrete subclass supplies the views through the protected
 * constructor, which assigns each field once, so the fields stay fixed for the life of the
 * binding.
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

import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;

public abstract class ClaimExpenseBinding extends ViewDataBinding {
  /**
   * Fields are sorted alphabetically, not in screen order. Each section mostly pairs a
   * ConstraintLayout container with a label TextView, an input view and an icon; the attachment
   * section uses a LinearLayout instead.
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

  /**
   * The button that ends the form; its slot is the last one in the concrete binding's table.
   */
  @NonNull
  public final Button btSubmitExpense;

  @NonNull
  public final ImageView calendarIcon;

  @NonNull
  public final ImageView cancelClaimExp;

  /**
   * cat is a TextView that sits next to expenseCatSpinner in the cat section; the two are separate
   * views in separate slots.
   */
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

  /**
   * A LinearLayout inside the cust section, placed between labelCust and cust in slot order.
   */
  @NonNull
  public final LinearLayout customerAutofillLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final ConstraintLayout dateSection;

  /**
   * etHead is an EditText, and head is a separate TextView in the same head section.
   */
  @NonNull
  public final EditText etHead;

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

  /**
   * A LinearLayout in the attachment area, next to the gallery, camera and pdf icons.
   */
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

  /**
   * The appcompat Toolbar, kept apart from the claimExpenseToolbar RelativeLayout field.
   */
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

  @Bindable
  protected NewExpense mExpense;

  /**
   * Parameters follow the same alphabetical order as the fields. The subclass passes views by slot
   * index, so reordering these parameters without reordering its casts would put views into the
   * wrong fields, and a mismatched type fails at the cast.
   */
  protected ClaimExpenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText amt, ImageView amtIcon, ConstraintLayout amtSection, ImageView attachCamera,
      ImageView attachGallery, ImageView attachPdf, LinearLayout attachSection,
      Button btSubmitExpense, ImageView calendarIcon, ImageView cancelClaimExp, TextView cat,
      ImageView catIcon, ConstraintLayout catSection, RelativeLayout claimExpenseToolbar,
      ImageView clockIcon, TextView cust, ImageView custIcon, ConstraintLayout custSection,
      LinearLayout customerAutofillLayout, TextView date, ConstraintLayout dateSection,
      EditText etHead, Spinner expenseCatSpinner, Spinner expensePurposeSpinner,
      Spinner expenseTypeSpinner, Spinner expenseVisitSpinner, TextView head, ImageView headIcon,
      ConstraintLayout headSection, LinearLayout imageAttachingLayout, TextView labelAmt,
      TextView labelAttach, TextView labelCat, TextView labelCust, TextView labelDate,
      TextView labelHead, TextView labelNote, TextView labelPurpose, TextView labelTime,
      TextView labelType, TextView labelVisit, EditText note, ConstraintLayout noteSection,
      ImageView purposeIcon, ConstraintLayout purposeSection, TextView time,
      ConstraintLayout timeSection, Toolbar toolbar2, ImageView typeIcon,
      ConstraintLayout typeSection, ImageView visitIcon, ConstraintLayout visitSection) {
    // _localFieldCount is the number of observable objects the subclass tracks for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.amt = amt;
    this.amtIcon = amtIcon;
    this.amtSection = amtSection;
    this.attachCamera = attachCamera;
    this.attachGallery = attachGallery;
    this.attachPdf = attachPdf;
    this.attachSection = attachSection;
    this.btSubmitExpense = btSubmitExpense;
    this.calendarIcon = calendarIcon;
    this.cancelClaimExp = cancelClaimExp;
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
    this.typeIcon = typeIcon;
    this.typeSection = typeSection;
    this.visitIcon = visitIcon;
    this.visitSection = visitSection;
  }

  /**
   * Abstract so that the concrete class decides whether storing the expense triggers a rebind.
   */
  public abstract void setExpense(@Nullable NewExpense Expense);

  /**
   * Returns null until setExpense has been called, or after it was called with null.
   */
  @Nullable
  public NewExpense getExpense() {
    return mExpense;
  }

  /**
   * Uses the default binding component. With attachToRoot set to true, the inflated tree is added
   * to root.
   */
  @NonNull
  public static ClaimExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload, passing the default component explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClaimExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the returned binding type; the layout id ties it to claim_expense.
    return ViewDataBinding.<ClaimExpenseBinding>inflateInternal(inflater, R.layout.claim_expense, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new tree is not attached to anything.
   */
  @NonNull
  public static ClaimExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClaimExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view tree wrapped in its binding.
    return ViewDataBinding.<ClaimExpenseBinding>inflateInternal(inflater, R.layout.claim_expense, null, false, component);
  }

  /**
   * Expects a view inflated from claim_expense; it uses the default component.
   */
  public static ClaimExpenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClaimExpenseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the ViewDataBinding bind result is the binding for R.layout.claim_expense.
    return (ClaimExpenseBinding)bind(component, view, R.layout.claim_expense);
  }
}
