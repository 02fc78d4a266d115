/*
 * Polls the server for messages every ten seconds while the service is started, and broadcasts
 * each usable response as JSON within the app's package. onStartCommand cancels any running Timer,
 * creates a new one and schedules a task. On each tick that task builds a URL from an int extra of
 * the start intent and fires an AsyncCall. The static timer is the state shared by a later start
 * and onDestroy, which both cancel the current polling through it.
 */
package in.qlc.intent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.model.user.UserResult;
import in.qlc.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class GetMessagesService extends Service implements AsyncCall.CallListener {
    /**
     * Used both as the first delay and as the period, so the first request goes out ten seconds
     * after a start, not at once.
     */
    public static final int TEN_SECONDS = 10000;
    /**
     * Static, so only one polling timer is tracked per process, whichever instance created it.
     */
    private static Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stop the polling of an earlier start before scheduling a new one
        if (timer != null) {
            timer.cancel();
        }
        timer= new Timer();
        startTimer(intent);
        // With START_NOT_STICKY the system does not recreate the service after killing the
        // process, so polling stays stopped until the next explicit start.
        return START_NOT_STICKY;
    }

    private void startTimer(final Intent intent) {
            // The intent of this start is captured and reused on every tick, so the id appended to
            // the URL stays the same until the service is started again.
            timer.schedule(new TimerTask() {
                public void run() {
                    createAsyncForRefresh(intent);
                }
            }, TEN_SECONDS, TEN_SECONDS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling prevents further ticks; a task that is already running is not interrupted,
        // and its request can still call back.
        timer.cancel();
    }

    @Override
    public void callCompleted(String result) {

    }

    private void createAsyncForRefresh(Intent intent) {
        String url = "https://api.appservice.example/message/user/";
        Bundle bundle = intent.getExtras();
        Constants.Log("GetMessageService",url
                + bundle.getInt("https://api.fieldsense.in/message/user/"));
        // Bundle.getInt returns 0 when the key is absent, so the URL then ends in 0.
        url = url
                + bundle.getInt("https://api.fieldsense.in/message/user/");
        AsyncCall asyncCall = new AsyncCall(getApplicationContext(),url,
                false);
        asyncCall.setListener(this);
        asyncCall.executeAsync();
    }

    @Override
    public void callCompleted(UserResult result) {
        Constants.Log("Send broadcast details",result.toString());
        // Uses the same filter as the count service: poor-internet and failed statuses produce no
        // broadcast.
        if (!result.getStatus().equals("POOR_INTERNET") && !result.getStatus().equals("FAILED")) {
            sendBroadcastIntent(result);
        }
    }

    private void sendBroadcastIntent(UserResult object) {
            Gson gson = new Gson();
        if(object != null) {
            // The whole UserResult, status included, is serialized, so receivers get the full
            // envelope as one string extra.
            String resultJson = gson.toJson(object);
            Intent intent = new Intent();
            intent.setAction("BROADCAST_MESSAGE");
            intent.setPackage(getPackageName());
            intent.putExtra("BROADCAST_MESSAGE", resultJson);
            sendBroadcast(intent);
        }
    }

}
