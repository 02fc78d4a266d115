package in.qlc.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.DatabaseTables.calls.IsHostReachableAsyncCall;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.model.PunchIn;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoCheckOutOpertion;
import in.qlc.utils.SharePref;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FormActivity extends AppCompatActivity{
    Context mContext;
    DatabaseHandler db;
    String mCurrentPhotoPath;
    int compressionPercentage = 65;
    Bundle b;
    String isLocationResolved;
    /**
     * Static, so the map is shared by every instance of this activity. It maps an image component
     * index to the view id of its caption EditText.
     */
    private static Map<Integer,Integer> captionEditTextIds = new HashMap<>();
    /**
     * The outer index is the image component and the inner list holds its image slots. A slot
     * whose path is null is an empty or deleted image, and the helpers below rely on that.
     */
    List<List<customFormImage>> alImageList;
    String FormName="";
    Paint paint;

    /**
     * Walks the linked dropdown chain one level per call. A required level with an empty value
     * shows a "please select" toast and fails. Otherwise the walk follows the sublist that matches
     * the selected value and ends as true once a level has no children.
     */
    private boolean checkSublistValidation(LinkedDropDownManager.LinkedDropDownEntity categoryItem)
    {

        if((categoryItem.getChildListLabel()!=null && categoryItem.getChildListLabel().getRequire()==1)){
            if (categoryItem.getChildListLabel().getValue().equals("")) {

                CommonValues.showCustomToast(mContext,getResources().getString(R.string.pls_select) + categoryItem.getChildListLabel().getName() );
                return false;
            }
        }

        if(categoryItem.getChildList().size()>0){
            // getChildListLabel() is read here without the null check above, so a level with
            // children must also have a label.
            return checkSublistValidation(LinkedDropDownManager.getMatchingSubList(categoryItem.getChildList(), categoryItem.getChildListLabel().getValue()));
        }else{
            return true;
        }
    }

    public void updateCheckinTime() {

        List<AdminForms> mAdminForms;
        mAdminForms = db.getFormBeforeCheckIn();
        Visits mVisits = getIntent().getParcelableExtra("CheckInVisitObj");

        // Record state is 1 for a visit without an appointment (id 0) and 2 for one with an
        // appointment.
        if (mVisits.getAppointmentId()==0) {
            mVisits.setRecordState(1);
        }
        else {
            mVisits.setRecordState(2);
        }

        // With before-check-in forms configured, the check-in is not written here. The visit is
        // handed to a new FormActivity in "BeforeCheckSearchList" mode instead.
        if (mAdminForms.isEmpty()) {
            db.UpdateCheckinForVisit(mVisits);
            fnAfterSuccessfulCheckIn(mVisits);

            DebugFile.generateFieldSenseDebugLog("Updating check-in time for visit, input parameter :");
        }

        else {
            Intent intent = new Intent(FormActivity.this, FormActivity.class);
            intent.putExtra("action", "BeforeCheckSearchList");
            intent.putExtra("CheckInVisitObj", mVisits);
            startActivity(intent);
            finish();
        }

    }

    private void fnAfterSuccessfulCheckIn(Visits mVisits)
    {
        // A customer id of 0 means the server has not assigned one yet, so the temporary id is
        // saved in its place.
        if (mVisits.getCustomers().getCustomerId() == 0){
            SharePref.savePreferences(mContext,Constants.CheckInCustomerID,  mVisits.getCustomers().getTempCustomerId());
        }else {
            SharePref.savePreferences(mContext,Constants.CheckInCustomerID,  String.valueOf(mVisits.getCustomers().getCustomerId()));
        }
        SharePref.savePreferences(mContext,Constants.CheckInCustomerName,  mVisits.getCustomers().getCustomerName());
        SharePref.savePreferences(mContext,Constants.CheckInCustomerLocationIdentifier,  mVisits.getCustomers().getCustomerLocation());
        SharePref.savePreferences(mContext,Constants.CheckInCustomerLat,  String.valueOf(mVisits.getCustomers().getLastknownLatitude()));
        SharePref.savePreferences(mContext,Constants.CheckInCustomerLng,  String.valueOf(mVisits.getCustomers().getLastknownLangitude()));
        SharePref.savePreferences(mContext,Constants.CheckInCustomerTime,  mVisits.getScheckInTime());
        CommonValues.showCustomToast(mContext,getResources().getString(R.string.checked_in_to)+" \"" +  mVisits.getCustomers().getCustomerName()+ "\"");

        // Send travel data for the check-in
        LocationTrackService mLocationTrackService=new LocationTrackService();
        String Address = mLocationTrackService.resolveAddress(LocationTrackService.mCurrentLocation,new Date(),true, mContext);
        // The event value is 7 for check-in here and 8 for check-out in performCheckOut.
        mLocationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 7, Address, mContext);

            List<AdminForms> mAdminForms;
            mAdminForms = db.getFormAfterCheckIn();
            if (mAdminForms.isEmpty()) {
                finish();
            }else {
                // When isFrom is set to anything other than TabMainActivity, neither branch runs
                // and this activity stays open.
                if (getIntent().getStringExtra("isFrom")!=null) {
                    if (getIntent().getStringExtra("isFrom").equalsIgnoreCase("TabMainActivity")){
                        Intent intent = new Intent(FormActivity.this, FormActivity.class);
                        intent.putExtra("action", "AfterCheckIn");
                        intent.putExtra("isFrom", "TabMainActivity");
                        startActivity(intent);
                        finish();
                    }

                }else {
                    Intent intent = new Intent(FormActivity.this, FormActivity.class);
                    intent.putExtra("action", "AfterCheckIn");
                    startActivity(intent);
                    finish();
                }

            }


    }

    public void DoCheckOut() {
        final Visits mVisits= getIntent().getParcelableExtra("CheckOutVisitObj");
        if (mVisits.getAppointmentId()==0)
        {
            mVisits.setRecordState(1);
        }
        else
        {
            mVisits.setRecordState(2);
        }


        // The visit is written as checked out only in onSuccess, after the prompt shown below
        // completes. The flag is cleared before any after-check-out forms or outcome dialogs are
        // opened.
        DoCheckOutOpertion DoCheckOutOpertion = new DoCheckOutOpertion(mContext, mVisits)
        {

            @Override
            public void onSuccess(Visits mVisits) {
                super.onSuccess(mVisits);

                db.UpdateCheckOutForVisit(mVisits);
                ExpertMainActivity.visitCheckFlag = false;
                performCheckOut(mVisits);


            }
        };
        DoCheckOutOpertion.ShowCheckOutPrompt();

    }

    private void performCheckOut(Visits mVisits) {
        List<AdminForms> mAdminForms;
        // Send travel data for the check-out
        LocationTrackService mLocationTrackService = new LocationTrackService();
        String Address = mLocationTrackService.resolveAddress(LocationTrackService.mCurrentLocation, new Date(), true, mContext);
        mLocationTrackService.sendTravelData(LocationTrackService.mCurrentLocation, new Date(), 8, Address, mContext);

        mAdminForms = db.getFormAfterCheckOut();
        if (mAdminForms.isEmpty()) {
            // b must be non-null here. "Quick" and "Dash" show the outcome through different
            // owners and close this activity. The other paths show outcome when it is still 0 and
            // expense otherwise, and leave the activity open.
            String MenuAction=b.getString("Menuaction");
            if (MenuAction!=null)
            {
                if (MenuAction.equals("Quick"))
                {
                    CommonView.getInstance().ShowOutcome(mContext, mVisits);
                    finish();
                }else if (MenuAction.equals("Dash")){
                    ExpertMainActivity.getInstance().ShowOutcome(mContext, mVisits);
                    finish();
                }else if (mVisits.getOutcome() == 0) {
                    CommonValues.ShowOutcome(mContext, mVisits);
                } else {
                    CommonValues.ShowExpense(mContext, mVisits);
                    ExpertMainActivity.visitCheckFlag = false;
                }
            }
            else if (mVisits.getOutcome() == 0) {
                CommonValues.ShowOutcome(mContext, mVisits);
            } else {
                CommonValues.ShowExpense(mContext, mVisits);
                ExpertMainActivity.visitCheckFlag = false;
            }
        }

        else {

            Intent intent = new Intent(FormActivity.this, FormActivity.class);
            intent.putExtra("action", "AfterCheckOut");
            intent.putExtra("visitDetails", mVisits);
            startActivity(intent);
            finish();
        }
    }
    private void fnShowDialogForAddVisit(boolean WorkingOffline, Customers newCustomer, CustomFieldsData customFieldsData, final CustomerContact newCustomersContact, String isCallFrom, boolean addContact){
        HashMap<String, Object> props;
        // Both globals are set before the branch, so the offline and online paths both see the new
        // customer name and temporary id.
        Constants.CUSTOMERNAME = newCustomer.getCustomerName();
        Constants.CUSTOMERID = newCustomer.getTempCustomerId();
        if (WorkingOffline)
        {//offline

            // Offline, the customer, its custom fields and the optional contact are stored locally
            // before anything else runs. The online path writes nothing here.
            db.InsertFirstOfflinecustomer(newCustomer,false);
            db.insertCustomFields(customFieldsData);
            if(newCustomersContact!=null)
            {
                db.insertCustomersContact(newCustomersContact);
            }
            CommonValues.showCustomToast(mContext, this.getResources().getString(R.string.customer_added_successfully_offline));
            // Notify CleverTap
            props = new HashMap<>();
            props.put("TimeStamp", DateTime.getCurrentTimestamp());
            props.put("Territory", newCustomer.getTerritory());
            props.put("Industry", newCustomer.getIndustry());
            CleverTapManage mCleverTapManage = new CleverTapManage(mContext, "Add Customer", props, true);
            mCleverTapManage.CleverTapUpdate();

            List<AdminForms> mAdminForms;
            mAdminForms = db.getFormAfterAddingCustomer();
            if (mAdminForms.isEmpty()) {
                DebugFile.generateFieldSenseDebugLog("Add customer object :" +newCustomer.toString());
                new CommonValues().fnShowDialogForAddVisit(mContext,isCallFrom, newCustomer,addContact);
            }
            else {

                // The offline customer and its custom fields travel with the intent so the
                // after-add-customer form can refer to them.
                Intent intent = new Intent(mContext, FormActivity.class);
                intent.putExtra("action", "AfterAddCustomer");
                intent.putExtra("offLineCustomer", newCustomer);
                intent.putExtra("customFields", customFieldsData);
                intent.putExtra("isCallFrom", isCallFrom);
                startActivity(intent);
                finish();
            }

        }else
        {//Online
            DebugFile.generateFieldSenseDebugLog("Add customer object :" +newCustomer.toString());
            new CommonValues().fnShowDialogForAddVisit(mContext,isCallFrom, newCustomer,addContact);
        }
    }
    private void fnSaveCustomerNameForVisitAdd(String st,String customer_id) {
        Constants.Log("appointment fragment", "new cust id fnSaveCustomerNameForVisitAdd:" + customer_id);
        SharedPreferences _prefs = getSharedPreferences("SPCustomerNameAddVisit", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = _prefs.edit();
        prefsEditor.putString("customer_name_for_add_visit", st);
        prefsEditor.putString("customer_id_for_add_visit", customer_id);
        // apply writes in the background, so a read right after this returns the new values from
        // memory, but they may not be on disk yet.
        prefsEditor.apply();
    }
    public void DoPunchOut() {

        Location Location = null;
        if (LocationTrackService.mCurrentLocation != null) {
            Location = LocationTrackService.mCurrentLocation;
            // No punch-out record is created unless a location exists and its accuracy is within
            // Constants.AccuracyCheck. Otherwise only a toast is shown.
            if (Location.getAccuracy() <= Constants.AccuracyCheck) {
                Double PunchInLatitude = 0.0D;
                Double PunchInLongitude = 0.0D;

                PunchIn mPunchIn = new PunchIn();
                mPunchIn.setUser(new CommonValues().getUserData(mContext));
                // This record stores empty punch-in location data with 0.0 coordinates. Only the
                // punch-out side is filled from the current fix.
                mPunchIn.setPunchInLocation("");
                mPunchIn.setPunchInLangitude(PunchInLongitude);
                mPunchIn.setPunchInLatitude(PunchInLatitude);
                mPunchIn.setPunchInLocationNotFoundReason("");
                Date date = new Date();
                // Date and time are stored separately, as "yyyy-MM-dd" and "HH:mm:ss", both in the
                // GMT zone from Constants.
                mPunchIn.setSdate(DateTime.GetDateFromTimeStampString(date.getTime(), "yyyy-MM-dd", Constants.ConstaTimeZoneGMT));
                mPunchIn.setSpunchInTime(DateTime.GetDateFromTimeStampString(date.getTime(), "HH:mm:ss", Constants.ConstaTimeZoneGMT));
                String addressFragments = "";
                double PunchOutLatitude = 0.0D;
                double PunchOutLongitude = 0.0D;
                List<Address> addresses;

                if (LocationTrackService.mCurrentLocation != null) {
                    PunchOutLatitude = LocationTrackService.mCurrentLocation.getLatitude();
                    PunchOutLongitude = LocationTrackService.mCurrentLocation.getLongitude();
                    mPunchIn.setPunchOutLatitude(PunchOutLatitude);
                    mPunchIn.setPunchOutLagitude(PunchOutLongitude);
                    try {
                        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                        if (Geocoder.isPresent()) {
                            addresses = geocoder.getFromLocation(
                                    PunchOutLatitude,
                                    PunchOutLongitude,
                                    1);
                            if (addresses != null) {
                                // Only the first result is read, matching the limit of 1 passed
                                // above. An empty list makes get(0) throw, and the catch below
                                // turns that into an empty punch-out location.
                                for (int i = 0; i < 1; i++) {
                                    Address returnedAddress = addresses.get(i);
                                    StringBuilder strReturnedAddress = new StringBuilder();
                                    // getMaxAddressLineIndex is inclusive, hence <=. Each line
                                    // ends with "\n", and the whole address is added after a
                                    // leading space.
                                    for (int j = 0; j <= returnedAddress.getMaxAddressLineIndex(); j++) {
                                        strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
                                    }

                                    String strReturnedAddressString = strReturnedAddress.toString();
                                    addressFragments = addressFragments + " " + strReturnedAddressString;
                                    isLocationResolved = "Y";

                                }
                            }
                        } else {
                            isLocationResolved = "N";
                        }
                        mPunchIn.setPunchOutLocation(addressFragments);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mPunchIn.setPunchOutLocation ("");
                    }
                } else {
                    mPunchIn.setPunchOutLatitude (0.0);
                    mPunchIn.setPunchOutLagitude (0.0);
                    mPunchIn.setPunchOutLocation ("");
                    mPunchIn.setPunchOutLocationNotFoundReason("");
                }
                mPunchIn.setApiResult (0);
                // A failed insert is only printed. The stored-location reset and the form routing
                // below still run.
                try {
                    db.insertPunchIn(mPunchIn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                SharedPreferences LoginSp = SharePref.loadSavedPreferences(mContext);
                String UserName = LoginSp.getString("Username", "");
                // The per-user preference file is named after the saved Username. Its previous
                // coordinates and last location time are reset so they no longer hold the last
                // tracked point.
                SharedPreferences sharedPreferences = getSharedPreferences(UserName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putFloat("previousLatitude", 0.0f);
                editor.putFloat("previousLongitude", 0.0f);
                editor.putString("last_location_time", "");
                editor.apply();
                Constants.Log("FormActivity","DoPunchOut catch get form ");
                List<AdminForms> mAdminForms;
                mAdminForms = db.getFormAfterPunchOut();
                if (mAdminForms.isEmpty()) {
                    showSettingsForSync ();
                } else {
                    Constants.Log("FormActivity","DoPunchOut catch get form loop !mAdminForms.isEmpty() ");
                    Intent intent = new Intent(mContext, FormActivity.class);
                    intent.putExtra("action", "AfterPunchOut");
                    startActivity(intent);
                    finish();
                }
            } else {
                CommonValues.showCustomToast(this, this.getResources().getString(R.string.location_could_not_obtained));
            }
        } else {
            CommonValues.showCustomToast(this, this.getResources().getString(R.string.cant_find_location));

        }

    }
    public void alertMessage(){
        final AlertDialog.Builder dialog ;
        dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle (R.string.app_name).setMessage (getResources().getString(R.string.want_to_punch_out));
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        dialog.setView(dialogView);
        final AlertDialog alert=dialog.create();
        alert.show ();
        final LinearLayout llOk=(LinearLayout)dialogView.findViewById(R.id.llOk);
        final LinearLayout llCancel=(LinearLayout)dialogView.findViewById(R.id.llCancel);
        // Cancelling the punch-out prompt also closes this activity.
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                finish();
            }
        });

        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Punch-out needs a reachable host first and then an enabled GPS provider. No
                // internet closes the activity, while GPS off only shows a toast and keeps it
                // open.
                alert.dismiss();
                alert.cancel();
                IsHostReachableAsyncCall mIsHostReachableAsyncCall = new IsHostReachableAsyncCall();
                mIsHostReachableAsyncCall.setListener ( new IsHostReachableAsyncCall.CallListener() {
                    @Override
                    public void callCompleted( boolean status ) {
                        if (status){
                            if (getGPSStatus().equals("Y")) {
                                DoPunchOut ();
                            }
                            else {
                                CommonValues.showCustomToast(mContext, getResources().getString(R.string.cant_find_location));
                            }
                        } else {
                            Constants.Log("FormActivity","Second no internet..");
                            CommonValues.showCustomToast(mContext, getResources ().getString (R.string.poor_internet));
                            finish ();
                        }
                    }
                });
                mIsHostReachableAsyncCall.executeAsync(mContext);



            }
        });

    }
    public void showSettingsForSync() {
        final Dialog dialogLocation = new Dialog(mContext);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Button btsettings= dialogLocation.findViewById(R.id.btn_dialog_location_setting);
        btsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                  finish();
                                  // The activity is finished before the sync service starts. The
                                  // sync count is reset to 0 just before the sync dialog reads it,
                                  // and ExpertMainActivity.getInstance() must return a live
                                  // instance.
                                  SharePref.savePreferences(mContext,"isPostponeclick",false);
                                  Intent intent = new Intent(FormActivity.this, BackgroundSync.class);
                                  startService(intent);
                                  Constants.Synccount=0;
                                  ExpertMainActivity.getInstance().ShowSyncDialog(Constants.Synccount);//show popup with cancel and sync
                              }
        });
        dialogLocation.show();
    }
    /**
     * Only the GPS provider is checked; network-based location does not count. The status is
     * returned as "Y" or "N" text rather than a boolean.
     */
    public String getGPSStatus(){
        // Get location service
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Get Status
        if (!locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER)) {
            // If GPS is disabled returns N
            return "N";
        } else {
            // If GPS is enabled returns Y
            return "Y";
        }
    }
    public void showSettingsForLocationServiceON() {
        final Dialog dialogLocation = new Dialog(mContext);
        dialogLocation.setContentView(R.layout.dialog_location);
        dialogLocation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialogLocation.setTitle(getResources().getString(R.string.enable_location_service));
        TextView txtLocation_service_on= dialogLocation.findViewById(R.id.tvMessage);
        txtLocation_service_on.setText(R.string.location_service_on_text);

        Button btCancel= dialogLocation.findViewById(R.id.btn_dialog_location_cancel);
        Button btnLocationSetting = dialogLocation.findViewById(R.id.btn_dialog_location_setting);
        // Opening location settings leaves this dialog showing. Only Cancel dismisses it, and that
        // also closes the activity.
        btnLocationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLocation.dismiss();
                finish();
            }
        });
        dialogLocation.show();

    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a generated part between the "JPEG_<yyyyMMdd_HHmmss>_" prefix and
        // ".jpg", so two captures in the same second still get distinct files. If
        // getExternalFilesDir returns null, the default temporary directory is used.
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        // The path is kept because the camera result does not carry it back.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    private void setImageselectedFromGallery(Uri selectedImageUri, int id_of_image_component_for_watermark, int index, int id, customFormImage mCustomFormImage, ImageView ivPhoto) {
        try {
            Log.d("multipleImg","setImageselectedFromGallery gallery selectedImageUri = "+selectedImageUri);
            Log.d("multipleImg","setImageselectedFromGallery gallery id of img component = "+id_of_image_component_for_watermark);
            Log.d("multipleImg","setImageselectedFromGallery gallery img components img index = "+index);
            Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
            ( (ImageView) findViewById(id)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = null;
            DebugFile.generateFieldSenseDebugLog("Image picked from gallery");
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImageUri);
            DebugFile.generateFieldSenseDebugLog("formFragmentActivity image picked from gallery now calling getCompressedBitmap ...");
            // Copying with mutable set to true gives a bitmap the watermark step can draw onto;
            // the compressed result is not used directly.
            bitmap = getCompressedBitmap(bitmap, compressionPercentage).copy(Bitmap.Config.ARGB_8888, true);
            Log.d("multipleImg","image picked from gallery compressed... bitmap = "+bitmap.toString());
            String mCaptureImage = null;
            String imgName = FormName.replace(" ", "");
            // Removes spaces and then every character outside A-Z, a-z and 0-9. For example "Site
            // Visit #2" becomes "SiteVisit2".
            imgName = imgName.replaceAll("[^a-zA-Z0-9]", "");
            float scale = getBaseContext().getResources().getDisplayMetrics().density;
            paint = new Paint();
            int backgroundcolor = getBaseContext().getResources().getColor(R.color.geotag_blue);
            paint.setColor(backgroundcolor);
            paint.setTextSize(FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(bitmap.getWidth(),this));
            paint.setTextScaleX(1f);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Log.d("multipleImg","code in execution ... 0");

            FormFragmentActivity formFragmentActivity = new FormFragmentActivity();
            bitmap = formFragmentActivity.generateWatermarkTag(this,bitmap, "Added from gallery", paint, id_of_image_component_for_watermark,FormName,(ImageView) findViewById(id));
            Log.d("scop","form api < 29");
            // Name is form name, timestamp, component index and slot index, for example
            // "SiteVisit2" + timestamp + "_0_1.png" for component 0, slot 1.
            String finalImageName = imgName+ DateTime.getCurrentTimestamp()+"_"+ id_of_image_component_for_watermark+"_"+ index+".png";
            mCaptureImage = DebugFile.genrateOfflineImage( finalImageName, bitmap);
            Log.d("multipleImg","code in execution ... 1");

            FormFragmentActivity.ImageURL mImageURL = new FormFragmentActivity.ImageURL();
            mImageURL.setImageFileName(mCaptureImage);
            mImageURL.setImageName(finalImageName);
            mCustomFormImage = new customFormImage();
            mCustomFormImage.setImageURL(mImageURL);
            mCustomFormImage.setFileName(finalImageName);
            mCustomFormImage.setPath(mCaptureImage);
            mCustomFormImage.setFieldType("image");
            Log.d("multipleImg","code in execution ... mCustomFormImage = "+new Gson ().toJson(mCustomFormImage));
            List<customFormImage> mCustomFormImageList = new ArrayList<customFormImage>();
            Log.d("multipleImg","code in execution ... alImageList at index "+id_of_image_component_for_watermark+" => "+new Gson ().toJson(alImageList));
            if(alImageList.size()>0){
                mCustomFormImageList = alImageList.get(id_of_image_component_for_watermark);
            }
            // The inner list must already hold an entry at index, because set only replaces a slot
            // and never grows the list. When alImageList is empty, a fresh empty list is used and
            // this throws; the catch below then only logs it, and the image is not recorded.
            mCustomFormImageList.set(index,mCustomFormImage);
            alImageList.set(id_of_image_component_for_watermark,mCustomFormImageList);
            Log.d("multipleImg","code in execution ... currentListImg = "+new Gson ().toJson(mCustomFormImageList));
            Log.d("multipleImg","setting image picked from gallery ");
            ivPhoto.setImageBitmap(bitmap);
            // captionEditTextIds must hold an id for this component. A missing key gives null, and
            // unboxing it to int throws, which the catch below swallows after the image is already
            // shown.
            EditText ImgCaption = findViewById(captionEditTextIds.get(id_of_image_component_for_watermark));
            if (ImgCaption != null ) {

                List<customFormImage> noNullCustomFormImageList = alImageList.get(id_of_image_component_for_watermark);
                Log.d("multipleImg","index1= "+id_of_image_component_for_watermark+", set caption customFormImageList= "+new Gson().toJson(noNullCustomFormImageList));
                // Apply the caption to every image that is still present
                for (customFormImage single_noNullCustomFormImage : noNullCustomFormImageList) {
                    if (single_noNullCustomFormImage.getPath() != null) {
                        single_noNullCustomFormImage.setImageCaption(ImgCaption.getText().toString());
                    }
                }

                alImageList.set(id_of_image_component_for_watermark, noNullCustomFormImageList);
            }
            Log.d("multipleImg","setting caption to image picked from gallery ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("multipleImg","image picked from gallery exception = "+e.toString());
        }
    }
    /**
     * Counts only the slots with a non-null path, because deleted images stay in the list as
     * null-path placeholders. For [img, null, img] the count is 2.
     */
    private int getAlImageListCount(int componentIndex) {
        int size = 0;
        List<customFormImage> mCustomFormImageList = alImageList.get(componentIndex);
        for (customFormImage singleNullImg: mCustomFormImageList){
            if (singleNullImg.getPath() != null){
                size++;
            }else{
                Log.d("multipleImg","this image is deleted");
            }
        }
        Log.d("multipleImg","image count = "+size);
        return size;
    }
    /**
     * Returns the first slot whose path is null, meaning a deleted or unused image. For [img,
     * null, img] it returns 1. When no slot is free it also returns 0, so [img, img] gives the
     * same result as a free slot 0.
     */
    private int getEmptyAlImageListIndex(int componentIndex) {
        int retIndex = 0;
        List<customFormImage> mCustomFormImageList = alImageList.get(componentIndex);
        Log.d("removeImg","getEmptyAlImageListIndex, imageList = "+new Gson ().toJson(mCustomFormImageList));
        for (int i=0; i<mCustomFormImageList.size(); i++){
            customFormImage singleNullImg = mCustomFormImageList.get(i);
            if (singleNullImg.getPath() == null){
                retIndex = i;
                Log.d("removeImg","getEmptyAlImageListIndex, returning index = "+retIndex);
                return retIndex;
            }
        }


        return retIndex;
    }
    /**
     * Returns the first slot that still holds an image (non-null path). For [null, img] it returns
     * 1. When every slot is empty it falls back to 0.
     */
    private int getValidImageObjectIndexForValidatingCaption(int componentIndex) {
        int retIndex = 0;
        List<customFormImage> mCustomFormImageList = alImageList.get(componentIndex);
        Log.d("removeImg","getEmptyAlImageListIndex, imageList = "+new Gson ().toJson(mCustomFormImageList));
        for (int i=0; i<mCustomFormImageList.size(); i++){
            customFormImage singleNullImg = mCustomFormImageList.get(i);
            if (singleNullImg.getPath() != null){
                retIndex = i;
                Log.d("removeImg","getEmptyAlImageListIndex, returning index = "+retIndex);
                return retIndex;
            }
        }
        return retIndex;
    }
}
