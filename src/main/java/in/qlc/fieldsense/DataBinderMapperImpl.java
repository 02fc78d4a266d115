/*
 * Turns a layout resource id plus its inflated view into the matching expense binding class by
 * checking the view's tag. It also converts tags back to layout ids and binding variable ids back
 * to names. Two static tables drive this: INTERNAL_LAYOUT_ID_LOOKUP maps each R.layout id to a
 * local case number 1 to 7, and the inner lookup classes hold the reverse tag map and the
 * variable-name map. collectDependencies adds the library's base mapper to the mappers that are
 * consulted.
 */
package in.qlc.fieldsense;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import in.qlc.fieldsense.databinding.ActivityAddNewExpenseBindingImpl;
import in.qlc.fieldsense.databinding.ActivityAddSubexpenseDetailspageBindingImpl;
import in.qlc.fieldsense.databinding.ActivityClaimNewExpenseBindingImpl;
import in.qlc.fieldsense.databinding.ClaimExpenseBindingImpl;
import in.qlc.fieldsense.databinding.EditExpenseBindingImpl;
import in.qlc.fieldsense.databinding.ExpenseDetailsBindingImpl;
import in.qlc.fieldsense.databinding.LayoutAddNewImageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYADDNEWEXPENSE = 1;

  private static final int LAYOUT_ACTIVITYADDSUBEXPENSEDETAILSPAGE = 2;

  private static final int LAYOUT_ACTIVITYCLAIMNEWEXPENSE = 3;

  private static final int LAYOUT_CLAIMEXPENSE = 4;

  private static final int LAYOUT_EDITEXPENSE = 5;

  private static final int LAYOUT_EXPENSEDETAILS = 6;

  private static final int LAYOUT_LAYOUTADDNEWIMAGE = 7;

  /**
   * SparseIntArray.get returns 0 for a missing key, and the local ids start at 1. That lets the
   * callers treat 0 as "not one of these layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_new_expense, LAYOUT_ACTIVITYADDNEWEXPENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_subexpense_detailspage, LAYOUT_ACTIVITYADDSUBEXPENSEDETAILSPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_claim_new_expense, LAYOUT_ACTIVITYCLAIMNEWEXPENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.claim_expense, LAYOUT_CLAIMEXPENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_expense, LAYOUT_EDITEXPENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expense_details, LAYOUT_EXPENSEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_add_new_image, LAYOUT_LAYOUTADDNEWIMAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0, skips the tag checks and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout this mapper knows must carry a tag. A missing tag throws at once instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDNEWEXPENSE: {
          // The tag must name the same layout with the suffix _0. A tag for another layout, such
          // as "layout/edit_expense_0" on the activity_add_new_expense layout, throws
          // IllegalArgumentException.
          if ("layout/activity_add_new_expense_0".equals(tag)) {
            return new ActivityAddNewExpenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_new_expense is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDSUBEXPENSEDETAILSPAGE: {
          if ("layout/activity_add_subexpense_detailspage_0".equals(tag)) {
            return new ActivityAddSubexpenseDetailspageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_subexpense_detailspage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCLAIMNEWEXPENSE: {
          if ("layout/activity_claim_new_expense_0".equals(tag)) {
            return new ActivityClaimNewExpenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_claim_new_expense is invalid. Received: " + tag);
        }
        case  LAYOUT_CLAIMEXPENSE: {
          if ("layout/claim_expense_0".equals(tag)) {
            return new ClaimExpenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for claim_expense is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITEXPENSE: {
          if ("layout/edit_expense_0".equals(tag)) {
            return new EditExpenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_expense is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPENSEDETAILS: {
          if ("layout/expense_details_0".equals(tag)) {
            return new ExpenseDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expense_details is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADDNEWIMAGE: {
          if ("layout/layout_add_new_image_0".equals(tag)) {
            return new LayoutAddNewImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_new_image is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Every path of this method returns null, but a known
      // layout with an untagged first view still throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse lookup from tag to R.layout id. A null tag or an unlisted tag yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not listed, so an unknown variable id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base-adapter mapper is listed so its bindings are also consulted.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * These ids and names must stay in step with the constants in BR, since both describe the same
   * numbering.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "addExpVM");
      sKeys.put(2, "expVM");
      sKeys.put(3, "expense");
      sKeys.put(4, "expviewmodel");
      sKeys.put(5, "vmodel");
    }
  }

  /**
   * As a nested static class, this table is built only the first time getLayoutId touches it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_add_new_expense_0", R.layout.activity_add_new_expense);
      sKeys.put("layout/activity_add_subexpense_detailspage_0", R.layout.activity_add_subexpense_detailspage);
      sKeys.put("layout/activity_claim_new_expense_0", R.layout.activity_claim_new_expense);
      sKeys.put("layout/claim_expense_0", R.layout.claim_expense);
      sKeys.put("layout/edit_expense_0", R.layout.edit_expense);
      sKeys.put("layout/expense_details_0", R.layout.expense_details);
      sKeys.put("layout/layout_add_new_image_0", R.layout.layout_add_new_image);
    }
  }
}
