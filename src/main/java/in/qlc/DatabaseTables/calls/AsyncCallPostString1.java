/*
 * Sends an object as a JSON body to a URL on an AsyncTask tied to one Activity, and passes the
 * parsed UserResult to PostCallListenerString1. executeAsync checks the network, then runs
 * PostTask on AsyncTask's default executor. onPreExecute shows a cancelable progress dialog,
 * doInBackground resolves the API host and performs the exchange with the stored user's token, and
 * onPostExecute routes the response or handles a timeout. When the result is null and the host is
 * unreachable, the listener is notified only if OfflineBand.isOfflineShowing is false at that
 * moment.
 */
package in.qlc.DatabaseTables.calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.qlc.DatabaseTables.dialog.OfflineBand;
import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.R;
import in.qlc.model.user.UserAuthenticate;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DNSResolver;
import in.qlc.utils.SharePref;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class AsyncCallPostString1 {

    private PostCallListenerString1 listener;
    public String TAG = AsyncCallPostString.class.getSimpleName();
    Activity activity;

    String url;
    private Object object;
    HttpMethod method;

    /**
     * The activity supplies the network check, preferences, dialog, resources and the re-login
     * intent, so it must be non-null for a call to run.
     */
    public AsyncCallPostString1(Activity a, String url, Object o , HttpMethod method) {
        this.activity = a;
        this.url = url;
        this.object = o;
        this.method = method;

    }

    /**
     * Returns the listener notified when the call completes
     *
     * @return - the completion listener
     */
    public PostCallListenerString1 getListener() {
        return listener;
    }

    /**
     * Sets the listener notified when the call completes
     *
     * @param listener - the completion listener
     */
    public void setListener(PostCallListenerString1 listener) {
        this.listener = listener;
    }

    /**
     * Sends the request to the server in background after checking network connection
     */
    public void executeAsync() {
        // Uses plain execute(), so on newer SDKs the calls share AsyncTask's default executor;
        // with no network nothing is shown and the listener is never called.
        if (Constants.isNetworkAvailable(activity)) {
            new PostTask().execute(new Void[0]);
        }
    }

    /**
     * Calls the interface method listener
     *
     * @param result - the result of the server call
     */
    public void notifyStateChange(UserResult result) {
        // A null listener throws here, and the exception is caught and printed, so the result is
        // dropped; exceptions from the listener itself are swallowed too.
        try {
            listener.postCallCompletedString1(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The inner class which gets the server data in different thread
     */
    class PostTask extends AsyncTask<Void, String, String> {
        /**
         * gson and sharedPreferences are created on the UI thread before doInBackground reads
         * them, and responseEntity is written in the background and read again in onPostExecute.
         */
        private SharedPreferences sharedPreferences;
        private UserAuthenticate savedUser;
        ResponseEntity<String> responseEntity;
        private Gson gson;
        String result;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sharedPreferences = SharePref.loadSavedPreferences(activity);
            gson = new Gson();
            pd = ProgressDialog.show(activity,
                    activity.getResources().getString(R.string.pls_wait),
                    activity.getResources().getString(R.string.processing));
            // Cancelable, so the user can close the dialog while the request keeps running and the
            // listener is still notified afterwards.
            pd.setCancelable(true);
        }

        @Override
        protected String doInBackground(Void... param) {

            try {
                try {
                    // Malformed JSON is only printed and leaves savedUser null, which leads to the
                    // null-result path through the token line below.
                    String userdata = sharedPreferences.getString("user", "");
                    savedUser = gson.fromJson(userdata, UserAuthenticate.class);
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                }
                // The resolver thread gets at most 10 s. If no address is available by then, the
                // request is skipped and the null result is handled in onPostExecute as a timeout.
                DNSResolver r = new DNSResolver("api.sample-host.example");
                Thread t = new Thread(r);
                t.start();
                t.join(10000);
                if (r.get() == null) {
                    DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCallPostString1 :  Api Not responding");
                    return result;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.APPLICATION_JSON);

                // The token header is sent on every non-login call. With no stored user, savedUser is
                // null, this throws, and the result stays null.
                if (!url.equals("https://api.sample-host.example/authenticate/loginV2")) {
                    requestHeaders.set("userToken", savedUser.getUserToken());
                }
                HttpEntity<String> requestEntity = new HttpEntity<String>(gson.toJson(object), requestHeaders);

                // The connect timeout is 8 s and the read timeout 10 s; a 4xx or 5xx status throws
                // from exchange into the catch, leaving result null.
                RestTemplate restTemplate = new RestTemplate();

                ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(8000);
                ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setReadTimeout(10000);
                restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
                responseEntity = restTemplate.exchange(url, method, requestEntity, String.class);
                if (responseEntity != null) {
                    // An empty body makes toString throw, so result stays null and onPostExecute
                    // takes the timeout path.
                    result = responseEntity.getBody().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call  exception : "+e.toString());

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result);
            try {
                if (result1 != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    boolean instance = OfflineBand.isOfflineShowing;
                    String userdata = responseEntity.getBody();
                    UserResult userResult = gson.fromJson(userdata, UserResult.class);
                    // A missing errorMessage goes to the listener. "Invalid token" opens
                    // AfterAppInsatllActivity instead of notifying.
                    if (userResult.getErrorMessage() != null && userResult.getErrorMessage().contains("Invalid token")) {
                        // No FLAG_ACTIVITY_NEW_TASK is needed because an Activity starts the
                        // intent.
                        Intent afterAppInstallintent = new Intent(activity, AfterAppInsatllActivity.class);
                        activity.startActivity(afterAppInstallintent);
                    } else {
                        // The body is parsed again, so the listener receives a new UserResult, not
                        // the one checked above.
                        AsyncCallPostString1.this.notifyStateChange(gson.fromJson(userdata, UserResult.class));
                    }

                } else {
                    // A null result shows a timeout toast, then asks IsHostReachableAsyncCall
                    // whether the host answers; the dialog stays until its callback runs.
                    if (activity != null) {
                        CommonValues.showCustomToast(activity, activity.getResources().getString(R.string.api_timeout));
                        IsHostReachableAsyncCall async = new IsHostReachableAsyncCall(true);

                        async.setListener(new IsHostReachableAsyncCall.CallListener() {
                            @Override
                            public void callCompleted(boolean result) {
                                // Reachable host: POOR_INTERNET with a null errorMessage plus a
                                // second toast. Unreachable host: POOR_INTERNET with errorMessage
                                // " ".
                                if (result) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    UserResult userResult = new UserResult();
                                    userResult.setStatus("POOR_INTERNET");
                                    AsyncCallPostString1.this.notifyStateChange(userResult);
                                    CommonValues.showCustomToast(activity, activity.getResources().getString(R.string.api_timeout_image_downloaded));

                                } else {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    // Read when the callback runs. While the offline band is
                                    // showing, the listener receives nothing for this call.
                                    boolean instance = OfflineBand.isOfflineShowing;

                                    if(!instance) {
                                        UserResult userResult = new UserResult();
                                        userResult.setStatus("POOR_INTERNET");
                                        userResult.setErrorMessage(" ");
                                        AsyncCallPostString1.this.notifyStateChange(userResult);
                                    }
                                }
                            }
                        });
                        async.executeAsync(activity);

                    } else {
                        // The dialog is closed, but no result reaches the listener.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }

                    }
                }
            } catch (Exception json) {
                // Parse failures or a null UserResult end here. They are only printed and the
                // listener is not notified.
                json.printStackTrace();

            }
        }
    }
    /**
     * Called on the UI thread with either the parsed server response or a POOR_INTERNET result
     * built locally.
     */
    public interface PostCallListenerString1 {
        void postCallCompletedString1(UserResult result);
    }

}
