/*
 * Sends an object as a JSON request body to a URL with a chosen HTTP method on an AsyncTask, then
 * hands the parsed UserResult to the registered PostCallListenerString on the UI thread.
 * executeAsync starts PostTask only when the network is available. onPreExecute loads preferences
 * and shows a non-cancelable progress dialog. doInBackground resolves the API host, adds the
 * stored user's token header and performs the exchange. onPostExecute either routes the response
 * body or, on a null result, reports a POOR_INTERNET status. Whichever of activity or context the
 * constructor received supplies preferences, resources, dialog and intents, with activity checked
 * first, and setListener must be called before the task finishes or the result is dropped.
 */
package in.qlc.DatabaseTables.calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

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

public class AsyncCallPostString {

    private PostCallListenerString listener;
    public String TAG = AsyncCallPostString.class.getSimpleName();
    String url;
    private Object object;
    HttpMethod method;
    Context context;
    Activity activity;
    /**
     * Defaults to false, so only the five- and six-argument constructors can request the extra
     * show() call.
     */
    boolean isShowing = false;
    /**
     * Defaults to true, so the userToken header is added to every non-login URL unless the
     * six-argument constructor passes false.
     */
    boolean isUserToken = true;

    /**
     * Leaves context null, so every later branch takes the activity path, including the timeout
     * toast and the reachability check.
     */
    public AsyncCallPostString(Activity a, String url, Object o, HttpMethod method) {
        this.activity = a;
        this.url = url;
        this.object = o;
        this.method = method;

    }

    /**
     * Leaves activity null, so resources and the dialog come from ctx, the re-login activity
     * starts as a new task, and a null result is reported at once without a reachability check or
     * broadcast.
     */
    public AsyncCallPostString(Context ctx, String url, Object o, HttpMethod method) {
        this.context = ctx;
        this.url = url;
        this.object = o;
        this.method = method;

    }

    /**
     * Leaves url, object, method, activity and context all null.
     */
    public AsyncCallPostString() {
    }

    /**
     * When isShowing is set, onPreExecute calls show() on the progress dialog once more after
     * creating it.
     */
    public AsyncCallPostString(Activity a, String url, Object o, HttpMethod method, boolean isShowing) {
        this.activity = a;
        this.url = url;
        this.object = o;
        this.method = method;
        this.isShowing = isShowing;

    }

    /**
     * Passing isUserToken false sends the request without the userToken header even when the URL
     * is not the login URL.
     */
    public AsyncCallPostString(Activity a, String url, Object o, HttpMethod method, boolean isShowing, boolean isUserToken) {
        this.activity = a;
        this.url = url;
        this.object = o;
        this.method = method;
        this.isShowing = isShowing;
        this.isUserToken = isUserToken;
    }

    /**
     * Returns the listener notified when the call completes
     *
     * @return - the completion listener
     */
    public PostCallListenerString getListener() {
        return listener;
    }

    /**
     * Sets the listener notified when the call completes
     *
     * @param listener - the completion listener
     */
    public void setListener(PostCallListenerString listener) {
        this.listener = listener;
    }


    /**
     * Sends the request to the server in background after checking network connection
     */
    public void executeAsync() {
        // When no network is available nothing happens: no dialog appears and the listener is
        // never called. On SDK 11 and above the thread-pool executor lets several calls run in
        // parallel instead of queuing on the default serial executor.
        if (activity != null) {
            if (Constants.isNetworkAvailable(activity)) {
                if (Build.VERSION.SDK_INT >= 11) {
                    new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    new PostTask().execute(new Void[0]);
                }
            }
        } else {
            if (Constants.isNetworkAvailable(context)) {
                if (Build.VERSION.SDK_INT >= 11) {
                    new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    new PostTask().execute(new Void[0]);
                }
            }
        }

    }

    /**
     * Calls the interface method listener
     *
     * @param result - the result of the server call
     */
    public void notifyStateChange(UserResult result) {
        // With no listener set, the NullPointerException is caught and printed, so the result is
        // silently lost; exceptions thrown inside the listener are swallowed the same way.
        try {
            listener.postCallCompletedString(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The inner class which gets the server data in different thread
     */
    class PostTask extends AsyncTask<Void, String, String> {
        /**
         * State shared across the three phases: preferences and gson are set on the UI thread in
         * onPreExecute and read in doInBackground, and responseEntity is set in the background and
         * read again in onPostExecute.
         */
        private SharedPreferences sharedPreferences;
        private UserAuthenticate savedUser;
        ResponseEntity<String> responseEntity;
        private Gson gson;
        /**
         * Stays null unless the exchange returns a body; onPostExecute treats null as a timeout.
         */
        String result;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (activity != null) {
                sharedPreferences = SharePref.loadSavedPreferences(activity);
            } else {
                sharedPreferences = SharePref.loadSavedPreferences(context);
            }
            gson = new Gson();
            // If showing the dialog throws, the error is logged and pd stays null, but the request
            // still goes ahead.
            try {
                if (activity != null) {
                    pd = ProgressDialog.show(activity,
                            activity.getResources().getString(R.string.pls_wait),
                            activity.getResources().getString(R.string.processing));
                } else {
                    pd = ProgressDialog.show(context,
                            context.getResources().getString(R.string.pls_wait),
                            context.getResources().getString(R.string.processing));
                }

                // The user cannot dismiss the dialog. It is closed only in onPostExecute or in the
                // reachability callback.
                pd.setCancelable(false);
                if (isShowing) {
                    pd.show();
                }

            } catch (RuntimeException re) {
                re.printStackTrace();
                Constants.Log("Exception Occurred:", "re" + re.toString());
            }

        }

        @Override
        protected String doInBackground(Void... param) {

            try {
                try {
                    // Malformed JSON under "user" is only printed and leaves savedUser null. The
                    // token line then throws, the outer catch runs, and the result stays null.
                    String userdata = sharedPreferences.getString("user", "");
                    savedUser = gson.fromJson(userdata, UserAuthenticate.class);
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                }
                // The lookup runs on its own thread and join waits at most 10 s. If r.get() is
                // still null after that, the request is never sent and the null result goes to
                // onPostExecute.
                DNSResolver r = new DNSResolver("api.sample-host.example");
                Thread t = new Thread(r);
                t.start();
                t.join(10000);
                if (r.get() == null) {
                    DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCallPostString :  Api Not responding");
                    return result;
                }
                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.APPLICATION_JSON);

                // The login URL is the only one that skips the token, since no token exists before
                // login.
                if (!url.equals("https://api.sample-host.example/authenticate/loginV2") && isUserToken) {
                    requestHeaders.set("userToken", savedUser.getUserToken());
                }
                HttpEntity<String> requestEntity = new HttpEntity<String>(gson.toJson(object), requestHeaders);

                // With an 8 s connect timeout and a 10 s read timeout, plus up to 10 s for the DNS
                // wait, onPostExecute can run roughly 28 s after the start in the worst case.
                RestTemplate restTemplate = new RestTemplate();

                ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(8000);
                ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setReadTimeout(10000);
                restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
                // RestTemplate's default error handler throws on 4xx and 5xx statuses, so those
                // end in the catch below with a null result.
                responseEntity = restTemplate.exchange(url, method, requestEntity, String.class);
                if (responseEntity != null) {
                    // A response with no body makes getBody() null, and toString throws into the
                    // catch below, leaving result null.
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
                // Non-null means the exchange returned a body; result1 is the same string as
                // responseEntity's body.
                if (result1 != null) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    String userdata = responseEntity.getBody();
                    UserResult userResult = gson.fromJson(userdata, UserResult.class);
                    // A response without an errorMessage goes to the listener. "Invalid token"
                    // opens AfterAppInsatllActivity instead of notifying the listener.
                    if (userResult.getErrorMessage() != null && userResult.getErrorMessage().contains("Invalid token")) {
                        Intent afterAppInstallintent;
                        if (activity != null) {
                            afterAppInstallintent = new Intent(activity, AfterAppInsatllActivity.class);
                            activity.startActivity(afterAppInstallintent);
                        } else {
                            afterAppInstallintent = new Intent(context, AfterAppInsatllActivity.class);
                            // Starting an activity from a non-Activity context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            afterAppInstallintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(afterAppInstallintent);
                        }
                    } else {
                        // Parses the body a second time, so the listener gets a fresh object
                        // rather than userResult.
                        AsyncCallPostString.this.notifyStateChange(gson.fromJson(userdata, UserResult.class));
                    }


                } else {
                    // With an activity, a null result shows a timeout toast, and the dialog stays
                    // up until the reachability callback decides what to report.
                    if (activity != null) {
                        CommonValues.showCustomToast(activity, activity.getResources().getString(R.string.api_timeout));
                        IsHostReachableAsyncCall async = new IsHostReachableAsyncCall(true);

                        async.setListener(new IsHostReachableAsyncCall.CallListener() {
                            @Override
                            public void callCompleted(boolean result) {
                                // The listener can tell the two outcomes apart. A reachable host
                                // gives POOR_INTERNET with a null errorMessage, while an
                                // unreachable host also broadcasts BROADCAST_IS_POOR_INTERNET and
                                // sets errorMessage to a single space.
                                if (result) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    UserResult userResult = new UserResult();
                                    userResult.setStatus("POOR_INTERNET");
                                    AsyncCallPostString.this.notifyStateChange(userResult);
                                    CommonValues.showCustomToast(activity, activity.getResources().getString(R.string.api_timeout_image_downloaded));

                                } else {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    sendBroadCastIntent();
                                    UserResult userResult = new UserResult();
                                    userResult.setStatus("POOR_INTERNET");
                                    userResult.setErrorMessage(" ");
                                    AsyncCallPostString.this.notifyStateChange(userResult);
                                }
                            }
                        });
                        async.executeAsync(activity);

                    } else {
                        // Without an activity there is no toast and no reachability check: the
                        // dialog is closed and POOR_INTERNET with errorMessage " " is reported
                        // immediately.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        UserResult userResult = new UserResult();
                        userResult.setStatus("POOR_INTERNET");
                        userResult.setErrorMessage(" ");
                        AsyncCallPostString.this.notifyStateChange(userResult);
                    }
                }
            } catch (Exception json) {
                json.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call exception :"+json.toString());

            }
        }
    }

    /**
     * Only sent when an activity is present; with a context alone no broadcast goes out.
     */
    private void sendBroadCastIntent() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_IS_POOR_INTERNET");
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    private void sendBroadCastIntentForGoodInternet() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_IS_SERVERUP");
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Receives either the parsed server response or a locally built POOR_INTERNET result, always
     * on the UI thread.
     */
    public interface PostCallListenerString {
        void postCallCompletedString(UserResult result);
    }

}
