/*
 * Builds one text row per customer for a list view, showing the customer's name and location
 * joined by a hyphen.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.qlc.DatabaseTables.Customers;
import in.qlc.fieldsense.R;

import java.util.List;

public class SearchCustomerAdapter extends BaseAdapter {
    Context context;
    String UserQuery;
    List<Customers> customers;
    /**
     * Overwritten on each getView call, so it holds only the text of the last row built.
     */
    String rowText = "";

    public SearchCustomerAdapter(Context context, String UserQuery, List<Customers> customers) {
        this.context = context;
        this.UserQuery = UserQuery;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Customers getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listitem_customers, parent, false);
        TextView tvCustomerName = rowView.findViewById(R.id.tvCustomerName);
        // Either branch yields name-location, whatever UserQuery holds. For example, name "North"
        // and location "Depot" give "North-Depot".
        if (UserQuery.contains(customers.get(position).getCustomerName())) {
            rowText = customers.get(position).getCustomerName() + "-" + customers.get(position).getCustomerLocation();
        } else {
            rowText = customers.get(position).getCustomerName() + "-" + customers.get(position).getCustomerLocation();
        }
        tvCustomerName.setText(rowText);
        return rowView;
    }
}
