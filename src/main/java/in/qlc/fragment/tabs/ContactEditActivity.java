/*
 * Edits or adds one contact of the customer attached to the current visit, saves the change in the
 * local database for later sync, and can upload a photo for the contact. onCreate reads the launch
 * extras and loads the stored contact when editing. It then fills the form and wires the buttons.
 * The OK handler validates the form, writes the contact, marks the parent customer as changed and
 * closes the screen. A photo goes from selectImage to onActivityResult, which saves it as a PNG
 * and passes it to createImageAsync; the upload reply is left in a field that a later save reads.
 */
package in.qlc.fragment.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.HttpMultipartPost;
import in.qlc.custom.controls.RoundedImageView;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.customer.contact.ContactUpdate;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;
import in.qlc.utils.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance handles one contact, and the callbacks share state only through the fields below,
 * so the order of events (pick photo, upload reply, OK tap) decides what gets saved.
 */
public class ContactEditActivity extends AppCompatActivity {

    /**
     * Form inputs; their text is copied both into a ContactUpdate and into customerContact on
     * save.
     */
    EditText edt_contactFirstName;
    EditText edt_contactMiddleName;
    EditText edt_contactLastName;
    EditText edt_contactMobile1;
    EditText edt_contactMobile2;
    EditText edt_contactPhone1;
    EditText edt_contactPhone2;
    EditText edt_contactPhone3;
    EditText edt_contactEmail1;
    EditText edt_contactEmail2;

    /**
     * Path of the last saved picture file; it stays empty until a photo result is handled, and
     * while it is empty the OK handler clears newContactImageUploadResponse.
     */
    String imagePath = "";
    /**
     * Holds the visit customer's temporary id, not the server id, and is the key for looking up
     * the contact being edited.
     */
    private String customerId;
    private int accountId;
    /**
     * Result text of the last photo upload, written by the upload callback and sent as the contact
     * image URL only in add mode.
     */
    String newContactImageUploadResponse = "";
    /**
     * Comes from the "isEdit" extra. It selects edit or add for the database lookup, the analytics
     * event name and the insert branch.
     */
    boolean flagOptEdit = false;
    ImageView iv_ok;
    boolean insert = true;
    /**
     * Contact id from the "id" extra; 0 puts the screen into add mode, and the value also forms
     * part of the profile image URL.
     */
    int id = 0;
    int addCnt = 0;
    boolean isUploaded = false;
    /**
     * Last picked or captured picture, kept so the upload callback can show it again when the
     * upload finishes.
     */
    Bitmap bitmap = null;
    TextView iv_title;
    Gson gson;
    CustomerContact customerContact;
    private final String LOG_TAG = ContactEditActivity.class.getSimpleName();
    private boolean firstConnect = true;
    ImageView iv_camera;
    RoundedImageView iv_img_taken;
    DateTime dateTime;
    DatabaseHandler db;
    SharedPreferences sharedPreferences;
    /**
     * True when id is 0. It decides whether the upload reply is attached to the ContactUpdate and
     * which upload URL is built.
     */
    boolean addContactMode;
    ImageView iv_cancel;
    /**
     * Visit read from TabMainActivity. Every save and upload reads its customer, so it must be set
     * before this screen starts.
     */
    Visits appointment;
    /**
     * Temporary contact id from the "tempId" extra, used with customerId to find the stored
     * contact.
     */
    String tempCustomerContactId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_contact_item);
        // Extras are optional; without them the screen stays in add mode because id stays 0 and
        // flagOptEdit stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flagOptEdit = extras.getBoolean("isEdit");
            id = extras.getInt("id");
            tempCustomerContactId = extras.getString("tempId");
        }
        sharedPreferences = SharePref.loadSavedPreferences(this);
        gson = new Gson();
        dateTime = new DateTime();

        db = new DatabaseHandler(this);
        try {
            // Shared visit state from the tabs screen. If it is null here, the first
            // appointment.getCustomers() call below throws.
            appointment = TabMainActivity.visitDetails;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LayoutInflater mInflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Custom action bar view that carries the OK and cancel icons and the title.
        View mCustomView = mInflater.inflate(R.layout.actionbar_contact_edit, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mCustomView, layout);
        // Clearing the toolbar content insets lets the custom view span the whole bar.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        iv_ok = mCustomView.findViewById(R.id.iv_customer_edit_ok);
        iv_title = mCustomView.findViewById(R.id.tvMessage);
        iv_cancel = mCustomView.findViewById(R.id.iv_contact_edit_cancel);
        iv_camera = findViewById(R.id.iv_customer_edit_camera1);
        iv_img_taken = findViewById(R.id.iv_customer_edit_img_taken1);

        // The temporary customer id, not the server id, is used both for the picture URL and for
        // the contact lookup.
        customerId = String.valueOf(appointment.getCustomers().getTempCustomerId());
        CommonValues commonValues = new CommonValues();
        accountId = commonValues.getUserAccountId(getApplicationContext());
        // The existing profile picture name follows accountId_customerId_id_48X48.png; account 7,
        // customer 12 and contact 3 give 7_12_3_48X48.png.
        String UrlImageToLoad = "https://images.contacts.example/profilePicUpload/" + accountId + "_" + customerId + "_" + id + "_48X48.png";
        Constants.Log("FS", "flagOptEdit= " + flagOptEdit);
        // bitmap is still null on a newly created activity, so edit mode loads the remote picture
        // and add mode sets a null bitmap, leaving the view empty.
        if (flagOptEdit && (bitmap == null)) {
            ExpertApplication.DisplayImage(UrlImageToLoad, iv_img_taken);
        } else {
            iv_img_taken.setImageBitmap(bitmap);
        }

        edt_contactFirstName = findViewById(R.id.edt_contact_firstname);
        edt_contactMiddleName = findViewById(R.id.edt_contact_middlename);
        edt_contactLastName = findViewById(R.id.edt_contact_lastname);
        edt_contactMobile1 = findViewById(R.id.edt_contact_mobile1);
        edt_contactMobile2 = findViewById(R.id.edt_contact_mobile2);
        edt_contactPhone1 = findViewById(R.id.edt_contact_phone1);
        edt_contactPhone2 = findViewById(R.id.edt_contact_phone2);
        edt_contactPhone3 = findViewById(R.id.edt_contact_phone3);
        edt_contactEmail1 = findViewById(R.id.edt_contact_email1);
        edt_contactEmail2 = findViewById(R.id.edt_contact_email2);

        iv_img_taken.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A corner radius far larger than the view draws the picture as a circle.
        iv_img_taken.setCornerRadius(900);
        iv_img_taken.setBorderWidth(2);
        iv_img_taken.setBorderColor(0);

        DatabaseHandler db = new DatabaseHandler(this);
        // Only edit mode reads the stored contact. In add mode it stays null, which later makes
        // the OK handler create a new one.
        if (flagOptEdit) {
            customerContact = db.getCustomerContactById(customerId, tempCustomerContactId);
        }

        if (id == 0) {
            addContactMode = true;
        } else {
            addContactMode = false;
        }
        // Live check: the first-name error shows while the field is blank or only whitespace and
        // clears as soon as it has text.
        edt_contactFirstName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (!s.toString().trim().equals("")) {
                    edt_contactFirstName.setError(null);
                } else {
                    edt_contactFirstName.setError(Html.fromHtml(getResources().getString(R.string.first_name)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Cancel leaves through the normal back path without saving anything.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(iv_img_taken);
            }
        });

        // When a stored contact was found, its values fill the form; otherwise the title switches
        // to the add text.
        if (customerContact != null) {
            edt_contactFirstName.setText(customerContact.getFirstName());
            edt_contactMiddleName.setText(customerContact.getMiddleName());
            edt_contactLastName.setText(customerContact.getLastName());
            edt_contactMobile1.setText(customerContact.getMobile1());
            edt_contactMobile2.setText(customerContact.getMobile2());
            edt_contactPhone1.setText(customerContact.getPhone1());
            edt_contactPhone2.setText(customerContact.getPhone2());
            edt_contactPhone3.setText(customerContact.getPhone3());
            edt_contactEmail1.setText(customerContact.getEmail1());
            edt_contactEmail2.setText(customerContact.getEmail2());
        } else {
            iv_title.setText(getResources().getString(R.string.add_info));
        }

        // Save handler: the checks run in order, the first failing field gets the error and focus,
        // and the method returns without saving.
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final CleverTapManage cleverTapManage;
                    boolean insertFirstTime = false;
                    Constants.Log("Customer", "Conatct edit :" + Uri.parse(imagePath));
                    // With no picture chosen, any earlier upload reply is dropped so no image URL
                    // is sent.
                    if (imagePath.equals("")) {
                        newContactImageUploadResponse = "";
                    }
                    String strName = edt_contactFirstName.getText().toString().trim();
                    if (strName.equals("")) {
                        edt_contactFirstName.setError(Html.fromHtml(getResources().getString(R.string.first_name)));
                        edt_contactFirstName.requestFocus();
                        return;
                    } else if (!Validator.isValidName(strName)) {
                        if (strName.contains(" ")) {

                            edt_contactFirstName.setError(Html.fromHtml(getResources().getString(R.string.invalid_first_name)));
                            edt_contactFirstName.requestFocus();
                            return;
                        }
                        edt_contactFirstName.setError(Html.fromHtml(getResources().getString(R.string.invalid_first_name)));
                        edt_contactFirstName.requestFocus();

                        return;
                    } else if ((!Validator.isValidName(edt_contactMiddleName.getText().toString())) && (!edt_contactMiddleName.getText().toString().equals(""))) {
                        if (edt_contactMiddleName.getText().toString().contains(" ")) {
                            edt_contactMiddleName.setError(Html.fromHtml(getResources().getString(R.string.invalid_middle_name)));
                            edt_contactMiddleName.requestFocus();
                            return;
                        }
                        edt_contactMiddleName.setError(Html.fromHtml(getResources().getString(R.string.invalid_middle_name)));
                        edt_contactMiddleName.requestFocus();
                        return;
                    } else if (!edt_contactLastName.getText().toString().equals("") && (!Validator.isValidName(edt_contactLastName.getText().toString()))) {
                        if (edt_contactLastName.getText().toString().contains(" ")) {
                            edt_contactLastName.setError(Html.fromHtml(getResources().getString(R.string.invalid_last_name)));
                            edt_contactLastName.requestFocus();
                            return;
                        }
                        edt_contactLastName.setError(Html.fromHtml(getResources().getString(R.string.invalid_last_name)));
                        edt_contactLastName.requestFocus();
                        return;
                    } else if ((!edt_contactMobile1.getText().toString().equals("")) && (edt_contactMobile1.getText().length() < 6) && (edt_contactMobile1.getText().length() < 10)) {
                        edt_contactMobile1.setError(Html.fromHtml(getResources().getString(R.string.invalid_mobile_number)));
                        edt_contactMobile1.requestFocus();
                        return;
                    } else if ((!edt_contactMobile2.getText().toString().equals("")) && (edt_contactMobile2.getText().length() < 6) && (edt_contactMobile2.getText().length() < 10)) {
                        edt_contactMobile2.setError(Html.fromHtml(getResources().getString(R.string.invalid_mobile_number)));
                        edt_contactMobile2.requestFocus();
                        return;
                    }

                    // A missing stored contact makes this save a first insert; that is decided by
                    // insertFirstTime, not by flagOptEdit.
                    if (customerContact == null) {
                        customerContact = new CustomerContact();
                        insertFirstTime = true;
                    }
                    // ContactUpdate carries the form values in the shape of the update call; the
                    // image URL is attached only when adding.
                    ContactUpdate contactUpdate = new ContactUpdate();
                    contactUpdate.setFirstName(edt_contactFirstName.getText().toString());
                    contactUpdate.setMiddleName(edt_contactMiddleName.getText().toString());
                    contactUpdate.setLastName(edt_contactLastName.getText().toString());
                    contactUpdate.setMobile1(edt_contactMobile1.getText().toString());
                    contactUpdate.setMobile2(edt_contactMobile2.getText().toString());
                    contactUpdate.setPhone1(edt_contactPhone1.getText().toString());
                    contactUpdate.setPhone2(edt_contactPhone2.getText().toString());
                    contactUpdate.setPhone3(edt_contactPhone3.getText().toString());
                    contactUpdate.setEmail1(edt_contactEmail1.getText().toString());
                    contactUpdate.setEmail2(edt_contactEmail2.getText().toString());

                    if (addContactMode) {
                        Constants.Log("Contact", "newContactImageUploadResponse : " + newContactImageUploadResponse);
                        contactUpdate.setContactImageURL(newContactImageUploadResponse);
                    }

                    // The same values are copied onto customerContact, which is the object
                    // actually written to the local database below.
                    customerContact.setFirstName(edt_contactFirstName.getText().toString());
                    customerContact.setMiddleName(edt_contactMiddleName.getText().toString());
                    customerContact.setLastName(edt_contactLastName.getText().toString());
                    customerContact.setMobile1(edt_contactMobile1.getText().toString());
                    customerContact.setMobile2(edt_contactMobile2.getText().toString());
                    customerContact.setPhone1(edt_contactPhone1.getText().toString());
                    customerContact.setPhone2(edt_contactPhone2.getText().toString());
                    customerContact.setPhone3(edt_contactPhone3.getText().toString());
                    customerContact.setEmail1(edt_contactEmail1.getText().toString());
                    customerContact.setEmail2(edt_contactEmail2.getText().toString());
                    customerContact.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                    // Takes the contact's id and both of the customer's ids: the server one and
                    // the temporary one.
                    contactUpdate.setId(customerContact.getCustomerContactId());
                    contactUpdate.setCustomerId(String.valueOf(appointment.getCustomers().getCustomerId()));
                    contactUpdate.setTempCustomerId(String.valueOf(appointment.getCustomers().getTempCustomerId()));

                    // Records an analytics event named after the mode, with the current timestamp
                    // as its only property.
                    if (flagOptEdit) {
                        HashMap<String, Object> prop = new HashMap<String, Object>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        cleverTapManage = new CleverTapManage(ContactEditActivity.this, "Edit Contact", prop, true);
                        cleverTapManage.CleverTapUpdate();
                    } else {
                        HashMap<String, Object> prop = new HashMap<String, Object>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        cleverTapManage = new CleverTapManage(ContactEditActivity.this, "Add Contact", prop, true);
                        cleverTapManage.CleverTapUpdate();
                    }
                    addCnt = 0;
                    // Every save marks the contact unsynced and links it to both the server and
                    // temporary ids of the visit's customer.
                    customerContact.setCustomerContactId(customerContact.getCustomerContactId());
                    customerContact.setSync(false);
                    customerContact.setCustomerId(appointment.getCustomers().getCustomerId());
                    customerContact.setTempCustomerId(appointment.getCustomers().getTempCustomerId());
                    // customerContacts is declared after onCreate but has a field initializer, so
                    // it already exists when the button is clicked.
                    customerContacts.add(customerContact);

                    // On a first insert, only add mode writes a new row. If editing found no
                    // stored contact, nothing is written and the screen just closes.
                    if (insertFirstTime) {
                        insert = true;
                        try {
                            if (!flagOptEdit) {
                                customerContact.setSync(false);
                                // A new temporary id is assigned here, and later updates match on
                                // it.
                                customerContact.setTempCustomerContactId(Constants.fnGetMobileTempIdForOffline(ContactEditActivity.this));
                                customerContact.setRecordState(1);
                                customerContact.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                                int customerId = appointment.getCustomers().getCustomerId();
                                db.insertCustomersContact(customerContact);
                                Customers customers = appointment.getCustomers();
                                customers.setSynced(false);
                                // The parent customer row is marked updated only when the customer
                                // has a non-zero server id.
                                if (customerId != 0) {
                                    customers.setRecordState(2);
                                    customers.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                                    db.updateOffLineCustomerByTempId(customers);
                                }
                                insert = false;
                                CommonValues.showCustomToast(ContactEditActivity.this, getResources().getString(R.string.customer_contact_added_successfully));
                                ContactEditActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Dropping the unsaved contact makes a later tap start a fresh insert
                            // instead of updating an object that was never stored.
                            customerContact = null;
                            CommonValues.showCustomToast(ContactEditActivity.this, getResources().getString(R.string.sorry_went_wrong));
                            return;
                        }
                        // Reached only when the insert did not throw, so the screen then closes.
                        onBackPressed();
                    } else {
                        {
                            // A contact with a server id is saved with record state 2; one with id
                            // 0 keeps record state 1, the same state a first insert gets.
                            if (customerContact.getCustomerContactId() != 0) {
                                customerContact.setSync(false);
                                customerContact.setRecordState(2);
                            } else {
                                customerContact.setSync(false);
                                customerContact.setRecordState(1);
                            }
                            customerContact.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                            // Updates match on the temporary contact id, so it must be set on
                            // customerContact.
                            db.updateCustomerContactByTempId(customerContact);
                            Customers customers = appointment.getCustomers();
                            // Same rule as the insert path: the customer row changes only when it
                            // has a server id.
                            if (customers.getCustomerId() != 0) {
                                customers.setSynced(false);
                                customers.setRecordState(2);
                                customers.setUpdatedOn(dateTime.GetDateFromTimeStampString(dateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneLocal));
                                db.updateOffLineCustomerByTempId(customers);
                            }
                            CommonValues.showCustomToast(ContactEditActivity.this, getResources().getString(R.string.customer_contact_updated_successfully));
                            ContactEditActivity.this.finish();
                        }
                    }
                    // Clears the contact so a second tap does not reuse this object.
                    customerContact = null;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    List<CustomerContact> customerContacts = new ArrayList<>();

    /**
     * Offers camera, gallery or cancel. Each choice starts another activity whose result arrives
     * in onActivityResult, with request code 0 for the camera and 1 for the gallery.
     */
    private void selectImage(final ImageView iv_img_taken) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactEditActivity.this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePicture, 0);//zero can be replaced with any action code
                    } catch (Exception ex) {
                        CommonValues.showCustomToast(ContactEditActivity.this, getResources().getString(R.string.make_sure_camera_available));
                    }
                } else if (options[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                    try {
                        Intent pickPhoto = new Intent();
                        pickPhoto.setType("image/*");
                        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser lists any app that returns an image; request code 1 sends
                        // its result to the gallery branch.
                        startActivityForResult(Intent.createChooser(pickPhoto, getResources().getString(R.string.pick_from_gallery)), 1);

                    } catch (Exception ex) {
                        CommonValues.showCustomToast(ContactEditActivity.this, getResources().getString(R.string.make_sure_gallary_available));
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only successful results are handled. Any request code other than 1, including the
        // camera's 0, takes the camera branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                isUploaded = true;
                // A gallery result gives a content URI, which is shown at once and then decoded to
                // a bitmap for saving.
                Uri selectedImageUri = imageReturnedIntent.getData();
                try {
                    Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
                    iv_img_taken.setImageURI(selectedImageUri);
                    //Code for Saving the image in the directory.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    // Both branches write to the same myimage.png in external storage, so each new
                    // picture replaces the previous one.
                    File file = new File(Environment.getExternalStorageDirectory() + "/myimage.png");
                    FileOutputStream fOut;
                    try {
                        fOut = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);//here bitmap is the converted bitmap
                        fOut.flush();
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // imagePath is set even when writing the file failed, because the write errors
                    // are caught just above.
                    imagePath = file.toString();
                    // The upload starts right after saving; its reply arrives later in the
                    // callback.
                    createImageAsync(file.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isUploaded = true;
                // The camera returns a small bitmap in the "data" extra, not a file.
                bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                iv_img_taken.setImageBitmap(bitmap);
                iv_img_taken.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = new File(Environment.getExternalStorageDirectory() + "/myimage.png");
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);//here bitmap is the converted bitmap
                    fOut.flush();
                    fOut.close();
                    // Here the upload starts before imagePath is set, and neither happens if the
                    // file write throws.
                    createImageAsync(file.toString());
                    imagePath = file.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonValues.showCustomToast(ContactEditActivity.this, getResources().getString(R.string.sorry_went_wrong));
                }
            }
        }
    }

    /**
     * Posts the picture file as multipart data to a URL built from the customer's server id. Add
     * mode posts to the contact collection and edit mode appends the stored contact's id, so edit
     * mode needs customerContact to be non-null.
     */
    protected void createImageAsync(String imagePath) {
        String customerId = String.valueOf(appointment.getCustomers().getCustomerId());
        String url;
        if (addContactMode) {
            url = "https://api.contacts.example/customerContact/customer/" + customerId + "/customerContact/";
        } else {
            url = "https://api.contacts.example/customerContact/customer/" + customerId + "/customerContact/" + customerContact.getId();
        }
        try {
            Constants.Log("Customer", "Conatct edit :" + Uri.parse(imagePath));
            // The path part of the parsed string is passed on; for a plain file path that is the
            // path itself.
            new HttpMultipartPost(url, Uri.parse(imagePath).getPath(), this, null, true).setListener(new HttpMultipartPost.ImageCallListener() {
                @Override
                public void callUploadCompleted(UserResult userResult) {
                    // The result is kept as text for the next save, and the saved bitmap is shown
                    // again. If OK is tapped before this runs, the field still holds its earlier
                    // value.
                    newContactImageUploadResponse = "" + userResult.getResult();
                    iv_img_taken.setImageBitmap(bitmap);
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lifecycle hooks only call the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
