/*
 * Binds each Visits record to a check-in row showing the customer name and a place text, greyed
 * out when the visit's status is 2. Rows are recycled through a ViewHolder stored as the view's
 * tag. The place is the stored first address line when it has text. Otherwise getView builds a
 * Location from the customer's last-known coordinates, asks LocationTrackService.resolveAddress
 * for an address, and falls back to a lat/lon string when that comes back blank.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;

import java.util.Date;
import java.util.List;

/**
 * Checkin list adapter
 */

public class CustomerListAdapter extends ArrayAdapter<Visits> {
    private List<Visits> customerList;
    Context context;
    int accountId;

    public CustomerListAdapter(Context context, int resource, List<Visits> objects) {
        super(context, resource, objects);
        this.customerList = objects;
        this.context = context;
        CommonValues cv = new CommonValues();
        accountId = cv.getUserAccountId(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads the adapter's own list reference, the same List object passed to the constructor.
        Visits visit = customerList.get(position);

        ViewHolder viewHolder;
        // The holder is created and set as the tag only on first inflation; recycled views get
        // their holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.list_item_check_in, null);

            viewHolder = new ViewHolder();

            viewHolder.tvCustomerName = convertView.findViewById(R.id.tv_list_item_check_in_name);
            viewHolder.tvLocation = convertView.findViewById(R.id.tv_list_item_check_in_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Status 2: visit checked out
        if (visit.getStatus() == 2) {
            viewHolder.tvCustomerName.setTextColor(context.getResources().getColor(R.color.greylight));
            viewHolder.tvLocation.setTextColor(context.getResources().getColor(R.color.greylight));
        } else {
            // Both colours are set explicitly because a recycled view may still carry the grey of
            // a checked-out visit.
            viewHolder.tvCustomerName.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tvLocation.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Cleared first so a recycled row never shows a previous visit's name or place when this
        // visit has no customer or no address.
        viewHolder.tvCustomerName.setText("");
        viewHolder.tvLocation.setText("");
        if (visit.getCustomers() != null) {
            // An empty name leaves the text view blank.
            if (!visit.getCustomers().getCustomerName().isEmpty()) {
                viewHolder.tvCustomerName.setText(visit.getCustomers().getCustomerName());
            }
        }

        if (visit.getCustomers() != null) {

            String addressfromDb = "";

            // A null first address line is treated as empty so the trim below cannot fail.
            if (visit.getCustomers().getCustomerAddress1() == null)
                addressfromDb = "";
            else
                addressfromDb = visit.getCustomers().getCustomerAddress1();

            LocationTrackService locationTrackService = new LocationTrackService();

            // Whitespace-only addresses count as missing and trigger the coordinate lookup.
            if (addressfromDb.trim().isEmpty()) {
                // This writes the customer's coordinates into a copy of the shared
                // LocationTrackService.mCurrentLocation object, so other readers of that
                // field are unaffected. A null coordinate becomes 0.
                Location mCurrentLocation = LocationTrackService.mCurrentLocation == null
                        ? null : new Location(LocationTrackService.mCurrentLocation);

                if (mCurrentLocation != null) {
                    Double latitude = visit.getCustomers().getLastknownLatitude();
                    Double longitude = visit.getCustomers().getLastknownLangitude();
                    if (latitude == null) {
                        mCurrentLocation.setLatitude(0);
                    } else {
                        mCurrentLocation.setLatitude(latitude);
                    }
                    if (longitude == null) {
                        mCurrentLocation.setLongitude(0.0);
                    } else {
                        mCurrentLocation.setLongitude(longitude);

                    }

                }
                Date datenow = new Date();
                // When LocationTrackService.mCurrentLocation is null, null is passed here as the
                // location.
                String resolvedAddress = locationTrackService.resolveAddress(mCurrentLocation,
                        datenow, true, convertView.getContext());


                // A blank result shows the raw coordinates joined with the lat and lon string
                // resources, for example lat text, 12.5, lon text, 77.6 run together.
                if (resolvedAddress.trim().isEmpty()) {
                    viewHolder.tvLocation.setText(context.getResources().getString(R.string.lat) +
                            visit.getCustomers().getLastknownLatitude()
                            + context.getResources().getString(R.string.lon)
                            + visit.getCustomers()
                            .getLastknownLangitude());
                } else {
                    viewHolder.tvLocation.setText(resolvedAddress);
                }
            } else if (addressfromDb != null && !addressfromDb.equals(" ") && !addressfromDb.isEmpty()) {
                // Reached only for addresses with non-whitespace text, which are shown as stored.
                viewHolder.tvLocation.setText(addressfromDb);
            }

        }

        return convertView;
    }

    /**
     * Caches the two text views found on first inflation so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvCustomerName, tvLocation;

    }

}
