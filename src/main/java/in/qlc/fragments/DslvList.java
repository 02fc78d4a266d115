/*
 * Lists the scheduled visits of the user-selected day in a drag-and-drop list and keeps that list
 * current. setList loads the visits (today's from CommonValues, other days from the local
 * database), filters them by status and customer record state, binds the adapter and updates the
 * visit count on SlideUpFragment. It runs on each resume, on the local BROADCAST_APPOINTMENT
 * broadcast (registered from onResume until onPause), and on SlideUpFragment's appointmentChanged
 * callback. Dropping a row after a drag reorders the adapter and sends every visit's new 1-based
 * position to the server with a PUT, whose result comes back through postCallCompletedString.
 */
package in.qlc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.AsyncCallPostString;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.list.adapter.DslvListAdapter;
import in.qlc.model.appointments.AppointmentsPostion;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;

public class DslvList extends Fragment implements SlideUpFragment.AppointmentListener,
		AsyncCallPostString.PostCallListenerString {

	public String tag = "DslvList";
	private View v;
	private List<Visits> allVisit,allVisitTemp;
	DslvListAdapter adapter;
	/**
	 * Both fields are set to the hosting activity in onCreateView.
	 */
	private Context mContext, context;
	private SharedPreferences shared;
	private ArrayList<String> list;
	/**
	 * Looked up in onResume rather than onCreateView, so setList depends on onResume having run
	 * first.
	 */
	private DragSortListView lv;
	private DatabaseHandler databaseHandler;
	private BroadcastReceiver receiver;
	private IntentFilter filter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_dslv, container, false);
		mContext = this.getActivity();
		context = this.getActivity();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		SlideUpFragment.setAppointListener(this);
		lv = v.findViewById(R.id.item_list_warp);
		lv.setRemoveListener(onRemove);
		lv.setDragScrollProfile(ssProfile);
		lv.setDragListener(drag);
		lv.setDropListener(onDrop);
		// The receiver is created and registered on every resume; onPause unregisters it, so each
		// resume leaves exactly one registered.
		setReceiver();
		setList();
	}

	@Override
	public void onPause() {
		// Setting the receiver to null stops a later onPause from unregistering it a second time.
		if(receiver != null){
			ExpertMainActivity.myLocalBroadcastManager.unregisterReceiver(receiver);
			receiver=null;
		}
		super.onPause();
	}

	/**
	 * Builds a new receiver on each call, so the previous one must already have been unregistered
	 * by onPause, or it would stay registered with the shared local broadcast manager.
	 */
	private void setReceiver(){

		receiver=new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Log.d("FCM", "Visits Update Broadcast received");
				DebugFile.generateFieldSenseDebugLog("FCM Visits Update Broadcast received");
				try{
					setList();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		};

		filter=new IntentFilter();
		filter.addAction("BROADCAST_APPOINTMENT");

		ExpertMainActivity.myLocalBroadcastManager.registerReceiver(receiver, filter);
	}

	private void setList() {
		databaseHandler = new DatabaseHandler(context);
		allVisit = new ArrayList<>();
		allVisit.clear();
		int userId = SharePref.loadSavedPreferences(mContext).getInt("UserID", 0);

		Calendar cal = Calendar.getInstance();
		Date date1 = null,date2 = null;

		// Today's visits come from CommonValues; any other day is bounded by a start and an end
		// time and read from the database for the saved user id, which is 0 if none is saved.
		if(DateUtils.isToday(Constants.USERSELECTED_DATETIMESTAMP))
		{

			allVisit = new CommonValues().getTodaysVisits(mContext);

		}else{
			// The pattern has no time part, so date1 is the start of the selected day; adding one
			// day and subtracting 1000 ms gives 23:59:59 of the same day, so day D spans D
			// 00:00:00 to D 23:59:59.
			date1 = DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
			cal.setTime(date1);
			cal.add(Calendar.DATE, 1);
			long ts = cal.getTimeInMillis();
			ts = ts - 1000;
			date2 = DateTime.changeDateTimeGivenFormat2Date(ts, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);

			allVisit = databaseHandler.getAllScheculeVisit(date1,date2,userId);
		}

		// Checking For null customers in visit

		if(allVisit.size()>0){
			// Kept visits are collected in allVisitTemp, which then replaces allVisit.
			allVisitTemp = new ArrayList<>();
			for(int i=0;i<allVisit.size();i++){
				// A status 0 visit with a customer is kept only when the customer's record state
				// is neither 3 nor 4; a status 0 visit without a loaded customer is dropped.
				if(allVisit.get(i).getStatus() == 0){
					if(allVisit.get(i).getCustomers()!=null){
						if(allVisit.get(i).getStatus()!=2 &&allVisit.get(i).getCustomers().getRecordState()!=3){
							if(allVisit.get(i).getStatus()!=2 &&allVisit.get(i).getCustomers().getRecordState()!=4){
								allVisitTemp.add(allVisit.get(i));
							}
						}
						else {
							if(allVisit.get(i).getStatus()!=2 &&allVisit.get(i).getCustomers().getRecordState()!=4){

							}
							else {
								if(allVisit.get(i).getStatus()!=2 &&allVisit.get(i).getCustomers().getRecordState()!=3){

								}
								else
									allVisitTemp.add(allVisit.get(i));
							}
						}

					}
				}else{
					// For other statuses, a status 1 visit whose record state is 3 or 4 forces a
					// check-out and is dropped, any other status 1 visit is kept, status 2 visits
					// are kept, and visits with any remaining status are dropped.
					if(allVisit.get(i).getCustomers()!=null){
						if(allVisit.get(i).getStatus()==1){

							if(allVisit.get(i).getCustomers().getRecordState()==3){
								CommonValues.forceFullyCheckOut(context);
								// remove shifts the later items down by one, so i-- makes the loop
								// check this index again instead of skipping the next visit.
								allVisit.remove(i);
								i--;
							}
							else if(allVisit.get(i).getCustomers().getRecordState()==4) {
								CommonValues.forceFullyCheckOut(context);
								allVisit.remove(i);
								i--;
							}
							else{
								allVisitTemp.add(allVisit.get(i));
							}
						}
						else if(allVisit.get(i).getStatus()==2 ){

							if(allVisit.get(i).getCustomers().getRecordState()!=4||allVisit.get(i).getCustomers().getRecordState()!=3){
								allVisitTemp.add(allVisit.get(i));
							}
						}
					}
					else {
						// A visit without a loaded customer and without a temporary id gets "TMP_"
						// plus its customer id (customer id 57 gives "TMP_57"); its customer is
						// then looked up by that id, and the same status 1 and 2 rules apply.
						if(allVisit.get(i).getTempCustomerId().isEmpty() || allVisit.get(i).getTempCustomerId().equals("")){
							String tempCustId = "TMP_"+allVisit.get(i).getCustomerId();
							allVisit.get(i).setTempCustomerId(tempCustId);
						}
						Customers customer = databaseHandler.getCustomerBytempCustomerId(allVisit.get(i).getTempCustomerId());

						allVisit.get(i).setCustomers(customer);
						if(allVisit.get(i).getStatus()==1){

							if(allVisit.get(i).getCustomers().getRecordState()==3){
								CommonValues.forceFullyCheckOut(context);
								allVisit.remove(i);
								i--;
							}

							else if(allVisit.get(i).getCustomers().getRecordState()==4){
								CommonValues.forceFullyCheckOut(context);
								allVisit.remove(i);
								i--;
							}
							else{
								allVisitTemp.add(allVisit.get(i));
							}
						}
						else if(allVisit.get(i).getStatus()==2 ){

							if(allVisit.get(i).getCustomers().getRecordState()!=3){
								allVisitTemp.add(allVisit.get(i));
							}
							else if(allVisit.get(i).getCustomers().getRecordState()!=4){
								allVisitTemp.add(allVisit.get(i));
							}
						}

					}
				}
			}

			allVisit.clear();
			allVisit = allVisitTemp;
			String log = tag+" Visit List "+new Gson().toJson(allVisit);
			DebugFile.generateFieldSenseDebugLog(log);
			lv.setVisibility(View.VISIBLE);
			adapter = new DslvListAdapter(getActivity(), allVisit, R.layout.list_item_activity);
			lv.setAdapter(adapter);
			// Items are read from allVisit by position, and positions past its size are ignored.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {

					if (position < allVisit.size()) {

						final Visits info = allVisit.get(position);

                        //info.getCustomers() can be null for some mapped visits along with checking if record state == 4 (Archived,ie customer removed from territory)
                        //or record state ==3 (Deleted)

						if(info.getCustomers() != null) {

							// Record state 4 shows the territory-removed message; state 3 opens
							// the visit only when its status is 1 and otherwise shows the
							// already-deleted message; any other state logs a "View Scheduled
							// Visit" event and opens TabMainActivity with the visit parcelled
							// under "visitDetails" inside the "bundle" extra.
							if (info.getCustomers().getRecordState() != 4) {


								if (info.getCustomers().getRecordState() != 3) {
									HashMap<String, Object> prop = new HashMap<>();
									prop.put("TimeStamp", DateTime.getCurrentTimestamp());

									CleverTapManage cleverTapManage = new CleverTapManage(getContext(), "View Scheduled Visit", prop, true);
									cleverTapManage.CleverTapUpdate();
									Intent i = new Intent(getActivity(), TabMainActivity.class);
									Bundle b = new Bundle();
									b.putParcelable("visitDetails", info);
									i.putExtra("bundle", b);
									startActivity(i);
								} else {

									if (info.getStatus() == 1) {
										HashMap<String, Object> prop = new HashMap<>();
										prop.put("TimeStamp", DateTime.getCurrentTimestamp());

										CleverTapManage cleverTapManage = new CleverTapManage(getContext(), "View Scheduled Visit", prop, true);
										cleverTapManage.CleverTapUpdate();
										Intent i = new Intent(getActivity(), TabMainActivity.class);
										Bundle b = new Bundle();
										b.putParcelable("visitDetails", info);
										i.putExtra("bundle", b);
										startActivity(i);
									} else {

										CommonValues.showCustomToast(mContext, getResources().getString(R.string.customerAlreadyDeleted));
									}
								}
							} else {
								CommonValues.showCustomToast(mContext, getResources().getString(R.string.terrtoryRemove));
							}
						}else
                        {
                            DebugFile.generateFieldSenseDebugLog(" DslvList onItemClickListener() customer in visit found null");
                        }
					}
				}

			});
		}else{
			// With no visits the list is hidden, and the previous adapter and click listener are
			// left in place.
			lv.setVisibility(View.GONE);
		}
		// Passes the filtered count, so dropped and force-checked-out visits are not counted.
		sendBroadCastIntent(allVisit.size());
	}

	DragSortListView.DragListener drag = new DragSortListView.DragListener() {

		@Override
		public void drag(int from, int to) {

		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the dragged visit to its new index, then renumbers the whole list from 1;
			// dragging A from 0 to 2 in [A, B, C] gives [B, C, A] and sends (B,1), (C,2), (A,3).
			Visits moved = adapter.getItem(from);
			adapter.remove(moved);
			adapter.insert(moved, to);
			ArrayList<AppointmentsPostion> positions = new ArrayList<>();
			for (int i = 0; i < adapter.getCount(); i++) {
				positions.add(new AppointmentsPostion(adapter.getItem(i).getAppointmentId(), i + 1));
			}
			createPutAsync(positions);
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Removes the row from the adapter only; no server call is made.
			adapter.remove(adapter.getItem(which));
		}
	};

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Above 0.8 the speed is the item count divided by 0.001, that is count × 1000 (20
			// items give 20000); otherwise it is 10 × w, so w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * PUTs the full position list asynchronously; this fragment is the listener, so the outcome
	 * arrives in postCallCompletedString.
	 */
	private void createPutAsync(ArrayList<AppointmentsPostion> list) {
		String url = "https://api.app.example/appointment/possition";
		AsyncCallPostString createFieldVisitNewServerCall = new AsyncCallPostString(getActivity(),
				url, list, HttpMethod.PUT);
		createFieldVisitNewServerCall.setListener(this);

		createFieldVisitNewServerCall.executeAsync();
	}

	@Override
	public void appointmentChanged() {
		// setList touches views, so the refresh is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setList();
			}
		});
	}

	@Override
	public void postCallCompletedString(UserResult result) {
		// SUCCESS is only logged and POOR_INTERNET shows a toast; any other status is ignored.
		if (result.getStatus().equals("SUCCESS")) {
			Constants.Log(tag, "Response fetched from createPosyAsync: " + result.toString());
		} else if (result.getStatus().equals("POOR_INTERNET")) {
			CommonValues.showCustomToast(mContext, getResources().getString(R.string.no_poor_internet));
		}
	}
	/**
	 * Shows the scheduled visit count on the slide-up panel.
	 */
	private void sendBroadCastIntent(int visitCount){
		// Writes directly into SlideUpFragment's static TextView: a positive count is put in front
		// of the scheduled_visits string, and zero shows no_scheduled_visits.
		if(visitCount>0)
			SlideUpFragment.tv_not_of_appointments.setText(visitCount + getResources().getString(R.string.scheduled_visits));
		else
			SlideUpFragment.tv_not_of_appointments.setText(getResources().getString(R.string.no_scheduled_visits));
	}
}
