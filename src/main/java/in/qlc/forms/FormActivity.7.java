package in.qlc.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.DoCheckInOpertion;
import in.qlc.utils.SharePref;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormActivity extends AppCompatActivity {

    List<List<customFormImage>> alImageList;
    List<FormField> alFields;
    Context mContext;

    SubmitForms mSubmitForms;
    DatabaseHandler db;

    int compressionPercentage = 65;

    int tempCount = 0;
    public int imageCount = 0;

    String FormName = "";
    String action = "";
    int FormId;

    Bundle mBundle;
    int formRelatedTo = 0;
    int viewPosition = 0;
    File photoFile;

    boolean isFormSubmitted;
    private boolean containcustomer;

    ArrayList<LinkedDropDownManager> allDropdownsSelectedValuespair;

    private long mLastClickTime;


    protected void createImageAsync(customFormImage mFormImage, int index) {

        tempCount++;
        customFormImage imageObj = mFormImage;
        DebugFile.generateFieldSenseDebugLog("store image on offline mode -> no internet connection");
        FormFragmentActivity.ImageURL mImageURL = new FormFragmentActivity.ImageURL();
        // The image is kept only as a local path and file name. submitForm includes an image only
        // when its ImageURL is set.
        mImageURL.setImageFileName(imageObj.getPath());
        mImageURL.setImageName(imageObj.getFileName());
        imageObj.setImageURL(mImageURL);
        // Once every image component has been handled the form is submitted. Otherwise the chain
        // continues with tempCount as the next index.
        if (tempCount == imageCount) {
            submitForm();
        } else {
            callImages(tempCount);
        }
    }

    protected int sizeOf(Bitmap data) {
        // getByteCount exists from API 12. Older devices use row bytes times height, which gives
        // the same figure.
        if (Build.VERSION.SDK_INT < 12) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }



    public Bitmap getResizedBitmap(Bitmap bitmap, int requestSize) {

        Bitmap result = null;

        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int width, height;
        // With positive dimensions the ratio is always above zero, so the width becomes
        // requestSize and the height follows the ratio. For 4000x3000, a ratio of 1.333 gives
        // 1200x900. For 3000x4000, a ratio of 0.75 gives 1200x1600. Smaller images are scaled up
        // the same way.
        if (aspectRatio > 0) {
            width = requestSize;
            height = (int) (width / aspectRatio);
        } else {
            height = requestSize;
            width = (int) (height * aspectRatio);
        }

        Constants.Log("getResizedBitmap", "Height: " + height + ", Width: " + width);

        result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return result;
    }

    public void SubmitForm() {

        try {
            // Counts every component whose field type is "image", ignoring case. imageCount is
            // only ever added to here, so each call raises it further.
            for (int i = 0; i < alImageList.size(); i++) {
                List<customFormImage> components = alImageList.get(i);
                for (customFormImage image : components) {
                    if (image.getFieldType() != null) {
                        if (image.getFieldType().equalsIgnoreCase("image"))
                            imageCount = imageCount + 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Constants.Log("FS", "allDropdownsSelectedValuespair :" + allDropdownsSelectedValuespair.toString());
        for (LinkedDropDownManager linkedDropDownManager : allDropdownsSelectedValuespair) {
            for (FormField formField : linkedDropDownManager.getAllLinkedListValuepairs()) {
                boolean isFieldDidNotMatch = false;
                for (FormField field : alFields) {
                    // The flag is set when a field with the same id is found, so only unmatched
                    // linked values are appended below.
                    if (field.getId() == formField.getId()) {
                        field.setValue(formField.getValue());
                        isFieldDidNotMatch = true;
                    }
                }
                // No field with this id exists yet, so the linked value is appended together with
                // an empty image list. submitForm reads alImageList.get(i) for every field, so
                // both lists must keep the same length and stay aligned by index.
                if (!isFieldDidNotMatch) {
                    alFields.add(formField);
                    List<customFormImage> temp = new ArrayList<customFormImage>();
                    alImageList.add(temp);
                }
            }
        }

        try{
            submitForm();
        }catch (Exception ex){
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.something_went_wrong_tryAgain));
            ex.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("FormFragmentActivity Exception while submitting form :"+ex.toString());

        }



    }

    public void submitForm() {

        // Any call within 3000 ms of the last accepted one is dropped without a message. This
        // stops repeated taps, and it also applies to the chained calls from callImages and
        // createImageAsync.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int userId = 0;

        SharedPreferences savedPreferences = SharePref.loadSavedPreferences(this);
        userId = savedPreferences.getInt("UserID", 0);



        JSONObject jsonObjectSend = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < alFields.size(); i++) {

                JSONObject jsonSub = new JSONObject();
                jsonSub.put("geoTagEnable", alFields.get(i).getGeoenable());
                jsonSub.put("field_id_fk", alFields.get(i).getId());
                jsonSub.put("field_value", alFields.get(i).getValue());
                jsonSub.put("fieldType", alFields.get(i).getDatatype());
                jsonSub.put("customerid", alFields.get(i).getCustomerid());
                jsonSub.put("customerName", alFields.get(i).getCustomerName());
                jsonSub.put("latitude", alFields.get(i).getLatitude());
                jsonSub.put("longitude", alFields.get(i).getLongitude());


                JSONObject jsonSubForImg = new JSONObject();

                jsonSubForImg.put("formId", FormId);
                jsonSubForImg.put("fieldId", alFields.get(i).getId());


                JSONArray jsonArrayForImages = new JSONArray();

                Log.d("multipleImg", "submitting form, images list for component => \n"+new Gson().toJson(alImageList.get(i)));
                // Images without an ImageURL are left out of the array. When a caption is set, it
                // is sent as the file name in place of the stored one.
                for (customFormImage image :
                        alImageList.get(i)) {
                    FormFragmentActivity.ImageURL imageURL = image.getImageURL();
                    if (imageURL != null) {
                        JSONObject jsonSubIMG = new JSONObject();
                        jsonSubIMG.put("imageName", imageURL.getImageName());

                        if (image.getImageCaption() != null) {
                            jsonSubIMG.put("imageFileName", image.getImageCaption());
                            jsonSubIMG.put("imageFilePath", image.getPath());
                        } else {
                            jsonSubIMG.put("imageFileName", imageURL.getImageFileName());
                            jsonSubIMG.put("imageFilePath", image.getPath());
                        }
                        jsonArrayForImages.put(jsonSubIMG);
                    }
                }
                Log.d("multipleImg", "submitted images json => \n"+jsonArrayForImages.toString());
                jsonSubForImg.put("imageURLArray", jsonArrayForImages);
                JSONObject jsonSubForUser = new JSONObject();
                jsonSubForUser.put("id", userId);
                // The user's position and createdOn come from the first image of the component. A
                // component with no images sends only the user id.
                if (alImageList.get(i).size() > 0) {
                    jsonSubForUser.put("latitude", alImageList.get(i).get(0).getLatitude());
                    jsonSubForUser.put("langitude", alImageList.get(i).get(0).getLangitude());
                    jsonSubForImg.put("createdOn", alImageList.get(i).get(0).getCreatedOn());
                }
                jsonSubForImg.put("user", jsonSubForUser);

                jsonSub.put("customFormImage", jsonSubForImg);

                jsonArray.put(jsonSub);
            }

            String uniqueID = Constants.fnGetMobileTempIdForOffline(mContext);

            jsonObjectSend.put("formid", FormId);
            jsonObjectSend.put("userid", userId);
            jsonObjectSend.put("submitTime", new Date().getTime());
            jsonObjectSend.put("formName", FormName.trim());
            jsonObjectSend.put("formRelatedTo", formRelatedTo);
            jsonObjectSend.put("containcustomer", containcustomer);
            jsonObjectSend.put("filledData", jsonArray);
            jsonObjectSend.put("formTempId", uniqueID);
            Constants.Log("FS", "SubmitString :" + jsonObjectSend.toString());
            // The form is only queued here. It is stored in SubmitForms with apiStatus 0, and the
            // toast and log report it as submitted in offline mode.
            isFormSubmitted = true;
            mSubmitForms = new SubmitForms();
            mSubmitForms.setFormId(FormId);
            mSubmitForms.setSubmitString(jsonObjectSend.toString());
            mSubmitForms.setApiStatus(0);
            Log.d("multipleImg", "submitted form json => \n"+jsonObjectSend.toString());

            db.insertSubmitForms(mSubmitForms);            //Insert into SubmitForms db

            DebugFile.generateFieldSenseDebugLog("Submitting form  for " + action);
            DebugFile.generateFieldSenseDebugLog(jsonObjectSend.toString());

            HashMap<String, Object> prop1 = new HashMap<>();
            prop1.put("TimeStamp",DateTime.getCurrentTimestamp());
            prop1.put("Form Name", FormName);

            new CleverTapManage(this,"On Demand Custom Forms",prop1,true).CleverTapUpdate();

            CommonValues.showCustomToast(mContext, "\"" + FormName + "\"" + getResources().getString(R.string.submitted_successfully));
            DebugFile.generateFieldSenseDebugLog("Form submitted in offline mode.");

            // NextAction runs only if building and storing the form succeeded. Any exception is
            // printed and the screen stays open.
            NextAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * iscallingFrom must not be null, since it is compared with equalsIgnoreCase.
     */
    private void UpdateCustomerAddress(String iscallingFrom, Customers mCustObj, Visits visitDetails2) {

        db.updateOffLineCustomerByTempId(mCustObj);

        HashMap<String, Object> prop1 = new HashMap<>();
        prop1.put("TimeStamp",DateTime.getCurrentTimestamp());
        prop1.put("Location Changed", "Yes");
        new CleverTapManage(mContext,"Update Customer",prop1,true).CleverTapUpdate();

        CommonValues.showCustomToast(mContext, getResources().getString(R.string.address_of_updated) + " \"" + mCustObj.getCustomerName() + " " + getResources().getString(R.string.updated_successfully));

        // When forms are set up to follow a customer update, this activity reopens for them. The
        // visit is passed on for a call from the customer list, and the customer is passed
        // otherwise.
        if (!db.getFormAfterUpdateCustomer().isEmpty()) {
            Intent mIntent = new Intent(mContext, FormActivity.class);
            mIntent.putExtra("action", "AfterUpdateCustomer");
            if (iscallingFrom.equalsIgnoreCase("fromCustomerListActivity"))
                mIntent.putExtra("visitDetails", visitDetails2);
            else
                mIntent.putExtra("offLineCustomer", mCustObj);

            mIntent.putExtra("iscallingFrom", iscallingFrom);
            startActivity(mIntent);
            finish();
        } else {
            // Without such forms, the slide-up fragment just closes and other callers go straight
            // on to the visit step.
            if (!iscallingFrom.equalsIgnoreCase("slideUpFragment"))
                AfterUpdateAddVisit(iscallingFrom, mCustObj, visitDetails2);
            else
                finish();
        }
    }

    private void AfterUpdateAddVisit(String fromCallingSide, Customers mCustObjAfterUp, Visits visitDetail_p) {


        //from customer activity
        if (fromCallingSide.equalsIgnoreCase("fromCustomersActivity")) {


            // The updated customer becomes the current one through the global Constants, keyed by
            // its temporary id.
            Constants.CUSTOMERID = mCustObjAfterUp.getTempCustomerId();
            Constants.CUSTOMERNAME = mCustObjAfterUp.getCustomerName();


            // Forms due before a visit come first. With none, the appointment screen opens
            // directly. Otherwise this activity reopens with BeforeVisitCheck and the same
            // customer.
            if (db.getFormBeforeVisitCreation().isEmpty()) {
                Log.d("multipleImg", "after update add visit 1");
                Intent mAddIntent = new Intent(mContext, AddAppointmentFragmentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isFromSearchActivity", true);
                mBundle.putParcelable("OfflineCustomerObj", mCustObjAfterUp);
                mAddIntent.putExtras(mBundle);
                startActivity(mAddIntent);

                finish();
            } else {
                Intent mAddIntent = new Intent(mContext, FormActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("action", "BeforeVisitCheck");
                mBundle.putBoolean("isFromSearchActivity", true);
                mBundle.putParcelable("OfflineCustomerObj", mCustObjAfterUp);
                mAddIntent.putExtras(mBundle);
                startActivity(mAddIntent);
                finish();
            }
        }


        //from customers list
        if (fromCallingSide.equalsIgnoreCase("fromCustomerListActivity")) {

            // Checks in with the last location held by LocationTrackService. Caller values other
            // than the two handled here do nothing.
            new DoCheckInOpertion(mContext, LocationTrackService.mCurrentLocation) {
                @Override
                public void onSuccess(Visits visits) {
                    super.onSuccess(visits);
                    fnAfterSuccessfulCheckIn(visits);
                }
            }.PerformCheckInOpreation(visitDetail_p);

        }
    }

    public void callImages(int index) {
        // An index past the last component submits directly. An image component hands over to
        // createImageAsync. A non-image component submits when imageCount equals the index, and
        // otherwise moves on to the next index. An empty component list at the index leads to
        // neither.
        if (alImageList.size() > index) {
            List<customFormImage> components = alImageList.get(index);
            for (customFormImage image : components) {
                if (image.getFieldType() != null && image.getFieldType().equalsIgnoreCase("image")) {
                    createImageAsync(image, index);
                } else {
                    if (imageCount == index) {
                        submitForm();
                    } else {
                        index = index + 1;
                        callImages(index);
                    }
                }
            }
        } else {
            submitForm();
        }
    }

    private String field;

    private void showImageQualitySelectionAlert(boolean pickForGallerySelection, int finalIDx) {
        View view = getLayoutInflater().inflate(R.layout.image_quality_selection, null);
        final RadioGroup imgQualityRadioButton = view.findViewById(R.id.select_quality_rgp);
        Button okBtn = view.findViewById(R.id.confirm_selection_btn);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FormActivity.this);
        mBuilder.setTitle("Please select image quality");

        mBuilder.setView(view);
        // The dialog cannot be cancelled, so the OK button is the only way out, and it always goes
        // on to the camera or the gallery.
        mBuilder.setCancelable(false);
        final AlertDialog dialog = mBuilder.create();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("imageQuality", "callForGallery = " + pickForGallerySelection);
                if (pickForGallerySelection)
                    gallerySelectionProcessed(finalIDx);
                else
                    cameraSelectionProcessed(finalIDx);

                dialog.dismiss();
            }
        });

        imgQualityRadioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The chosen value is the JPEG quality used for compression. If nothing is picked,
                // the previous value stays, which starts at 65.
                switch (i) {
                    case R.id.large_rb: {
                        // Large
                        compressionPercentage = 70;
                        break;
                    }
                    case R.id.medium_rb: {
                        // Medium
                        compressionPercentage = 40;
                        break;
                    }

                    case R.id.small_rb: {
                        // small
                        compressionPercentage = 10;
                        break;
                    }

                }
                DebugFile.generateFieldSenseDebugLog("compressionPercentage = " + compressionPercentage);
            }
        });

        dialog.show();

    }

    public Bitmap getCompressedBitmap(Bitmap bitmap, int percent) {

        // A non-null bitmap is first scaled to 1200 px wide. A null one is only logged. compress
        // then throws, the catch logs it and null is returned.
        if (bitmap != null) {

//            resize large images before compressing them.
            bitmap = getResizedBitmap(bitmap, 1200);

        } else {
            DebugFile.generateFieldSenseDebugLog("formActivity bitmap found null in getCompressedBitmap ...");
        }

        Bitmap scaledBitmap = null;
        try {
            Log.d("imageQuality", "...getCompressedBitmap...");
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            Log.d("imageQuality", "...compression started...");
            // Encoding to JPEG and decoding again gives a bitmap of the same size that carries the
            // quality loss of percent. percent must lie between 0 and 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, percent, out);
            Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            scaledBitmap = decoded;

            Log.d("imageQuality", "...compression done...");
            DebugFile.generateFieldSenseDebugLog("...compression done...");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("imageQuality", "getCompressedBitmap exception = " + ex.toString());
        }
        return scaledBitmap;
    }

    private Bitmap getCompressedBitmap(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the size and loses the least, through a round trip to JPEG and back.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        return compressedBitmap;
    }

    public void cameraSelectionProcessed(int index1) {

        // The position is recorded before the permission check, so it is set even when only the
        // permission gets requested.
        viewPosition = index1;

        // Permission request code 1 goes to the permission callback. It does not collide with
        // activity result code 1, which the gallery picker uses.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // request code 1: camera permission for photo capture
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);

        } else {

            try {
                photoFile = null;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Constants.Log("Form", "final index :" + index1);
                try {
                    photoFile = new File(getExternalFilesDir(null).getPath());

                    if (!photoFile.exists()) {
                        photoFile.mkdir();
                    }

                    // An IOException here leaves photoFile null, so the camera is not started and
                    // no message is shown.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = null;
                    if (android.os.Build.VERSION.SDK_INT <= 19) {
                        photoURI = Uri.fromFile(photoFile);
                    } else {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.example.android.fileprovider",
                                photoFile);
                    }
                    // mBundle must already be set. The index travels in it as a string.
                    mBundle.putString("index", index1 + "");
                    takePictureIntent.putExtras(mBundle);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // request code 0: photo taken with the camera
                    startActivityForResult(takePictureIntent, 0);
                }


            } catch (Exception ex) {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
            }
        }

    }

    public void cameraSelectionProcessedForBarCode(int index1) {
        viewPosition = index1;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // request code 12: camera permission for bar code scanning
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    12);

        } else {
            // The button position is stored in preferences as well as in viewPosition.
            SharePref.savePreferences(this, "buttonPosition", index1);

            IntentIntegrator intentIntegrator = new IntentIntegrator(FormActivity.this);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            intentIntegrator.setBeepEnabled(true);
            intentIntegrator.setCameraId(0);
            intentIntegrator.setPrompt("SCAN");
            intentIntegrator.setBarcodeImageEnabled(false);
            intentIntegrator.initiateScan();
        }
    }

    private void gallerySelectionProcessed(int index1) {
        try {
            Intent mIntent = new Intent();
            mIntent.setType("image/*");
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images where the picker supports
            // it.
            mIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mIntent.setAction(Intent.ACTION_GET_CONTENT);
            Constants.Log("Form", "final index :" + index1);

            mBundle.putString("index", index1 + "");
            mIntent.putExtras(mBundle);
            // request code 1: pictures picked from the gallery
            startActivityForResult(Intent.createChooser(mIntent, "Select Picture"), 1);
        } catch (Exception e) {
            CommonValues.showCustomToast(mContext, getResources().getString(R.string.make_sure_camera_available));
        }
    }
}
