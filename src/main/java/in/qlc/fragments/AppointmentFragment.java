/*
 * Shows the signed-in user's scheduled visits for the day held in
 * Constants.USERSELECTED_DATETIMESTAMP as numbered markers on a Google map, and offers driving
 * directions to one of them. Once the map is ready, onMapReady enables the location layer and
 * marker handlers; showMyLocation then loads that day's visits from DatabaseHandler, filters them
 * by visit status and customer record state, and redraws every marker. The filtered list in
 * allVisit is shared with showDirectionsDialog, which builds its choice list from the same visits.
 * Between onResume and onPause a broadcast receiver is registered so that an appointment broadcast
 * redraws the map.
 */
package in.qlc.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.model.customer.Customer;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppointmentFragment extends Fragment implements OnMapReadyCallback
{
    private String TAG = AppointmentFragment.class.getSimpleName();
    View v;
    private Context mContext;
    /**
     * Child map fragment, created once per fragment instance and kept across view recreation so a
     * second onCreateView reuses it instead of adding another.
     */
    private SupportMapFragment fragment;
    private GoogleMap map;
    private Location location;
    /**
     * Filtered visits currently drawn on the map; showMyLocation replaces it and
     * showDirectionsDialog indexes into it, so marker numbers and dialog order follow the same
     * list order.
     */
    private List<Visits> allVisit;
    private DatabaseHandler databaseHandler;
    private ImageView btn_get_directions;
    private int position;
    protected int customerType;
    protected Customer customer;
    private boolean isValid;
    HashMap<String, Visits> hashMap = new HashMap<>();
    /**
     * Stays true until a drawn visit with status 0 is found; decides where the camera moves after
     * a redraw.
     */
    private boolean isfirst = true;
    private BroadcastReceiver receiverAppointment;
    ProgressDialog progressDialogWait4List;
    public static String customer_id_create_appointment_pin;
    public static AutoCompleteTextView auto_tv_pin;
    public static boolean autoTextPerformingCompletion;
    public static String mySelectedCustFromFilter;
    public static ImageView ivCheckedIn;
    public static TextView tvCheckIn;
    private IntentFilter filterAppointment;
    String name;
    ArrayList<Marker> markerList;
    LocationTrackService locationTrackService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        databaseHandler = new DatabaseHandler(mContext);
        markerList = new ArrayList<>();
        allVisit = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_appointment, container, false);
        btn_get_directions = v.findViewById(R.id.btnGetDirections);
        // The context is replaced by the host activity here; later inflater and receiver calls use
        // this value.
        mContext = getActivity();
        btn_get_directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirectionsDialog();
            }
        });
        // Only the first view creation adds the map fragment; getMapAsync still runs each time so
        // onMapReady fires for the current view.
        if (fragment == null)
        {
            fragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.frame_map,fragment).commit();
        }
        fragment.getMapAsync(this);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        try {
            // The map is stored before the permission check, so showMyLocation from onResume can
            // still draw markers when fine location is not granted.
            this.map = map;
            // Without fine location permission the method returns here, so the location layer,
            // zoom controls and both marker handlers below are never set up.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setZoomControlsEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            // Reads the location last published by the tracking service; it may be null, in which
            // case the camera is not moved to the user.
            location = LocationTrackService.mCurrentLocation;
            showMyLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each marker's tag holds its Visits object, which is passed to TabMainActivity as a
        // parcelable under "visitDetails" inside the "bundle" extra.
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Visits visits = (Visits) marker.getTag();
                Intent intent = new Intent(getActivity(), TabMainActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("visitDetails", visits);
                intent.putExtra("bundle", b);
                startActivity(intent);
            }
        });
        this.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                Visits visits = (Visits) marker.getTag();
                // The visit start string is parsed as GMT and then shown as a local 12-hour time,
                // for example "02:30 PM".
                long visittime = new DateTime().DateTimeStamp(visits.getSdateTime(), "yyyy-MM-dd HH:mm:ss",
                        Constants.ConstatSameDay, Constants.ConstaTimeZoneGMT, 0);
                View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
                TextView tv_info_window_name = v.findViewById(R.id.tv_info_window_name);
                TextView tv_info_window_time = v.findViewById(R.id.tv_info_window_time);
                tv_info_window_name.setText(visits.getCustomers().getCustomerName());
                tv_info_window_time.setText(new DateTime().GetDateFromTimeStampString(visittime,
                        "hh:mm aa", Constants.ConstaTimeZoneLocal));
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Returning null here is unused while getInfoWindow returns a view, because the
                // custom view replaces the whole info window.
                return null;
            }
        });
    }

    /**
     * Redraws all markers for the selected day and moves the camera once; it does nothing until
     * onMapReady has stored the map.
     */
    public void showMyLocation() {
        try {
            if (map != null) {
                location = LocationTrackService.mCurrentLocation;
                // Markers, map overlays and the previous list are cleared first so a redraw never
                // stacks markers from an earlier call.
                markerList.clear();
                map.clear();
                allVisit.clear();
                // A missing saved user id falls back to 0 and is passed to the visit query as is.
                int mCurrentUserID = SharePref.loadSavedPreferences(mContext).getInt("UserID", 0);
                java.util.Calendar cal = java.util.Calendar.getInstance();
                Date frmdateTim = null, todateTim = null;
                long toTimeMillis;
                // The today branch and the other-day branch run the same range query and the same
                // filtering steps.
                if (DateUtils.isToday(Constants.USERSELECTED_DATETIMESTAMP)) {
                    CommonValues commonValues = new CommonValues();
                    DateTime dateTime = new DateTime();
                    // The range starts from the selected timestamp reduced to "yyyy-MM-dd", i.e.
                    // the start of that day in local time.
                    frmdateTim = DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                    cal.setTime(frmdateTim);
                    cal.add(java.util.Calendar.DATE, 1);
                    toTimeMillis = cal.getTimeInMillis();
                    // One day is added and 1000 ms subtracted, so a start of 00:00:00 gives an end
                    // of 23:59:59 on the same day and the next day's visits are excluded.
                    toTimeMillis = toTimeMillis - 1000;
                    DateTime ddateTime = new DateTime();
                    todateTim = DateTime.changeDateTimeGivenFormat2Date(toTimeMillis, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    allVisit = databaseHandler.getAllScheculeVisit(frmdateTim, todateTim, mCurrentUserID);
                    ArrayList<Visits> lstAppointment = new ArrayList<Visits>();
                    // Filtering rules: status 0 is kept only with a customer whose record state is
                    // neither 3 nor 4; status 1 with record state 3 or 4 forces a check-out and is
                    // dropped, otherwise kept; status 2 is kept unless record state is 3 or 4; any
                    // other status is dropped.
                    for (int ii = 0; ii < allVisit.size(); ii++) {
                        if (allVisit.get(ii).getStatus() == 0) {
                            if (allVisit.get(ii).getCustomers() != null) {
                                // For status 0 the second branch is reached only when record state
                                // is 3, and its inner test then fails, so a visit is added only
                                // when record state is neither 3 nor 4.
                                if ((allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 3)) {
                                    if ((allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 4)) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                } else if (allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 4) {

                                    if (allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                }
                            }
                        } else {
                            if (allVisit.get(ii).getCustomers() != null) {
                                if (allVisit.get(ii).getStatus() == 1) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() == 3) {
                                        // Removing from allVisit shifts the next visit into index
                                        // ii, so ii is decremented to keep the loop from skipping
                                        // it.
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else if (allVisit.get(ii).getCustomers().getRecordState() == 4) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                } else if (allVisit.get(ii).getStatus() == 2) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() != 4
                                            && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }

                                }
                            } else {
                                // Visits without a synced customer are matched through their temporary customer id
                                if (allVisit.get(ii).getTempCustomerId().isEmpty()
                                        || allVisit.get(ii).getTempCustomerId().equals("")) {
                                    // When no temporary id is stored, one is built from the
                                    // customer id, so customer id 57 gives "TMP_57", before the
                                    // customer lookup.
                                    allVisit.get(ii).setTempCustomerId("TMP_" + allVisit.get(ii).getCustomerId());
                                }
                                Customers customers = databaseHandler.getCustomerBytempCustomerId(allVisit.get(ii).getTempCustomerId());
                                // The looked-up customer is attached to the visit so the status
                                // rules below and the marker code can read its record state and
                                // coordinates.
                                allVisit.get(ii).setCustomers(customers);

                                if (allVisit.get(ii).getStatus() == 1) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() == 3) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else if (allVisit.get(ii).getCustomers().getRecordState() == 4) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                } else if (allVisit.get(ii).getStatus() == 2) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() != 4
                                            && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }

                                }
                            }
                        }
                    }
                    // The filtered list replaces allVisit, so removed and skipped visits are gone
                    // from both the map and the directions dialog.
                    allVisit.clear();
                    allVisit = lstAppointment;
                } else {
                    // Other days use the same start-of-day to 23:59:59 range and the same filter
                    // as today.
                    DateTime dateTime = new DateTime();
                    frmdateTim = DateTime.changeDateTimeGivenFormat2Date(Constants.USERSELECTED_DATETIMESTAMP, "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                    cal.setTime(frmdateTim);
                    cal.add(java.util.Calendar.DATE, 1);
                    toTimeMillis = cal.getTimeInMillis();
                    toTimeMillis = toTimeMillis - 1000;
                    DateTime ddateTime = new DateTime();
                    todateTim = DateTime.changeDateTimeGivenFormat2Date(toTimeMillis, "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal);
                    allVisit = databaseHandler.getAllScheculeVisit(frmdateTim, todateTim, mCurrentUserID);
                    ArrayList<Visits> lstAppointment = new ArrayList<Visits>();
                    for (int ii = 0; ii < allVisit.size(); ii++) {
                        if (allVisit.get(ii).getStatus() == 0) {
                            if (allVisit.get(ii).getCustomers() != null) {
                                if (allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                    if (allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 4) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                } else if (allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 4) {
                                    if (allVisit.get(ii).getStatus() != 2 && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                }
                            }
                        } else {
                            if (allVisit.get(ii).getCustomers() != null) {
                                if (allVisit.get(ii).getStatus() == 1) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() == 3) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else if (allVisit.get(ii).getCustomers().getRecordState() == 4) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                } else if (allVisit.get(ii).getStatus() == 2) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() != 4
                                            && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                }
                            } else {
                                // Visits without a synced customer are matched through their temporary customer id
                                if (allVisit.get(ii).getTempCustomerId().isEmpty() || allVisit.get(ii).getTempCustomerId().equals("")) {
                                    allVisit.get(ii).setTempCustomerId("TMP_" + allVisit.get(ii).getCustomerId());
                                }
                                Customers customers = databaseHandler.getCustomerBytempCustomerId(allVisit.get(ii).getTempCustomerId());
                                allVisit.get(ii).setCustomers(customers);

                                if (allVisit.get(ii).getStatus() == 1) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() == 3) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else if (allVisit.get(ii).getCustomers().getRecordState() == 4) {
                                        CommonValues.forceFullyCheckOut(mContext);
                                        allVisit.remove(ii);
                                        ii--;
                                    } else {
                                        lstAppointment.add(allVisit.get(ii));
                                    }
                                } else if (allVisit.get(ii).getStatus() == 2) {
                                    if (allVisit.get(ii).getCustomers().getRecordState() != 4
                                            && allVisit.get(ii).getCustomers().getRecordState() != 3) {
                                        lstAppointment.add(allVisit.get(ii));
                                    }

                                }
                            }
                        }
                    }
                    allVisit.clear();
                    allVisit = lstAppointment;
                }
                // With no visits left, the camera centres on the current location at zoom 16 if
                // one is known.
                if (allVisit.size() == 0) {
                    if (location != null && map != null) {
                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                        map.animateCamera(center);
                    }
                } else {
                    // Reset before each redraw so the first status 0 visit of this pass is the one
                    // chosen.
                    isfirst = true;
                    int counter = 1;
                    LatLng firstPendingLatLng = null;
                    for (final Visits visits : allVisit) {
                        Customers customers = visits.getCustomers();
                        double latitude = customers.getLastknownLatitude();
                        double longitude = customers.getLastknownLangitude();
                        // Bounds are strict, so latitude exactly 90 or longitude exactly 180 is
                        // skipped, while 0,0 is drawn.
                        if (latitude > -90 && latitude < 90 && longitude > -180 && longitude < 180) {
                            isValid = true;
                        } else {
                            isValid = false;
                        }
                        if (isValid) {
                            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View markerView = inflater.inflate(R.layout.custom_marker, null);
                            TextView num_txt = markerView.findViewById(R.id.num_txt);
                            // Numbers count drawn markers only; with three visits where the second
                            // has invalid coordinates, the markers read 1 and 2.
                            num_txt.setText(counter + "");
                            counter++;
                            // The numbered layout is rendered to a bitmap because a marker icon
                            // takes an image, not a view.
                            Bitmap bm = createDrawableFromView(this.getActivity(), markerView);
                            LatLng latlng = new LatLng(latitude, longitude);
                            Marker marker;
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bm));
                            markerOptions.position(latlng);
                            marker = map.addMarker(markerOptions);
                            // The tag links the marker to its visit for the info window and its
                            // click handler.
                            marker.setTag(visits);
                            markerList.add(marker);

                            // Only the first drawn visit with status 0 sets the camera target;
                            // later ones leave firstPendingLatLng unchanged.
                            if (isfirst && visits.getStatus() == 0) {
                                isfirst = false;
                                latitude = visits.getCustomers().getLastknownLatitude();
                                longitude = visits.getCustomers().getLastknownLangitude();
                                firstPendingLatLng = new LatLng(latitude, longitude);
                            }
                        }
                    }
                    // The camera is moved once after all markers are drawn. It goes to the first
                    // drawn visit with status 0, or to the current location if there is none.
                    if (isfirst) {
                        if (location != null) {
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                            map.animateCamera(center);
                        }
                    } else {
                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(firstPendingLatLng, 16);
                        map.animateCamera(center);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Errors are logged and swallowed, so a failed redraw leaves the map partly drawn
            // instead of ending the fragment.
            Constants.Log(TAG, "Out of memory error: "+ Log.getStackTraceString(e));
        }catch (Exception e) {
            Constants.Log("showMyLocation","Exception :"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a bitmap by measuring and laying it out against the screen size, then
     * drawing it onto a canvas; the context must be an Activity because of the cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        // Measuring and laying out are required before drawing, otherwise the measured size is 0
        // and the bitmap cannot be created.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size in ARGB_8888, four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Lists the customer names of allVisit in a single-choice dialog and, on OK, opens directions
     * to the chosen visit; with no visits it shows a toast instead.
     */
    protected void showDirectionsDialog() {
        // Reset to 0 to match the item checked by default, so OK without a tap picks the first
        // visit.
        position = 0;
        if (allVisit.size() != 0) {
            CharSequence[] sequences = new CharSequence[allVisit.size()];
            int count = 0;
            for (Visits visit : allVisit) {
                // One name per visit in allVisit order, so index i here matches allVisit.get(i).
                sequences[count++] = visit.getCustomers().getCustomerName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.select_appointment));
            // Duplicate names are merged for display; with visits named A, B, A the dialog shows
            // A, B, and choosing A maps back to index 0.
            final CharSequence[] uniqueNames = toUniqueArray(sequences);
            builder.setSingleChoiceItems(uniqueNames, 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is the index of the first visit with the chosen name.
                            position = Arrays.asList(sequences).indexOf(uniqueNames[which]);
                        }
                    });
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            ((LinearLayout) dialogView.findViewById(R.id.llOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // position indexes allVisit; the dialog closes whether or not starting
                        // directions succeeds.
                        getDirections(allVisit.get(position));
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            });
            ((LinearLayout) dialogView.findViewById(R.id.llCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The layout is set after show so the dialog window opens full screen.
            dialog.show();
            // The layout must be set after show, once the window exists, so the dialog fills the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.no_scheduled_visits));
        }
    }

    /**
     * Returns the distinct values of input in first-seen order, for example A, B, A, C gives A, B,
     * C.
     */
    public static CharSequence[] toUniqueArray(CharSequence[] input) {
        CharSequence[] uniqueArray = new CharSequence[input.length];
        for (int i = 0; i < uniqueArray.length; i++) {
            // Slots are prefilled with "" so isUnique can call equals on every slot; this also
            // means an empty input string counts as already present and is left out.
            uniqueArray[i] = "";
        }
        int count = 0;
        for (int i = 0; i < input.length; i++) {
            if (isUnique(uniqueArray, input[i])) {
                uniqueArray[count] = input[i];
                count++;
            }
        }
        CharSequence[] output = new CharSequence[count];
        // Only the first count slots hold values, so the result is trimmed to that length.
        System.arraycopy(uniqueArray, 0, output, 0, count);
        return output;
    }


    /**
     * Linear scan using equals on each array element, so no element of array may be null.
     */
    public static boolean isUnique(CharSequence[] array, CharSequence element) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens directions from the tracked current location to the visit customer's last known
     * coordinates.
     */
    protected void getDirections(Visits visits) {
        Location mCurrentLocationforDetails = LocationTrackService.mCurrentLocation;
        if (mCurrentLocationforDetails != null) {
            // saddr is the current position and daddr the customer's position, each as
            // "latitude,longitude".
            String locationAddress = "http://maps.google.com/maps?f=d&hl=en&saddr="
                    + mCurrentLocationforDetails.getLatitude()
                    + ","
                    + mCurrentLocationforDetails.getLongitude()
                    + "&daddr="
                    + visits.getCustomers().getLastknownLatitude()
                    + ","
                    + visits.getCustomers().getLastknownLangitude();

            Intent direction = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(locationAddress));
            // The intent is addressed to the maps app's activity class, so it does not offer a
            // chooser.
            direction.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(direction);
        } else {
            // Without a tracked location no intent is sent and the user is asked to retry.
            CommonValues.showCustomToast(getActivity(), "Unable to find location. Please try again...");
        }
    }

    /**
     * Registers a receiver for the "BROADCAST_APPOINTMENT" action that redraws the map; onPause
     * unregisters it.
     */
    private void setReceiver()
    {
        try {
            receiverAppointment = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    try
                    {
                        markerList.clear();
                        // A broadcast reloads visits from the database and redraws every marker.
                        showMyLocation();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            filterAppointment = new IntentFilter();
            filterAppointment.addAction("BROADCAST_APPOINTMENT");

            // On API levels above 33 the receiver is registered as not exported, since newer
            // platforms require an export flag for receivers registered at runtime.
            if (android.os.Build.VERSION.SDK_INT > 33) {
                mContext.registerReceiver(receiverAppointment, filterAppointment, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                mContext.registerReceiver(receiverAppointment, filterAppointment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setReceiver();
        showMyLocation();
    }

    @Override
    public void onPause() {
        try {
            // Unregistering and nulling the receiver keeps it paired with the registration in
            // onResume, and the null check stops a second unregister.
            if (receiverAppointment != null) {
                mContext.unregisterReceiver(receiverAppointment);
                receiverAppointment = null;
            }
        } catch (Exception e) {
            Constants.Log(TAG,"Exception onPause: "+ Log.getStackTraceString(e));
        }
        super.onPause();
    }
}
