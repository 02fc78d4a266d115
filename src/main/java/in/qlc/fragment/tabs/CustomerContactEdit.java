/*
 * Lets the user change the name and address of the customer on the current visit and manage that
 * customer's contacts, writing changes to the local database with their synced flags cleared.
 * onCreate binds the views and takes the visit object shared through TabMainActivity.visitDetails.
 * onResume wires the click handlers and calls setData, which fills the name and address and
 * rebuilds one row per stored contact through addView. Name and address edits from
 * openEditCustomerDialog stay in the text views and the static comName and comAddress until
 * postCustomerData copies them into the customer, saves the visit and closes the screen. A contact
 * deletion is written as soon as it is confirmed, apart from the OK button.
 */
package in.qlc.fragment.tabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.customer.CustomerUpdate;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.LocationSettingsRequest;
import in.qlc.utils.SharePref;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CustomerContactEdit extends AppCompatActivity {
    /**
     * This activity itself, typed as FragmentActivity, and the Context used for preferences, the
     * database, dialogs and toasts.
     */
    private FragmentActivity context;
    private ImageView iv_ok, iv_cancel;
    private ImageView iv_name, iv_address, iv_add_contact;

    /**
     * The visit customer's temporary id as text, set in onCreate and read only when contact image
     * addresses are built.
     */
    private String customerId;

    private static final String TAG = "CustomerContactEdit";

    private TextView edt_name, tv_address;
    private LinearLayout ll_add_view;
    private SharedPreferences sharedPreferences;
    private Dialog dialogCustomer;
    /**
     * These are static, so the last loaded or entered name and address outlive this instance and
     * are shared by every instance. setData reloads them from the customer unless an edit flag is
     * set, but leaves comAddress unchanged when the stored address is blank.
     */
    private static String comName, comAddress;

    View v, view;

    private CustomerContact currentContact;
    /**
     * User account id from CommonValues, the first part of each contact image address.
     */
    private int accountId;

    private Gson gson;
    private DatabaseHandler db;
    private Visits visits;
    DateTime dateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_contact_edit);
        context = this;
        dateTime = new DateTime();
        sharedPreferences = SharePref.loadSavedPreferences(context);
        gson = new Gson();
        db = new DatabaseHandler(context);
        // This is a reference to the shared visit object, not a copy. Changes made here through
        // visits or through TabMainActivity.visitDetails.getCustomers() reach the same customer as
        // long as that static field is not reassigned.
        visits = TabMainActivity.visitDetails;
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = mInflater.inflate(R.layout.actionbar_contact_edit, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // Replaces the action bar content with the custom layout that holds the OK and cancel
        // icons, stretched to fill the bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mContentView, params);

        // The custom view's parent is cast to the support Toolbar, and zeroing its content insets
        // removes the default start gap so the layout spans the whole bar.
        Toolbar parent = (Toolbar) mContentView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        iv_ok = mContentView.findViewById(R.id.iv_customer_edit_ok);
        iv_cancel = mContentView.findViewById(R.id.iv_contact_edit_cancel);

        tv_address = findViewById(R.id.tv_customer_edit_address);
        // Scrolling movement lets a long address scroll inside the text view instead of being cut
        // off.
        tv_address.setMovementMethod(ScrollingMovementMethod.getInstance());
        iv_name = findViewById(R.id.iv_customer_edit_name);
        iv_address = findViewById(R.id.iv_customer_edit_address);
        edt_name = findViewById(R.id.tv_customer_edit_name);
        ll_add_view = findViewById(R.id.ll_customer_edit_add_view);
        Constants.RESUME_NEEDED = true;
        customerId = String.valueOf(visits.getCustomers().getTempCustomerId());
        accountId = new CommonValues().getUserAccountId(context);

    }

    @Override
    public void onResume() {
        super.onResume();
        iv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view = v;
                // Address editing needs GPS to be "Y"; otherwise the location settings prompt runs
                // first and, once it is enabled, goes on to UpdateCustomerAddress, which checks the
                // visit status again.
                if (CommonValues.getGPSStatus(context).equalsIgnoreCase("Y")) {
                    if (visits.getStatus() == 1) {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.cannot_change_address));
                    } else {
                        UpdateCustomerAddress();
                    }
                } else {
                    showGPSOnSettings();
                }
            }
        });

        iv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name editing needs a visit status other than 1 and an isAllowEditUser value of
                // exactly 1. Without that permission a toast is shown and the screen is left
                // through onBackPressed.
                if (visits.getStatus() == 1) {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.cannot_change_customername));
                } else {
                    CommonValues commonValues=new CommonValues();
                    if (commonValues.isAllowEditUser(CustomerContactEdit.this)==1){
                        openEditCustomerDialog(edt_name.getText().toString().trim(), true, "Edit Name");

                    }else {
                        CommonValues.showCustomToast(CustomerContactEdit.this,getResources().getString(R.string.dont_have_permission_update_customer));
                        onBackPressed();
                    }

                }
            }
        });

        // Saving happens only here. Leaving any other way keeps pending name and address edits out
        // of the stored customer.
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCustomerData();
            }
        });
        iv_add_contact = findViewById(R.id.iv_customer_edit_add);
        iv_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                Intent intent = new Intent(context, ContactEditActivity.class);
                Bundle bundle = new Bundle();
                // Create mode for ContactEditActivity: isEdit false, server id 0 and temp id "0".
                bundle.putBoolean("isEdit", false);
                bundle.putInt("id", 0);
                bundle.putString("tempId", "0");
                intent.putExtras(bundle);
                // No branch in onActivityResult handles request 10123. The new contact appears
                // because onResume calls setData again when this activity returns.
                startActivityForResult(intent, 10123);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visit is stored as JSON under appointment_object. Changes already applied to
                // the shared customer, such as the state set by a contact deletion, go into it,
                // but pending name and address edits do not.
                SharePref.savePreferences(context, "appointment_object", new Gson().toJson(visits));
                onBackPressed();
            }
        });
        // Runs on every resume, so the screen is redrawn after ContactEditActivity closes, whether
        // a contact was added or edited.
        setData();
    }

  protected  boolean insert= false;
 HashMap<ImageView, Integer> hashMap = new HashMap<>();


    private void UpdateCustomerAddress() {
        CommonValues commonValues=new CommonValues();
        if (visits.getStatus() == 1) {
            CommonValues.showCustomToast(context, getResources().getString(R.string.cannot_change_address));
        } else if (commonValues.isAllowEditUser(this)==1){
            openEditCustomerDialog(tv_address.getText().toString().trim(), false, getResources().getString(R.string.edit_adddress));// open dialog

        }else {
            CommonValues.showCustomToast(CustomerContactEdit.this,getResources().getString(R.string.dont_have_permission_update_customer));
            finish();
        }

    }

    Customers customer;
    /**
     * Set by the dialog's done button and cleared by the next setData, so an unsaved edit survives
     * exactly one rebuild. Any later setData reloads the value from the customer.
     */
    private boolean flagEditName = false, flagEditAdd = false;
    protected int contactDeleteId;
    int addCnt;

    private void setData() {
        Constants.Log("Setdata", "Set data called********************************");
        customer = visits.getCustomers();
        // The container is emptied first because setData runs on every resume; without this, each
        // return would append all contact rows again.
        ll_add_view.removeAllViews();
        if (customer != null) {
            if (flagEditName) {
                edt_name.setText(comName);
                flagEditName = false;
            } else {
                comName = customer.getCustomerName();
                edt_name.setText(comName);
            }

            if (flagEditAdd) {
                tv_address.setText(comAddress);
                flagEditAdd = false;
            } else {
                String address = customer.getCustomerAddress1();
                // A blank stored address falls back to resolving the customer's last known
                // coordinates. The result is only displayed, and it reaches the customer only if
                // OK is pressed, because postCustomerData saves the text view.
                if (address == null || address.trim().isEmpty()) {
                    LocationTrackService service = new LocationTrackService();
                    // A new Location of its own holds the customer's coordinates, so the
                    // service's current fix is neither needed nor changed.
                    Location mCurrentLocation = new Location("");
                    mCurrentLocation.setLatitude(customer.getLastknownLatitude());// set latitude
                    mCurrentLocation.setLongitude(customer.getLastknownLangitude());// set longitude
                    String resolvedAddress = service.resolveAddress(mCurrentLocation, new Date(), true, this);// resolve address
                    if (!resolvedAddress.trim().isEmpty()) {
                        tv_address.setText(resolvedAddress);
                    } else {
                        // When nothing resolves, the raw coordinates are shown between the lat and
                        // lon labels, and OK would save this text as the address.
                        tv_address.setText(getResources().getString(R.string.lat) + customer.getLastknownLatitude() + getResources().getString(R.string.lon) + customer.getLastknownLangitude());
                    }
                } else {
                    if (address != null && !address.equals(" ")) {
                        comAddress = address;
                        tv_address.setText(address);
                    }
                }
            }

            // Contacts are looked up by the customer's temporary id, not its server id.
            List<CustomerContact> cList = db.getCustomerContactByCustomerid(customer.getTempCustomerId());// fetch customer contact
            if (cList != null) {
                int cnt = 0;
                for (CustomerContact customerContact : cList) {// for loop for show contact list
                    currentContact = customerContact;
                    // Contacts with a null first name get no row, but cnt still counts them, so it
                    // follows positions in cList rather than in the container.
                    if (currentContact.getFirstName() != null) {
                        addView(ll_add_view, currentContact, cnt);
                    }
                    cnt++;
                }
            }
        }
    }

    int pos = 0;

    /**
     * Inflates one contact row with the joined name, a profile image, and edit and delete buttons
     * bound to the given contact. Null name parts become empty strings, so a contact with only the
     * first name Ann shows as "Ann" followed by two spaces.
     */
    public void addView(final LinearLayout container, final CustomerContact customerContact, int position) {// Add view

        View rowView;
        final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.contact_item_edit, null);

        TextView contactName = rowView.findViewById(R.id.tv_contact_item_edit_name);
        String firstName = customerContact.getFirstName() == null ? "" : customerContact.getFirstName();
        String middleName = customerContact.getMiddleName() == null ? "" : customerContact.getMiddleName();
        String lastName = customerContact.getLastName() == null ? "" : customerContact.getLastName();
        contactName.setText(
                firstName + " " +
                        middleName + " " +
                        lastName
        );

        ImageView iv_ok = rowView.findViewById(R.id.iv_contact_item_edit_ok);
        ImageView iv_cancel = rowView.findViewById(R.id.iv_contact_item_edit_cancel);


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation in a custom dialog. Only the OK area changes
                // data; the cancel area just dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerContactEdit.this);
                builder.setTitle(R.string.app_name).setMessage(getResources().getString(R.string.want_to_delete_contact));
                View dialog = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
                builder.setView(dialog);
                final AlertDialog alert = builder.create();
                alert.show();
                LinearLayout llAlertCancel, llAlertOk;
                llAlertOk = dialog.findViewById(R.id.llOk);
                llAlertOk.setTag(container.getChildCount() - 1);
                llAlertOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        pos = container.getChildCount() - 1;
                        // The contact is updated by temp id rather than removed, carrying record
                        // state 3, sync off and an updatedOn stamp formatted in GMT as yyyy-MM-dd
                        // HH:mm:ss.
                        customerContact.setRecordState(3);
                        customerContact.setSync(false);
                        customerContact.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                        db.updateCustomerContactByTempId(customerContact);

                        /*Save customer to db*/
                        Customers customers = TabMainActivity.visitDetails.getCustomers();
                        // The parent customer is also marked edited (or kept new while it has never
                        // been synced) and unsynced so the contact change goes up with it.
                        customers.setRecordState(customers.getCustomerId() == 0 && customers.getId() == 0 ? 1 : 2);// update status edit when edit field
                        customers.setSynced(false);
                        customers.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));
                        db.updateOffLineCustomerByTempId(customers);

                        /*CleverTap Event              */
                        HashMap<String, Object> cleverTap = new HashMap<>();
                        cleverTap.put("TimeStamp", dateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(CustomerContactEdit.this, "Delete Contact", cleverTap, true);
                        cleverTapManage.CleverTapUpdate();
                        // The row leaves the screen only after both database writes and the
                        // analytics event have run.
                        container.removeView(rowView);
                    }
                });
                llAlertCancel = dialog.findViewById(R.id.llCancel);
                llAlertCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }
        });

        RoundedImageView roundedView = rowView.findViewById(R.id.iv_contact_item_image);// Rounded image

        // The image address joins accountId, the temporary customer id and the contact's server
        // id, then adds a 48X48 suffix; for example, account 7, customer "15" and contact 3 end in
        // 7_15_3_48X48.png.
        String contactImageUrl = "https://images.contacts.example/profilePicUpload/"
                + accountId + "_" + customerId + "_" + customerContact.getCustomerContactId() + "_48X48.png";

        ExpertApplication.DisplayImage(contactImageUrl, roundedView);
        roundedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedView.setCornerRadius(900);
        roundedView.setBorderWidth(2);
        // Colour 0 is the fully transparent ARGB value, so the width-2 border is not visible.
        roundedView.setBorderColor(0);

        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ContactEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", true);
                // Edit mode passes both the contact's server id and its temp id. Because the
                // launch uses plain startActivity, the list refresh comes from the next onResume.
                bundle.putInt("id", customerContact.getCustomerContactId());
                bundle.putString("tempId", customerContact.getTempCustomerContactId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Index childCount - 1 places each new row before the container's last child. On the
        // freshly emptied container that index is -1, which ViewGroup.addView treats as appending
        // at the end.
        container.addView(rowView, container.getChildCount() - 1);

    }

    /**
     * editName true edits the name, false edits the address. The result goes to the text view and
     * the static copy, and the flag keeps it through the next setData.
     */
    public void openEditCustomerDialog(String currentValue, boolean editName, String title) {
        // A new Dialog is built on every call and kept in dialogCustomer so both button handlers
        // can dismiss it.
        dialogCustomer = new Dialog(context);
        dialogCustomer.setTitle(title);
        dialogCustomer.setContentView(R.layout.customer_edit_customer);
        dialogCustomer.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


        // The same EditText holds either value and is prefilled with currentValue.
        final EditText edt_address = dialogCustomer.findViewById(R.id.edt_customer_address_edit);
        final ImageView cancelButton = dialogCustomer.findViewById(R.id.iv_customer_edit_cancel);
        final ImageView doneButton = dialogCustomer.findViewById(R.id.iv_customer_edit_done);

        edt_address.setText(currentValue);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustomer.dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input gets an error on the field and keeps the dialog
                // open. Otherwise the text is stored untrimmed.
                if (edt_address.getText().toString().trim().equals("")) {
                    edt_address.setError(Html.fromHtml(getResources().getString(R.string.pls_enter_some_text)));
                }else{
                    if (editName) {
                        edt_name.setText(edt_address.getText().toString());
                        comName = edt_name.getText().toString();
                        flagEditName = true;
                    } else {
                        tv_address.setText(edt_address.getText().toString());
                        comAddress = tv_address.getText().toString();
                        flagEditAdd = true;
                    }
                    dialogCustomer.dismiss();
                }
            }
        });
        dialogCustomer.show();
    }


    public void postCustomerData() {
        CustomerUpdate customerUpdate = new CustomerUpdate();
        Customers customers = TabMainActivity.visitDetails.getCustomers();
        customerUpdate.setId(String.valueOf(customers.getCustomerId()));

        customerUpdate.setCustomerName(comName);

        customerUpdate.setCustomerAddress1(comAddress);


        // The customer takes its name, print-as name and address from the text views; the address
        // is stored with emoji removed.
        customers.setCustomerName(edt_name.getText().toString());
        customers.setCustomerPrintas(edt_name.getText().toString());
        customers.setCustomerLocation(TabMainActivity.visitDetails.getCustomers().getCustomerLocation());
        customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(tv_address.getText().toString()));

        // Same GMT timestamp pattern that a contact deletion uses.
        customers.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT));


        // 1 = new customer, 2 = edited customer
        if (customers.getCustomerId() == 0 && customers.getId() == 0) {
            customers.setRecordState(1);
        } else {
            customers.setRecordState(2);
        }
        customers.setSynced(false);
        visits.setCustomers(customers);

        // The visit, with the customer inside it, is written to the database and to the
        // appointment_object preference, the same key the cancel button writes. finish then closes
        // the activity without setting a result.
        db.UpdateOffLineVisit(visits);
        SharePref.savePreferences(context, "appointment_object", new Gson().toJson(visits));

        /*CleverTap Event              */
        HashMap<String, Object> cleverTap = new HashMap<>();
        cleverTap.put("TimeStamp", dateTime.getCurrentTimestamp());
        CleverTapManage cleverTapManage = new CleverTapManage(this, "Edit Customer", cleverTap, true);
        cleverTapManage.CleverTapUpdate();

        Constants.Log(TAG, "name edit :" + customerUpdate.toString());
        CommonValues.showCustomToast(context, getResources().getString(R.string.cutomer_updated));

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starts the location settings check. The override calls the base CheckLocation and then
     * UpdateCustomerAddress, which repeats the status and permission checks.
     */
    public void showGPSOnSettings() {
        new LocationSettingsRequest(context, this) {
            @Override
            public void CheckLocation() {
                super.CheckLocation();
                UpdateCustomerAddress();
            }
        }.CheckLocationSettingEnable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with RESULT_OK goes on to address editing. Any other code or result,
        // including 10123 from the add-contact button, does nothing here.
        if (requestCode == 2) {//GPS IS ON
            if (resultCode == RESULT_OK) {
                UpdateCustomerAddress();
            }
        }
    }
}
