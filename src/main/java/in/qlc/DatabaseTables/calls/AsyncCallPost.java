/*
 * Sends one request through Spring's RestTemplate on an AsyncTask and hands the typed UserResult
 * reply to a registered PostCallListener. A caller builds an instance with an Activity or a
 * Context plus URL, body and HTTP method, sets the listener, then calls executeAsync. PostTask
 * loads shared preferences and may show a progress dialog, then waits up to 10 s for a DNS lookup
 * before sending the request in the background. On the UI side it either opens
 * AfterAppInsatllActivity for an "Invalid token" reply, passes the reply to the listener, or
 * reports POOR_INTERNET after a reachability check. The activity field is static, so all instances
 * share it, and onPostExecute may replace it with whichever of two screens is flagged as current.
 */
package in.qlc.DatabaseTables.calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class AsyncCallPost {

    /**
     * Gives the connect timeout and the read timeout the same value, on whichever of these two
     * request factory types the base template holds; any other factory type gets no timeout.
     */
    protected class MyRestTemplate extends RestTemplate {

        public MyRestTemplate(int timeout) {
            if (getRequestFactory() instanceof SimpleClientHttpRequestFactory) {
                Log.d("HTTP", "HttpUrlConnection is used");
                ((SimpleClientHttpRequestFactory) getRequestFactory()).setConnectTimeout(timeout);
                ((SimpleClientHttpRequestFactory) getRequestFactory()).setReadTimeout(timeout);
            }
            else if (getRequestFactory() instanceof HttpComponentsClientHttpRequestFactory) {
                Log.d("HTTP", "HttpClient is used");
                ((HttpComponentsClientHttpRequestFactory)getRequestFactory()).setReadTimeout(timeout);
                ((HttpComponentsClientHttpRequestFactory)getRequestFactory()).setConnectTimeout(timeout);
            }
        }
    }

    /**
     * The request body; it is wrapped in the HttpEntity and serialized by the template's message
     * converters.
     */
    private Object object;
    HttpMethod method;
    String url;
    /**
     * When true, onPreExecute creates the progress dialog and onPostExecute dismisses it; pd
     * exists only in that case, so every dismissal is guarded by this flag.
     */
    boolean intentShow;
    public String TAG="AsyncCallPost";
    /**
     * Static, so an Activity constructor on one instance replaces the activity seen by every other
     * pending call; onPostExecute can also overwrite it.
     */
    static Activity activity;
    Context context;
    /**
     * When false, no userToken header is sent; defaults to true for constructors that don't take
     * it.
     */
    boolean isUserToken=true;
    
    public AsyncCallPost() {
    }

    /**
     * Uses the default token behaviour and shows no progress dialog.
     */
    public AsyncCallPost(Activity act, String url, Object object, HttpMethod method) {
        this.activity = act;
        this.url = url;
        this.object = object;
        this.method = method;
        this.intentShow=false;
    }
    public AsyncCallPost(Activity act, String url, Object object, HttpMethod method, boolean isUserToken, boolean intentShow) {
        this.activity = act;
        this.url = url;
        this.object = object;
        this.method = method;
        this.isUserToken=isUserToken;
        this.intentShow=intentShow;
    }

    public AsyncCallPost(Context context,String url, Object object, HttpMethod method) {
        this.context=context;
        this.url = url;
        this.object = object;
        this.method = method;
        this.intentShow=false;
    }

    /**
     * Leaves intentShow at its default false, so no dialog is shown.
     */
    public AsyncCallPost(Context context,String url, Object object, HttpMethod method, boolean isUserToken) {
        this.context=context;
        this.url = url;
        this.object = object;
        this.method = method;
        this.isUserToken=isUserToken;
    }

    public AsyncCallPost(Context context,String url, Object object, HttpMethod method, boolean isUserToken, boolean intentShow) {
        this.context=context;
        this.url = url;
        this.object = object;
        this.method = method;
        this.isUserToken=isUserToken;
        this.intentShow=intentShow;
    }


    /**
     * Receives the outcome: the server's UserResult on success, or a locally built POOR_INTERNET
     * result on failure.
     */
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
     * On HONEYCOMB and later the thread-pool executor lets several calls run in parallel instead
     * of queuing on the serial default; each call gets a new PostTask. Set the listener first,
     * since notifyStateChange reads it only when the task finishes.
     */
    public void executeAsync() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new PostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            new PostTask().execute();
        }
    }

    /**
     * doInBackground returns the reply body's toString on success and null otherwise;
     * onPostExecute uses null to choose its failure branch.
     */
    class PostTask extends AsyncTask<Void, String, String> {
        String result;
        private ProgressDialog pd;
        private SharedPreferences sharedPreferences;
        private UserAuthenticate savedUser;
        private Gson gson;
        /**
         * Kept on the task so onPostExecute can read the typed body directly rather than
         * re-parsing the string.
         */
        ResponseEntity<UserResult> responseEntity;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The static activity is used only when this instance was built without a Context.
            if(activity != null && context == null) {
                sharedPreferences = SharePref.loadSavedPreferences(activity);
            }else{
                sharedPreferences = SharePref.loadSavedPreferences(context);
            }

            gson=new Gson();
            Constants.Log("Asyncallpost", "preexecute :" + intentShow);

            // pd is assigned only here, which is why later dismissals check intentShow before
            // touching it.
            if (intentShow) {
                if(activity != null && context == null) {
                    pd = ProgressDialog.show(activity, activity.getResources().
                            getString(R.string.pls_wait),activity.getResources().getString(R.string.processing));
                }else{
                    pd = ProgressDialog.show(context, context.getResources().
                            getString(R.string.pls_wait),context.getResources().getString(R.string.processing));
                }
                // Not cancelable, so the back button cannot close it while the request runs.
                pd.setCancelable(false);
          }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A stored user that fails to parse is only logged, and the call carries on with
                // savedUser unset.
                try {
                    savedUser = gson.fromJson(sharedPreferences.getString("user", ""), UserAuthenticate.class);
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                }

                // To check if Server DNS resolved or not.
                 DNSResolver dnsResolver = new DNSResolver("api.service.example");
                 // The resolver runs on its own thread and join waits at most 10000 ms; a null
                 // from get() afterwards is treated as unresolved and the request is skipped.
                 Thread t = new Thread(dnsResolver);
                 t.start();
                 t.join(10000);

                if (dnsResolver.get() != null) {
                    HttpHeaders headers = new HttpHeaders();
                    headers.setContentType(MediaType.APPLICATION_JSON);

                    // The token header is left out for the login URL and whenever isUserToken is
                    // false.
                    if(!url.equals("https://api.service.example/authenticate/loginV2") && isUserToken) {
                        headers.set("userToken", savedUser.getUserToken());
                    }

                    HttpEntity<Object> requestEntity = new HttpEntity<Object>(object,headers);


                    // Connect timeout 8000 ms and read timeout 10000 ms. With the 10 s DNS wait, a
                    // slow call can take roughly 10 + 8 + 10 = 28 s before onPostExecute runs. The
                    // casts rely on the default factory being SimpleClientHttpRequestFactory.
                    RestTemplate restTemplate = new RestTemplate();
                    ((SimpleClientHttpRequestFactory)restTemplate.getRequestFactory()).setConnectTimeout(8000);
                    ((SimpleClientHttpRequestFactory)restTemplate.getRequestFactory()).setReadTimeout(10000);

                    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
                    // The Jackson converter reads the JSON reply into UserResult and writes the
                    // body object as JSON.
                    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                    // RestTemplate's default error handler throws on 4xx/5xx statuses, and I/O
                    // failures throw ResourceAccessException; both end in the catch blocks below.
                    responseEntity = restTemplate.exchange(url, method, requestEntity, UserResult.class);

                    if (responseEntity != null) {
                        // A non-null string here is what tells onPostExecute the call succeeded.
                        result=responseEntity.getBody().toString();
                        return result;
                    }
                }else{
                    // DNS did not resolve: the failure is logged and control falls through to
                    // return null.
                    DebugFile.generateFieldSenseDebugLog("Server call  exception in AsyncCallPost:  Api Not responding") ;
                    result ="";
                }
            } catch (ResourceAccessException ex) {
                ex.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call exception :" + ex.toString()) ;
                result="";
            }
            catch (Exception e) {
                e.printStackTrace();
                DebugFile.generateFieldSenseDebugLog("Server call exception :" + e.toString()) ;
                result="";
            }
            // Every path except a received response returns null.
            return null;
        }

        @Override
        protected void onPostExecute(String jsonObject) {
            super.onPostExecute(result);
            try {
                if (jsonObject != null) {
                    // Success branch: the dialog is closed before any routing or notification.
                    if (intentShow) {
                      if (pd.isShowing()) {
                            pd.dismiss();
                            pd.cancel();
                        }
                    }
                    // If both flags are set, CustomerListActivity is checked second and wins.
                    if(ExpertMainActivity.isUserOnExpermainactivity) {
                        activity = ExpertMainActivity.expertMainActivity;
                    }
                    if ( CustomerListActivity.isUserOnCustomerListActivity){
                        activity = CustomerListActivity.customerListActivity;
                    }

                    Constants.Log("Asyncall post", "result :" + jsonObject);
                    UserResult userResult = responseEntity.getBody();

                    // An "Invalid token" reply opens AfterAppInsatllActivity and does not notify
                    // the listener. Starting from a non-Activity Context needs
                    // FLAG_ACTIVITY_NEW_TASK, hence the flag only in the else path.
                    if (userResult.getErrorMessage() != null && userResult.getErrorMessage().contains("Invalid token")){
                        if(activity != null) {
                            Intent intent = new Intent(activity, AfterAppInsatllActivity.class);
                            activity.startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, AfterAppInsatllActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }else {
                        notifyStateChange(userResult);
                    }
                } else {
                    // Failure branch: activity is first refreshed from the flagged screen, as in
                    // the success branch.
                    if (ExpertMainActivity.isUserOnExpermainactivity
                                ||  CustomerListActivity.isUserOnCustomerListActivity){

                        if(ExpertMainActivity.isUserOnExpermainactivity) {
                            activity = ExpertMainActivity.expertMainActivity;
                        }
                        if ( CustomerListActivity.isUserOnCustomerListActivity){
                            activity = CustomerListActivity.customerListActivity;
                        }
                    }
                        // With an activity, a reachability check decides the report. Both outcomes
                        // send status POOR_INTERNET, but a reachable host leaves errorMessage
                        // unset while an unreachable one sets it to a single space, so the
                        // listener can tell them apart.
                        if (activity != null)
                        {
                            IsHostReachableAsyncCall isHostReachableAsyncCall = new IsHostReachableAsyncCall(true);
                            isHostReachableAsyncCall.setListener(new IsHostReachableAsyncCall.CallListener() {
                                @Override
                                public void callCompleted(boolean stateOutput) {
                                    if (stateOutput) {
                                        if (intentShow) {
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                                pd.cancel();
                                            }
                                        }
                                        UserResult userResult = new UserResult();
                                        userResult.setStatus("POOR_INTERNET");
                                        notifyStateChange(userResult);
                                    } else {
                                        if (intentShow) {
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                                pd.cancel();
                                            }
                                        }
                                        UserResult userResult = new UserResult();
                                        userResult.setStatus("POOR_INTERNET");
                                        userResult.setErrorMessage(" ");
                                        notifyStateChange(userResult);
                                    }
                                }
                            });
                            // Passes the shared static activity, which the lines above may just
                            // have replaced.
                            isHostReachableAsyncCall.executeAsync(AsyncCallPost.activity);
                        } else {
                            if (intentShow) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                    pd.cancel();
                                }
                            }
                            UserResult userResult = new UserResult();
                            userResult.setStatus("POOR_INTERNET");
                            userResult.setErrorMessage(" ");
                            notifyStateChange(userResult);
                        }
                }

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

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Forwards to the listener. A null listener or an exception thrown by the listener is caught
     * and printed, so it never reaches the AsyncTask.
     */
    public void notifyStateChange(UserResult stateInput) {
        try {
            listener.postCallCompleted(stateInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the listener a FAILED result with the message "Connection Timeout."; exceptions are
     * caught and printed, as in notifyStateChange.
     */
    public void NotifyTimeOut()
    {
        try {
            UserResult result = new UserResult();
            result.setStatus("FAILED");
            result.setErrorMessage("Connection Timeout.");
            listener.postCallCompleted(result);
            Constants.Log("AsyncCallPost", "NotifyTimeOut");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
