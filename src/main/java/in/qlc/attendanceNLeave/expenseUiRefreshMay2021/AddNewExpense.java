/*
 * Lets a user fill in one expense entry and attach images or PDFs, then returns the entry as JSON
 * to the screen that started it. The expense arrives as JSON in the "mainexpense" extra and is
 * held by AddNewExpense_viewModel. Each attach path (gallery, camera or PDF picker) appends a
 * NewImageExpense to the expense's attachment list and then calls setImageView, which rebuilds the
 * attachment rows from that list. This class never drops an entry from the list; removing one sets
 * its record state to 3, and setImageView skips entries in that state. Camera capture needs the
 * view model's mCurrentPhotoPath to survive until onActivityResult, so it is saved and restored
 * with the instance state. Permission answers drive deny counters and follow-up dialogs stored in
 * shared preferences, and onResume reruns the camera flow when a "ManuallySettings" flag is set.
 */
package in.qlc.attendanceNLeave.expenseUiRefreshMay2021;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.R;
import in.qlc.fieldsense.databinding.ActivityAddNewExpenseBinding;
import in.qlc.model.FileBean;
import in.qlc.model.Time;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.FileUtils;
import in.qlc.utils.SharePref;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddNewExpense extends AppCompatActivity implements View.OnClickListener {
    String TAG = "AddNewExpense";
    /**
     * Generated binding for activity_add_new_expense; every view lookup on the main layout goes
     * through it.
     */
    ActivityAddNewExpenseBinding activityAddNewExpenseBinding;
    /**
     * Holds the expense being edited and the camera photo path. It is obtained through
     * ViewModelProvider, so the same instance survives configuration changes.
     */
    AddNewExpense_viewModel addNewExpense_viewModel;
    Context mContext;
    /**
     * Last bitmap loaded from a gallery URI; it is overwritten on each pick.
     */
    Bitmap bitmap = null;
    /**
     * Permission request code handled in onRequestPermissionsResult. It is separate from the
     * activity-result codes 0, 1 and 2 that are used for the camera, the gallery and PDFs.
     */
    private final int PICK_FROM_GALLERY = 5;
    /**
     * Passed to the deny and alert dialogs; no code in this class changes it from 0.
     */
    int viewPosition = 0;
    SharedPreferences sharedPreferences;
    /**
     * Static reference to the compact attach row that setImageView adds below the attachments;
     * each rebuild that shows the row replaces it.
     */
    public static View imageAttachingview;
    /**
     * Read from the intent. When true, submitExpense keeps the expense's existing temp id instead
     * of assigning the newly generated one.
     */
    boolean itsParent = false;
    /**
     * Target file for a camera capture; saveBitmap also points it at its Form.jpg output.
     */
    File photoFile;
    String action;
    /**
     * Request code for the combined camera and storage permission prompt.
     */
    private final int PERMISSION_ALL = 1;
    /**
     * After a camera capture, filePath holds the last path read from the media store; path holds
     * the folder that renderFile searched last.
     */
    String filePath, path;
    /**
     * Lets initList stop searching once the copied PDF has been attached; renderFile resets it to
     * false after each search.
     */
    boolean fileFound = false;
    ArrayList<FileBean> list;

    /**
     * Builds the screen from the intent extras. The extras bundle and the "mainexpense" JSON must
     * both be present, because setImageView at the end reads the expense's attachment list
     * straight away. mCurrentPhotoPath is restored first so that a camera result delivered to a
     * re-created activity still knows which file to decode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAddNewExpenseBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_new_expense);
        addNewExpense_viewModel = new ViewModelProvider(this).get(AddNewExpense_viewModel.class);
        if (savedInstanceState != null) {
            addNewExpense_viewModel.mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        addNewExpense_viewModel.setActivity(this);
        addNewExpense_viewModel.setContext(getBaseContext());
        String expenseString = getIntent().getExtras().getString("mainexpense");
        itsParent = getIntent().getExtras().getBoolean("itsParent");
        // May be null if the intent has no "Action" extra. The cancel handler passes it to equals.
        action = getIntent().getStringExtra("Action");
        Log.d(TAG, "AddNewExpense exp in intent = " + expenseString);
        // Gson maps the JSON onto a NewExpense. From here on the view model owns this object, and
        // every later step reads and writes it through getNewExpense.
        addNewExpense_viewModel.setNewExpense(new Gson().fromJson(expenseString, NewExpense.class));
        // The view model receives the category spinner; this class itself only reads the spinner's
        // selected position before each attach action.
        addNewExpense_viewModel.setCategorySpinner(activityAddNewExpenseBinding.expenseCatSpinner);
        // The main submit, cancel and three attach buttons all route to onClick. The compact
        // attach row built in setImageView registers its own three buttons the same way.
        activityAddNewExpenseBinding.btSubmitExpense.setOnClickListener(this);
        activityAddNewExpenseBinding.attachGallery.setOnClickListener(this);
        activityAddNewExpenseBinding.attachCamera.setOnClickListener(this);
        activityAddNewExpenseBinding.attachPdf.setOnClickListener(this);
        activityAddNewExpenseBinding.cancelClaimExp.setOnClickListener(this);
        activityAddNewExpenseBinding.approveRejectLayout.setVisibility(View.GONE);
        // Binds the view model to the layout, so bound fields read and write it directly.
        activityAddNewExpenseBinding.setAddExpVM(addNewExpense_viewModel);
        mContext = this;
        // Loaded here and reused by onRequestPermissionsResult and onResume, both of which run
        // after onCreate.
        sharedPreferences = SharePref.loadSavedPreferences(this);
        // First draw of any attachments that came in with the expense, with remove buttons
        // enabled.
        setImageView(false);
    }

    /**
     * Saves the camera target path, because the activity can be destroyed while the camera app is
     * in front; onCreate puts it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", addNewExpense_viewModel.mCurrentPhotoPath);
    }

    /**
     * Routes every click. The attach buttons on the main layout and attach_galry, attach_cam and
     * attch_pdf on the compact row lead to the same three actions, so both layouts behave alike.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_expense:
                submitExpense();
                break;
            case R.id.attach_gallery:
                callGallery();
                break;
            case R.id.attach_camera:
                cameraSelectionProcessed();
                break;
            case R.id.attach_galry:
                callGallery();
                break;
            case R.id.attach_cam:
                cameraSelectionProcessed();
                break;
            case R.id.attch_pdf:
                callPdf();
                break;
            case R.id.attach_pdf:
                callPdf();
                break;
            // Cancel returns no result. Before the screen closes, "switchAction" opens the main
            // screen's punch-out dialog and "Quick" runs the punch-out check; any other action,
            // including none, just closes the screen.
            case R.id.cancel_claim_exp:
                if ("switchAction".equals(action)){
                    ExpertMainActivity.getInstance().punchOutDialog();
                }else if("Quick".equals(action)){
                    CommonView.getInstance().CheckPunchOut();
                }
                finish();
                break;
        }
    }


    /**
     * Runs only when the view model's validation passes; otherwise nothing happens here and the
     * screen stays open.
     */
    private void submitExpense() {

        if (addNewExpense_viewModel.checkValidation()) {
            NewExpense expense = addNewExpense_viewModel.getNewExpense();
            // Resets the entry to a fresh, unsynced, unedited record with state 1 before handing
            // it back, whatever values came in with the intent.
            expense.setId("0");
            expense.setSynced(false);
            expense.setErrorState(false);
            expense.setStatus(0);
            expense.setEditted(false);
            expense.setRecordState(1);
            expense.setUserId(CommonValues.getUserData(getApplicationContext()).getUserId());
            expense.setExpenseUpdatedOn(DateTime.getCurrentTimestamp());
            // A temp id is always generated, but it replaces the expense's temp id only for a
            // child entry; a parent entry keeps the temp id it arrived with.
            String tempExpenseId = Constants.fnGetMobileTempIdForOffline(AddNewExpense.this);
            if (!itsParent) {
                expense.setTempExpenseId(tempExpenseId);
            }
            // Every attachment, including ones marked removed with state 3, is tagged with the
            // final temp id so that the caller can link them to this entry.
            for (NewImageExpense newImageExpense : expense.getAllExpenseImages()) {
                newImageExpense.setExpenseId(expense.getTempExpenseId());
            }

            // The whole expense goes back as JSON under "subExpense".
            // AddSubExpenseDetailsPage.requestCode is used as the result code, and the caller has
            // to match on that value.
            Intent data = new Intent();
            Gson gson = new Gson();
            String json = gson.toJson(expense);
            data.putExtra("subExpense", json);
            setResult(AddSubExpenseDetailsPage.requestCode, data);
            finish();
        }
    }

    /**
     * Starts a full-resolution camera capture into a file that the view model creates. Without
     * camera access, it requests the camera and storage permissions. With the attachment count at
     * five or more, it shows the limit message. Otherwise it launches the camera app with request
     * code 0, which onActivityResult handles in its camera branch.
     */
    public void cameraSelectionProcessed() {
        if (addNewExpense_viewModel.isCameraAvailable()) {
            if (addNewExpense_viewModel.getSelectedImagesCount() < 5) {
                // Copies the category position into a shared static before control leaves for
                // another app.
                Constants.SelectedExpenseCategory = activityAddNewExpenseBinding.expenseCatSpinner.getSelectedItemPosition();
                try {
                    photoFile = null;
                    Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // If the file cannot be created, the error is passed on to the outer
                        // handler, which shows a message and does not launch the camera.
                        photoFile = addNewExpense_viewModel.createImageFile();
                    } catch (IOException ex) {
                        throw ex;
                    }
                    // With no file there is nothing for the camera to write into, so the camera is
                    // not launched.
                    if (photoFile != null) {
                        Uri photoURI = null;
                        // Up to KitKat a plain file URI is passed; later versions pass a content
                        // URI from FileProvider, because Android N and above reject file URIs
                        // shared with other apps. The authority string must match the provider
                        // declared in the manifest.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            photoURI = Uri.fromFile(photoFile);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            photoURI = FileProvider.getUriForFile(getBaseContext(), "com.example.android.fileprovider", photoFile);
                        }
                        // EXTRA_OUTPUT makes the camera app write the full image into photoFile,
                        // instead of returning only a thumbnail in the result intent.
                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(pictureIntent, 0);
                    }
                } catch (Exception e) {
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.make_sure_camera_available));
                }

            } else {
                CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.upload_images));
            }
        } else {
            // Asks for both permissions in one prompt; the answer comes back in
            // onRequestPermissionsResult under PERMISSION_ALL.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ALL);

        }


    }

    /**
     * Same flow as cameraSelectionProcessed: the same permission and count checks, then the camera
     * launched with request code 0.
     */
    public void callCamera() {
        if (addNewExpense_viewModel.isCameraAvailable()) {
            if (addNewExpense_viewModel.getSelectedImagesCount() < 5) {
                Constants.SelectedExpenseCategory = activityAddNewExpenseBinding.expenseCatSpinner.getSelectedItemPosition();
                try {
                    photoFile = null;
                    Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        photoFile = addNewExpense_viewModel.createImageFile();
                    } catch (IOException ex) {
                        throw ex;
                    }
                    if (photoFile != null) {
                        Uri photoURI = null;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            photoURI = Uri.fromFile(photoFile);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            photoURI = FileProvider.getUriForFile(getBaseContext(), "com.example.android.fileprovider", photoFile);
                        }
                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(pictureIntent, 0);
                    }
                } catch (Exception e) {
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.make_sure_camera_available));
                }

            } else {
                CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.upload_images));
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ALL);

        }
    }


    /**
     * Opens the system image picker with multi-select allowed, using request code 1. The check
     * here blocks only when the limit is already reached; onActivityResult checks again once it
     * knows how many items were picked. A failure to launch is ignored without a message.
     */
    public void callGallery() {

        if (addNewExpense_viewModel.getSelectedImagesCount() < 5) {
            Constants.SelectedExpenseCategory = activityAddNewExpenseBinding.expenseCatSpinner.getSelectedItemPosition();
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            } catch (Exception e) {
            }
        } else {
            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.upload_images));
        }

    }


    /**
     * Opens the document picker filtered to PDFs, using request code 2. PDFs are checked against
     * the same attachment count as images, but a different message is shown when the limit is
     * reached.
     */
    public void callPdf() {

        if (addNewExpense_viewModel.getSelectedImagesCount() < 5) {
            Intent intent = new Intent();
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, 2);

        } else {
            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.attach_files));
        }

    }

    /**
     * Round-trips the bitmap through JPEG at quality 100 and decodes the bytes again, returning a
     * new bitmap; the input bitmap is not changed.
     */
    private Bitmap getCompressedBitmap(Bitmap bitmap)
    {
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        byte[] imageBytes=baos.toByteArray();
        Bitmap resampledBitmap= BitmapFactory.decodeByteArray(imageBytes,0, imageBytes.length);
        return resampledBitmap;
    }

    /**
     * Saves the bitmap to the local device
     *
     * @param bmp bitmap object of form
     */
    public void saveBitmap(Bitmap bmp) {
        // Writes into the app's own external files folder under the fixed name Form.jpg. Each call
        // therefore overwrites the previous output and also repoints photoFile at it.
        File sdCardDirectory = new File(getExternalFilesDir(null).getPath());
        if (!sdCardDirectory.exists())
            sdCardDirectory.mkdir();

        photoFile = new File(sdCardDirectory + "/Form.jpg");

        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                // A failure to create the file is rethrown unchecked, while a failure during
                // writing is only logged.
                throw new RuntimeException(e);
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);


            // JPEG quality 50 gives up image detail for a smaller file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);

            // Flushing and then closing pushes the buffered bytes to disk; closing the buffered
            // stream also closes fos.
            bos.flush();

            bos.close();
        } catch (IOException io) {
            Log.e(Constants.TAG, "Error saving bitmap", io);

        }

    }

    /**
     * Dispatches on request code: 1 is a gallery pick, 2 is a PDF, and any other code is treated
     * as a camera capture. Cancelled results are ignored. Any OK result marks the expense as
     * edited before the attachment is processed.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath;
        if (resultCode == RESULT_OK) {
            addNewExpense_viewModel.getNewExpense().setEditted(true);
            if (requestCode == 1) {//Picture Selected From Gallery
                // A multi-select result arrives in ClipData and a single pick in getData, so both
                // are checked.
                if (data.getClipData() != null) {
                    int totalItemsSelected = data.getClipData().getItemCount();
                    // All or nothing: if the picked items would push the total past five, none of
                    // them are added, the limit message shows and the picker reopens. For example,
                    // 3 attached plus 3 picked is 6, so the whole pick is rejected; 3 plus 2 is 5
                    // and is accepted.
                    if (addNewExpense_viewModel.getSelectedImagesCount() + totalItemsSelected > 5) {
                        CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.upload_images));

                        try {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                        } catch (Exception e) {
                            DebugFile.generateFieldSenseDebugLog("AddNewExpense onActivityResult multiple image condition exception = " + e.toString());
                        }


                        return;
                    } else {
                        if (data.getClipData() != null) {
                            int count = data.getClipData().getItemCount();
                            int currentItem = 0;
                            // Each URI is decoded, resized and added in turn;
                            // setImageSelectedFromGallery skips one that fails without stopping
                            // the rest.
                            while (currentItem < count) {
                                Uri imageUri = data.getClipData().getItemAt(currentItem).getUri();

                                setImageSelectedFromGallery(imageUri);
                                currentItem = currentItem + 1;

                            }

                        }
                    }


                } else if (data.getData() != null) {
                    // A single pick is accepted while the total stays at five or less, for example
                    // 4 attached plus 1.
                    if (addNewExpense_viewModel.getSelectedImagesCount() + 1 <= 5) {
                        Uri uri = data.getData();
                        setImageSelectedFromGallery(uri);
                    } else {
                        CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.upload_images));
                    }

                }


            } else if(requestCode == 2){ // Pdf File
                // The picked URI is read twice: here its display name is fetched and then replaced
                // below, and createExpensePdf reads it again to copy its bytes.
                Uri uri = data.getData();
                String fileName = null;
                try {
                    fileName = FileUtils.getFileName(getBaseContext(), uri);

                    // The picked document is copied under a fresh name, "Fieldsense_" plus epoch
                    // millis, and the search below looks for that name in the copy's folder only.
                    Date date= new Date();
                    long time = date.getTime();
                    fileName = "Fieldsense_"+time+".pdf";
                    Log.d("scop","pdf filename = "+fileName);

                    // The order matters: the copy must finish before renderFile searches the
                    // folder for the new name and attaches the file. If the copy fails, the search
                    // finds nothing and no attachment is added.
                    createExpensePdf(data, fileName);
                    renderFile(fileName);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }else { //For Camera
                // Decodes the photo that the camera wrote to mCurrentPhotoPath in two passes:
                // first the bounds only, then the pixels at a reduced sample size.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int IMAGE_MAX_SIZE = 600;
                    // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills in
                    // outWidth and outHeight.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(addNewExpense_viewModel.mCurrentPhotoPath, options);

                    int w = options.outWidth;
                    int h = options.outHeight;

                    // Integer division gives the sample size, taken from the smaller ratio. A
                    // 3000x4000 photo gives min(5, 6) = 5, which the decoder rounds down to a
                    // power of two, 4. A photo under 600 pixels on either side gives 0, which
                    // BitmapFactory treats as 1, meaning full size.
                    int scale = Math.min(w/IMAGE_MAX_SIZE, h/IMAGE_MAX_SIZE);

                    // this will load the image to memory
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;
                    options.inPurgeable = true;
                    options.inTempStorage = new byte[14400];
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap mCurrentPhotoPathBitmap = null;
                    Log.d(TAG,"camera attachment mCurrentPhotoPath = "+addNewExpense_viewModel.mCurrentPhotoPath);

                    mCurrentPhotoPathBitmap = BitmapFactory.decodeFile(addNewExpense_viewModel.mCurrentPhotoPath, options);// this will load the image to memory

                    DebugFile.generateFieldSenseDebugLog("formActivity image picked from camera now calling geteessedBitmap ...");

                    // The media store lookup below runs only if the photo decoded. It leaves
                    // filePath holding the DATA column of the last row the query returns.
                    if (mCurrentPhotoPathBitmap != null) {
                        getCompressedBitmap(mCurrentPhotoPathBitmap);
                        DebugFile.generateFieldSenseDebugLog("Image selected from camera");
                        try {
                            String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
                            Cursor recentPhoto = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.MediaColumns.DATE_ADDED, null, null);
                            try {
                                if (recentPhoto != null && recentPhoto.moveToFirst()) {
                                    do {
                                        String tempPath = recentPhoto.getString(recentPhoto.getColumnIndex(MediaStore.MediaColumns.DATA));
                                        Uri tempUri = Uri.parse(tempPath);
                                        filePath = tempUri.toString();
                                    } while (recentPhoto.moveToNext());
                                }
                            } finally {
                                if (recentPhoto != null)
                                    recentPhoto.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugFile.generateFieldSenseDebugLog("Exception while fetching tempUri for captured images.");
                        }
                    }

                    // The file is decoded a second time with the same sampled options, and that
                    // copy is the one that gets resized and stored.
                    Bitmap resized = BitmapFactory.decodeFile(addNewExpense_viewModel.mCurrentPhotoPath, options);
                    resized = getResizedBitmap(resized, 500);
                    // A user id of 0 is used when none is saved.
                    int userId = SharePref.loadSavedPreferences(this).getInt("UserID", 0);
                    // The resized image is saved as a PNG named from the user id, an underscore
                    // and the current timestamp; the path returned becomes the attachment's URL.
                    imagePath = DebugFile.genrateOfflineImage(userId + "_" + DateTime.getCurrentTimestamp() + ".png", resized);

                    NewImageExpense newImageExpense = new NewImageExpense();
                    newImageExpense.setImageURL(imagePath);
                    // File type 0 marks an image and 1 marks a PDF; setImageView chooses the row
                    // style from this value.
                    newImageExpense.setFileType(0);
                    Time time = new Time();
                    time.setTime(DateTime.getCurrentTimestamp());
                    Collection<NewImageExpense> selectedImages = new ArrayList<>();
                    // When the expense exists, the new entry is added to the collection it returns
                    // and tagged with its temp id, and that collection is then set back on the
                    // expense.
                    if (addNewExpense_viewModel.getNewExpense() == null) {
                        newImageExpense.setExpenseId("");
                    } else {
                        selectedImages = addNewExpense_viewModel.getNewExpense().getAllExpenseImages();
                        newImageExpense.setExpenseId(addNewExpense_viewModel.getNewExpense().getTempExpenseId());
                    }
                    // Record state 1 marks a live attachment; setImageView skips entries in state
                    // 3.
                    newImageExpense.setRecordState(1);
                    selectedImages.add(newImageExpense);
                    Log.d(TAG,"camera attachment = "+new Gson().toJson(selectedImages));
                    addNewExpense_viewModel.getNewExpense().setAllExpenseImages(selectedImages);

                    // Redraws the rows so that the new photo appears at once.
                    setImageView(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,"camera attachment Exception = "+e.toString());
                }

            }
        }
    }

    /**
     * Adds one gallery image as an attachment. It loads the full bitmap through the content
     * resolver, scales it to 500 pixels wide, saves it as a PNG and appends a NewImageExpense of
     * file type 0 that points at the saved path. Unlike the camera path, there is no sampled
     * decode first, so the whole picture is loaded into memory. Any failure is printed, and that
     * image is skipped.
     */
    private void setImageSelectedFromGallery(Uri uri) {

        try {
            Uri selectedImageUri = uri;
            Constants.Log("FS", "selectedImageUri :" + selectedImageUri);
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            // The byte count is only used in the log line that follows.
            int currentBitmapByteCount = sizeOf(bitmap);
            Constants.Log("RepostExpensesActivity hi", "size_if_bitmap_iamge hi alex morgan: " + currentBitmapByteCount);
            Bitmap resized = getResizedBitmap(bitmap, 500);
            int userid = SharePref.loadSavedPreferences(this).getInt("UserID", 0);
            String imagePath = DebugFile.genrateOfflineImage(userid + "_" + DateTime.getCurrentTimestamp() + ".png", resized);
            NewImageExpense newImageExpense = new NewImageExpense();
            newImageExpense.setImageURL(imagePath);
            newImageExpense.setFileType(0);
            Time time = new Time();
            time.setTime(DateTime.getCurrentTimestamp());
            Collection<NewImageExpense> selectedImages = new ArrayList<>();
            if (addNewExpense_viewModel.getNewExpense() == null) {
                newImageExpense.setExpenseId("");
            } else {
                selectedImages = addNewExpense_viewModel.getNewExpense().getAllExpenseImages();
                newImageExpense.setExpenseId(addNewExpense_viewModel.getNewExpense().getTempExpenseId());
            }
            newImageExpense.setRecordState(1);
            selectedImages.add(newImageExpense);
            addNewExpense_viewModel.getNewExpense().setAllExpenseImages(selectedImages);
            setImageView(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Memory held by the bitmap's pixels. Before HONEYCOMB_MR1 it is computed as row bytes times
     * height; a 500x1000 ARGB_8888 bitmap gives 2000 x 1000 = 2,000,000 bytes, the same figure
     * that getByteCount returns.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Scales a bitmap to maxSize pixels wide and keeps its aspect ratio. With maxSize 500, a
     * 2000x1000 image has ratio 2.0 and becomes 500x250. A 1000x2000 image has ratio 0.5 and
     * becomes 500x1000, because the height follows the ratio and tall images end up taller than
     * 500.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float aspectRatio = width / (float) height;
        if (aspectRatio>0) {
            width = maxSize;
            height = (int) ((float) width / aspectRatio);
        } else {
            height = maxSize;
            width = (int) ((float) height * aspectRatio);
        }

        Constants.Log("getResizedBitmap", "Height: " + height + ", Width: " + width);

        // Passing true enables bilinear filtering, which gives smoother downscaling.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        return resizedBitmap;
    }

    /**
     * Depth-first search under the given folder for a file named exactly filepdf. The first match
     * that is small enough becomes a PDF attachment of file type 1. A match that is too large only
     * shows a message, and the search continues. If a folder cannot be listed, the exception is
     * caught and logged at that level of the recursion.
     */
    void initList(String file, String filepdf) {
        try {
            File rootFolder = new File(file);
            File[] files = rootFolder.listFiles();
            for (File f : files) {
                // Checked before each entry, so once a match has been attached the loops at every
                // level of the recursion stop.
                if(fileFound)
                    return;
                if (f.isDirectory()) {
                    initList(f.getAbsolutePath(), filepdf);
                } else {
                    if (f.getName().equals(filepdf)) {
                        // f.length() is in bytes, so the limit is 5,000,000 bytes. A larger match
                        // shows a message and is not attached.
                        if (f.length() < 5000000) {
                            list = new ArrayList<>();

                            SharePref.loadSavedPreferences(this).getInt("UserID", 0);
                            DateTime.getCurrentTimestamp();
                            NewImageExpense newImageExpense = new NewImageExpense();
                            newImageExpense.setFileType(1);
                            // The stored URL is a local absolute path, so for these entries
                            // downloadExpenseFile finds no "http" and only writes a log line.
                            newImageExpense.setImageURL(f.getAbsolutePath());
                            Time time = new Time();
                            time.setTime(DateTime.getCurrentTimestamp());
                            Collection<NewImageExpense> selectedImages = new ArrayList<>();
                            if (addNewExpense_viewModel.getNewExpense() == null) {
                                newImageExpense.setExpenseId("");
                            } else {
                                selectedImages = addNewExpense_viewModel.getNewExpense().getAllExpenseImages();
                                newImageExpense.setExpenseId(addNewExpense_viewModel.getNewExpense().getTempExpenseId());
                            }
                            newImageExpense.setRecordState(1);
                            selectedImages.add(newImageExpense);
                            addNewExpense_viewModel.getNewExpense().setAllExpenseImages(selectedImages);

                            setImageView(false);
                            fileFound = true;
                        } else {
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.select_file_less_than));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("show", "Something went wrong. " + e.toString());
        }


    }

    /**
     * Searches the folder createExpensePdf copies into for the named file and then clears the
     * found flag.
     */
    public void renderFile(String fileName) {

        try {

            // Must match the folder createExpensePdf chooses. From Android R on, that is the
            // public Downloads folder. Before R, it is a folder named after the file itself under
            // the external storage root, such as <root>/Fieldsense_123.pdf/Fieldsense_123.pdf.
            path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    : new File(Environment.getExternalStorageDirectory(), fileName).getAbsolutePath();
            initList(path, fileName);
            // Reset so that the next PDF search starts fresh; otherwise initList would return at
            // once on every later pick.
            fileFound = false;
        } catch (Exception e) {
            Log.e("PdfBox-Android-Sample", "Exception thrown while rendering file", e);
        }
    }

    /**
     * Rebuilds the attachment area from the expense's attachment list. Every entry not in record
     * state 3 gets a row. A PDF (file type 1) shows its name, which opens the download dialog; an
     * image shows a preview that opens FilePreviewWV. Remove buttons mark an entry as state 3 and
     * redraw, keyed by the entry's index in the full list; the index stays valid because no entry
     * is taken out.
     */
    public void setImageView(boolean readOnly) {
        LayoutInflater inflater = getLayoutInflater();
        // Clearing first prevents duplicate rows, since every attach and every removal calls this
        // method again.
        activityAddNewExpenseBinding.imageAttachingLayout.removeAllViews();
        // Loops over the full list, removed entries included, so i matches the position the remove
        // buttons use.
        for (int i = 0; i < addNewExpense_viewModel.getNewExpense().getAllExpenseImages().size(); i++) {
            View item = inflater.inflate(R.layout.new_ui_expense_image_item, activityAddNewExpenseBinding.imageAttachingLayout, false);
            item.setBackgroundColor(Color.WHITE);
            ImageView iv_report_expense = item.findViewById(R.id.iv_report_expense);
            ImageView iv_report_expense_remove = item.findViewById(R.id.iv_report_expense_remove);
            ImageView iv_report_expense_doc = item.findViewById(R.id.imgDocumentType);
            TextView txt_doc = item.findViewById(R.id.txtDocumentName);
            // With readOnly set, remove buttons are hidden and the compact attach row is not added.
            if (readOnly) {
                iv_report_expense_remove.setVisibility(View.GONE);
            }
            if (addNewExpense_viewModel.getNewExpense().getAllExpenseImages() != null && addNewExpense_viewModel.getNewExpense().getAllExpenseImages().size() > 0) {
                List<NewImageExpense> images = addNewExpense_viewModel.getNewExpense().getAllExpenseImages();
                // record state 3 marks an attachment as removed
                if (images.get(i).getRecordState() != 3) {
                   final String imageUrl = images.get(i).getImageURL();

                    // The preview intent is built once per row and captured by that row's image
                    // click listener.
                    final Intent wvIntent = new Intent(getBaseContext(), FilePreviewWV.class);

                    try {
                        if (images.get(i).getFileType()==1){
                            iv_report_expense.setVisibility(View.GONE);

                            txt_doc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    displayDownloadConfirmationDialog(AddNewExpense.this, imageUrl, imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
                                }
                            });

                            // The label is the text after the last slash; for example,
                            // a/b/Fieldsense_123.pdf shows as Fieldsense_123.pdf.
                            txt_doc.setText(imageUrl.substring(imageUrl.lastIndexOf("/")+1,imageUrl.length()));
                            iv_report_expense_doc.setImageResource(R.drawable.pdf);

                        }
                        else {
                            // A local path decodes directly. When getBitmap returns null, for
                            // example for a remote URL, Glide loads the image instead, at 200x200
                            // with a placeholder and an error image.
                            Bitmap bit = getBitmap(imageUrl);
                            Log.d("EditSubExpenseDetails", "imageurl = " + imageUrl);

                            if (bit == null) {
                                Glide.with(this).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.image_loading).error(R.drawable.image_error_loading).override(200, 200).centerCrop()).into(iv_report_expense);
                            } else {
                                iv_report_expense.setImageBitmap(bit);
                            }
                            iv_report_expense.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both branches put the same extra, so remote and local URLs
                                    // open the same way.
                                    if (imageUrl.contains("http")) {
                                        wvIntent.putExtra("fileUrl", imageUrl);
                                    } else {
                                        wvIntent.putExtra("fileUrl", imageUrl);
                                    }

                                    startActivity(wvIntent);
                                }
                            });

                            txt_doc.setText(imageUrl.substring(imageUrl.lastIndexOf("/")+1,imageUrl.length()));
                            iv_report_expense_doc.setImageResource(R.drawable.imageicon);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // An expense with a non-null id counts as existing. Its remove buttons are
                    // hidden when the status is 1, 3 or 5, and a removal on such an expense also
                    // flags it as edited. An expense with no id always gets a working remove
                    // button.
                    if (addNewExpense_viewModel.getNewExpense().getId() != null) {//Existing Expense
                        if (addNewExpense_viewModel.getNewExpense().getStatus() != 1) {
                            // The tag carries the entry's index in the full list, so the shared
                            // click code knows which entry to mark.
                            iv_report_expense_remove.setTag(i);
                            iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int pos = (int) v.getTag();
                                    addNewExpense_viewModel.getNewExpense().setEditted(true);
                                    List<NewImageExpense> selectedImages = addNewExpense_viewModel.getNewExpense().getAllExpenseImages();
                                    selectedImages.get(pos).setRecordState(3);
                                    Log.d("removeImg", "setImageView 1 setRecordState = 3");
                                    addNewExpense_viewModel.getNewExpense().setAllExpenseImages(selectedImages);
                                    setImageView(false);
                                }
                            });
                        } else {
                            iv_report_expense_remove.setVisibility(View.INVISIBLE);
                        }
                        if (addNewExpense_viewModel.getNewExpense().getStatus() == 3 || addNewExpense_viewModel.getNewExpense().getStatus() == 5) {
                            iv_report_expense_remove.setVisibility(View.INVISIBLE);
                        }
                    } else {//New Expense then show Delete Button
                        iv_report_expense_remove.setTag(i);
                        iv_report_expense_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                List<NewImageExpense> selectedImages = addNewExpense_viewModel.getNewExpense().getAllExpenseImages();
                                selectedImages.get(pos).setRecordState(3);
                                Log.d("removeImg", "setImageView 2 setRecordState = 3");
                                addNewExpense_viewModel.getNewExpense().setAllExpenseImages(selectedImages);
                                Log.d("removeImg", "getSelectedImagesCount getAllExpenseImages = " + new Gson().toJson(addNewExpense_viewModel.getNewExpense().getAllExpenseImages()));
                                setImageView(false);
                            }
                        });
                    }
                    activityAddNewExpenseBinding.imageAttachingLayout.addView(item);
                }

            }
        }
                // The compact attach row appears once the list holds at least one entry, counting
                // entries marked removed. It then replaces the larger attach buttons, the label
                // and the section heading on the main layout; nothing in this method makes those
                // views visible again.
                if (!readOnly && addNewExpense_viewModel.getNewExpense().getAllExpenseImages().size() > 0) {
                    imageAttachingview = inflater.inflate(R.layout.layout_add_new_image, activityAddNewExpenseBinding.imageAttachingLayout, false);

                    final ImageView attach_galry = imageAttachingview.findViewById(R.id.attach_galry);
                    final ImageView attach_cam = imageAttachingview.findViewById(R.id.attach_cam);
                    final ImageView attach_pdf = imageAttachingview.findViewById(R.id.attch_pdf);

                    attach_galry.setOnClickListener(this);
                    attach_cam.setOnClickListener(this);
                    attach_pdf.setOnClickListener(this);

                    activityAddNewExpenseBinding.imageAttachingLayout.addView(imageAttachingview);

                    activityAddNewExpenseBinding.attachGallery.setVisibility(View.GONE);
                    activityAddNewExpenseBinding.attachCamera.setVisibility(View.GONE);
                    activityAddNewExpenseBinding.attachPdf.setVisibility(View.GONE);

                activityAddNewExpenseBinding.labelAttach.setVisibility(View.GONE);
                activityAddNewExpenseBinding.attachSectionHead.setVisibility(View.GONE);

            }

    }

    /**
     * Handles two request codes. In each case the map is first filled with GRANTED for the
     * permissions that matter and then overwritten with the actual answers, so a permission
     * missing from the request counts as granted. Below Android M nothing is done for
     * PERMISSION_ALL, and for PICK_FROM_GALLERY only Android Q and above are handled.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        HashMap<String, Integer> permissionResults = new HashMap<>();
        switch (requestCode) {
            case PERMISSION_ALL:
                // From M up to, but not including, Q, camera and storage must both be granted. A
                // grant records an "AccesstoCamera" event with a timestamp; a denial shows the
                // deny dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                    permissionResults.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++)
                        permissionResults.put(permissions[i], grantResults[i]);

                    if (permissionResults.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> attribute = new HashMap<>();
                        attribute.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(getBaseContext(), "AccesstoCamera", attribute, true).CleverTapUpdate();
                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "AddExpense", viewPosition);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissionResults.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++)
                        permissionResults.put(permissions[i], grantResults[i]);

                    if (permissionResults.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        HashMap<String, Object> attribute = new HashMap<>();
                        attribute.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(getBaseContext(), "AccesstoCamera", attribute, true).CleverTapUpdate();
                    } else {
                        // A saved CameraExitApp count above 0 sends the user to the settings
                        // dialog. Otherwise the first denial shows the dialog with the allow
                        // button and later denials show a plain alert, with DenyCamera counting
                        // every denial. For example, DenyCamera at 0 shows the allow dialog and
                        // saves 1; the next denial reads 1 and shows the alert.
                        if (sharedPreferences.getInt("CameraExitApp", 0) > 0) {

                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera), "Camera", mContext);
                        } else {
                            int denyCount = sharedPreferences.getInt("DenyCamera", 0);
                            if (denyCount < 1) {

                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "AddExpense", viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "Camera", mContext, viewPosition);
                            }
                            denyCount++;
                            SharePref.savePreferences(mContext, "DenyCamera", denyCount);
                        }
                    }
                }
                break;
            case PICK_FROM_GALLERY:
                // Android T and above check READ_MEDIA_IMAGES; Q up to T checks
                // WRITE_EXTERNAL_STORAGE. On a grant, the T branch goes through callGallery and
                // its limit check, while the Q branch opens the picker directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                        permissionResults.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);

                        for (int i = 0; i < permissions.length; i++)
                            permissionResults.put(permissions[i], grantResults[i]);

                        if (permissionResults.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                            try {
                                callGallery();
                            } catch (Exception e) {

                            }
                        } else {

                            // Same denial sequence as for the camera, using StorageExitApp and
                            // DenyStorage.
                            if (sharedPreferences.getInt("StorageExitApp", 0) > 0) {

                                CommonValues.settingDialog(getResources().getString(R.string.permission_storage), "Storage", mContext);
                            } else {
                                int denyCount = sharedPreferences.getInt("DenyStorage", 0);
                                if (denyCount < 1) {

                                    CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_storage), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "AddExpStorage", viewPosition);
                                } else {
                                    CommonValues.AlertDialog(getResources().getString(R.string.storage_deny), "AddExp", mContext, viewPosition);
                                }
                                denyCount++;
                                SharePref.savePreferences(mContext, "DenyStorage", denyCount);
                            }
                        }
                    } else {
                        permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                        for (int i = 0; i < permissions.length; i++)
                            permissionResults.put(permissions[i], grantResults[i]);

                        if (permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            try {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                Constants.Log("Form", "final index :" + viewPosition);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                            } catch (Exception e) {
                            }
                        } else {
                            if (sharedPreferences.getInt("StorageExitApp", 0) > 0) {

                                CommonValues.settingDialog(getResources().getString(R.string.permission_storage), "Storage", mContext);
                            } else {
                                int denyCount = sharedPreferences.getInt("DenyStorage", 0);
                                if (denyCount < 1) {

                                    CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_storage), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera, "AddExpStorage", viewPosition);
                                } else {
                                    CommonValues.AlertDialog(getResources().getString(R.string.storage_deny), "AddExp", mContext, viewPosition);
                                }
                                denyCount++;
                                SharePref.savePreferences(mContext, "DenyStorage", denyCount);
                            }
                        }
                    }
                }
                break;
            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Decodes a local file into a bitmap and returns null on any failure, such as a path that is a
     * URL or a missing file; setImageView then falls back to Glide. Try-with-resources closes the
     * stream.
     */
    public Bitmap getBitmap(String path) {

        try {
            Bitmap bitmap = null;
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream fis = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If the ManuallySettings flag is set, the camera flow runs again and the flag goes back to 0,
     * so it fires only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sharedPreferences.getInt("ManuallySettings", 0) > 0) {
            cameraSelectionProcessed();
            SharePref.savePreferences(mContext, "ManuallySettings", 0);
        }
    }
    /**
     * Kept in a field so that the button listeners can dismiss the same dialog.
     */
    Dialog dialog;
    /**
     * Shows a confirm-or-cancel dialog for fetching an attachment. Confirm calls
     * downloadExpenseFile with the URL and name, then closes the dialog.
     */
    public void displayDownloadConfirmationDialog(Context context, final String fileUrl, final String fileName) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.download_confirmation);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);

        Button startDownload = dialog.findViewById(R.id.start_download);
        Button cancelDownload = dialog.findViewById(R.id.cancel_download);

        startDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadExpenseFile(fileUrl, fileName);
                dialog.dismiss();
            }
        });

        cancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Queues only URLs containing "http" with DownloadManager. The file is saved under the
     * Download folder of external storage with the given name and a visible notification, and the
     * download may run over metered and roaming networks. Any other value, such as the local path
     * of a PDF attached on this screen, is only written to the debug log.
     */
    private void downloadExpenseFile(String fileUrl, String fileName) {

        if (fileUrl.contains("http")) {
            File out = new File(Environment.getExternalStorageDirectory() + "/Download", fileName);
            Uri Download_Uri = Uri.parse(fileUrl);
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri)
                    .setTitle(fileName)
                    .setDescription(getResources().getString(R.string.downloading))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(Uri.fromFile(out))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            request.setVisibleInDownloadsUi(true);
            manager.enqueue(request);
            CommonValues.showCustomToast(getApplicationContext(), getResources().getString(R.string.pls_check_download));
        } else {
            DebugFile.generateFieldSenseDebugLog("ReportExpenseActivitypdf downloading cannot be completed, fileurl = "+ fileUrl);
        }

    }

    /**
     * Copies the picked PDF's bytes into a new file called fileName. From Android R on, the file
     * goes in the public Downloads folder; before R, it goes in a folder named after the file
     * under the external storage root. Errors are printed and logged and are not passed to the
     * caller.
     */
    private void createExpensePdf(Intent data, String fileName) {
        Log.d("scop","pdf creation begins = ");
        // Try-with-resources closes both the descriptor and the input stream, in the reverse order
        // of opening.
        try (ParcelFileDescriptor pfd = getContentResolver().
                    openFileDescriptor(data.getData(), "r");
             FileInputStream fileInputStream = new FileInputStream(pfd.getFileDescriptor())) {
            Log.d("scop","ParcelFileDescriptor working = ");
            Log.d("scop","FileInputStream working = ");

            PdfDocument document = new PdfDocument();
            File root;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.d("scop","pdf creation directory public dowloads = ");
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            } else {
                Log.d("scop","pdf creation directory external storage = ");
                root = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            // mkdirs also creates any missing parent folders.
            if (!root.exists()) {
                root.mkdirs();
                Log.d("scop","root folder created for expense pdf = "+root.getAbsolutePath());
            } else {
                Log.d("scop","root folder already present = "+root.getAbsolutePath());
            }

            Log.d("scop","creating file = "+fileName);
            // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte file, for
            // example, takes writes of 1024, 1024 and 452 bytes.
            try (OutputStream fos = new FileOutputStream(root.getAbsolutePath() + "/" + fileName)) {
                byte[] buffer = new byte[1024];
                int lenght;
                while ((lenght = fileInputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, lenght);
                    Log.d("scop","writing in buffer = ");
                }
                Log.d("scop","writing in pdf = ");

                fos.flush();
            }
            document.close();
            Log.d("scop","pdf test success = ");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("scop","exception = "+e.toString());
        }
    }


}
