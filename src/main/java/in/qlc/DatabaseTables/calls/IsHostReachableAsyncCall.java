/*
 * Decides whether the backend is usable and reports a single boolean to a CallListener.
 * executeAsync first checks the device's active network: with no connection it reports false, and
 * with one it reports true straight away unless isNetworkChanged is set, in which case GetTask
 * probes the server in the background. The probe resolves the API host with a 10-second limit,
 * then downloads a sample image and counts the host reachable only if the measured throughput
 * exceeds 12 KB per second. Every report passes through notifyStateChange, which forces false
 * while Constants.isServerUp is false.
 */
package in.qlc.DatabaseTables.calls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import in.qlc.field.sense.DebugFile;
import in.qlc.utils.Constants;
import in.qlc.utils.DNSResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

public class IsHostReachableAsyncCall {
    public String LOG_TAG =IsHostReachableAsyncCall.class.getSimpleName();
    Context context;
    private CallListener listener;
    /**
     * When false, a connected device is reported reachable without any network probe.
     */
    public boolean isNetworkChanged =false;

    public IsHostReachableAsyncCall(){

    }

    public IsHostReachableAsyncCall(boolean isNetworkChanged){
        this.isNetworkChanged = isNetworkChanged;
    }

    public interface CallListener {
        void callCompleted(boolean result);

    }

    String url;

    public CallListener getListener() {
        return listener;
    }

    public void setListener(CallListener listener) {

        this.listener = listener;
    }

    /**
     * Results reach the listener synchronously when no probe is needed and from GetTask's
     * onPostExecute otherwise, so setListener must be called before this.
     */
    public void executeAsync(Context context) {
        try {
            Constants.Log(LOG_TAG,"In execute async...");
            ConnectivityManager connMgr =  (ConnectivityManager) context.getSystemService((Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                Constants.Log(LOG_TAG,"Internet available calling async ");

                if(isNetworkChanged) {
                    // On API 11 and later the task runs on the thread pool executor so it does not
                    // wait behind other AsyncTasks queued on the default serial executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new GetTask().execute();
                    }
                } else {
                    notifyStateChange(true);
                }
            } else {
                Constants.Log(LOG_TAG,"Internet unavailable ");
                notifyStateChange(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception Occurred in LocationTrackService isHostReacheableAsyncCall" +e.toString());
        }
    }

    /**
     * The global server flag overrides the measured result: while isServerUp is false every caller
     * gets false.
     */
    public void notifyStateChange(boolean result) {

        if(Constants.isServerUp) {
            listener.callCompleted(result);
        }else{
            listener.callCompleted(false);}

    }

    class GetTask extends AsyncTask<Void, String, String> {
        /**
         * result is never changed, so doInBackground always returns an empty string; the outcome
         * travels in mIsHostReachable instead.
         */
        String result = "";
        long startTime,endTime;
        private long takenTime;
        /**
         * Starts false and becomes true only on the fast-enough path, so every exception or slow
         * download leaves it false.
         */
        boolean mIsHostReachable = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(Void... params) {
            // Timing starts before the DNS lookup, so the throughput below includes lookup and
            // connection time as well as the download.
            startTime=System.currentTimeMillis();
            Log.d("Test", "doInBackground: StartTime"+startTime);

            try {
                DNSResolver dnsResolver = new DNSResolver("api.app-backend.example");
                Thread t = new Thread(dnsResolver);
                t.start();
                // join waits at most 10 seconds; if the resolver thread has not produced a value
                // by then, get() is still null and the host counts as unreachable.
                t.join(10000);  // Wait 10-seconds
                if(dnsResolver.get() == null)
                {
                    DebugFile.generateFieldSenseDebugLog("Server call  exception in IsHostReachableAsyncCall :  Api Not responding");
                    mIsHostReachable = false;
                }
                else {

                    //getting image
                    URL url = new URL("https://images.app-backend.example/profilePicUpload/sample-presentation-1-638.jpg");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream in = null;
                    try {
                    conn.setRequestProperty("User-Agent", "Android Application");
                    conn.setRequestProperty("Connection", "close");
                    conn.setConnectTimeout(8*1000); // 8 seconds
                    conn.setReadTimeout(10*1000); // 10 seconds
                    conn.connect();

                    in = conn.getInputStream();
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The decoded image is recompressed at quality 99, and the speed is measured
                    // on the recompressed byte count, not on the bytes received.
                    bm.compress(Bitmap.CompressFormat.JPEG, 99, baos); //bm is the bitmap object
                    byte[] b = baos.toByteArray();

                    double speedInKbps ;

                    if(bm != null) {
                        endTime=System.currentTimeMillis();
                        Log.d("Test", "doInBackground: EndTIme"+endTime);
                        takenTime=endTime - startTime ;
                        // Whole kilobytes divided by elapsed seconds: for example 51200 bytes in
                        // 2000 ms gives 50 / 2.0 = 25 KB/s, which passes the threshold of 12.
                        speedInKbps = b.length/1024/( takenTime / 1000.0);
                        Log.d("Test", "onPostExecute: "+((new DecimalFormat("##.##").format(speedInKbps))+"kb/second"));
                        if(speedInKbps > 12){
                            Constants.Log(LOG_TAG, "Result got 200");
                            DebugFile.generateFieldSenseDebugLog("NetWork Speed In Kbps: "+(new DecimalFormat("##.##").format(speedInKbps))+"kb/second");
                            mIsHostReachable = true;
                        }


                    }

                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                        // Closes the stream and disconnects on every path through the inner try,
                        // including exceptions, which then reach the outer catches.
                        conn.disconnect();
                    }
                }
            } catch (SocketTimeoutException e) {
                // A timeout leaves mIsHostReachable false, so it is reported as unreachable like
                // the other exceptions.
                e.printStackTrace();
            } catch (UnknownHostException e) {
                Constants.Log(LOG_TAG, "Exception: " + android.util.Log.getStackTraceString(e));
                mIsHostReachable = false;
            } catch (Exception e) {
                Constants.Log(LOG_TAG, "Exception: " + android.util.Log.getStackTraceString(e));
                mIsHostReachable = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Constants.Log(LOG_TAG, "Post execute: " + mIsHostReachable);


            // Runs on the UI thread, so the listener gets the probe's outcome there, still subject
            // to isServerUp.
            notifyStateChange(mIsHostReachable);
            GetTask task= new GetTask();
            task.cancel(true);


        }
    }


}
