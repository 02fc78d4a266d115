/*
 * Runs one HTTP request off the main thread with Spring's RestTemplate and hands the outcome to a
 * CallListener on the main thread. A caller picks a constructor, calls setListener, then
 * executeAsync. GetTask loads the saved user from shared preferences for the userToken header,
 * waits up to 10 seconds for the API host to resolve, and sends the request. In onPostExecute it
 * then passes on a parsed UserResult or the raw body, starts AfterAppInsatllActivity on an invalid
 * token, or reports POOR_INTERNET. The task and notifyStateChange share the pd progress dialog and
 * the isJson flag.
 */
package in.qlc.DatabaseTables.calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.CustomerListActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.R;
import in.qlc.model.user.UserAuthenticate;
import in.qlc.model.user.UserResult;
import in.qlc.utils.Constants;
import in.qlc.utils.DNSResolver;
import in.qlc.utils.SharePref;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class AsyncCall {

    /**
     * Prefixes the URL written to the debug log before each request.
     */
    public String TAG = "Async Call";

    /**
     * Set by the constructors that take an Activity; onPostExecute reassigns it too.
     */
    Activity activity;

    /**
     * Receives every outcome through notifyStateChange; it must be set before the task finishes,
     * or the resulting exception is caught and printed and the result is lost.
     */
    private CallListener listener;

    /**
     * Supplies string resources, preferences when no activity is set, and the context for starting
     * AfterAppInsatllActivity, so every path through onPreExecute with a dialog needs it non-null.
     */
    Context context;
    String url;
    HttpMethod method;
    /**
     * Filled in doInBackground by getRequestEntity, not by the constructors.
     */
    HttpEntity requestEntity;

    /**
     * When true, onPreExecute shows the pd dialog; the Context-only constructors set it from their
     * istoken argument.
     */
    boolean intentShow = true;
    /**
     * When true, the saved user's token goes in the userToken header, so a saved user must exist
     * in preferences.
     */
    boolean isUserToken = true;
    /**
     * When true, onPostExecute parses the body into a UserResult and calls
     * callCompleted(UserResult); otherwise the raw string goes to callCompleted(String).
     */
    boolean isJson = true;
    /**
     * 0 makes the dialog non-cancelable; any other value makes it cancelable.
     */
    int isCancelable = 1;

    /**
     * Stays null when intentShow is false or the sync dialog is showing, which is why every
     * dismissal checks it first.
     */
    private ProgressDialog pd;
    /**
     * Request body; when null the request carries headers only.
     */
    private Object object;


    public AsyncCall() {
    }


    /**
     * Defaults to GET with a dialog, the user token and JSON parsing.
     */
    public AsyncCall(Activity activity, Context context, String url) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.method = HttpMethod.GET;
    }

    public AsyncCall(Activity activity, Context context, String url, HttpMethod method) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.method = method;
    }

    public AsyncCall(Activity activity, Context context, String url, boolean intentShow) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.method = HttpMethod.GET;
        this.intentShow = intentShow;
    }

    public AsyncCall(Activity activity, Context context, String url, boolean intentShow, boolean isUserToken) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.method = HttpMethod.GET;
        this.intentShow = intentShow;
        this.isUserToken = isUserToken;
    }

    public AsyncCall(Activity activity, Context context, String url, boolean intentShow, boolean isUserToken, boolean isJson) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.method = HttpMethod.GET;
        this.intentShow = intentShow;
        this.isUserToken = isUserToken;
        this.isJson = isJson;
    }

    /**
     * The only constructor that supplies a request body, which getRequestEntity wraps. Context is
     * taken from the activity here.
     */
    public AsyncCall(Activity activity, String url, Object requstObject, HttpMethod method) {

        this.activity = activity;
        this.url = url;
        this.object = requstObject;
        this.context = activity;
        this.method = method;
    }

    /**
     * Leaves activity null, so preferences, network check and dialog all use this context instead.
     */
    public AsyncCall(Context context, String url, boolean istoken) {
        this.context = context;
        this.url = url;
        this.method = HttpMethod.GET;
        this.intentShow = istoken;
    }

     public AsyncCall(Context context, String url, boolean istoken,int isCancelable) {  // isCancelable =0 false
        this.context = context;                                                              // isCancelable =1 true
        this.url = url;
        this.method = HttpMethod.GET;
        this.intentShow = istoken;
        this.isCancelable = isCancelable;
    }

    public AsyncCall(Context context, String url, boolean istoken, boolean isUserToken) {
        this.context = context;
        this.url = url;
        this.method = HttpMethod.GET;
        this.intentShow = istoken;
        this.isUserToken = isUserToken;
    }


    public CallListener getListener() {
        return listener;
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the network with activity if set, else context. Offline, it calls
     * notifyStateChange("TimeOut") at once on the caller's thread, so even a JSON call gets
     * callCompleted(String) and no dialog appears. From Honeycomb on, executeOnExecutor with
     * THREAD_POOL_EXECUTOR lets several calls run at once instead of one after another.
     */
    public void executeAsync() {

        if (activity != null) {
            if (Constants.isNetworkAvailable(this.activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new GetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new GetTask().execute();
            } else {
                notifyStateChange("TimeOut");
            }
        } else {
            if (Constants.isNetworkAvailable(this.context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new GetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new GetTask().execute();
            } else {
                notifyStateChange("TimeOut");
            }
        }

    }

    /**
     * One request per instance; executeAsync creates a new one each time, since an AsyncTask runs
     * only once.
     */
    class GetTask extends AsyncTask<Void, String, String> {

        private SharedPreferences sharedPreferences;
        ResponseEntity<String> responseEntity;
        private Gson gson;
        private UserAuthenticate savedUser;
        String result;
        HttpStatus statusCode;
        GetTask getTask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Preferences come from the activity when there is one, else from context.
            if (activity!=null){
                sharedPreferences = SharePref.loadSavedPreferences(activity);
            }else{
                sharedPreferences = SharePref.loadSavedPreferences(context);
            }

            gson = new Gson();
            getTask = this;

            // no progress dialog of our own while the sync dialog is already showing
            if (intentShow)
            {
                if (ExpertMainActivity.SyncDialog != null){

                    if (!ExpertMainActivity.SyncDialog.isShowing())
                    {
                        if (activity != null)
                        {
                            // The dialog is attached to the activity, while its strings still come
                            // from context; the Activity-only constructor sets context to the
                            // activity so both are present.
                            pd = ProgressDialog.show(activity,context.getResources().getString(R.string.pls_wait),
                                    context.getResources().getString(R.string.processing));
                        }
                        else
                        {
                            pd = ProgressDialog.show(context,context.getResources().getString(R.string.pls_wait),
                                    context.getResources().getString(R.string.processing));
                        }
                        if (isCancelable == 0)
                        pd.setCancelable(false);
                        else
                        pd.setCancelable(true);
                    }
                }
                else
                {
                    if (activity != null)
                    {
                        pd = ProgressDialog.show(activity,context.getResources().getString(R.string.pls_wait),
                                context.getResources().getString(R.string.processing));
                    }
                    else
                    {
                        pd = ProgressDialog.show(context,context.getResources().getString(R.string.pls_wait),
                                context.getResources().getString(R.string.processing));
                    }
                    if (isCancelable == 0)
                        pd.setCancelable(false);
                    else
                        pd.setCancelable(true);
                }
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                try {
                    // With no saved "user", Gson parses "" to null. With isUserToken set, reading
                    // the token then throws, and onPostExecute reports POOR_INTERNET.
                    savedUser = gson.fromJson(sharedPreferences.getString("user", ""), UserAuthenticate.class);

                } catch (JsonSyntaxException je) {
                    // A malformed saved user also leaves savedUser null, with the same outcome as
                    // a missing one.
                    je.printStackTrace();
                }

                // resolve the API host first, giving up after 10 seconds
                Thread thread;
                // The resolver runs on its own thread and join waits at most 10000 ms; a null from
                // get() after that wait skips the request entirely.
                DNSResolver dnsResolver = new DNSResolver("api.backend.example");
                thread = new Thread(dnsResolver);
                thread.start();
                thread.join(10*1000);

                if (dnsResolver.get() != null) {
                    HttpHeaders requestHeaders = new HttpHeaders();

                    // The JSON content type is set for every method, GET included.
                    requestHeaders.setContentType(MediaType.APPLICATION_JSON);
                    if (isUserToken)
                        requestHeaders.set("userToken", savedUser.getUserToken());

                    // Wraps object as the body when one was given; headers alone otherwise.
                    requestEntity = getRequestEntity(requestHeaders);
                    Constants.Log("ASynccall", "doInBackground");

                    RestTemplate restTemplate = new RestTemplate();

                    ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(8 * 1000);
                    ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setReadTimeout(10 * 1000);

                    // Lets exchange read the body as a String.
                    restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                    Log.d("apiMsg", "url = " + url);

                    DebugFile.generateFieldSenseDebugLog(TAG + " url " + url);
                    // With RestTemplate's default error handler, a 4xx or 5xx status throws here
                    // and is reported as POOR_INTERNET.
                    responseEntity = restTemplate.exchange(url, method, requestEntity, String.class);
                    statusCode = responseEntity.getStatusCode();

                    // A null body makes toString throw, which the RuntimeException catch handles,
                    // leaving result null.
                    if (responseEntity != null) {
                        result = responseEntity.getBody().toString();
                    }

                }else {
                    DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCall :  Api Not responding");
                    Constants.Log("ASynccall", "RuntimeException");
                    // result stays null; onPostExecute reports POOR_INTERNET on the main thread.
                }

            } catch (ResourceAccessException ex) {

                ex.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call exception :" + ex.toString());
                Constants.Log("ASynccall","RuntimeException");

            } catch (RuntimeException ex) {

                ex.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call exception :" + ex.toString());
                Constants.Log("ASynccall","RuntimeException");

            } catch (Exception ex) {
                ex.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call exception :" + ex.toString());
                Constants.Log("ASynccall","Timeout");
            }

            // Null on every failure path, the body text on success.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("apiMsg", "onPostExecute :" + "\n" + result);
            Constants.Log("ASynccall", "onPostExecute :" + result);
            try {
                if (result != null) {

                    // Points activity at whichever of these two screens is current, with
                    // CustomerListActivity winning if both flags are set; this decides below
                    // whether a reachability check runs.
                    if (ExpertMainActivity.isUserOnExpermainactivity || CustomerListActivity.isUserOnCustomerListActivity)
                    {
                        if (ExpertMainActivity.isUserOnExpermainactivity)
                            activity = ExpertMainActivity.expertMainActivity;

                        if (CustomerListActivity.isUserOnCustomerListActivity)
                            activity = CustomerListActivity.customerListActivity;
                    }
                    // The dialog closes before parsing, so a parse failure below still leaves no
                    // dialog open.
                    if(intentShow && pd != null && pd.isShowing()) {
                        pd.dismiss();
                        pd.cancel();
                    }
                    if(isJson) {

                        // Parses the body of responseEntity, the same text as result. A body that
                        // is not valid JSON throws, is caught at the end, and no listener call is
                        // made.
                        UserResult out = gson.fromJson(responseEntity.getBody()
                                .toString(), UserResult.class);
                        // An "Invalid token" error message starts AfterAppInsatllActivity instead
                        // of notifying the listener; FLAG_ACTIVITY_NEW_TASK is needed because
                        // context may not be an Activity.
                        if(out.getErrorMessage() != null && out.getErrorMessage().contains("Invalid token")) {
                            Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else {
                            notifyStateChange(out);
                        }

                    }else {
                        // For non-JSON calls notifyStateChange(String) closes the dialog as well.
                        notifyStateChange(result);
                    }
                } else {

                    if (ExpertMainActivity.isUserOnExpermainactivity || CustomerListActivity.isUserOnCustomerListActivity)
                    {
                        if (ExpertMainActivity.isUserOnExpermainactivity)
                            activity = ExpertMainActivity.expertMainActivity;

                        if (CustomerListActivity.isUserOnCustomerListActivity)
                        {
                            activity = CustomerListActivity.customerListActivity;
                        }
                    }

                    // check whether the host is reachable before reporting poor internet
                    if (activity != null) {

                        IsHostReachableAsyncCall call = new IsHostReachableAsyncCall(true);
                        call.setListener(new IsHostReachableAsyncCall.CallListener() {
                            @Override
                            public void callCompleted(boolean isAvailable) {
                                if (isAvailable){
                                    if(intentShow && pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd.cancel();
                                    }
                                    if (activity != null) {
                                        UserResult result = new UserResult();
                                        result.setStatus("POOR_INTERNET");
                                        notifyStateChange(result);
                                    }
                                }else{

                                    if(intentShow && pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        pd.cancel();
                                    }
                                    UserResult result = new UserResult();
                                    result.setStatus("POOR_INTERNET");
                                    notifyStateChange(result);
                                }
                            }
                        });
                        call.executeAsync(context);
                    }
                    else {
                        // Without an activity there is no reachability check, so the failure is
                        // reported at once.
                        if(intentShow && pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd.cancel();
                        }
                        UserResult userResult = new UserResult();
                        userResult.setStatus("POOR_INTERNET");
                        notifyStateChange(userResult);
                    }

                }
            } catch(OutOfMemoryError er) {
                er.printStackTrace();
            } catch(Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Leaves the dialog alone; a listener exception is caught and printed so it does not escape
     * onPostExecute.
     */
    public void notifyStateChange(UserResult result) {
        try{
            listener.callCompleted(result);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Dismisses the dialog only for non-JSON calls. JSON calls leave it for onPostExecute.
     */
    public void notifyStateChange(String result) {
        // Also carries the "TimeOut" string that executeAsync sends when the network is down,
        // before any dialog exists.
        try{
            if (pd != null){
                if (!isJson){
                    if(pd.isShowing()) {
                        pd.dismiss();
                        pd.cancel();
                    }
                }
            }
            listener.callCompleted(result);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Implementers need both overloads. Parsed JSON results and POOR_INTERNET go to the UserResult
     * one; raw bodies for non-JSON calls and the offline "TimeOut" string go to the String one.
     */
    public interface CallListener {
        void callCompleted(UserResult out);
        void callCompleted(String out);
    }


    /**
     * Sent only while an activity is set.
     */
    private void sendBroadCastIntent(){
        Intent intent = new Intent();
        intent.setAction("BROADCAST_IS_POOR_INTERNET");
        // The activity guard decides, but the broadcast goes out through context.
        if(activity!=null)
            context.sendBroadcast(intent);
    }

    /**
     * Broadcasts BROADCAST_IS_SERVERUP through the activity, and only when one is set.
     */
    private void sendBroadCastIntentForGoodInternet(){
        Intent intent = new Intent();
        intent.setAction("BROADCAST_IS_SERVERUP");
        if(activity!=null)
            activity.sendBroadcast(intent);
    }


    /**
     * Also stores the entity in the requestEntity field, then returns it.
     */
    private HttpEntity getRequestEntity(HttpHeaders requestHeaders) {
        if (object != null) {
            requestEntity = new HttpEntity<Object>(object, requestHeaders);
        } else {
            requestEntity = new HttpEntity<Object>(requestHeaders);

        }
        return requestEntity;
    }

}
