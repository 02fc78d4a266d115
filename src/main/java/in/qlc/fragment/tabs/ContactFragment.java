/*
 * Shows the contact tab for the visit held in TabMainActivity.visitDetails: the customer's address
 * and one row for each stored contact. Each onResume rebuilds the tab from the local database, so
 * edits made in CustomerContactEdit, reached through the host's edit icon, appear when the user
 * returns. When the customer has no address, the text is resolved from the customer's last known
 * coordinates or shown as raw latitude and longitude. Each row has call and SMS icons that open a
 * StatusDialog for that contact. The handlers find the contact through maps keyed by the icon
 * views.
 */
package in.qlc.fragment.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.DatabaseTables.dialog.StatusDialog;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.utils.CommonValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ContactFragment extends Fragment {
    static final String TAG = "ContactFragment";
    private final String LOG_TAG = "ContactFragment";

    private Context context;
    View rootView, mContentView;
    private DatabaseHandler db;
    private AsyncCall async;
    /**
     * Name views of the rows now shown; this list is cleared together with both maps whenever the
     * rows are rebuilt.
     */
    ArrayList<TextView> al_edit = new ArrayList<>();
    LinearLayout ll_addView_contact;
    /**
     * Maps each call icon to its contact's temp id, which the click handler reads back to pick the
     * contact.
     */
    HashMap<ImageView, String> hashMap = new HashMap<>();
    /**
     * The same mapping for the SMS icons.
     */
    HashMap<ImageView, String> hashMapSms = new HashMap<>();
    private int accountId;

    private TextView tv_address;
    Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        gson = new Gson();
        db = new DatabaseHandler(context);
        // The account id is part of each contact's picture address.
        accountId = new CommonValues().getUserAccountId(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_contact, container, false);
        mContentView = rootView.findViewById(R.id.ll_main_tab1);
        ll_addView_contact = rootView.findViewById(R.id.ll_addView_contact);
        initElements();

        // The edit icon is shown and wired only when the tab was not opened from another page;
        // otherwise it keeps whatever visibility it already had.
        if (TabMainActivity.fromWhichPage == null) {
            TabMainActivity.iv_edit.setVisibility(View.VISIBLE);
            TabMainActivity.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CustomerContactEdit.class);
                    startActivity(intent);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up contact changes made in the edit screen.
        setCustomerData(TabMainActivity.visitDetails);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initElements() {
        tv_address = rootView.findViewById(R.id.tv_address_contact);
    }

    public void addView(LinearLayout ll, final CustomerContact person) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.contact_item, null);

        TextView name = addView.findViewById(R.id.tv_name_contact);
        name.setEnabled(false);
        ImageView call = addView.findViewById(R.id.iv_contact_item_call);
        ImageView sms = addView.findViewById(R.id.iv_contact_item_sms);
        RoundedImageView iv = addView.findViewById(R.id.iv_contact_user);
        // The picture address joins the account id, the customer id and the contact id with
        // underscores.
        String _imageUrl = "https://images.appvendor.example/profilePicUpload/" + accountId + "_" + TabMainActivity.visitDetails.getCustomers().getCustomerId() + "_" + person.getId() + "_48X48.png";
        ExpertApplication.DisplayImage(_imageUrl, iv);

        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setCornerRadius(900);
        iv.setBorderWidth(2);
        iv.setBorderColor(0);

        // Both maps are keyed by the icon view, so each row's click handler finds its own
        // contact's temp id.
        hashMap.put(call, person.getTempCustomerContactId());
        hashMapSms.put(sms, person.getTempCustomerContactId());

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView ivCall = (ImageView) view;
                String id = hashMap.get(ivCall);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                StatusDialog newFragment = new StatusDialog("Call");
                newFragment.setArguments(bundle);
                newFragment.show(getActivity().getSupportFragmentManager(), "StatusDialog");
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView ivSms = (ImageView) view;
                String id = hashMapSms.get(ivSms);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // This path differs from the call path only by this flag and the SMS label.
                bundle.putBoolean("STATUS_DIALOG_FOR_MESSAGE", true);
                StatusDialog newFragment = new StatusDialog("SMS");
                newFragment.setArguments(bundle);
                newFragment.show(getActivity().getSupportFragmentManager(), "StatusDialog");
            }
        });

        al_edit.add(name);
        // Missing name parts become empty strings, and the parts are always joined with single
        // spaces: first X and last Y with no middle name show as X, two spaces, Y.
        String firstname = person.getFirstName() == null ? "" : person.getFirstName();
        String middlename = person.getMiddleName() == null ? "" : person.getMiddleName();
        String lastname = person.getLastName() == null ? "" : person.getLastName();
        name.setText(firstname + " " + middlename + " " + lastname);
        name.setClickable(true);

        // Inserting at index 0 puts each new row on top, so rows appear in reverse list order:
        // contacts a, b, c show as c, b, a.
        ll.addView(addView, 0);
    }

    /**
     * Replaces the stored contacts with the given list; a null list leaves the table untouched.
     */
    private void insertDb(List<CustomerContact> customerContacts) {
        if (customerContacts != null) {
            db.deleteAllCustomerContact();
            db.insertCustomerContact(customerContacts);
        }
    }

    private void setCustomerData(Visits mVisit) {
        // A null visit or a null customer leaves the tab as it was.
        if (mVisit != null) {
            Customers customer = mVisit.getCustomers();
            if (customer != null) {
                String address = customer.getCustomerAddress1();
                String cust_id = String.valueOf(customer.getCustomerId());

                // With no stored address, the text comes from the customer's last known
                // coordinates. Those coordinates are written into a copy of the shared
                // LocationTrackService.mCurrentLocation object.
                if (address == null || address.trim().isEmpty()) {
                    Location mCurrentLocation = LocationTrackService.mCurrentLocation;
                    if (mCurrentLocation != null) {
                        // Working on a copy keeps the shared location unchanged when its
                        // coordinates are overwritten below.
                        mCurrentLocation = new Location(mCurrentLocation);
                        LocationTrackService locationTrackService = new LocationTrackService();
                        mCurrentLocation.setLatitude(customer.getLastknownLatitude());
                        mCurrentLocation.setLongitude(customer.getLastknownLangitude());

                        // A blank resolved address falls back to the same latitude and longitude
                        // text as the branch with no current location.
                        String resolvedAddress = locationTrackService.resolveAddress(mCurrentLocation, new Date(), true, getContext());
                        if (!resolvedAddress.trim().isEmpty()) {
                            tv_address.setText(resolvedAddress);
                        } else {
                            tv_address.setText(getResources().getString(R.string.lat) + customer.getLastknownLatitude() + getResources().getString(R.string.lon) + customer.getLastknownLangitude());
                        }
                    } else {
                        tv_address.setText(getResources().getString(R.string.lat) + customer.getLastknownLatitude() + getResources().getString(R.string.lon) + customer.getLastknownLangitude());
                    }
                } else {
                    tv_address.setText(address);
                }
                // Contacts are looked up by the customer's temp id, not by the customer id read
                // above.
                List<CustomerContact> list = db.getCustomerContactByCustomerid(String.valueOf(customer.getTempCustomerId()));
                setData(list);
            }
        }
    }

    private void setData(List<CustomerContact> list) {
        // Clearing the views and the maps together keeps the maps holding only icons that are on
        // screen.
        ll_addView_contact.removeAllViews();
        hashMap.clear();
        hashMapSms.clear();
        al_edit.clear();
        if (list != null) {
            for (CustomerContact customerContact :
                    list) {
                // Contacts without a first name get no row.
                if (customerContact.getFirstName() != null) {
                    addView(ll_addView_contact, customerContact);
                }
            }
        }
    }

    private void createAsync() {}
}
