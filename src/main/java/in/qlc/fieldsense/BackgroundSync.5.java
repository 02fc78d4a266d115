package in.qlc.fieldsense;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import in.qlc.DatabaseTables.calls.RetrofitMultipartPost;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.SubmitForms;
import in.qlc.model.OfflineForm;
import in.qlc.model.user.ImageResponsePojo;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Service that uploads offline-submitted forms: first each pending local image, one at a time,
 * then the form data for the collected ids. The static fields keep their values between passes and
 * across upload callbacks.
 */
public class BackgroundSync extends Service {

    /**
     * Index into alSubmitForms of the form being processed. It is reset to 0 whenever the end of
     * the list is reached or a batch is sent.
     */
    private static int submitFormCounter;
    /**
     * Successful image uploads since the last batch. It triggers an early data send once it is
     * over 5.
     */
    static int imagesUploadedCounter = 0;
    Gson gson = new Gson();
    /**
     * Failed upload attempts. It is shared by every image and reset to 0 once retries run out.
     */
    static int imageUploadRetryCount;
    private String TAG = "Sync";
    /**
     * Ids of forms whose images have been handled. They are passed to the data upload and emptied
     * when image upload gives up.
     */
    static Set<Integer> formsForSync = new HashSet<>();
    List<SubmitForms> alSubmitForms;
    DatabaseHandler db;
    ArrayList<OfflineForm> offlineForms;
    /**
     * Makes one pass over the stored forms and either starts a single image upload or advances
     * submitFormCounter, calling itself again until the list is done. Nothing is done when the
     * network is unavailable.
     */
    private void checkAndSendOfflineForms(Context context) {
        DebugFile.generateFieldSenseDebugLog(TAG + "call to upload forms");
        try {
            if (Constants.isNetworkAvailable(context)) {
                alSubmitForms = new ArrayList<>();
                offlineForms = new ArrayList<>();
                alSubmitForms.clear();
                db = new DatabaseHandler(context);
                alSubmitForms = db.getSubmittedALlForms();

                if (alSubmitForms.size() > 0) {
                    for (int i = 0; i < alSubmitForms.size(); i++) {
                        offlineForms.add(new Gson().fromJson(
                                alSubmitForms.get(i).getSubmitString(),
                                OfflineForm.class));
                        // This inner loop revisits every form parsed so far on each outer
                        // iteration, so the edits inside must stay correct when applied more than
                        // once.
                        for (int j = 0; j < offlineForms.size(); j++) {
                            for (int k = 0; k < offlineForms.get(j).getFilledData().size(); k++) {
                                if (offlineForms.get(j).getFilledData().get(k)
                                        .getFieldType().equalsIgnoreCase("Image")) {
                                    if (offlineForms.get(j).getFilledData().get(k)
                                            .getCustomFormImage().getImage_Caption() != null) {
                                        // A caption that holds a local image path is blanked so
                                        // the path is not sent as caption text.
                                        if (offlineForms.get(j).getFilledData().get(k)
                                                .getCustomFormImage().getImage_Caption().contains("/FieldSenseDebugLog/.images"))
                                            offlineForms.get(j).getFilledData().get(k)
                                                    .getCustomFormImage().setImage_Caption("");
                                    }
                                    if (offlineForms.get(j).getFilledData().get(k)
                                            .getCustomFormImage().getImageURLArray() != null) {
                                        for (int l = 0; l < offlineForms.get(j).getFilledData().get(k)
                                                .getCustomFormImage().getImageURLArray().size(); l++) {
                                            // An entry marked "File not exits" that still has a
                                            // local path gets the path as its file name. The
                                            // single image URL gets the last path segment as its
                                            // name.
                                            if (offlineForms.get(j).getFilledData().get(k)
                                                    .getCustomFormImage().getImageURLArray().get(l).getImageFilePath().contains("/FieldSenseDebugLog/.images") &&
                                                    offlineForms.get(j).getFilledData().get(k)
                                                            .getCustomFormImage().getImageURLArray().get(l).getImageFileName().contains("File not exits")) {

                                                offlineForms.get(j).getFilledData().get(k)
                                                        .getCustomFormImage().getImageURLArray().get(l)
                                                        .setImageFileName(offlineForms.get(j).getFilledData().get(k)
                                                                .getCustomFormImage().getImageURLArray().get(l).getImageFilePath());
                                                String str[] = offlineForms.get(j).getFilledData().get(k)
                                                        .getCustomFormImage().getImageURLArray().get(l).getImageFilePath().split("/");
                                                // For example,
                                                // ".../FieldSenseDebugLog/.images/a.png" splits on
                                                // "/" and gives "a.png".
                                                String name = str[str.length - 1];
                                                offlineForms.get(j).getFilledData().get(k)
                                                        .getCustomFormImage().getImageURL().setImageName(name);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                alSubmitForms.clear();
                alSubmitForms = db.getSubmittedForms();
                getFormsWithoutImagesOnly(alSubmitForms);
                Log.d("formDuplicate", "AutoSync All forms alSubmitForms => " + new Gson().toJson(alSubmitForms));
                if (alSubmitForms.size() > 0) {
                    boolean formContainsImage = false;
                    // Guards the index: when submitFormCounter has run past the list,
                    // formContainsImage stays false and the else branch resets it.
                    if (submitFormCounter < alSubmitForms.size()) {
                        //this  below check about image in this form schema if false then ignore and check another schema
                        String formSchema = alSubmitForms.get(submitFormCounter).getSubmitString();
                        // A form counts as having a pending image only when its JSON has both
                        // "Image" and ".images", that is, a local image path.
                        if (formSchema.contains("Image") && formSchema.contains(".images")) {
                            formContainsImage = true;
                        }
                    }
                    if (formContainsImage) {
                        DebugFile.generateFieldSenseDebugLog(TAG + " schema contains images");
                        offlineForms.clear();
                        offlineForms.add(new Gson().fromJson(
                                alSubmitForms.get(submitFormCounter).getSubmitString(),
                                OfflineForm.class));
                        for (int i = 0; i < offlineForms.size(); i++) {
                            for (int j = 0; j < offlineForms.get(i).getFilledData()
                                    .size(); j++) {
                                if (offlineForms.get(i).getFilledData().get(j)
                                        .getFieldType().equalsIgnoreCase("Image")) {
                                    if (offlineForms.get(i).getFilledData().get(j)
                                            .getCustomFormImage().getImageURL() != null) {
                                        if (offlineForms.get(i).getFilledData().get(j)
                                                .getCustomFormImage().getImageURL().getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                            File myDirectory = null;
                                            // Up to API 29 the folder is under external storage;
                                            // from API 30 it is under the public Downloads folder.
                                            // Both roots end in "FieldSenseDebugLog/.images",
                                            // which is the substring the path checks match.
                                            if (Build.VERSION.SDK_INT <= 29) {
                                                myDirectory = new File(Environment.getExternalStorageDirectory(), "/FieldSenseDebugLog/.images");
                                                Log.d("scop", "Auto sync api <= 29 absolute path = " + myDirectory.getAbsolutePath());

                                            } else {
                                                myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                                                Log.d("scop", "Auto sync api > 29 absolute path = " + myDirectory.getAbsolutePath());
                                            }

                                            File fileWithin = null;
                                            if (myDirectory.exists()) {
                                                fileWithin = new File(offlineForms.get(i).getFilledData().get(j).
                                                        getCustomFormImage().getImageURL()
                                                        .getImageFilePath());
                                                if (fileWithin.exists()) {
                                                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                                    Bitmap bitmap = BitmapFactory.decodeFile(
                                                            fileWithin.getAbsolutePath(),
                                                            bmOptions);
                                                    Constants.Log(TAG, "send forms size :"
                                                            + bitmap);

                                                    DebugFile.generateFieldSenseDebugLog(TAG + "Images send for upload to server" + offlineForms.get(i).getFilledData().get(j).
                                                            getCustomFormImage().getImageURL()
                                                            .getImageFilePath());
                                                    if (offlineForms.get(i).getFilledData().get(j).
                                                            getCustomFormImage().getImageURL()
                                                            .getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                        submitFormsImageAsyncForFormSubmitedBeforeUpdate(context, offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURL()
                                                                .getImageFilePath(), i, j, offlineForms);
                                                    }

                                                    // Only one image is uploaded per pass. The upload
                                                    // callback calls checkAndSendOfflineForms again, so
                                                    // this return ends the pass and the next one rereads
                                                    // the forms from the database.
                                                    return;
                                                }
                                            }
                                            // If the directory is missing, fileWithin stays null.
                                            // The || stops after the first test in that case, so
                                            // fileWithin is only read when the directory exists.
                                            if (!myDirectory.exists() || !fileWithin.exists()) {
                                                DebugFile.generateFieldSenseDebugLog("attachments were removed from fieldsense directory");
                                                DebugFile.generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                // The missing file is recorded as "File not exist"
                                                // and saved under the current form's row id, so the
                                                // form can be sent without the image.
                                                offlineForms.get(i).getFilledData().get(j).
                                                        getCustomFormImage().getImageURL()
                                                        .setImageName("File not exist");
                                                offlineForms.get(i).getFilledData().get(j).
                                                        getCustomFormImage().getImageURL()
                                                        .setImageFileName("File not exist");
                                                String jsonform = new Gson().toJson(offlineForms.get(i));
                                                // The row id comes from submitFormCounter, since
                                                // offlineForms holds only the current form here.
                                                int sele = alSubmitForms.get(submitFormCounter).getId();
                                                db.updateFormsEntryForAPI(jsonform, sele);
                                            }
                                        }
                                    }
                                    // Same handling for each entry of the multi-image array. The
                                    // upload goes through submitFormsImageAsync with the entry
                                    // index k.
                                    if (offlineForms.get(i).getFilledData().get(j)
                                            .getCustomFormImage().getImageURLArray() != null) {
                                        for (int k = 0; k < offlineForms.get(i).getFilledData().get(j)
                                                .getCustomFormImage().getImageURLArray().size(); k++) {
                                            if (offlineForms.get(i).getFilledData().get(j)
                                                    .getCustomFormImage().getImageURLArray().get(k) != null) {
                                                if (offlineForms.get(i).getFilledData().get(j)
                                                        .getCustomFormImage().getImageURLArray().get(k)
                                                        .getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                    File myDirectory = null;
                                                    if (Build.VERSION.SDK_INT <= 29) {
                                                        myDirectory = new File(Environment.getExternalStorageDirectory(), "/FieldSenseDebugLog/.images");
                                                        Log.d("scop", "Auto sync api <= 29 absolute path = " + myDirectory.getAbsolutePath());

                                                    } else {
                                                        myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FieldSenseDebugLog/.images");
                                                        Log.d("scop", "Auto sync api > 29 absolute path = " + myDirectory.getAbsolutePath());
                                                    }

                                                    File fileWithin = null;
                                                    if (myDirectory.exists()) {
                                                        fileWithin = new File(offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURLArray()
                                                                .get(k).getImageFilePath());
                                                        if (fileWithin.exists()) {
                                                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                                            Bitmap bitmap = BitmapFactory.decodeFile(
                                                                    fileWithin.getAbsolutePath(),
                                                                    bmOptions);
                                                            Constants.Log(TAG, "send forms size :"
                                                                    + bitmap);

                                                            DebugFile.generateFieldSenseDebugLog(TAG + "Images send for upload to server" + offlineForms.get(i).getFilledData().get(j).
                                                                    getCustomFormImage().getImageURLArray()
                                                                    .get(k).getImageFilePath());
                                                            if (offlineForms.get(i).getFilledData().get(j).
                                                                    getCustomFormImage().getImageURLArray()
                                                                    .get(k).getImageFilePath().contains("/FieldSenseDebugLog/.images")) {
                                                                submitFormsImageAsync(context, offlineForms.get(i).getFilledData().get(j).
                                                                        getCustomFormImage().getImageURLArray()
                                                                        .get(k).getImageFilePath(), i, j, k, offlineForms);

                                                            }

                                                            return;
                                                        }
                                                    }
                                                    // As above, fileWithin is only read when the
                                                    // directory exists.
                                                    if (!myDirectory.exists() || !fileWithin.exists()) {
                                                        DebugFile.generateFieldSenseDebugLog(TAG + "attachments were removed from fieldsense directory");
                                                        DebugFile.generateFieldSenseDebugLog(TAG + "file not exist hense send blank image data");
                                                        offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURLArray()
                                                                .get(k)
                                                                .setImageName("File not exist");
                                                        offlineForms.get(i).getFilledData().get(j).
                                                                getCustomFormImage().getImageURLArray()
                                                                .get(k)
                                                                .setImageFileName("File not exist");
                                                        String jsonform = new Gson().toJson(offlineForms.get(i));
                                                        int sele = alSubmitForms.get(submitFormCounter).getId();
                                                        db.updateFormsEntryForAPI(jsonform, sele);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                formsForSync.add(alSubmitForms.get(i).getId());
                                // After the last field of the form, move to the next form. Once
                                // more than 5 images have been uploaded (the 6th success makes the
                                // count 6), reset both counters and send the collected form ids
                                // early instead of continuing through the list.
                                if (j == offlineForms.get(i).getFilledData().size() - 1) {
                                    submitFormCounter++;
                                    if (imagesUploadedCounter > 5) {
                                        submitFormCounter = 0;
                                        imagesUploadedCounter = 0;
                                        sendSubmittedFormsById_AfterImagesUploaded(BackgroundSync.formsForSync);
                                        return;
                                    }
                                }
                            }
                            // The single parsed form has been walked without starting an upload,
                            // so run the next pass.
                            if (i == offlineForms.size() - 1) {
                                checkAndSendOfflineForms(context);
                            }
                        }
                    } else {
                        // No pending local image at this index. Move on, or, past the end of the
                        // list, reset the index and send the data for the collected ids.
                        submitFormCounter++;
                        //check next index entry
                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "AutoSync All forms images uploaded now calling upload of data:");
                            DebugFile.generateFieldSenseDebugLog(TAG + "AutoSync All forms images uploaded now calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(BackgroundSync.formsForSync);
                        }
                    }
                } else {
                    // No submitted forms are left after filtering, so the sync moves on to the
                    // team user list.
                    DebugFile.generateFieldSenseDebugLog("AutoSync foorms upload code calling uploadAppLaunchDetails");
                    checkMyTeamUserlist();
                }
            }
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog(TAG + "...checkAndSendForms Exception " + e.toString());
        }
    }

    /**
     * Uploads one local image for the field at fieldNumber of offlineForms[formNumber]. On success
     * it rewrites the field's single image URL with the server values, saves the form and resumes
     * checkAndSendOfflineForms. On failure it retries. Nothing happens without a network.
     */
    protected void submitFormsImageAsyncForFormSubmitedBeforeUpdate(final Context context, final String path, final int formNumber, final int fieldNumber, final List<OfflineForm> offlineForms) {
        // Check for network connectivity
        if (Constants.isNetworkAvailable(context)) {
            File fileToUpload = new File(Uri.parse(path).getPath());
            RetrofitMultipartPost retrofitMultipartPost = new RetrofitMultipartPost(context, fileToUpload);
            retrofitMultipartPost.setImageListener(new RetrofitMultipartPost.ImageCallListner() {

                @Override
                public void callUploadImageCompleted(ImageResponsePojo imageResponsePojo) {
                    // Only the exact, case-sensitive status "SUCCESS" counts as uploaded. Anything
                    // else goes to the retry branch.
                    if (imageResponsePojo.status.equals("SUCCESS")) {
                        imagesUploadedCounter += 1;

                        DebugFile.generateFieldSenseDebugLog(TAG + "Staus of image upload :" + imageResponsePojo.status);
                        Constants.Log(TAG, "createImageAsync :" + imageResponsePojo.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<FormFragmentActivity.ImageURL>>() {
                        }.getType();
                        // The result is serialised and parsed again as a list of ImageURL. It must
                        // hold at least one entry, and only the first is used.
                        List<FormFragmentActivity.ImageURL> imageURLArray = gson.fromJson(gson.toJson(imageResponsePojo.result), type);
                        FormFragmentActivity.ImageURL imageURL = imageURLArray.get(0);

                        DebugFile.generateFieldSenseDebugLog(TAG + "Staus of image upload url:" + imageURL.getImageFileName());
                        Constants.Log("image sync", "ImageURL :" + imageURL.toString());
                        if (offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage().getImageURLArray() != null) {
                            offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                    .setImage_Caption(
                                            offlineForms.get(formNumber)
                                                    .getFilledData().get(fieldNumber)
                                                    .getCustomFormImage().getImageURLArray().get(formNumber).getImageFileName());
                        }
                        // The caption must be read here, before the lines below replace the image
                        // file name with the server's value.
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .setImage_Caption(
                                        offlineForms.get(formNumber)
                                                .getFilledData().get(fieldNumber).getCustomFormImage()
                                                .getImageURL().getImageFileName());
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImageURL()
                                .setImageFilePath(imageURL.getImageFileName());
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImageURL()
                                .setImageName(imageURL.getImageName());
                        offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImageURL()
                                .setImageFileName(imageURL.getImageFileName());
                        // caption is not a png file name: enable the caption
                        if (!offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImage_Caption().contains(".png")) {
                            offlineForms.get(formNumber).getFilledData().get(fieldNumber).setImageCaptionEnable(1);
                        }

                        // if the caption still holds a local image path then make it blank
                        if (offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                .getImage_Caption().contains("Image") ||
                                offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                        .getImage_Caption().contains(".images")) {
                            offlineForms.get(formNumber).getFilledData().get(fieldNumber).getCustomFormImage()
                                    .setImage_Caption("");
                        }

                        String jsonform = new Gson().toJson(offlineForms.get(formNumber));
                        // submitFormCounter still points at this form, because
                        // checkAndSendOfflineForms only advances it after a form's last field, and
                        // it returned before reaching that point.
                        int sele = alSubmitForms.get(submitFormCounter).getId();
                        db.updateFormsEntryForAPI(jsonform, sele);

                        // The uploaded field's path is now the server file name and no longer
                        // contains "/FieldSenseDebugLog/.images", so the next pass skips it and
                        // moves on to the form's next local image.
                        if (submitFormCounter < alSubmitForms.size()) {
                            checkAndSendOfflineForms(context);
                        } else {
                            submitFormCounter = 0;
                            Log.d("formDuplicate", "inside uploading images all are uploaded calling upload of data:");
                            DebugFile.generateFieldSenseDebugLog(TAG + "inside uploading images all are uploaded calling upload of data:");
                            sendSubmittedFormsById_AfterImagesUploaded(BackgroundSync.formsForSync);
                        }
                    } else {
                        imageUploadRetryCount += 1;
                        // Up to 2 retries, so 3 attempts in total. Each retry makes a new request
                        // with the same path and indexes.
                        if (imageUploadRetryCount <= 2) {
                            DebugFile.generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, image upload failed may be internet was not good, retry attempt -> " + imageUploadRetryCount);
                            submitFormsImageAsyncForFormSubmitedBeforeUpdate(context, path, formNumber, fieldNumber, offlineForms);
                        } else {
                            // After giving up, the upload count and the collected ids start over,
                            // so the next sync rebuilds them from scratch.
                            imagesUploadedCounter=0;
                            formsForSync = new HashSet<>();
                            DebugFile.generateFieldSenseDebugLog(TAG + " submitFormsImageAsync, tried image upload for 3times, internet is not good, try again later");
                            imageUploadRetryCount=0;
                            DebugFile.generateFieldSenseDebugLog(TAG + "submitFormsImageAsync image upload failed hence closing sync ...");
                            // The user is told that the sync stopped. The next pass starts again
                            // from the remaining stored forms.
                            CommonValues.showCustomToast(context, "Internet week, forms image upload failed\nhence closing sync ...");
                        }
                    }
                }
            });

        }
    }

}
