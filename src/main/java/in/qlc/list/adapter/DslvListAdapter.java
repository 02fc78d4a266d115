/*
 * Binds Visits records to rows that show the customer name, a place and the visit's start time,
 * plus a drag_handle image that becomes a tick for status-2 visits. getView inflates a new row on
 * every call instead of reusing convertView, so no state from a previous row has to be reset. The
 * place comes from the stored first address line, or else from resolving the customer's last-known
 * coordinates through LocationTrackService, with a lat/lon string fallback. Any exception while
 * binding is printed and the row is still returned.
 */
package in.qlc.list.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;

import java.util.List;

public class DslvListAdapter extends ArrayAdapter<Visits> {
	private Activity activity;
	private List<Visits> data;
	Visits appoinmentList = null;
	/**
	 * appoinmentList holds the visit most recently bound by getView and is kept as a field rather
	 * than a local.
	 */
	int position = 0;
	/**
	 * Inflater taken from this adapter's own Activity.
	 */
	private LayoutInflater inflater = null;
	private final String LOG_TAG = "DSLVListAdapter";

	public DslvListAdapter(Activity a, List<Visits> d, int resource) {
		super(a, resource, d);
		activity = a;
		data = d;
		// Taken once from the Activity and reused for every row.
		inflater = (LayoutInflater) activity
				.getSystemService(a.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Visits getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions, so an id changes when a visit moves in the list.
		return position;

	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		try {
			// A new view is inflated on every call and any convertView passed in is discarded, so
			// the grey colours and tick icon below never leak into another row.
			convertView = inflater.inflate(R.layout.fragment_dslv_item, null);
			ViewHolder itemViewHolder = new ViewHolder();
			itemViewHolder.tv_company_name = convertView
					.findViewById(R.id.tv_dslv_company_name);
			itemViewHolder.tv_dslv_place = convertView
					.findViewById(R.id.tv_dslv_place);
			itemViewHolder.tv_dslv_date = convertView
					.findViewById(R.id.tv_dslv_date);
			itemViewHolder.image = convertView.findViewById(R.id.drag_handle);
			convertView.setTag(itemViewHolder);

			// Read straight back from the tag just set, so holder is always the freshly built
			// itemViewHolder.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			// When the data list is empty, the else branch hides every field instead.
			if (data.size() > 0) {

				appoinmentList = getItem(index);
				if (appoinmentList != null) {
					Customers customers = appoinmentList.getCustomers();

					Constants.Log(LOG_TAG, "Customer details: " + customers.toString());

					holder.tv_company_name.setText((customers
							.getCustomerName()) + "");

					String customerId = String.valueOf(customers
                            .getId());
					String addressfromDb=customers.getCustomerAddress1();

					LocationTrackService locationTrackService = new LocationTrackService();

					// A null address is treated as empty. If the place cannot be resolved, it is
					// left blank and the time and status are still shown.
					try {
					if (addressfromDb == null || addressfromDb.trim().isEmpty()) {
						Location mCurrentLocation = new Location("");
						mCurrentLocation.setLatitude(customers.getLastknownLatitude());
						mCurrentLocation.setLongitude(customers.getLastknownLangitude());

						String resolvedAddress = locationTrackService.resolveAddress(mCurrentLocation,
								null, true,activity);
						// A blank resolved address shows the coordinates between the lat and lon
						// string resources instead.
						if(resolvedAddress.trim().isEmpty()){
							holder.tv_dslv_place.setText(activity.getResources().getString(R.string.lat) + customers.getLastknownLatitude()
									+ activity.getResources().getString(R.string.lon)
									+ customers.getLastknownLangitude());
						}else {
							holder.tv_dslv_place.setText(resolvedAddress);
						}
					}else {
						holder.tv_dslv_place.setText(addressfromDb);
					}
					} catch (Exception placeException) {
						placeException.printStackTrace();
					}


					DateTime datetime = new DateTime();

					// The getSdateTime() string is parsed with the pattern yyyy-MM-dd HH:mm:ss
					// using the same-day and GMT constants. The timestamp is then formatted as
					// hh:mm aa with the local time-zone constant, so only a clock time such as
					// 09:30 AM appears.
					long timestamp = datetime.DateTimeStamp(
							appoinmentList.getSdateTime(),
							"yyyy-MM-dd HH:mm:ss",
							Constants.ConstatSameDay,
							Constants.ConstaTimeZoneGMT,
							0);

					holder.tv_dslv_date.setText(DateTime
							.GetDateFromTimeStampString(timestamp,
									"hh:mm aa",
									Constants.ConstaTimeZoneLocal));

					// Status 2: visit checked out
					if (appoinmentList.getStatus() == 2) {
						// Only checked-out visits are recoloured; other rows keep the layout's
						// default colours because each view is new.
						int changeColor = activity.getResources().getColor(R.color.gray);
						holder.tv_company_name.setTextColor(changeColor);
						holder.tv_dslv_place.setTextColor(changeColor);
						holder.tv_dslv_date.setTextColor(changeColor);
						holder.image.setImageResource(R.drawable.hdpi_icon_ok);
					}
				}

			} else {
				holder.tv_company_name.setVisibility(View.GONE);
				holder.tv_dslv_place.setVisibility(View.GONE);
				holder.tv_dslv_date.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);

			}

		} catch (Exception e) {
			// Any exception, for example from a visit whose customer is missing, is printed and
			// whatever was bound so far is returned.
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * getView builds a new holder per row and stores it as the view's tag.
	 */
	public static class ViewHolder {
		public TextView tv_company_name;
		public TextView tv_dslv_place;
		public TextView tv_dslv_date;
		public ImageView image;
	}
}
