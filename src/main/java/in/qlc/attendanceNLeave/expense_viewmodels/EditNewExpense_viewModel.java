/*
 * Edit variant of the expense form that, after the base spinner setup, preselects the category
 * matching the expense being edited.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import android.util.Log;
import android.widget.Spinner;

public class EditNewExpense_viewModel extends AddNewExpense_viewModel{

    String TAG="EditNewExpense_viewModel";

    @Override
    public void setCategorySpinner(Spinner expenseCategory) {
        super.setCategorySpinner(expenseCategory);
        // Selects the first entry whose name matches, ignoring case; no match keeps the base
        // selection.
        for (int i = 0; i < listExpenseCategory.size(); i++) {
            if (listExpenseCategory.get(i).getCategoryName().equalsIgnoreCase(newExpense.getExp_category_name())) {
                expenseCategory.setSelection(i, true);
                Log.d(TAG, "default CategoryName is set");
                break;
            }
        }
    }
}
