/*
 * Holds process-wide state that Android creates before any activity. onCreate stores the singleton
 * and the application context in static fields, reads the installed version code and registers a
 * job creator with JobManager. Other code then uses the static accessors, the user and account
 * ids, the saved-user parser, the Glide image helper and the preference wipe. Network calls share
 * one lazily built Volley queue, and requests are tagged so that a group can be cancelled by tag.
 * Static helpers that read the context work only after onCreate has run.
 */
package in.qlc.field.sense;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.evernote.android.job.JobManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.qlc.fieldsense.R;
import in.qlc.model.user.UserAuthenticate;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.EvernoteJobCreator;
import in.qlc.utils.SharePref;

import java.io.File;
import java.util.Timer;

public class ExpertApplication extends Application {

    public static final String TAG = "VolleyPatterns";
    private RequestQueue mRequestQueue;
    private static ExpertApplication mInstance;
    /**
     * Assigned in onCreate, so the static helpers that use it need onCreate to have run first.
     */
    public static Context context;
    public static boolean isTimerSendingLogs = false;
    /**
     * Stays 0 if the package-info lookup in onCreate throws.
     */
    public static int AppVersionCode;
    public final static String SHARED_PREF_NAME = "Shared_Pref_Punch";
    public final static String SHARED_PREF_ADDRESS = "Shared_Pref_Address";
    public static boolean isFormLoading;
    public static Timer timerLocation;
    public static Timer timerLocationEntry;
    public static Timer sendLocationToDatabase;
    public static Timer sendLocationToServer;
    public static Timer everyOneMinuteTask;
    public static Timer automaticSyncTask;
    public static Timer timerSyncTimer, timerCheckNotification;
    private static SharedPreferences pref;
    public static SharedPreferences prefAddress;
    private static SharedPreferences punchPref;
    /**
     * Both ids stay 0 until their setters are called, and this class never calls them itself.
     */
    private static int userId;

    public static int getAppUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        ExpertApplication.userId = userId;
    }

    public static int getAccountId() {
        return accountId;
    }

    public static void setAccountId(int accountId) {
        ExpertApplication.accountId = accountId;
    }

    private static int accountId;
    public static Glide glide;


    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();
        try {
            // Class.forName initialises AsyncTask here on the main thread, so its static setup
            // happens on that thread; a missing class is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }
        try {
            // The JobManager setup sits in the same try, so an exception from this lookup also
            // skips registering EvernoteJobCreator.
            AppVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Constants.Log("application", "AppVersionCode :" + AppVersionCode);
            JobManager.create(this).addJobCreator(new EvernoteJobCreator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CommonValues.showCustomToast(context,"Fs terminate");
    }

    public static Context getAppContext() {
        return context;
    }


    /**
     * Reads the "user" JSON from SharePref and maps it to UserAuthenticate with Gson. An absent
     * key gives an empty string, which Gson turns into null. A parse error is logged and any other
     * exception is swallowed, so callers get null in every failure case.
     */
    public static UserAuthenticate getUser_2() {
        Gson gson = new Gson();
        UserAuthenticate user = null;
        try {
            String json = SharePref.loadSavedPreferences(ExpertApplication.getAppContext()).getString("user", "");
            user = gson.fromJson(json, UserAuthenticate.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return user;
    }

    /**
     * Glide is bound to the application context, so the load follows the app's lifecycle rather
     * than an activity's. ic_error shows until the image arrives, and fitCenter scales it to fit
     * the view.
     */
    public static void DisplayImage(String uri, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                .placeholder(R.drawable.ic_error)
                .fitCenter())
                .into(imageView);
    }
    /**
     * Only empties preference files; no files are deleted. commit() writes synchronously, so the
     * data is gone when this returns. The SharePref file is cleared first and always. The other
     * three files are cleared only when the cache directory's parent, the app data directory,
     * exists.
     */
    public static void clearApplicationData() {
        DebugFile.generateFieldSenseDebugLog("Clear application data");
        File cacheDirectory = context.getCacheDir();
        SharePref.loadSavedPreferences(context).edit().clear().commit();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            // The static pref fields are reassigned here as they are cleared.
            pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
           pref.edit().clear().commit();
            prefAddress = context.getSharedPreferences(SHARED_PREF_ADDRESS, Context.MODE_PRIVATE);
            prefAddress.edit().clear().commit();
            punchPref = context.getSharedPreferences("shared_pref_punch_record",Context.MODE_PRIVATE);
            punchPref.edit().clear().commit();
        }
    }


    /**
     * Returns null until onCreate has assigned mInstance.
     */
    public static synchronized ExpertApplication getInstance() {
        return mInstance;
    }

    /**
     * Built on first use with the application context and reused for every later request.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG. For example, addToRequestQueue(req, "") tags the
        // request "VolleyPatterns", so cancelPendingRequests(TAG) cancels it along with requests
        // from the one-argument overload.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when the queue has never been built.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAll() {
        try {
            // If the queue was never built, the resulting exception is swallowed.
            mRequestQueue.cancelAll(null);
        } catch (Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files while the context is attached, before onCreate, so
        // classes stored in them can load.
        MultiDex.install(this);
    }

}
