/*
 * Wraps Volley to send one JSON request to the tracking API and pass the outcome to the response
 * and error hooks. A constructor fixes the URL (BASE_URL plus the given path), the body, the
 * method code, the body type, the priority, the token flag and the timeout. start then picks
 * callGet, callPost, callDelete or callPut by method code. Each of these builds a request, adds
 * headers and a single-attempt retry policy, and queues it on the application's shared request
 * queue. A reply carrying the invalid-token text sends the user back to the install screen instead
 * of reaching response, and every failure goes to error and then to volleyHelperError for the
 * debug log.
 */
package in.qlc.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qlc.field.sense.AfterAppInsatllActivity;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertApplication;
import in.qlc.fieldsense.R;
import in.qlc.interfaces.IService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetServiceCall implements IService {
    /**
     * start matches the literal method codes 0 to 3, and callPost matches the literal types 3 and
     * 4. Editing these fields therefore does not change which of those branches runs; only
     * callGet, callPut and callDelete compare against the fields.
     */
    public static int TYPE_JSONOBJECT = 0;
    public static int TYPE_GET = 0;
    public static int TYPE_POST = 1;
    public static int TYPE_DELETE = 2;
    public static int TYPE_PUT = 3;
    public static int DELETE = 5;
    public static int TYPE_POSTJSON = 3;
    public static int TYPE_POSTJSONFORCUSTOMFIELD = 4;

    /**
     * Each constructor copies this prefix into url, so changing it affects only instances built
     * afterwards.
     */
    public static String BASE_URL = "https://api.tracker.example/";

    JSONObject jsonObject;
    Context mContext;
    private String url = " ";
    private int type, methodType;
    private CommonValues commonValues;
    /**
     * These defaults hold when a constructor does not set them: LOW priority, the user token sent
     * as a header, and a 30000 ms (30 s) timeout.
     */
    Request.Priority priority = Request.Priority.LOW;
    boolean isSendToken=true;
    String string="";

    private int RequestTimeOutTime = 30000;

    /**
     * Keeps all three defaults. The other overloads differ only in which of priority, token flag
     * and timeout they override, and in whether they take a body.
     */
    public GetServiceCall(Context context, String baseurl, int type, int mathodType, JSONObject jsonObject) {
        mContext = context;
        this.url = BASE_URL + baseurl;
        this.type = type;
        this.methodType = mathodType;

        this.jsonObject = jsonObject;
        commonValues = new CommonValues();
        Log.d("APIURL", url);
    }

    public GetServiceCall(Context context, String baseurl, int type, int mathodType, JSONObject jsonObject, Request.Priority priority, int RequestTimeOutTime) {
        mContext = context;
        this.url = BASE_URL + baseurl;
        this.type = type;
        this.methodType = mathodType;
        this.priority = priority;

        this.jsonObject = jsonObject;
        this.RequestTimeOutTime = RequestTimeOutTime;
        commonValues = new CommonValues();
        Log.d("APIURL", url);
    }

    public GetServiceCall(Context context, String baseurl, int type, int mathodType, JSONObject jsonObject,boolean isSendToken,Request.Priority priority) {
        mContext = context;
        this.url = BASE_URL + baseurl;
        this.type = type;
        this.methodType = mathodType;
        this.isSendToken = isSendToken;

        this.jsonObject = jsonObject;
        commonValues = new CommonValues();
        this.priority = priority;
        Log.d("APIURL", url);
    }

    public GetServiceCall(Context context, String baseurl, int type, int mathodType, JSONObject jsonObject,boolean isSendToken,Request.Priority priority, int RequestTimeOutTime) {
        mContext = context;
        this.url = BASE_URL + baseurl;
        this.type = type;
        this.methodType = mathodType;
        this.isSendToken = isSendToken;

        this.jsonObject = jsonObject;
        commonValues = new CommonValues();
        this.priority = priority;
        this.RequestTimeOutTime = RequestTimeOutTime;
        Log.d("APIURL", url);


    }
    /**
     * With no body argument jsonObject stays null, so a POST or PUT built this way sends no body,
     * and the debug log prints null in its place.
     */
    public GetServiceCall(Context context, String baseurl, int type, int mathodType, boolean isSendToken,Request.Priority priority) {
        mContext = context;
        this.url = BASE_URL + baseurl;
        this.type = type;
        this.methodType = mathodType;
        this.priority = priority;
        this.isSendToken = isSendToken;
        commonValues = new CommonValues();
        Log.d("APIURL", url);

    }

    public GetServiceCall(Context context, String baseurl, int type, int mathodType, boolean isSendToken,Request.Priority priority, int RequestTimeOutTime) {
        mContext = context;
        this.url = BASE_URL + baseurl;
        this.type = type;
        this.methodType = mathodType;
        this.priority = priority;
        this.isSendToken = isSendToken;
        this.RequestTimeOutTime = RequestTimeOutTime;
        commonValues = new CommonValues();
        Log.d("APIURL", url);
    }

    /**
     * Dispatches on methodType: 0 is GET, 1 is POST, 2 is DELETE and 3 is PUT; any other value
     * queues nothing. It returns this so that construction and start can be chained. Because it is
     * synchronized, two threads cannot dispatch the same instance at the same time.
     */
    public final synchronized GetServiceCall start() {
        switch (methodType) {
            case 0:
                callGet();
                break;
            case 1:
                callPost();
                break;
            case 2:
                callDelete();
                break;
            case 3:
                callPut();
                break;
        }
        return this;
    }

    /**
     * Sends only when type is 0; any other type returns without queuing anything.
     */
    private void callPut() {
        if (type == TYPE_JSONOBJECT) {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
                    url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Response", "" + response.toString());
                    // The check is a substring match on the serialized reply, so the text triggers
                    // it wherever it appears in the JSON. When it matches, response is never
                    // called.
                    if (response.toString().contains("Invalid token . Please try again")) {
                        CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.login_expired));
                        Intent intent = new Intent(mContext, AfterAppInsatllActivity.class);
                        // Clearing the task removes the screens that depended on the expired
                        // token. NEW_TASK is required when mContext is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                    } else {
                        response(response.toString());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // error runs before volleyHelperError, so an override of error sees the
                    // failure before it is written to the debug log.
                    error(error);
                    volleyHelperError(error);
                }
            }) {
                @Override
                public Priority getPriority() {
                    // PUT and DELETE ignore the priority chosen at construction and always report
                    // IMMEDIATE.
                    return Request.Priority.IMMEDIATE;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Accept", "application/json");
                    // The token is read when Volley builds the headers, not at construction, so a
                    // token stored in between is still sent.
                    if(isSendToken) {
                        params.put("UserToken", commonValues.getUserToken(mContext));
                    }
                    return params;
                }
            };
            // The timeout is RequestTimeOutTime ms with zero retries, so the request is tried
            // exactly once. With the default that is a single 30 s attempt, and the backoff
            // multiplier never applies.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    RequestTimeOutTime,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queuing returns at once; the outcome arrives later through the listeners.
            ExpertApplication.getInstance().addToRequestQueue(jsonObjReq);

        }
    }

    private void callDelete() {
        // Sends only when type equals DELETE (5), and always with a null body whatever jsonObject
        // holds; any other type queues nothing.
        if (type == DELETE) {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.DELETE,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Response", "" + response.toString());
                    if (response.toString().contains("Invalid token . Please try again")) {
                        CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.login_expired));
                        Intent intent = new Intent(mContext, AfterAppInsatllActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                    } else {
                        response(response.toString());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error(error);
                    volleyHelperError(error);
                }
            }) {
                @Override
                public Priority getPriority() {
                    return Request.Priority.IMMEDIATE;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Accept", "application/json");
                    if(isSendToken) {
                        params.put("UserToken", commonValues.getUserToken(mContext));
                    }
                    return params;
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    RequestTimeOutTime,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ExpertApplication.getInstance().addToRequestQueue(jsonObjReq);

        }
    }

    /**
     * Because it is public, it can be called directly without start. Type 0 issues an object GET,
     * type 1 an array GET, and any other type does nothing.
     */
    public void callGet() {
        if (type == TYPE_JSONOBJECT) {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    url.replaceAll(" ", ""), null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (response.toString().contains("Invalid token . Please try again")) {
                        CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.login_expired));
                        Intent intent = new Intent(mContext, AfterAppInsatllActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                    } else {
                        response(response.toString());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error(error);
                    volleyHelperError(error);
                }
            }) {
                @Override
                public Priority getPriority() {
                    // Only GET and POST use the priority given to the constructor.
                    return priority;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // GET sends neither Content-Type nor Accept, only the optional token.
                    Map<String, String> params = new HashMap<String, String>();
                    if(isSendToken) {
                        params.put("UserToken", commonValues.getUserToken(mContext));
                    }
                    return params;
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    RequestTimeOutTime,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ExpertApplication.getInstance().addToRequestQueue(jsonObjReq);

        } else if (type == 1) {
            // The array request overrides neither headers nor priority, so it never sends
            // UserToken whatever isSendToken says. Array replies also skip the invalid-token
            // check.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("Response", "" + response.toString());
                            response(response.toString());
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error(error);
                    volleyHelperError(error);
                }
            });
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    RequestTimeOutTime,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ExpertApplication.getInstance().addToRequestQueue(jsonArrayRequest);

        }

    }

    /**
     * Types 4 and 3 build the same POST. The differences are that type 4 wraps its success
     * listener in a try/catch and type 3 logs the reply first. Any other type throws
     * IllegalStateException out of start before anything is queued.
     */
    public void callPost() {
        switch (type){
            case 4:
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // An exception from the token check, the activity restart or an overriding
                        // response is caught and only printed, so it does not leave the listener.
                        try {
                            if (response.toString().contains("Invalid token . Please try again")) {
                                CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.login_expired));
                                Intent intent = new Intent(mContext, AfterAppInsatllActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            } else {
                                response(response.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ResponseModel",error.toString());
                        error(error);
                        volleyHelperError(error);
                    }
                }) {
                    @Override
                    public Priority getPriority() {
                        return priority;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("Accept", "application/json");
                        if (isSendToken) {
                            params.put("UserToken", commonValues.getUserToken(mContext));
                        }
                        return params;
                    }
                };
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        RequestTimeOutTime,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                ExpertApplication.getInstance().addToRequestQueue(jsonObjReq);
                break;
            case 3 :

                JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.POST,
                        url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response of ",response.toString());
                        if (response.toString().contains("Invalid token . Please try again")) {
                            CommonValues.showCustomToast(mContext, mContext.getResources().getString(R.string.login_expired));
                            Intent intent = new Intent(mContext, AfterAppInsatllActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                        } else {
                            response(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ResponseModel",error.toString());
                        error(error);
                        volleyHelperError(error);
                    }
                }) {
                    @Override
                    public Priority getPriority() {
                        return priority;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("Accept", "application/json");
                        if (isSendToken) {
                            params.put("UserToken", commonValues.getUserToken(mContext));
                        }
                        return params;
                    }
                };
                jsonObjReq1.setRetryPolicy(new DefaultRetryPolicy(
                        RequestTimeOutTime,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                ExpertApplication.getInstance().addToRequestQueue(jsonObjReq1);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }


    /**
     * Logs only failures that carry an HTTP reply. A null error, or one without networkResponse as
     * with a timeout or no connection, writes nothing here.
     */
    public void volleyHelperError(VolleyError error) {
        try {
            if (error != null && error.networkResponse != null) {

                String statusCode = String.valueOf(error.networkResponse.statusCode);
                String responseBody = "";

                try {
                    // If decoding fails, the body stays empty and the status is still logged.
                    responseBody = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                }
                // url and status code are joined with no separator, so a 404 from BASE_URL + "x"
                // is logged as BASE_URL + "x404".
                DebugFile.generateFieldSenseDebugLog("volleyHelperError code  " + url + statusCode + " " + jsonObject + " " + responseBody + " " + error.toString());
            }
        }
        catch (Exception e){
            // Any other exception raised while building the log line is recorded, together with
            // the error and the request body, instead of being thrown.
            String errorMessage =e.toString();
            DebugFile.generateFieldSenseDebugLog("volleyHelperError  exception " + error.toString() + " " + jsonObject + " " + errorMessage);
        }

    }

    /**
     * These default hooks only log. Code that needs the result or the failure overrides response
     * and error, which the listeners above call.
     */
    @Override
    public void response(String response) {
        Log.d("Responce", response);
    }

    @Override
    public void error(VolleyError error) {
        Log.d("Error", error.toString());

    }
}
