/*
 * Uploads one file to the server as a multipart part named "uploaded_file" and reports the outcome
 * to a callback listener. Each constructor stores its arguments and at once starts one of four
 * asynchronous Retrofit uploads: a general file, a leave attachment, a form image or a profile
 * picture. Each upload sends the user token from CommonValues. Form-image results go through
 * notifyStateChangeListner to the static ImageCallListner, and every other result goes through
 * notifyStateChange to the static MediaCallListener. Network failures and empty bodies become a
 * locally built "failed" response, while a SUCCESS body whose error message contains "Invalid
 * token" opens AfterAppInsatllActivity instead of notifying. Both listeners are static, so
 * whichever was set last, through any instance, receives results from every upload.
 */
package in.qlc.DatabaseTables.calls;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.interfaces.API;
import in.qlc.model.user.ImageResponsePojo;
import in.qlc.model.user.ResponsePojo;
import in.qlc.utils.ApiClient;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitMultipartPost {
    /**
     * Used to read the user token and, on an "Invalid token" reply, to start
     * AfterAppInsatllActivity.
     */
    Context context;
    File file;
    /**
     * Rebuilt by every upload method, so it only ever holds the body of the most recent request
     * made through this instance.
     */
    RequestBody requestFile;
    /**
     * Static, so it is shared by all instances; setting it on one instance redirects the results
     * of uploads started by any other instance.
     */
    public static MediaCallListener listener;
    public static ImageCallListner listenerimage;
    String fileType;

    public MediaCallListener getListener() {
        return listener;
    }

    public ImageCallListner getImageListener() {
        return listenerimage;
    }

    /**
     * Writes the static field, replacing the listener for every instance rather than just this
     * one. It has to be in place before the enqueued callback runs, or that result is dropped.
     */
    public void setListener(MediaCallListener listener) {
        try {
            RetrofitMultipartPost.listener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shared-static behaviour as setListener, but for the form-image listener used only by
     * uploadFormImages.
     */
    public void setImageListener(ImageCallListner listener) {
        try {
            RetrofitMultipartPost.listenerimage = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central exit for the general, leave and profile-picture uploads. The static field is read
     * once into a local so the null check and the call use the same listener. The log runs after
     * the listener, so an exception thrown by the listener skips the log; either way the catch
     * prints it.
     */
    public void notifyStateChange(ResponsePojo response) {
        try {
            MediaCallListener temp = listener;
            if (temp != null)
                temp.callUploadMediaCompleted(response);
            DebugFile.generateFieldSenseDebugLog("Uploading expense image API notifyStateChange :" + response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of notifyStateChange for ImageResponsePojo results, fed only by
     * uploadFormImages; the same read-once, null-check and catch rules apply.
     */
    public void notifyStateChangeListner(ImageResponsePojo response) {
        try {
            ImageCallListner temp = listenerimage;
            if (temp != null)
                temp.callUploadImageCompleted(response);
            DebugFile.generateFieldSenseDebugLog("Uploading expense image API notifyStateChange :" + response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the upload inside the constructor, so creating the object is the same as sending the
     * request; fileType picks the media type and is also sent to the server.
     */
    public RetrofitMultipartPost(Context context, File file, String fileType) {
        this.context = context;
        this.file = file;
        this.fileType = fileType;
        uploadImage(file, fileType);
    }

    /**
     * The boolean only selects this overload and its value is never read; any value sends the file
     * through uploadLeaveImage.
     */
    public RetrofitMultipartPost(Context context, File file, String fileType, boolean leave) {
        this.file = file;
        this.fileType = fileType;
        this.context = context;
        uploadLeaveImage(context, file, fileType);
    }

    public RetrofitMultipartPost(Context context, File file) {
        this.context = context;
        this.file = file;
        uploadFormImages(file);
    }

    /**
     * Argument order differs from the other constructors: fileType is passed on as the request
     * type and extra as the retailer id.
     */
    public RetrofitMultipartPost(Context context, String fileType, String extra, File file1) {
        this.context = context;
        this.file = file1;
        uploadProfilePic(file1, fileType, extra);
    }

    /**
     * Profile-picture upload. Unlike uploadImage it always uses the multipart/form-data media
     * type, whatever the request type.
     */
    private void uploadProfilePic(File file, String requestType, String retailerID) {

        try {
            API uploadImage = ApiClient.getApiService();
            requestFile =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file);
            // The part name "uploaded_file" and the file's own name are what the server receives;
            // every upload method in this class uses the same part name.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("uploaded_file", file.getName(), requestFile);
            // The token is read at call time from CommonValues using the stored context.
            Call<ResponsePojo> call = uploadImage.uploadProfilePic(new CommonValues().getUserToken(context), requestType, retailerID, body);
            call.enqueue(new Callback<ResponsePojo>() {
                @Override
                public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                    // Only a reply whose body has a non-null status is inspected further.
                    if (response != null && response.body() != null && response.body().status != null) {
                        // Here, unlike the other upload methods, any status other than SUCCESS is
                        // replaced by the generic failed response, so the server's own error
                        // message never reaches the listener.
                        if (response.body().status.equals("SUCCESS")) {
                            Constants.Log("Fs", "multipart :" + response);
                            DebugFile.generateFieldSenseDebugLog("Uploading expense image API multipart :" + response);
                            DebugFile.generateFieldSenseDebugLog("Uploading expense image API fromJson2 :" + String.valueOf(response.body()));
                            // The token check sits only inside the SUCCESS branch, so a failed
                            // status with "Invalid token" is reported as an ordinary failure. When
                            // it matches, no listener is notified at all.
                            if (response.body().errorMessage.contains("Invalid token")) {
                                Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                                context.startActivity(intent);
                            } else {
                                notifyStateChange(response.body());
                            }
                        } else {
                            ResponsePojo failedResponse = new ResponsePojo();
                            failedResponse.status = "failed";
                            failedResponse.errorMessage = "image not uploaded try again";
                            notifyStateChange(failedResponse);
                        }
                    } else if (response.body() == null) {
                        ResponsePojo failedResponse = new ResponsePojo();
                        failedResponse.status = "failed";
                        failedResponse.errorMessage = "image not uploaded try again";
                        notifyStateChange(failedResponse);
                    } else {
                        notifyStateChange(response.body());
                    }
                }

                // Transport errors such as no connectivity or a timeout arrive here and are turned
                // into the same generic failed response the listener sees for an empty body.
                @Override
                public void onFailure(Call<ResponsePojo> call, Throwable t) {
                    Log.d("fileUpload : ", t.getMessage() + "    , response = " + call.toString());
                    ResponsePojo failedResponse = new ResponsePojo();
                    failedResponse.status = "failed";
                    failedResponse.errorMessage = "image not uploaded try again";
                    notifyStateChange(failedResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in uploading multiparts file " + "RetrofitMultipartPost :" + e.toString());
        }
    }


    public void uploadImage(File file, String fileType) {

        try {
            API uploadImage = ApiClient.getApiService();
            if (fileType.equals("pdf")) {
                requestFile =
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                file);
            } else {
                requestFile =
                        RequestBody.create(
                                MediaType.parse("image/*"),
                                file);
            }
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("uploaded_file", file.getName(), requestFile);
            String authToken = new CommonValues().getUserToken(context);
            Log.d("expImg", "multipart initiated...");
            // fileType is sent alongside the part, so the server also receives the caller's label
            // for the file.
            Call<ResponsePojo> call = uploadImage.uploadFile(authToken, body, fileType);
            call.enqueue(new Callback<ResponsePojo>() {
                @Override
                public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                    if (response != null) {
                        // A body with a non-null status is inspected; a status other than SUCCESS
                        // is forwarded as-is, so the listener sees the server's own status and
                        // errorMessage.
                        if (response.body() != null && response.body().status != null) {
                            if (response.body().status.equals("SUCCESS")) {
                                Constants.Log("Fs", "multipart :" + response);
                                Log.d("expImg", "multipart :" + new Gson().toJson(response.body()));
                                DebugFile.generateFieldSenseDebugLog("Uploading expense image API multipart :" + response);
                                DebugFile.generateFieldSenseDebugLog("Uploading expense image API fromJson2 :" + String.valueOf(response.body()));
                                // A SUCCESS reply carrying "Invalid token" sends the user to
                                // AfterAppInsatllActivity and skips the listener.
                                if (response.body().errorMessage.contains("Invalid token")) {
                                    Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    notifyStateChange(response.body());
                                }
                            } else {
                                notifyStateChange(response.body());
                            }
                        } else if (response.body() == null) {
                            ResponsePojo failedResponse = new ResponsePojo();
                            failedResponse.status = "failed";
                            failedResponse.errorMessage = "image not uploaded try again";
                            notifyStateChange(failedResponse);
                        } else {
                            notifyStateChange(response.body());
                        }
                    } else if (response.body() == null) {
                        ResponsePojo failedResponse = new ResponsePojo();
                        failedResponse.status = "failed";
                        failedResponse.errorMessage = "image not uploaded try again";
                        notifyStateChange(failedResponse);
                    } else {
                        notifyStateChange(response.body());
                    }
                }

                // Same failure mapping as uploadProfilePic: the Throwable is only logged and the
                // listener receives the generic failed response.
                @Override
                public void onFailure(Call<ResponsePojo> call, Throwable t) {
                    Log.d("fileUpload : ", t.getMessage() + "    , response = " + call.toString());
                    ResponsePojo failedResponse = new ResponsePojo();
                    failedResponse.status = "failed";
                    failedResponse.errorMessage = "image not uploaded try again";
                    notifyStateChange(failedResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in uploading multiparts file " + "RetrofitMultipartPost :" + e.toString());
        }
    }

    /**
     * Form images always go to the uploadImage endpoint with the fixed type "png", regardless of
     * the file's real format.
     */
    public void uploadFormImages(File file) {

        try {
            API uploadImage = ApiClient.getApiService();
            requestFile =
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("uploaded_file", file.getName(), requestFile);
            Call<ImageResponsePojo> call = uploadImage.uploadImage(new CommonValues().getUserToken(context), body, "png");
            call.enqueue(new Callback<ImageResponsePojo>() {
                @Override
                public void onResponse(Call<ImageResponsePojo> call, Response<ImageResponsePojo> response) {
                    if (response != null) {
                        if (response.body() != null && response.body().status != null) {
                            if (response.body().status.equals("SUCCESS")) {
                                Constants.Log("Fs", "multipart :" + response);
                                DebugFile.generateFieldSenseDebugLog("Uploading forms image API multipart :" + response);
                                DebugFile.generateFieldSenseDebugLog("Uploading forms image API fromJson2 :" + String.valueOf(response.body()));
                                // As in the other handlers, the token check runs only for SUCCESS
                                // replies and bypasses the listener when it matches.
                                if (response.body().errorMessage.contains("Invalid token")) {
                                    Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    notifyStateChangeListner(response.body());
                                }
                            } else {
                                notifyStateChangeListner(response.body());
                            }
                        } else if (response.body() == null) {
                            ImageResponsePojo failedResponse = new ImageResponsePojo();
                            failedResponse.status = "failed";
                            failedResponse.errorMessage = "forms image not uploaded try again";
                            notifyStateChangeListner(failedResponse);
                        } else {
                            // A body with a null status is passed on unchanged, then its
                            // errorMessage is written to the debug log.
                            notifyStateChangeListner(response.body());
                            DebugFile.generateFieldSenseDebugLog("not uploaded fail:" + response.body().errorMessage);
                        }
                    } else if (response.body() == null) {
                        // Failure responses built in this method carry a forms-specific message,
                        // so callers can tell them apart from the general "image not uploaded"
                        // text.
                        ImageResponsePojo failedResponse = new ImageResponsePojo();
                        failedResponse.status = "failed";
                        failedResponse.errorMessage = "forms image not uploaded try again";
                        notifyStateChangeListner(failedResponse);
                    } else {
                        notifyStateChangeListner(response.body());
                    }
                }

                @Override
                public void onFailure(Call<ImageResponsePojo> call, Throwable t) {
                    Log.d("fileUpload : ", t.getMessage() + "    , response = " + call.toString());
                    ImageResponsePojo failedResponse = new ImageResponsePojo();
                    failedResponse.status = "failed";
                    failedResponse.errorMessage = "forms image not uploaded try again";
                    notifyStateChangeListner(failedResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses its context parameter, not the field, for the token and for starting the activity. The
     * constructor passes the same object, so both agree when called from there.
     */
    public void uploadLeaveImage(Context context, File file, String fileType) {

        try {
            API uploadImage = ApiClient.getApiService();
            if (fileType.equals("pdf")) {
                requestFile =
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                file);
            } else {
                requestFile =
                        RequestBody.create(
                                MediaType.parse("image/*"),
                                file);
            }
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("uploaded_file", file.getName(), requestFile);
            // The result goes to the same MediaCallListener as general uploads, so one listener
            // cannot tell a leave upload from an expense upload by source.
            Call<ResponsePojo> call = uploadImage.uploadLeaveImage(new CommonValues().getUserToken(context), body, fileType);
            call.enqueue(new Callback<ResponsePojo>() {
                @Override
                public void onResponse(Call<ResponsePojo> call, Response<ResponsePojo> response) {
                    // The combined check mirrors uploadProfilePic, but here a non-SUCCESS body is
                    // forwarded with the server's own message instead of a generic one.
                    if (response != null && response.body() != null && response.body().status != null) {
                        if (response.body().status.equals("SUCCESS")) {
                            Constants.Log("Fs", "multipart :" + response);
                            DebugFile.generateFieldSenseDebugLog("Uploading expense image API multipart :" + response);
                            DebugFile.generateFieldSenseDebugLog("Uploading expense image API fromJson2 :" + String.valueOf(response.body()));
                            if (response.body().errorMessage.contains("Invalid token")) {
                                Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                                context.startActivity(intent);
                            } else {
                                notifyStateChange(response.body());
                            }
                        } else {
                            notifyStateChange(response.body());
                        }
                    } else if (response.body() == null) {
                        ResponsePojo failedResponse = new ResponsePojo();
                        failedResponse.status = "failed";
                        failedResponse.errorMessage = "image not uploaded try again";
                        notifyStateChange(failedResponse);
                    } else {
                        notifyStateChange(response.body());
                    }
                }

                // Transport failures give the listener the generic failed response; the Throwable
                // itself is only logged.
                @Override
                public void onFailure(Call<ResponsePojo> call, Throwable t) {
                    Log.d("fileUpload : ", t.getMessage() + "    , response = " + call.toString());
                    ResponsePojo failedResponse = new ResponsePojo();
                    failedResponse.status = "failed";
                    failedResponse.errorMessage = "image not uploaded try again";
                    notifyStateChange(failedResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in uploading multiparts file " + "RetrofitMultipartPost :" + e.toString());
        }
    }


    //region CallBackListeners
    public interface MediaCallListener {
        /**
         * Receives every result except form-image uploads, including SUCCESS replies and locally
         * built "failed" ones; it is not called when an "Invalid token" reply opens
         * AfterAppInsatllActivity.
         */
        void callUploadMediaCompleted(ResponsePojo response);
    }

    public interface ImageCallListner {
        /**
         * Receives only uploadFormImages results, including locally built "failed" responses
         * carrying the forms-specific message.
         */
        void callUploadImageCompleted(ImageResponsePojo response);
    }
}
