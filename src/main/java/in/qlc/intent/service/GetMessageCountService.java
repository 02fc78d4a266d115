/*
 * Fetches the unread message count once for each start, on the IntentService worker thread, and
 * broadcasts it only within the app's own package. createAsync starts an AsyncCall with this
 * service as the listener. The UserResult callback drops poor-internet and failed results, then
 * hands the rest to sendBroadCastIntent, which reads the count as a double and sends it. The
 * static notificationCount holds the last positive count seen while a process with the checked
 * name is running, and it outlives individual service instances within the process.
 */
package in.qlc.intent.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Intent;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.model.user.UserResult;
import in.qlc.utils.Constants;

import java.util.List;

public class GetMessageCountService extends IntentService implements AsyncCall.CallListener {

    /**
     * Static, so it is kept between starts in the same process; it is only logged here and is not
     * the value placed in the broadcast.
     */
    private static double notificationCount;

    public GetMessageCountService() {
        super("GetMessageCountService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Get Message unread count
        createAsync();
    }

    private void createAsync() {
        String url = "https://api.appservice.example/message";
        AsyncCall asyncCall = new AsyncCall(getApplicationContext(),url,
                false);
        asyncCall.setListener(this);
        asyncCall.executeAsync();
    }

    @Override
    public void callCompleted(String result) {

    }

    @Override
    public void callCompleted(UserResult result) {
        if(result!=null) {
            // Only results whose status is neither of the two failure markers are logged and
            // broadcast; the others are dropped without notice.
            if (!result.getStatus().equals("POOR_INTERNET") && !result.getStatus().equals("FAILED")) {
                Constants.Log("Response for message count : ",""+result);
                sendBroadCastIntent(result);
            }

        }
    }

    private void sendBroadCastIntent(UserResult object) {
        try {
            // The cast needs getResult to hold a boxed Double; any other type throws, the catch
            // below swallows it, and no broadcast is sent.
            double count = (double) object.getResult();
            Intent intent = new Intent();
            intent.setAction("BROADCAST_MESSAGE_COUNT");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("BROADCAST_MESSAGE_COUNT", count);
            Constants.Log("Message count : ",""+count);
            // For example, a count of 3 while the process runs sets notificationCount to 3, while
            // a count of 0 leaves the earlier value in place.
            if(count > 0 && checkAppIsRunning()) {
                if(count != notificationCount) {
                    notificationCount = count;
                }
            }
            Constants.Log("Send broadcast MSG","Message count :"+notificationCount);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks every running process and returns true if any has exactly the name compared below;
     * the loop has no early exit, so a match anywhere gives the same result.
     */
    public boolean checkAppIsRunning(){
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List< ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        boolean isActivityFound = false;
        for(int i = 0; i < procInfos.size(); i++)
        {
            if(procInfos.get(i).processName.equals("in.qlc.fieldsense")) {
                isActivityFound = true;
            }
        }

        return isActivityFound;
    }
}
