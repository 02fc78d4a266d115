package in.qlc.forms;
import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen; this handles results from the barcode scanner, the gallery picker and the camera.
 * Each image is shown as a preview with its own delete icon, and a field holds at most 5 images.
 */
public class FormActivity extends AppCompatActivity {

    /**
     * Maps a field index to the id of the container that holds its image previews. It is static,
     * so it is shared by all instances and keeps its entries after the activity ends.
     */
    private static Map<Integer, Integer> mapLinearLayoutIds = new HashMap<>();
    /**
     * For each field index, maps an image slot to the id of the wrapper layout that holds that
     * image and its delete icon.
     */
    private static Map<Integer, Map<Integer, Integer>> mapInternalLayoutOfImage = new HashMap<>();
    /**
     * Maps a field index to the id of its caption EditText. The scanner result also uses it to
     * find the text box of the scanned field.
     */
    private static Map<Integer, Integer> captionEditTextIds = new HashMap<>();
    List<FormField> alFields;
    Bundle mBundle;
    LinearLayout llImage;
    ImageView ivUploadImage;
    Bitmap mutableBitmap;
    Paint paint;
    Canvas canvas;
    String mText1, mText2, mText3, mText4;
    Location location;
    /**
     * Quality value passed to getCompressedBitmap for camera photos.
     */
    int compressionPercentage = 65;
    String FormName = "";
    // geotagging
    String mCurrentPhotoPath;
    /**
     * One list of image slots per form field. A deleted image leaves an empty object in its slot,
     * so list positions stay stable.
     */
    List<List<customFormImage>> alImageList;
    private String options;
    Context mContext;

    /**
     * Only RESULT_OK results are handled; a cancelled or failed result changes nothing. The result
     * is routed by request code to the scanner, gallery or camera branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Constants.Log("Form", "onActivityResult");
        int index = 0;

        customFormImage customFormImage = new customFormImage();
        if (resultCode == RESULT_OK) {

            Constants.Log("onActivityResult", "bundle :" + mBundle);

            try {
                // If the stored index is missing or not a number, index stays 0 and the result
                // goes to the first field.
                index = Integer.parseInt(mBundle.getString("index"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Constants.Log("onActivityResult", "index :" + mBundle.getString("index"));
            //for reader code
            if (requestCode > 100) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        CommonValues.showCustomToast(FormActivity.this, "cancelled");
                    } else {
                        Log.d("MainActivity", "Scanned");
                        SharedPreferences sharepreference = SharePref.loadSavedPreferences(this);
                        // The scanned text goes to the field whose position was saved under
                        // "buttonPosition", or 0 if none was saved. It fills that field's caption
                        // EditText and becomes the field's value.
                        int buttonPosition = sharepreference.getInt("buttonPosition", 0);
                        EditText editText = (EditText) findViewById(captionEditTextIds.get(buttonPosition));
                        editText.setText(result.getContents());
                        alFields.get(buttonPosition).setValue(result.getContents());

                    }
                }
            } else if (requestCode == 1) {
                Log.d("multipleImg", "entered onActivityResult gallery section");

                // Several picked images arrive as clip data, and a single pick arrives through
                // getData(). When neither is present, nothing is added.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    // The size check keeps get(index) inside the list. The whole selection is
                    // refused if it would take the field past 5 images. For example, 3 attached
                    // plus 3 picked is refused, and none of the 3 are added.
                    if (alImageList.size() > index && getAlImageListCount(index) + count <= 5) {
                        Log.d("multipleImg", "entered onActivityResult gallery count = " + count);
                        //If multiple image selected
                        for (int i = 0; i < count; i++) {

                            Uri imageUri = data.getClipData().getItemAt(i).getUri();

                            int newId1 = FormFragmentActivity.getIdforComponent();
                            llImage = (LinearLayout) findViewById(mapLinearLayoutIds.get(index));


                            //internal layout to add internal imageview with delete icon at top
                            final LinearLayout ll = new LinearLayout(mContext);

                            //getting index of the empty slot in alImageList
                            int indexSlot = getEmptyAlImageListIndex(index);
                            // A negative result from the slot lookup is clamped to slot 0.
                            indexSlot = indexSlot > 0 ? indexSlot : 0;

                            //adding current internal layout id in the map
                            Map<Integer, Integer> mapInLayoutIds = new HashMap<>();
                            // An existing non-empty map for this field is extended in place;
                            // otherwise a new map is started.
                            if (mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                                mapInLayoutIds = mapInternalLayoutOfImage.get(index);
                            }
                            // Each new image gets a fresh id for its wrapper layout, stored under
                            // its slot. The delete icon later finds the wrapper by this id.
                            // Reusing a slot overwrites the earlier entry.
                            mapInLayoutIds.put(indexSlot, FormFragmentActivity.getIdforComponent());
                            mapInternalLayoutOfImage.put(index, mapInLayoutIds);
                            ll.setId(mapInternalLayoutOfImage.get(index).get(indexSlot));
                            final LinearLayout.LayoutParams na = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            na.setMargins(5, 5, 5, 5);

                            ll.setOrientation(LinearLayout.VERTICAL);

                            ll.setLayoutParams(na);

                            //delete icon ImageView
                            ImageView ivDel = new ImageView(mContext);
                            final LinearLayout.LayoutParams naParams = new LinearLayout.LayoutParams(
                                    40,
                                    40);
                            naParams.setMargins(5, 5, 10, 0);
                            ivDel.setImageResource(R.drawable.delete);
                            ivDel.setId(FormFragmentActivity.getIdforComponent());
                            ivDel.setLayoutParams(naParams);

                            ll.addView(ivDel);
                            // Keeps the delete icon at the right, above the preview.
                            ll.setGravity(Gravity.RIGHT);

                            // removing entry of respective image from alImageList on click of delete icon
                            final int finalIndex = index;
                            final int finalI = indexSlot;
                            ivDel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Log.d("removeImg", "removing image layout and img from alImageList processing ...");
                                        List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                        // The slot gets an empty object instead of being removed.
                                        // This keeps the slot numbers held by the other delete
                                        // icons of this field pointing at their own images.
                                        customFormImageList.set(finalI, new customFormImage());
                                        alImageList.set(finalIndex, customFormImageList);

                                        Map<Integer, Integer> mapCurrentImageInternalLayout = mapInternalLayoutOfImage.get(finalIndex);
                                        Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(mapCurrentImageInternalLayout));
                                        Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalI);
                                        ((LinearLayout) findViewById(mapLinearLayoutIds.get(finalIndex))).removeView(findViewById(mapCurrentImageInternalLayout.get(finalI)));
                                        // Once the field holds no images, its caption is cleared
                                        // as well.
                                        if (getAlImageListCount(finalIndex) == 0) {
                                            EditText etCaption = (EditText) findViewById(captionEditTextIds.get(finalIndex));
                                            etCaption.setText("");
                                        }

                                        Log.d("removeImg", "removing image layout and img from alImageList done ...");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("removeImg", "removing image layout and img, Exception = " + e.toString());
                                    }
                                }
                            });

                            // The stub image is shown until setImageselectedFromGallery places the
                            // picked image in this view.
                            ivUploadImage = new ImageView(mContext);
                            ivUploadImage.setId(newId1);
                            ivUploadImage.setImageResource(R.drawable.ic_stub);
                            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    400,
                                    400);

                            params.setMargins(10, 10, 10, 10);

                            ivUploadImage.setLayoutParams(params);

                            ll.addView(ivUploadImage);

                            llImage.addView(ll);

                            Log.d("multipleImg", "image index = " + i);
                            setImageselectedFromGallery(imageUri, index, indexSlot, newId1, customFormImage, ivUploadImage);
                        }
                    } else {
                        // show max 5 allowed message
                        Log.d("attach", "max 5 allowed ");
                        CommonValues.showCustomToast(this, "you can attach max 5 images only");
                    }

                } else if (data.getData() != null) {
                    // A single pick counts as one image against the limit of 5.
                    if (alImageList.size() > index && getAlImageListCount(index) + 1 <= 5) {
                        int newId = FormFragmentActivity.getIdforComponent();
                        Uri imageUri = data.getData();

                        llImage = (LinearLayout) findViewById(mapLinearLayoutIds.get(index));

                        //internal layout to add internal imageview with delete icon at top
                        final LinearLayout ll = new LinearLayout(mContext);

                        //getting index of the empty slot in alImageList
                        int indexSlot = getEmptyAlImageListIndex(index);
                        indexSlot = indexSlot > 0 ? indexSlot : 0;

                        //adding current internal layout id in the map
                        Map<Integer, Integer> mapInLayoutIds = new HashMap<>();
                        if (mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                            mapInLayoutIds = mapInternalLayoutOfImage.get(index);
                        }
                        mapInLayoutIds.put(indexSlot, FormFragmentActivity.getIdforComponent());
                        mapInternalLayoutOfImage.put(index, mapInLayoutIds);

                        Log.d("removeImg", "map of imageView internal layout, mapInternalLayoutOfImage = " + new Gson().toJson(mapInternalLayoutOfImage));

                        ll.setId(mapInternalLayoutOfImage.get(index).get(indexSlot));
                        final LinearLayout.LayoutParams na = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        na.setMargins(5, 5, 5, 5);

                        ll.setOrientation(LinearLayout.VERTICAL);

                        ll.setLayoutParams(na);

                        //delete icon ImageView
                        ImageView ivDel = new ImageView(mContext);
                        final LinearLayout.LayoutParams naParams = new LinearLayout.LayoutParams(
                                40,
                                40);
                        naParams.setMargins(5, 5, 10, 0);
                        ivDel.setImageResource(R.drawable.delete);
                        ivDel.setId(FormFragmentActivity.getIdforComponent());
                        ivDel.setLayoutParams(naParams);

                        ll.addView(ivDel);
                        ll.setGravity(Gravity.RIGHT);

                        // removing entry of respective image from alImageList on click of delete icon
                        final int finalIndex = index;
                        final int finalI = indexSlot;
                        ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Log.d("multipleImg", "gallery single img, removing image layout and img from alImageList processing ...");
                                    List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                    customFormImageList.set(finalI, new customFormImage());
                                    alImageList.set(finalIndex, customFormImageList);

                                    Map<Integer, Integer> mapCurrentImageInternalLayout = mapInternalLayoutOfImage.get(finalIndex);
                                    Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(mapCurrentImageInternalLayout));
                                    Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalI);
                                    ((LinearLayout) findViewById(mapLinearLayoutIds.get(finalIndex))).removeView(findViewById(mapCurrentImageInternalLayout.get(finalI)));
                                    if (getAlImageListCount(finalIndex) == 0) {
                                        EditText etCaption = (EditText) findViewById(captionEditTextIds.get(finalIndex));
                                        etCaption.setText("");
                                    }
                                    Log.d("removeImg", "gallery single img, removing image layout and img from alImageList done ...");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("removeImg", "gallery single img, removing image layout and img, Exception = " + e.toString());
                                }
                            }
                        });
                        ivUploadImage = new ImageView(mContext);
                        ivUploadImage.setId(newId);
                        ivUploadImage.setImageResource(R.drawable.ic_stub);

                        //LinearLayout params
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                        params.setMargins(10, 10, 10, 10);

                        // adding params to imageView and internal layout
                        ivUploadImage.setLayoutParams(params);
                        ll.addView(ivUploadImage);
                        llImage.addView(ll);

                        setImageselectedFromGallery(imageUri, index, indexSlot, newId, customFormImage, ivUploadImage);
                    } else {
                        // show max 5 allowed message
                        Log.d("attach", "max 5 allowed ");
                        CommonValues.showCustomToast(this, getResources().getString(R.string.you_can_attach_max_5_images_only));

                    }
                }
            } else {
                // camera capture section
                if (alImageList.size() > index && getAlImageListCount(index) + 1 <= 5) {
                    // calculate how much to scale down the image
                    BitmapFactory.Options bmpFctryOpt = new BitmapFactory.Options();
                    // This first pass only fills outWidth and outHeight and returns no pixels.
                    // That lets the sample size be chosen before a large bitmap is allocated.
                    bmpFctryOpt.inJustDecodeBounds = true;
                    Bitmap BitmapImageTemp = BitmapFactory.decodeFile(mCurrentPhotoPath, bmpFctryOpt);

                    int photoWidth = bmpFctryOpt.outWidth;
                    int photoHeight = bmpFctryOpt.outHeight;

                    // Each side is divided by 600 with integer division and the smaller quotient
                    // is used. For example, 4000x3000 gives min(6, 5) = 5. The decoder rounds a
                    // sample size down to a power of two, so 5 decodes at 1/4, about 1000x750. A
                    // photo under 600 px on either side gives 0, which decodes at full size.
                    int scaleFactor = Math.min(photoWidth / 600, photoHeight / 600);

                    // decode the image file into a Bitmap sized to fill the view
                    bmpFctryOpt.inJustDecodeBounds = false;
                    bmpFctryOpt.inSampleSize = scaleFactor;
                    // A scratch buffer of 16 * 900 = 14400 bytes for the decoder.
                    bmpFctryOpt.inTempStorage = new byte[16 * 900];
                    bmpFctryOpt.inPurgeable = true;
                    bmpFctryOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    BitmapImageTemp = BitmapFactory.decodeFile(mCurrentPhotoPath, bmpFctryOpt);
                    DebugFile.generateFieldSenseDebugLog("formActivity image picked from camera now calling getCompressedBitmap ...");
                    Bitmap compressedBitmap = getCompressedBitmap(BitmapImageTemp, compressionPercentage);
                    DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                    // fetching the last item of the list i.e. most recent image
                    Uri imageUri = null;
                    try {
                        ContentResolver cr = mContext.getContentResolver();
                        // fetching latest url of stored image from gallery
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED}, MediaStore.Images.ImageColumns.DATE_ADDED, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            String imageLocation;
                            do {
                                imageLocation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                imageUri = Uri.parse(imageLocation);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("Exception while fetching tempUri for captured images.");
                    }

                    // setting image selected through camera to button
                    int imageViewId = 5000 + index;
                    if ((ImageView) findViewById(imageViewId) != null)
                        ((ImageView) findViewById(imageViewId)).setVisibility(View.VISIBLE);
                    Log.d("captureImg", "camera image bitmap checking orientation");
                    DebugFile.generateFieldSenseDebugLog("captureImg camera image bitmap checking orientation");
                    // The rotation reads the EXIF data of the file at mCurrentPhotoPath. It runs
                    // after compression, so it works on the smaller bitmap.
                    compressedBitmap = FormFragmentActivity.checkOrentationThenRotate(compressedBitmap, mCurrentPhotoPath);
                    try {
                        // adding geo tag to image as per requirement
                        mutableBitmap = compressedBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        int newId = FormFragmentActivity.getIdforComponent();
                        llImage = (LinearLayout) findViewById(mapLinearLayoutIds.get(index));


                        //internal layout to add internal imageview with delete icon at top
                        final LinearLayout ll = new LinearLayout(mContext);

                        //getting index of the empty slot in alImageList
                        int indexSlot = getEmptyAlImageListIndex(index);
                        indexSlot = indexSlot > 0 ? indexSlot : 0;

                        //adding current internal layout id in the map
                        Map<Integer, Integer> mapInLayoutIds = new HashMap<>();
                        if (mapInternalLayoutOfImage.get(index) != null && mapInternalLayoutOfImage.get(index).size() > 0) {
                            mapInLayoutIds = mapInternalLayoutOfImage.get(index);
                        }
                        mapInLayoutIds.put(indexSlot, FormFragmentActivity.getIdforComponent());
                        mapInternalLayoutOfImage.put(index, mapInLayoutIds);

                        Log.d("removeImg", "map of imageView internal layout, mapInternalLayoutOfImage = " + new Gson().toJson(mapInternalLayoutOfImage));

                        ll.setId(mapInternalLayoutOfImage.get(index).get(indexSlot));
                        final LinearLayout.LayoutParams na = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        na.setMargins(5, 5, 5, 5);

                        ll.setOrientation(LinearLayout.VERTICAL);

                        ll.setLayoutParams(na);

                        //delete icon ImageView
                        ImageView ivDel = new ImageView(mContext);
                        final LinearLayout.LayoutParams naParams = new LinearLayout.LayoutParams(
                                40,
                                40);
                        naParams.setMargins(5, 5, 10, 0);
                        ivDel.setImageResource(R.drawable.delete);
                        ivDel.setId(FormFragmentActivity.getIdforComponent());
                        ivDel.setLayoutParams(naParams);

                        ll.addView(ivDel);
                        ll.setGravity(Gravity.RIGHT);

                        // removing entry of respective image from alImageList on click of delete icon
                        final int finalIndex = index;
                        final int finalI = indexSlot;
                        ivDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Log.d("multipleImg", "camera single img, removing image layout and img from alImageList processing ...");
                                    List<customFormImage> customFormImageList = alImageList.get(finalIndex);
                                    customFormImageList.set(finalI, new customFormImage());
                                    alImageList.set(finalIndex, customFormImageList);

                                    Map<Integer, Integer> mapCurrentImageInternalLayout = mapInternalLayoutOfImage.get(finalIndex);
                                    Log.d("removeImg", "map of imageView internal layout = " + new Gson().toJson(mapCurrentImageInternalLayout));
                                    Log.d("removeImg", "map of imageView internal layout, finalIndex = " + finalIndex + ", finalI = " + finalI);
                                    ((LinearLayout) findViewById(mapLinearLayoutIds.get(finalIndex))).removeView(findViewById(mapCurrentImageInternalLayout.get(finalI)));
                                    if (getAlImageListCount(finalIndex) == 0) {
                                        EditText etCaption = (EditText) findViewById(captionEditTextIds.get(finalIndex));
                                        etCaption.setText("");
                                    }
                                    Log.d("removeImg", "camera single img, removing image layout and img from alImageList done ...");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("removeImg", "camera single img, removing image layout and img, Exception = " + e.toString());
                                }
                            }
                        });
                        ivUploadImage = new ImageView(mContext);
                        ivUploadImage.setId(newId);
                        ivUploadImage.setImageResource(R.drawable.ic_stub);

                        //LinearLayout params
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                        params.setMargins(10, 10, 10, 10);

                        // adding params to imageView and internal layout
                        ivUploadImage.setLayoutParams(params);
                        ll.addView(ivUploadImage);
                        llImage.addView(ll);

                        String timestamp, mText;
                        double latitude = 0.0, langitude = 0.0;
                        // Geotagging runs only for fields with geoenable set to 1 and a non-empty
                        // photo path. Otherwise the compressed, rotated image is saved without
                        // text, and latitude and longitude stay 0.0.
                        if (alFields.get(index).getGeoenable() == 1 && !mCurrentPhotoPath.equalsIgnoreCase("")) {

                            ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
                            Constants.Log("Expense", "camera path :" + mCurrentPhotoPath);

                            float latLong[] = new float[2];
                            exif.getLatLong(latLong);

                            // getLatLong leaves the array at zero when the photo has no GPS tag.
                            // So a latitude of exactly 0.0 counts as untagged, and the service's
                            // current location is used instead, or 0,0 when that is null.
                            if (latLong[0] == 0.0) {
                                if (LocationTrackService.mCurrentLocation != null) {
                                    customFormImage.setLangitude(LocationTrackService.mCurrentLocation.getLongitude());
                                    customFormImage.setLatitude(LocationTrackService.mCurrentLocation.getLatitude());
                                } else {
                                    customFormImage.setLangitude(0.0);
                                    customFormImage.setLatitude(0.0);
                                }
                            } else {
                                customFormImage.setLangitude(latLong[1]);
                                customFormImage.setLatitude(latLong[0]);
                            }

                            latitude = customFormImage.getLatitude();
                            langitude = customFormImage.getLangitude();

                            Location location = new Location("");
                            location.setLatitude(latitude);
                            location.setLongitude(langitude);

                            // The address lookup runs only when a network is available; offline
                            // the overlay uses the raw coordinates.
                            if (Constants.isNetworkAvailable(mContext)) {
                                mText = new LocationTrackService().resolveAddress(location, null, true, mContext);
                            } else {
                                mText3 = String.valueOf(latitude);
                                mText4 = String.valueOf(langitude);
                                mText2 = "";
                                mText = "";
                            }
                            // The creation time is recorded only on geotagged images.
                            customFormImage.setCreatedOn(DateTime.getCurrentTimestamp());

                            Date dNow = new Date();
                            timestamp = DateTime.GetDateFromTimeStampString(dNow.getTime(), "dd MMM yyyy hh:mm aa", Constants.ConstaTimeZoneLocal);

                            Constants.Log("Expense", "image location :" + latitude + ", " + langitude);
                            DebugFile.generateFieldSenseDebugLog("Fetching geo-tag of captured image. ");
                            canvas = new Canvas(mutableBitmap);
                            float scale = getResources().getDisplayMetrics().density;
                            paint = new Paint();
                            paint.setColor(getResources().getColor(R.color.geotag_blue));
                            float textSize = FormFragmentActivity.getTextsizeAccordingToDeviceManufacturer(mutableBitmap.getWidth(), FormActivity.this);
                            paint.setTextSize(textSize);

                            paint.setTextScaleX(1f);

                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                            mText1 = new CommonValues().getUserFirstName(mContext) + " " + new CommonValues().getUserLastName(mContext);
                            // When no address was resolved, the coordinates are printed in its
                            // place.
                            if (mText.isEmpty() || mText.equals("")) {
                                mText3 = String.valueOf(latitude);
                                mText4 = String.valueOf(langitude);
                                mText2 = timestamp;
                            } else {
                                // An address longer than 60 characters is split into two lines at
                                // character 60. For example, an 85-character address becomes lines
                                // of 60 and 25.
                                mText3 = mText.length() > 60 ? mText.substring(0, 60) : mText;
                                mText4 = mText.length() > 60 ? mText.substring(60) : mText;
                                mText2 = timestamp;
                            }
                            // normal method for image saving
                            try {
                                mutableBitmap = new FormFragmentActivity().generateGeoTaggedImage(FormActivity.this, latitude, langitude, customFormImage, mutableBitmap, mText1, mText2, this.location, paint, mText3, mText4, ivUploadImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The form name is reduced to letters and digits for the file name; for
                        // example, "Site Visit #2" becomes "SiteVisit2". The timestamp, "_", the
                        // field index and ".png" are then appended.
                        String path = FormName.replace(" ", "").replaceAll("[^a-zA-Z0-9]", "");
                        String imageName;
                        Log.d("scop", "form api < 29");
                        imageName = path + DateTime.getCurrentTimestamp() + "_" + index + ".png";
                        // From here, path holds the value returned for the saved file, and that is
                        // what the image entry records.
                        path = DebugFile.genrateOfflineImage(imageName, mutableBitmap);

                        FormFragmentActivity.ImageURL objImageUrl = new FormFragmentActivity.ImageURL();
                        objImageUrl.setImageFileName(path);
                        objImageUrl.setImageName(imageName);
                        customFormImage.setImageURL(objImageUrl);
                        customFormImage.setFileName(imageName);
                        customFormImage.setPath(path);
                        customFormImage.setFieldType("image");

                        // The finished image fills the same slot its wrapper layout id was
                        // registered under, so its delete icon clears this entry.
                        List<customFormImage> customFormImageList = alImageList.get(index);
                        customFormImageList.set(indexSlot, customFormImage);
                        alImageList.set(index, customFormImageList);
                        ivUploadImage.setImageBitmap(mutableBitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        DebugFile.generateFieldSenseDebugLog("Oops! The image FileNotFoundException, Exception = " + e.toString());
                        PackageManager pm = getPackageManager();
                        int hasPerm = pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName());
                        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                            CommonValues.showCustomToast(this, getResources().getString(R.string.error_uploading_image));
                        }
                        // Returning here skips the caption step. The toast appears only when write
                        // permission is missing; otherwise the failure is only logged.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PackageManager pm = getPackageManager();
                        DebugFile.generateFieldSenseDebugLog("Oops! The image was not fetched, Exception = " + ex.toString());
                        int hasPerm = pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName());
                        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                            CommonValues.showCustomToast(this, getResources().getString(R.string.error_uploading_image));
                        }
                        return;
                    }


                    // This runs only if the image was saved without an exception.
                    try {
                        ivUploadImage.setAdjustViewBounds(true);
                        EditText etCaption;
                        if ((etCaption = (EditText) findViewById(captionEditTextIds.get(index))) != null) {
                            List<customFormImage> customFormImageList = alImageList.get(index);
                            Log.d("multipleImg", "index1= " + index + ", set caption customFormImageList= " + new Gson().toJson(customFormImageList));
                            // The current caption text is copied to every image of the field that
                            // has a path. Empty slots left by deletions are skipped.
                            for (customFormImage objImageFilePath : customFormImageList) {
                                if (objImageFilePath.getPath() != null)
                                    objImageFilePath.setImageCaption(etCaption.getText().toString());
                            }
                            alImageList.set(index, customFormImageList);
                        }
                        Log.d("multipleImg", "setting caption to image picked from camera ");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        PackageManager pm = getPackageManager();
                        DebugFile.generateFieldSenseDebugLog("Oops! The image was not fetched, Exception = " + ex.toString());
                        int hasPerm = pm.checkPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName());
                        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                            CommonValues.showCustomToast(this, getResources().getString(R.string.error_uploading_image));
                        }
                        return;
                    }
                } else {
                    // show max 5 allowed message
                    Log.d("attach", "max 5 allowed ");
                    CommonValues.showCustomToast(this, "you can attach max 5 images only");
                }
            }
        }

    }

}
