/*
 * Shows expenses as list rows with name, amount, formatted date and a status line, recycling rows
 * through a cached ViewHolder. The status line shows the expense's remark when there is one, and
 * otherwise a fixed text chosen by the numeric status code. A static helper maps currency codes to
 * currency names taken from resources.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.List;

public class ExpenseAdapter extends ArrayAdapter<NewExpense> {

    Context context;
    private List<NewExpense> expenses;

    public ExpenseAdapter(Context context, int textViewResourceId,
                          List<NewExpense> objects) {
        super(context, textViewResourceId, objects);
        // The same list goes to super and is kept here, so add and getView both work on the
        // caller's list.
        this.expenses = objects;
        this.context = context;
    }

    @Override
    public void add(NewExpense expense) {
        // Appends to the shared list and then notifies, so the list view redraws with the new row
        // at the end.
        this.expenses.add(expense);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        NewExpense currentExpense = expenses.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.list_item_expense, null);

            holder = new ViewHolder();

            holder.tv_expense_name = convertView
                    .findViewById(R.id.tv_list_item_expense_name);
            holder.tv_expense_time = convertView
                    .findViewById(R.id.tv_list_item_expense_date);
            holder.tv_expense_amount = convertView
                    .findViewById(R.id.tv_list_item_expense_amount);
            holder.tvStatus = convertView
                    .findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Concatenating with "" turns the amount into its string form before it is shown.
        holder.tv_expense_amount.setText(currentExpense.getAmountSpent() + "");
        holder.tv_expense_name.setText(currentExpense.getExpenseName());
        // The stored time is a millisecond timestamp, formatted with the local zone constant as
        // day, short month and year.
        holder.tv_expense_time.setText(DateTime.GetDateFromTimeStampString(currentExpense.getExpenseTimeInLong(), "dd MMM yyyy", Constants.ConstaTimeZoneLocal));


        // A non-empty remark replaces the status text entirely; the status-code mapping is used
        // only when the remark is empty.
        if (currentExpense.getRemark().equalsIgnoreCase("")) {
            // Codes 1 to 5 each map to their own string; any other value, such as 0, shows pending
            // approval by the reporting head.
            if (currentExpense.getStatus() == 1) {
                holder.tvStatus.setText(context.getResources().getString(R.string.pending_approval_by_accounts));
            } else if (currentExpense.getStatus() == 2) {
                holder.tvStatus.setText(context.getResources().getString(R.string.rejected_by_reporting_head));
            } else if (currentExpense.getStatus() == 3) {
                holder.tvStatus.setText(context.getResources().getString(R.string.approved));
            } else if (currentExpense.getStatus() == 4) {
                holder.tvStatus.setText(context.getResources().getString(R.string.rejected_by_accounts));
            } else if (currentExpense.getStatus() == 5) {
                holder.tvStatus.setText(context.getResources().getString(R.string.disbursed_by_accounts));
            } else {
                holder.tvStatus.setText(context.getResources().getString(R.string.pending_approval_by_reporting_head));
            }
        } else {
            holder.tvStatus.setText(currentExpense.getRemark());
        }
        return convertView;

    }

    /**
     * Unknown codes fall back to the Indian rupee string, so "EUR" returns the same text as "INR".
     * A null code makes the string switch throw, which is caught here and yields an empty string.
     */
    public static String getCurrencyFromCode(String currencycode, Context context) {
        try {
            switch (currencycode) {
                case "INR":
                    return context.getResources().getText(R.string.indian_rupee).toString();
                case "USD":
                    return context.getResources().getText(R.string.us_dollar).toString();
                case "IQD":
                    return context.getResources().getText(R.string.iraqi_dinar).toString();
                case "THB":
                    return context.getResources().getText(R.string.thai_baht).toString();
                case "AED":
                    return context.getResources().getText(R.string.emirati_dirham).toString();
                case "SAR":
                    return context.getResources().getText(R.string.saudi_arabia_riyal).toString();
                default:
                    return context.getResources().getText(R.string.indian_rupee).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private class ViewHolder {
        TextView tv_expense_name;
        TextView tv_expense_time;
        TextView tv_expense_amount;
        TextView tvStatus;
    }
}
