/*
 * Declares the binding contract for layout_add_new_image: its four views (three image views and a
 * label) and an AddNewExpense_viewModel variable. The static inflate and bind factories each
 * resolve the data-binding component and delegate to ViewDataBinding, which builds the concrete
 * subclass for this layout id.
 */
package in.qlc.fieldsense.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel;
import in.qlc.fieldsense.R;

public abstract class LayoutAddNewImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView attachCam;

  @NonNull
  public final ImageView attachGalry;

  @NonNull
  public final ImageView attchPdf;

  @NonNull
  public final TextView labelAttach2;

  /**
   * Written by the subclass setter; read back through getAddExpVM.
   */
  @Bindable
  protected AddNewExpense_viewModel mAddExpVM;

  protected LayoutAddNewImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView attachCam, ImageView attachGalry, ImageView attchPdf, TextView labelAttach2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachCam = attachCam;
    this.attachGalry = attachGalry;
    this.attchPdf = attchPdf;
    this.labelAttach2 = labelAttach2;
  }

  /**
   * Implemented by the concrete binding, which decides whether setting the value triggers a
   * rebind.
   */
  public abstract void setAddExpVM(@Nullable AddNewExpense_viewModel addExpVM);

  @Nullable
  public AddNewExpense_viewModel getAddExpVM() {
    return mAddExpVM;
  }

  @NonNull
  public static LayoutAddNewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads fill in the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddNewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_add_new_image under the given parent and returns the binding made for that
    // layout.
    return ViewDataBinding.<LayoutAddNewImageBinding>inflateInternal(inflater, R.layout.layout_add_new_image, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutAddNewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutAddNewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must attach the returned root view.
    return ViewDataBinding.<LayoutAddNewImageBinding>inflateInternal(inflater, R.layout.layout_add_new_image, null, false, component);
  }

  public static LayoutAddNewImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutAddNewImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for an already inflated view, checked against this layout
    // id, then casts it.
    return (LayoutAddNewImageBinding)bind(component, view, R.layout.layout_add_new_image);
  }
}
