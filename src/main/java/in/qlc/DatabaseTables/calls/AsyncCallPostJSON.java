/*
 * Sends a JSON string body by POST or PUT through Apache's DefaultHttpClient on an AsyncTask,
 * parses the reply with Gson into UserResult and passes it to a PostCallListener. executeAsync
 * starts the task only when Constants.isNetworkAvailable approves the activity or context.
 * onPreExecute loads preferences and may show a dialog. doInBackground waits up to 10 s for DNS,
 * sends the request and returns the raw body, or an empty string on failure. onPostExecute handles
 * "Invalid token", notifies the listener, or reports POOR_INTERNET after a reachability check. The
 * notified flag keeps the catch path from sending a second result once the listener has already
 * been called.
 */
package in.qlc.DatabaseTables.calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.net.UnknownHostException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class AsyncCallPostJSON {

    /**
     * The body is sent as object.toString(), so whatever the caller passes must already print as
     * the JSON to send.
     */
    private Object object;
    /**
     * POST selects HttpPost; every other value, GET or DELETE included, sends a PUT.
     */
    HttpMethod method;
    String url;
    /**
     * Controls the progress dialog; the four-argument Activity constructor turns it on.
     */
    boolean isShowing;
    public String TAG="AsyncCallPost";
    /**
     * Set only by the Activity constructors; null for Context-constructed instances.
     */
    Activity activity;
    Context context;
    boolean isUserToken=true;

    /**
     * Unlike AsyncCallPost's matching constructor, this one shows the progress dialog by default.
     */
    public AsyncCallPostJSON(Activity act, String url, Object object, HttpMethod method) {
        this.activity = act;
        this.url = url;
        this.object = object;
        this.method = method;
        this.isShowing=true;
    }

    public AsyncCallPostJSON(Activity act, String url, Object object, HttpMethod method, boolean isUserToken, boolean isShowing) {
        this.activity = act;
        this.url = url;
        this.object = object;
        this.method = method;
        this.isUserToken=isUserToken;
        this.isShowing=isShowing;
    }
    public AsyncCallPostJSON(Context context,String url, Object object, HttpMethod method, boolean isUserToken, boolean isShowing) {
        this.context=context;
        this.url = url;
        this.object = object;
        this.method = method;
        this.isUserToken=isUserToken;
        this.isShowing=isShowing;
    }

    public static interface PostCallListener {
        public void postCallCompleted(UserResult stateInput);
    }

    private PostCallListener listener;

    public PostCallListener getListener() {
        return listener;
    }

    public void setListener(PostCallListener listener) {
        this.listener = listener;
    }

    /**
     * With no network the task is never started and the listener is never called, so callers get
     * no result at all in that case.
     */
    public void executeAsync() {
        if(activity != null) {
            if (Constants.isNetworkAvailable(activity)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new PostTask().execute();
                }
            }
        }else{
            if (Constants.isNetworkAvailable(context)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new PostTask().execute();
                }
            }
        }
    }


    /**
     * result is "" on every failure path, and onPostExecute treats null or empty as failure.
     */
    class PostTask extends AsyncTask<Void, String, String> {
        String result;
        ProgressDialog pdg;
        /**
         * Set just before the listener is called on success; the catch block reads it to avoid
         * reporting a second, conflicting result.
         */
        boolean notified;
        private SharedPreferences sharedPreferences;
        private UserAuthenticate savedUser;
        private Gson gson;
        ResponseEntity<UserResult> responseEntity;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(activity != null) {
                sharedPreferences = SharePref.loadSavedPreferences(activity);
            }else{
                sharedPreferences = SharePref.loadSavedPreferences(context);
            }

            // The same Gson instance parses both the stored user and the server reply.
            gson=new Gson();

            if (isShowing) {
                if(activity != null) {
                    pdg = ProgressDialog.show(activity, activity.getResources().
                            getString(R.string.pls_wait),activity.getResources().getString(R.string.processing));
                }else{
                    pdg = ProgressDialog.show(context, context.getResources().
                            getString(R.string.pls_wait),context.getResources().getString(R.string.processing));
                }
                // Not cancelable, so the user cannot dismiss it mid-request.
                pdg.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                try {
                    // A stored user that fails to parse is only printed; savedUser stays unset and
                    // the token header is then skipped.
                    savedUser = gson.fromJson(sharedPreferences.getString("user", ""), UserAuthenticate.class);
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                }

                // To check if Server DNS resolved or not.
                DNSResolver dnsResolver = new DNSResolver("api.service.example");
                // The resolver runs on its own thread and is given at most 10000 ms; a null from
                // get() means the request is skipped.
                Thread t = new Thread(dnsResolver);
                t.start();
                t.join(10000);

                if (dnsResolver.get() != null) {

                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpParams m_httpParams = client.getParams();

                    // Connect timeout 8000 ms and socket read timeout 10000 ms, on top of the DNS
                    // wait of up to 10 s.
                    HttpConnectionParams.setConnectionTimeout(m_httpParams, 8000);
                    HttpConnectionParams.setSoTimeout(m_httpParams, 10000);

                    if (method == HttpMethod.POST) {
                        HttpPost postRequest = new HttpPost(url);

                        StringEntity input = new StringEntity(object.toString());
                        postRequest.setEntity(input);
                        postRequest.setHeader("Accept", "application/json");
                        postRequest.setHeader("Content-type", "application/json");
                        // The token header is set regardless of isUserToken, whenever a user is saved.
                        if (savedUser != null) {
                            postRequest.setHeader("userToken", savedUser.getUserToken());
                        }
                        // BasicResponseHandler returns the body as a string for 2xx replies and
                        // throws HttpResponseException for status 300 or above; the general catch
                        // turns that into "".
                        String responsePost = client.execute(postRequest, new BasicResponseHandler());
                        result = responsePost.toString();
                    } else {
                        HttpPut putRequest = new HttpPut(url);

                        StringEntity input = new StringEntity(object.toString());
                        putRequest.setEntity(input);
                        putRequest.setHeader("Accept", "application/json");
                        putRequest.setHeader("Content-type", "application/json");
                        if (savedUser != null) {
                            putRequest.setHeader("userToken", savedUser.getUserToken());
                        }
                        String responsePut = client.execute(putRequest, new BasicResponseHandler());
                        result = responsePut.toString();
                    }

                } else {
                    // DNS did not resolve: the failure is logged and the result becomes "".
                    DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCallPostJSON :  Api Not responding");                 result ="";
                }
            }catch (UnknownHostException e)
            {
                // Handled the same way as the general catch: log, then return "".
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCallPostJSON : "+e.toString());
                result="";
            }
            catch (Exception e) {
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCallPostJSON : "+e.toString());
                result="";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String jsonObject) {
            super.onPostExecute(result);
            try {
                // A non-empty string means a reply body arrived, though it may still fail to
                // parse.
                if (jsonObject != null && (!jsonObject.equals(""))) {
                    boolean isOfflineShown = OfflineBand.isOfflineShowing;
                    // A reply that is not valid UserResult JSON throws into the outer catch, which
                    // reports POOR_INTERNET to the listener unless it was already notified.
                    UserResult userResult = gson.fromJson(jsonObject, UserResult.class);
                    // Unlike AsyncCallPost, an "Invalid token" reply opens AfterAppInsatllActivity
                    // and still notifies the listener. The Context path needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (userResult.getErrorMessage() != null && userResult.getErrorMessage().contains("Invalid token")){
                        if(activity != null) {
                            Intent intent = new Intent(activity, AfterAppInsatllActivity.class);
                            activity.startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                    // Set before the call, so an exception from the dialog dismissal after it
                    // cannot trigger a second POOR_INTERNET report from the catch block.
                    notified = true;
                    notifyStateChange(userResult);
                   if( pdg != null){
                        pdg.dismiss();
                    }

                } else {
                    if(activity != null) {
                        // With an activity, the user sees an API-timeout toast, then a
                        // reachability check picks the report: POOR_INTERNET with errorMessage
                        // unset if the host is reachable, or with " " if not.
                        CommonValues.showCustomToast(activity, activity.getResources().getString(R.string.api_timeout));

                        IsHostReachableAsyncCall isHostReachableAsyncCall = new IsHostReachableAsyncCall(true);
                        isHostReachableAsyncCall.setListener(new IsHostReachableAsyncCall.CallListener() {
                            @Override
                            public void callCompleted(boolean stateOutput) {
                                if (stateOutput) {
                                    if(pdg != null) {
                                        pdg.dismiss();
                                    }

                                    UserResult userResult = new UserResult();
                                    userResult.setStatus("POOR_INTERNET");
                                    notifyStateChange(userResult);
                                } else {
                                    if(pdg != null) {
                                        pdg.dismiss();
                                    }
                                    UserResult userResult = new UserResult();
                                    userResult.setStatus("POOR_INTERNET");
                                    userResult.setErrorMessage(" ");
                                    notifyStateChange(userResult);
                                }
                            }
                        });
                        isHostReachableAsyncCall.executeAsync(activity);
                    }
                    else{
                        // Without an activity, the unreachable form (errorMessage " ") is reported
                        // directly.
                        UserResult userResult = new UserResult();
                        userResult.setStatus("POOR_INTERNET");
                        userResult.setErrorMessage(" ");
                        notifyStateChange(userResult);
                    }
                }
            } catch (Exception e) {
                // A reply that is not valid UserResult JSON ends here before notified is set. The
                // dialog is closed, ignoring any error from closing it, and the listener gets
                // POOR_INTERNET with errorMessage " ".
                e.printStackTrace();
                try {
                    if (pdg != null && pdg.isShowing()) {
                        pdg.dismiss();
                    }
                } catch (Exception ignored) {
                }
                if (!notified) {
                    UserResult userResult = new UserResult();
                    userResult.setStatus("POOR_INTERNET");
                    userResult.setErrorMessage(" ");
                    notifyStateChange(userResult);
                }
            }
        }

    }

    // Method to notify the ui thread is the async class has finished execution.
    public void notifyStateChange(UserResult stateInput) {
        // A null listener or an exception thrown by the listener is caught and printed, so it
        // never propagates into onPostExecute.
        try {
            listener.postCallCompleted(stateInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBroadCastIntentForGoodInternet() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_IS_SERVERUP");
        if(activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    private void sendBroadCastIntent() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_IS_POOR_INTERNET");
        if(activity != null) {
            activity.sendBroadcast(intent);
        }
    }

}
