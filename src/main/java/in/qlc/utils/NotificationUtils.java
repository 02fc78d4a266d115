/*
 * Builds and posts the app's status-bar notifications: plain messages, location prompts, the
 * ongoing foreground-service notification that shows punch-in status, and notifications with
 * action buttons for leave, expense, attendance, app-update and add-user flows. Call getInstance
 * first. It stores the context in the static mContext, creates the shared NotificationManager and
 * the static notificationIntent, and on API 26+ registers the default channel inside its group.
 * The builders then share the static pendingIntent and notificationIntent, so each call can change
 * what a later call uses. Most builders pick the small icon by API level and a device-name check.
 * Button taps reach broadcast receivers or activities through intent extras keyed by the
 * notification id.
 */
package in.qlc.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import in.qlc.attendanceNLeave.ApplicationRejectedActivity;
import in.qlc.attendanceNLeave.ApproveNRejectLeaves;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.EditSubExpenseDetailsPage;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.field.sense.SplashScreen;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.receiver.ActionReceiver;
import in.qlc.receiver.AddUserActionReceiver;
import in.qlc.receiver.AttendanceActionBroadcastReceiver;
import in.qlc.receiver.ExpenseActionBroadcastReceiver;
import in.qlc.receiver.LeaveActionBroadcastReceiver;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationUtils {

    /**
     * Id of the default channel. It is registered by getInstance and by several builders, set on
     * every builder that calls setChannelId, and set on the foreground notification on API 26+.
     */
    static final String channelId = "default_fieldsense";
    /**
     * Display name for the default channel, passed to the NotificationChannel constructor whenever
     * the shared channel object has to be created.
     */
    static final CharSequence name = "Fieldsense";
    /**
     * Group id and label for the default channel. The group is created before the channel is
     * registered, because a channel can only join a group that already exists.
     */
    static final String group = "Daily_group";
    static final CharSequence group_name = "Daily Notifications";
    /**
     * Context from the most recent getInstance call. Builders use it for resources,
     * TaskStackBuilder and NotificationCompat.Builder. getNotification4ForegroundService uses it
     * outside any try block, so that method needs getInstance to have run first.
     */
    private static Context mContext;
    /**
     * Single shared instance. getInstance creates it once and then keeps returning it, although
     * the public constructor still allows other instances.
     */
    private static NotificationUtils notificationUtils;
    /**
     * Last notification built by getNotification4ForegroundService. It starts as an empty
     * Notification. If building throws, the method returns whatever this field already held.
     */
    private static Notification notification = new Notification();
    /**
     * Opens SplashScreen until getNotification4ForegroundService replaces it. The leave action,
     * attendance action, update and add-user builders put extras on it and add it to their task
     * stacks.
     */
    private static Intent notificationIntent = null;
    /**
     * Content-tap PendingIntent, reassigned by most builders just before they use it. The
     * leave-action, expense-action, attendance-action and update-version builders never assign it,
     * so their notifications open whatever PendingIntent the previous builder left here.
     */
    private static PendingIntent pendingIntent = null;
    /**
     * Delete intent of the foreground notification. Only getNotification4ForegroundService assigns
     * it.
     */
    private static PendingIntent pendingIntentBroadcast = null;
    /**
     * Shared manager, filled lazily by getInstance or by any builder that finds it null. Later
     * calls reuse it.
     */
    public static NotificationManager notificationManager = null;
    public static int menuPressed = 0;
    /**
     * Preferences handle loaded by getForegroundNotificationText. getTimeLapsedSincePunchIn reads
     * this field instead of loading its own, so it only works after getForegroundNotificationText
     * has set it.
     */
    static SharedPreferences sharedPreferences;
    /**
     * Current time, replaced on each getTimeLapsedSincePunchIn call and used as the end point of
     * the elapsed-time difference.
     */
    static Date printTodayDate;
    DateTime dateTime;
    SharedPreferences preferences;
    LocationTrackService locationTrackService;

    public NotificationUtils() {

    }

    /**
     * Sets up the shared state and returns the singleton. Each call replaces mContext with the
     * given context. The intent, instance and manager are created only on the first call, but the
     * channel settings are reapplied and the channel registered again on every call on API 26+.
     */
    public static NotificationUtils getInstance(Context context) {
        mContext = context;
        // The intent is created only while the field is null. Extras that other builders put on it
        // therefore build up across calls until getNotification4ForegroundService builds a fresh
        // one.
        if (notificationIntent == null) {
            notificationIntent = new Intent(context, SplashScreen.class);
        }
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils();
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The channel object lives in LocationTrackService.channel and is shared with that class.
        // It is created only if that field is still null, otherwise the existing object is
        // reconfigured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (LocationTrackService.channel == null) {
                LocationTrackService.channel = new NotificationChannel(channelId, name,
                        NotificationManager.IMPORTANCE_DEFAULT);
            }
            LocationTrackService.channel.setDescription("Fieldsense");
            // VISIBILITY_PRIVATE hides the content on a secure lock screen. The vibration and
            // sound settings below make this channel silent and non-vibrating.
            LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            LocationTrackService.channel.setGroup(null);
            LocationTrackService.channel.enableVibration(false);
            LocationTrackService.channel.setSound(null, null);
            // The group must exist before a channel naming it is registered, so the group is
            // created before setGroup(group) and createNotificationChannel. Creating a group or
            // channel that already exists with the same id updates it rather than adding a
            // duplicate.
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(group,group_name);
            notificationManager.createNotificationChannelGroup(channelGroup);
            LocationTrackService.channel.setGroup(group);
            // When this id already exists, the system keeps the user's sound and vibration
            // settings for it, so changing these setters only affects installs where the channel
            // is new.
            notificationManager.createNotificationChannel(LocationTrackService.channel);
        }

        return notificationUtils;
    }


    /**
     * Posts a message under id 0 with the app name as title and the message as both short and
     * expanded text. The channel id is passed in, and for API 26+ it is registered after the first
     * post. Icon color comes from mContext while the text comes from context, so getInstance must
     * have run.
     */
    public void createNotification(Context context, String msg, String channel) {

        try{

            /**Creates an explicit intent for an Activity in your app*/
            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(context, channel);
            // NEW_TASK is needed because the PendingIntent may start SplashScreen from outside an
            // activity. CLEAR_TOP reuses an existing SplashScreen in the task and closes the
            // activities above it.
            Intent resultIntent = new Intent(context, SplashScreen.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // API 31+ requires an explicit mutability flag. The three SplashScreen builders here
            // all use request code 0 and the same component. Intent matching ignores extras, so
            // all three share one PendingIntent, and UPDATE_CURRENT replaces its extras with the
            // latest. For example, after an accuracy prompt, tapping an older GPS prompt also
            // delivers location=Accuracy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Exactly API 28, API 31 and up, and everything else take separate branches with the
            // same fields. On API 31+ the device-name string from CommonValues.getDevice() chooses
            // between the launcher icon and the notification icon.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
                // This first post can be dropped on API 26+ if the channel id is not yet
                // registered. The post at the end of the method goes out after registration and
                // replaces this one, because both use id 0.
                notificationManager.notify(0, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // When the device string contains the checked name, the monochrome notification
                // icon is used. Otherwise the launcher icon is used.
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.app_launcher_icon)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                    notificationManager.notify(0, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                    notificationManager.notify(0, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg));
                notificationManager.notify(0, mBuilder.build());
            }

            // On API 26 and up this registers the channel passed in with high importance, lights
            // and a vibration pattern. If that id already exists, only its name and description
            // change, so the description becomes the latest message text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Configure the notification channel.
                NotificationChannel notificationChannel = new NotificationChannel(channel, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                // The channel description shown in system settings is set to the message text.
                notificationChannel.setDescription(msg);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                // The pattern alternates off and on durations in milliseconds: wait 100 ms, then
                // vibrate 250 ms.
                notificationChannel.setVibrationPattern(new long[]{100, 250});
                notificationManager.createNotificationChannel(notificationChannel);

            } else {
                // Below API 26 these settings go on the notification itself and take effect
                // directly.
                mBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(new long[]{100, 250})
                        .setLights(Color.BLUE, 500, 5000)
                        .setAutoCancel(true);
            }

            // Re-posts under id 0 so the notification appears once the channel exists on API 26+,
            // and below API 26 so it carries the priority, vibration and light settings added just
            // above.
            notificationManager.notify(0, mBuilder.build());
        }catch (Exception e){
            // Any failure, including a missing mContext or an unknown channel, is only logged here
            // and in the debug file along with the message, so the caller never sees an exception.
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in createNotification"+msg+"......"+e.toString());
        }
    }

    /**
     * Same flow as the three-argument createNotification, but posted under id 1 and with
     * location=GPS on the tap intent. Registering the channel also gives it a null sound.
     * createLocationAccuracyNotification also uses id 1, so whichever of the two runs last
     * replaces the other.
     */
    public void createLocationNotification(Context context, String msg, String channel) {

        try {
            /**Creates an explicit intent for an Activity in your app*/
            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(context,channel);
            Intent resultIntent = new Intent(context, SplashScreen.class);
            // The extra tells SplashScreen which prompt was tapped. Because of the shared
            // PendingIntent described in createNotification, the value it receives is the one from
            // the most recent SplashScreen builder.
            resultIntent.putExtra("location", "GPS");
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg));
                // Id 1 is shared with the accuracy prompt, while createNotification uses id 0, so
                // a general message and a location prompt can show together.
                notificationManager.notify(1, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if(!CommonValues.getDevice().contains("Xiaomi")){
                    mBuilder.setSmallIcon(R.drawable.app_launcher_icon)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                    notificationManager.notify(1, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                    notificationManager.notify(1, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg));
                notificationManager.notify(1, mBuilder.build());
            }

            // Here the channel block also starts at API 26. It also sets a null
            // sound, so a newly created channel with this id is silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Configure the notification channel.
                NotificationChannel notificationChannel = new NotificationChannel(channel, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(msg);
                notificationChannel.enableLights(true);
                notificationChannel.setSound(null, null);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setVibrationPattern(new long[]{100, 250});
                notificationManager.createNotificationChannel(notificationChannel);

            } else {
                mBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(new long[]{100, 250})
                        .setLights(Color.BLUE, 500, 5000)
                        .setAutoCancel(true);
            }

            // Final post under id 1, after the channel is registered on API 26+ or after the
            // pre-API-26 priority, vibration and lights are added.
            notificationManager.notify(1, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in createLocationNotification"+msg+"......"+e.toString());
        }
    }

    /**
     * Identical to createLocationNotification except that the tap intent carries
     * location=Accuracy. It posts under the same id 1, so it replaces a GPS prompt that is
     * showing.
     */
    public void createLocationAccuracyNotification(Context context, String msg, String channel) {

        try {
            /**Creates an explicit intent for an Activity in your app*/
            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(context,channel);
            Intent resultIntent = new Intent(context, SplashScreen.class);
            // Marks this prompt as the accuracy variant for SplashScreen, as opposed to GPS.
            resultIntent.putExtra("location", "Accuracy");
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg));
                notificationManager.notify(1, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if(!CommonValues.getDevice().contains("Xiaomi")){
                    mBuilder.setSmallIcon(R.drawable.app_launcher_icon)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                    notificationManager.notify(1, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                    notificationManager.notify(1, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg));
                notificationManager.notify(1, mBuilder.build());
            }

            // Registers the passed channel with high importance, lights, a 100/250 ms vibration
            // pattern and no sound. Below API 26 those settings go on the builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Configure the notification channel.
                NotificationChannel notificationChannel = new NotificationChannel(channel, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(msg);
                notificationChannel.enableLights(true);
                notificationChannel.setSound(null, null);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setVibrationPattern(new long[]{100, 250});
                notificationManager.createNotificationChannel(notificationChannel);

            } else {
                mBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(new long[]{100, 250})
                        .setLights(Color.BLUE, 500, 5000)
                        .setAutoCancel(true);
            }

            // Re-posts under id 1 so the prompt shows after channel registration, as in the other
            // SplashScreen builders.
            notificationManager.notify(1, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception in createLocationNotification" + msg + "......" + e.toString());
        }
    }

    /**
     * Builds the ongoing notification for the foreground service, posts it under id 123 and
     * returns it. The text is recomputed from saved punch state on each call, so calling again
     * refreshes the elapsed time in place. It first replaces the static notificationIntent, so
     * extras added earlier by other builders are dropped.
     */
    public static Notification getNotification4ForegroundService() {
        notificationIntent = new Intent(mContext, SplashScreen.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap look like a launcher start. setPackage
        // limits resolution to this app.
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setPackage(mContext.getPackageName());

        // A tap rebuilds SplashScreen's declared parent chain, then notificationIntent, which
        // opens SplashScreen once.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(SplashScreen.class);
        stackBuilder.addNextIntent(notificationIntent);


        // On API 31+ the content PendingIntent is immutable without UPDATE_CURRENT. Below API 31
        // it uses UPDATE_CURRENT. The delete intent is a one-shot broadcast over the same intent
        // with request code 1, which keeps it apart from content intents using code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
            pendingIntentBroadcast = PendingIntent.getBroadcast(mContext, 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentBroadcast = PendingIntent.getBroadcast(mContext, 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        try {
            // Built without a channel id. On API 26+ setChannelId adds the default channel before
            // build.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
            int notificationColor = ContextCompat.getColor(mContext, R.color.blue);
            // The branches differ only in small icon. All of them make the notification ongoing
            // and not auto-cancelled, so tapping does not remove it.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(notificationColor)
                        .setContentTitle(mContext.getString(R.string.app_name))
                        .setDeleteIntent(pendingIntentBroadcast)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setTicker("fs")
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    notificationBuilder.setSmallIcon(R.drawable.app_launcher_icon)
                            .setColor(notificationColor)
                            .setContentTitle(mContext.getString(R.string.app_name))
                            .setDeleteIntent(pendingIntentBroadcast)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setTicker("fs")
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setColor(notificationColor)
                            .setContentTitle(mContext.getString(R.string.app_name))
                            .setDeleteIntent(pendingIntentBroadcast)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setTicker("fs")
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
                }
            }else{
                notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setColor(notificationColor)
                        .setContentTitle(mContext.getString(R.string.app_name))
                        .setDeleteIntent(pendingIntentBroadcast)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setTicker("fs")
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            // Below API 26 the punched-in text is split on "_" into two lines. For example,
            // "Punched in since 2 hrs 5 mins_" followed by the sync label and time becomes two
            // lines. The regex then strips any "^" left in the first piece.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String contentString = getForegroundNotificationText(mContext);
                if(contentString.contains("Punched in since")){
                    // The punched-in text has a "_" inserted, so index 1 exists as long as
                    // something non-empty follows it. split drops empty trailing pieces, and
                    // pieces after a second "_" are not shown.
                    String stringWith2Lines[] = contentString.trim().split("_");
                    String stringWith2LinesAfterChange = stringWith2Lines[0].replaceAll("[_^]","")+"\n" + stringWith2Lines[1];
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(stringWith2LinesAfterChange));
                }else{
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentString));
                }
                notification = notificationBuilder.build();
                // FLAG_NO_CLEAR keeps "clear all" from removing it on these older versions. It is
                // added to the built Notification because the builder has no setter for it.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            // Same two-line handling for API 26+, without the "^" stripping. The channel id is set
            // before build so the notification is attached to the registered default channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String contentString = getForegroundNotificationText(mContext);
                if(contentString.contains("Punched in since")){
                    String stringWith2Lines[] = contentString.trim().split("_");
                    String stringWith2LinesAfterChange = stringWith2Lines[0]+"\n" + stringWith2Lines[1];
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(stringWith2LinesAfterChange));
                }else{
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentString));
                }
                notificationBuilder.setChannelId(channelId);
                notification = notificationBuilder.build();
            }
            // Posting under the fixed id 123 replaces the previous foreground notification instead
            // of stacking a new one.
            notificationManager.notify(123, notification);
            Log.d("TimeLapsed", "getNotification4ForegroundService: notification created");
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("NotificationUtils getNotification4ForegroundService Exception"+e.toString());
        }
        // Returns the newly built notification. If building threw, it returns the one already held
        // in the static field.
        return notification;
    }

    /**
     * Builds the status text from saved preferences. Punched-in takes precedence over punched-out.
     * With neither flag set it returns "Not punched in". It also stores the preferences handle
     * that getTimeLapsedSincePunchIn reads next.
     */
    private static String getForegroundNotificationText(Context context) {
        sharedPreferences = SharePref.loadSavedPreferences(context);
        boolean isPunchIn = sharedPreferences.getBoolean(Constants.PunchIn, false);
        boolean isPunchOut = sharedPreferences.getBoolean(Constants.PunchOut, false);
        boolean isTrackingStarted = sharedPreferences.getBoolean(Constants.TimeOut, false);
        // The stored sync time is a numeric string. Long.parseLong throws on anything non-numeric,
        // and the caller's try block catches that. The default "0" formats as the timestamp at
        // zero.
        String setSyncTime = sharedPreferences.getString("setSyncTime", "0");

        if (isPunchIn) {
            // The "_" separates the two lines of the foreground notification text
            String punchedInLabel = getTimeLapsedSincePunchIn()+"_"
                    +context.getResources().getString(R.string.lastSync) +
                    DateTime.GetDateFromTimeStampString(Long.parseLong(setSyncTime),"hh:mm aa dd MMM yyyy",Constants.ConstaTimeZoneLocal);
            return "Punched in since "+punchedInLabel;
        } else if (isPunchOut) {
            return "Punched out";
        } else {
            return "Not punched in";
        }
    }

    /**
     * Returns the time since the saved punch-in timestamp, in whole minutes. For example, 125
     * minutes gives 125/60 = 2 and 125%60 = 5, so "2 hrs 5 mins", and 45 minutes gives "45 mins".
     * A missing timestamp defaults to 0, so the gap is counted from the epoch. On an exception it
     * returns an empty string.
     */
    private static String getTimeLapsedSincePunchIn(){
        String time = "";
        printTodayDate = new Date();
        try {
            // getLong reads the punch-in time in milliseconds. A value stored under that key as
            // another type throws ClassCastException, which the catch below handles.
            Long tsLong = sharedPreferences.getLong(Constants.PunchIntime, 0);
            long d = printTodayDate.getTime() - tsLong;

            // toMinutes truncates, so 59 seconds counts as 0 minutes. A timestamp in the future
            // gives a negative count, which fails the hours test and is shown as negative minutes.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(d);
            if(diffMinutes/60>0){
                time = diffMinutes/60 + " hrs " + diffMinutes%60 + " mins";
            }else{
                time = diffMinutes%60 + " mins";
            }
        }catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("NotificationUtils getTimeLapsedSincePunchIn Exception"+e.toString());
        }
        return time;
    }

    /**
     * Posts a titled message under the given id on the default channel, opening SplashScreen
     * through its parent chain. Nothing is posted when from is null. The local notificationIntent
     * here hides the static field of the same name, so the static one is left untouched.
     */
    public void createNotification(Context context, String msg, String title, String from, String extra, int id) {

        Constants.Log("createNotification", "type : " + from);
        try {
            // Falls back to mContext when the manager is still null, so this path also needs
            // getInstance to have stored a context.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Reapplies the default channel settings and registers it again on each call.
            // Registering an existing channel id updates it rather than creating a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                NotificationChannelGroup channelGroup = new NotificationChannelGroup(group,group_name);
                notificationManager.createNotificationChannelGroup(channelGroup);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            Intent notificationIntent = new Intent(context,SplashScreen.class);
            Bundle bundle = new Bundle();
            if (from != null) {
                // Only from equal to "message" adds Source=message. Any other non-null value posts
                // the notification without that extra.
                if (from != null && from.equals("message")) {
                    bundle.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                }
                // The tap intent carries the notification id so the opened screen can tell which
                // notification launched it.
                notificationIntent.putExtra("notificationId", id);
                notificationIntent.putExtras(bundle);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // addParentStack adds the parent activities declared for SplashScreen in the
                // manifest ahead of the tap intent, so Back after the tap goes through that chain.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);

                // Stack PendingIntents with request code 0 and UPDATE_CURRENT are shared with
                // createNotificationForManualSync. The extras of the most recent call, such as
                // notificationId, replace those of earlier ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // The two-argument builder is given the channel id through setChannelId in every
                // branch below.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    // Posting with the caller's id replaces an existing notification with the same
                    // id, while different ids stack.
                    notificationManager.notify(id, builder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(!CommonValues.getDevice().contains("Xiaomi")){
                        builder.setSmallIcon(R.drawable.app_launcher_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationManager.notify(id, builder.build());
                    } else {
                        builder.setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);

                        notificationManager.notify(id, builder.build());
                    }
                } else {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    notificationManager.notify(id, builder.build());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behavior as the six-argument createNotification: same channel setup, the same
     * SplashScreen stack with request code 0, and a post under id. It just has no log line at
     * entry. The two share one content PendingIntent, so the later call's extras win.
     */
    public void createNotificationForManualSync(Context context, String msg, String title, String from, String extra, int id){

        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                NotificationChannelGroup channelGroup = new NotificationChannelGroup(group,group_name);
                notificationManager.createNotificationChannelGroup(channelGroup);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            Intent notificationIntent = new Intent(context,SplashScreen.class);
            Bundle bundle = new Bundle();
            // A null from posts nothing. The method returns silently after registering the
            // channel.
            if (from != null) {
                if (from != null && from.equals("message")) {
                    bundle.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                }
                notificationIntent.putExtra("notificationId", id);
                notificationIntent.putExtras(bundle);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);

                // Request code 0 with UPDATE_CURRENT, matching the general createNotification, so
                // both deliver the extras from whichever call ran last.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    notificationManager.notify(id, builder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    if(!CommonValues.getDevice().contains("Xiaomi")){
                        builder.setSmallIcon(R.drawable.app_launcher_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);

                        notificationManager.notify(id, builder.build());
                    } else {
                        builder.setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationManager.notify(id, builder.build());
                    }
                } else {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    // Posts under the caller's id, replacing any notification already shown with
                    // that id.
                    notificationManager.notify(id, builder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //For Leave Module
    public void createNotificationForLeave(Context context, String message, String title, String type, String id, int notificationId) {

        // Posts a leave-rejected notification with RE-APPLY and DISMISS buttons under
        // notificationId. The tap and RE-APPLY both open ApplicationRejectedActivity with the
        // leave id, and DISMISS broadcasts the notificationId to ActionReceiver. This method does
        // not register a channel, so the default channel must already exist from getInstance or
        // another builder.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

            // checkFromLeaveResubmitNotification=1 marks the launch as coming from this
            // notification.
            Intent rejectedLeaveIntent = new Intent(context, ApplicationRejectedActivity.class);
            rejectedLeaveIntent.putExtra("notificationId", notificationId);
            rejectedLeaveIntent.putExtra("idforleave", id);
            rejectedLeaveIntent.putExtra("checkFromLeaveResubmitNotification", 1);
            stackBuilder.addNextIntent(rejectedLeaveIntent);
            // These flags are added to rejectedLeaveIntent before the getActivity call below, so the
            // PendingIntent includes them.
            rejectedLeaveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The content PendingIntent uses request code 0 with UPDATE_CURRENT, so all
            // rejected-leave notifications share it. For example, with leave 11 posted before
            // leave 12, tapping either body opens leave 12.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(context, 0, rejectedLeaveIntent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, rejectedLeaveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Same target and extras as rejectedLeaveIntent, but with a different request code, so RE-APPLY
            // is a separate PendingIntent from the content tap.
            Intent intent = new Intent(context, ApplicationRejectedActivity.class);
            intent.putExtra("notificationId", notificationId);
            intent.putExtra("idforleave", id);
            intent.putExtra("checkFromLeaveResubmitNotification", 1);
            stackBuilder.addNextIntent(intent);

            PendingIntent leaveReject;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31+ RE-APPLY is one-shot: the system cancels it after the first send, so
                // a second press does nothing. Below API 31 UPDATE_CURRENT keeps it usable.
                leaveReject = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                leaveReject = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The dismiss broadcast only carries the notification id for ActionReceiver.
            Intent intent1 = new Intent(context, ActionReceiver.class);
            intent1.putExtra("notificationId", notificationId);
            stackBuilder.addNextIntent(intent1);

            PendingIntent closeNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The leave, leave-approve, expense-reject, expense-approve and attendance
                // builders all build this same receiver intent with request code notificationId.
                // For a given id they share one PendingIntent, whose extras are identical anyway.
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            // On API 31+ devices that fail the device-name check, this builder uses launcher_icon,
            // not the app_launcher_icon used by the message builders.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, "RE-APPLY", leaveReject)
                        .addAction(R.drawable.notification_icon, "DISMISS", closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // The posted notification is built after every setter, including
                // setAutoCancel(true), so tapping the body removes it.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.launcher_icon, "RE-APPLY", leaveReject)
                            .addAction(R.drawable.launcher_icon, "DISMISS", closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon, "RE-APPLY", leaveReject)
                            .addAction(R.drawable.notification_icon, "DISMISS", closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, "RE-APPLY", leaveReject)
                        .addAction(R.drawable.notification_icon, "DISMISS", closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createNotificationForLeaveAction(Context context, String msg, String title, String from, String id, int identifier, String reportingHeadId) {

        // Posts a leave request with APPROVE and REJECT buttons that broadcast to
        // LeaveActionBroadcastReceiver, carrying the leave id, the reporting head id and the
        // notification id. Nothing is posted when from is null. No content PendingIntent is built
        // here, so a tap on the body runs the static pendingIntent left by an earlier builder.
        Constants.Log("createNotification", "type : " + from);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Reapplies the default channel settings without creating or assigning the channel
            // group.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            Bundle bundle = new Bundle();
            if (from != null) {
                if (from != null && from.equals("message")) {
                    bundle.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                }
                // This changes the shared static notificationIntent. The Source extra and NEW_TASK
                // flag stay on it for later builders until getNotification4ForegroundService
                // replaces it.
                notificationIntent.putExtras(bundle);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);

                // Approve and reject target the same receiver with the same request code. The
                // action strings make the two intents differ, so they get distinct PendingIntents.
                // For example, identifier 7 yields one for APPROVE_ACTION and one for
                // REJECT_ACTION.
                Intent mainIntent = new Intent(context, LeaveActionBroadcastReceiver.class);
                mainIntent.putExtra("notificationId", identifier);
                mainIntent.putExtra("id", id);
                mainIntent.putExtra("reportingHeadId", reportingHeadId);
                mainIntent.setAction("APPROVE_ACTION");
                stackBuilder.addNextIntent(mainIntent);

                PendingIntent pend;

                // On API 31+ APPROVE is one-shot and stops working after one send. Below 31 it
                // uses UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(identifier);

                // Before this, any notification already showing under identifier has been
                // cancelled, so the post below adds it again instead of silently updating the old
                // one.
                Intent rejectIntent = new Intent(context, LeaveActionBroadcastReceiver.class);
                rejectIntent.putExtra("notificationId", identifier);
                rejectIntent.putExtra("id", id);
                rejectIntent.putExtra("reportingHeadId", reportingHeadId);
                rejectIntent.setAction("REJECT_ACTION");
                rejectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                stackBuilder.addNextIntent(rejectIntent);

                PendingIntent pendReject;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // CANCEL_CURRENT discards any earlier reject PendingIntent for this identifier
                    // and creates a new one, so the button carries only the current extras. The
                    // old notification using it was cancelled above.
                    pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                }

                NotificationCompat.Builder mBuilder;
                mBuilder = new NotificationCompat.Builder(mContext);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.notification_icon, "APPROVE", pend)
                            .addAction(R.drawable.notification_icon, "REJECT", pendReject)
                            .setContentIntent(pendingIntent).
                            setAutoCancel(true);

                    // Posts through NotificationManagerCompat for this context instead of the
                    // static manager.
                    NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    if(!CommonValues.getDevice().contains("Xiaomi")){
                        mBuilder.setSmallIcon(R.drawable.launcher_icon)
                                .setContentTitle(title)
                                .setColor(context.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .addAction(R.drawable.launcher_icon, "APPROVE", pend)
                                .addAction(R.drawable.launcher_icon, "REJECT", pendReject)
                                .setContentIntent(pendingIntent).
                                setAutoCancel(true);

                        NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                    } else {
                        mBuilder.setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(title)
                                .setColor(context.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .addAction(R.drawable.notification_icon, "APPROVE", pend)
                                .addAction(R.drawable.notification_icon, "REJECT", pendReject)
                                .setContentIntent(pendingIntent).
                                setAutoCancel(true);

                        NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                    }
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.notification_icon, "APPROVE", pend)
                            .addAction(R.drawable.notification_icon, "REJECT", pendReject)
                            .setContentIntent(pendingIntent).
                            setAutoCancel(true);

                    NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createNotificationForLeaveApprove(Context context, String message, String title, String type, String id, int notificationId) {

        // Posts a leave notification with VIEW NOW and DISMISS buttons under notificationId. The
        // tap and VIEW NOW open ApproveNRejectLeaves with leaveID, user=2 and
        // checkFromApproveNoti=1. No channel is registered here.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

            Intent intent = new Intent(context, ApproveNRejectLeaves.class);
            intent.putExtra("notificationId", notificationId);
            intent.putExtra("leaveID", id);
            intent.putExtra("user", 2);
            intent.putExtra("checkFromApproveNoti", 1);
            stackBuilder.addNextIntent(intent);
            // The flags are added before the getActivity call below, so the PendingIntent includes
            // them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with UPDATE_CURRENT. The VIEW NOW intent below has the same component
            // and request code, so both resolve to this one PendingIntent, and each new
            // leave-approve notification updates its extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent leaveIntent = new Intent(context, ApproveNRejectLeaves.class);
            leaveIntent.putExtra("notificationId", notificationId);
            leaveIntent.putExtra("leaveID", id);
            leaveIntent.putExtra("user", 2);
            leaveIntent.putExtra("checkFromApproveNoti", 1);
            // Same extras and flags as the content intent. Because extras are ignored when
            // matching PendingIntents, approvePending ends up as the content PendingIntent.
            leaveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent approvePending;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                approvePending = PendingIntent.getActivity(context, 0, leaveIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                approvePending = PendingIntent.getActivity(context, 0, leaveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent intent1 = new Intent(context, ActionReceiver.class);
            intent1.putExtra("notificationId", notificationId);
            stackBuilder.addNextIntent(intent1);

            PendingIntent closeNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The DISMISS broadcast is keyed by notificationId, so each notification gets its
                // own DISMISS PendingIntent.
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, "VIEW NOW", approvePending)
                        .addAction(R.drawable.notification_icon, "DISMISS", closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // Posts under notificationId, replacing any earlier notification with that id.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.launcher_icon, "VIEW NOW", approvePending)
                            .addAction(R.drawable.launcher_icon, "DISMISS", closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon, "VIEW NOW", approvePending)
                            .addAction(R.drawable.notification_icon, "DISMISS", closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, "VIEW NOW", approvePending)
                        .addAction(R.drawable.notification_icon, "DISMISS", closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void createNotificationExpenseReject(Context context, String message, String title, String type,String expenseStatus,String expId, int notificationId) {

        // Posts an expense-rejected notification whose tap and reapply button open
        // EditSubExpenseDetailsPage with the expense id and status, plus a DISMISS broadcast to
        // ActionReceiver. checkFromExpNotification=1 marks the rejected case. The approve builder
        // uses 2 and the disbursed builder uses 3.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            Intent intent = new Intent(context, EditSubExpenseDetailsPage.class);
            intent.putExtra("notificationId",notificationId);
            intent.putExtra("fromExpViewLink",1);
            intent.putExtra("checkFromExpNotification",1);
            intent.putExtra("ExpSts",expenseStatus);
            intent.putExtra("Action","");
            intent.putExtra("ExpID",expId);
            stackBuilder.addNextIntent(intent);
            // These flags land on the content intent before getActivity captures it below. The
            // reapply intent that follows gets no flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The content PendingIntent uses request code 0. The expense-approve builder also uses
            // request code 0 for this component, so each rejected or approved post changes the
            // extras every such body tap delivers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent expenseIntent = new Intent(context, EditSubExpenseDetailsPage.class);
            expenseIntent.putExtra("notificationId",notificationId);
            expenseIntent.putExtra("fromExpViewLink",1);
            expenseIntent.putExtra("checkFromExpNotification",1);
            expenseIntent.putExtra("ExpSts",expenseStatus);
            expenseIntent.putExtra("Action","");
            expenseIntent.putExtra("ExpID",expId);
            stackBuilder.addNextIntent(expenseIntent);

            PendingIntent expenseReject;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The reapply button uses request code notificationId, so each notification keeps
                // its own extras. On API 31+ it is one-shot.
                expenseReject = PendingIntent.getActivity(context, notificationId, expenseIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                expenseReject = PendingIntent.getActivity(context, notificationId, expenseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent intent1 = new Intent(context, ActionReceiver.class);
            intent1.putExtra("notificationId", notificationId);
            stackBuilder.addNextIntent(intent1);

            PendingIntent closeNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_reapply), expenseReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // Posts under notificationId with the content, reapply and dismiss PendingIntents
                // built above.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_reapply), expenseReject)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon,context.getString(R.string.btn_reapply), expenseReject)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_reapply), expenseReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void createNotificationForExpenseAction(Context context, String msg, String title, String from, String id,String applvl, String reportingHeadId,String uptdDt, int identifier) {

        // Posts an expense awaiting approval with APPROVE and REJECT buttons that broadcast to
        // ExpenseActionBroadcastReceiver. Unlike the leave and attendance action builders it has
        // no from check, so it posts on every call. No content PendingIntent is built, so a body
        // tap uses the static pendingIntent left by an earlier builder.
        Constants.Log("createNotification", "type : " + from);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

            Intent mainIntent = new Intent(context, ExpenseActionBroadcastReceiver.class);
            mainIntent.putExtra("notificationId", identifier);
            mainIntent.putExtra("id", id);
            // Approval level and last-updated time travel with the id and reporting head id, so
            // the receiver gets everything it needs from the intent alone.
            mainIntent.putExtra("appLevel", applvl);
            mainIntent.putExtra("expenseUpdatedOn", uptdDt);
            mainIntent.putExtra("reportingHeadId", reportingHeadId);
            // The action string is what keeps the approve and reject PendingIntents apart, since
            // both use request code identifier and the same receiver.
            mainIntent.setAction("APPROVE_ACTION");
            stackBuilder.addNextIntent(mainIntent);

            PendingIntent pend;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31+ APPROVE is one-shot and cancelled after one send. Below API 31 it
                // uses UPDATE_CURRENT.
                pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            } else {
                pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            }

            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(identifier);

            // Any notification already posted under identifier has just been cancelled, so the
            // post at the end adds it again.
            Intent rejectIntent = new Intent(context, ExpenseActionBroadcastReceiver.class);
            rejectIntent.putExtra("notificationId", identifier);
            rejectIntent.putExtra("id", id);
            rejectIntent.putExtra("appLevel", applvl);
            rejectIntent.putExtra("expenseUpdatedOn", uptdDt);
            rejectIntent.putExtra("reportingHeadId", reportingHeadId);
            rejectIntent.setAction("REJECT_ACTION");
            stackBuilder.addNextIntent(rejectIntent);

            PendingIntent pendReject;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // CANCEL_CURRENT replaces any earlier REJECT PendingIntent for this identifier, so
                // it carries this call's appLevel and update time.
                pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(context.getResources().getColor(R.color.blue))
                        .setContentText(msg)
                        .setChannelId(channelId)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_approve), pend)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_Reject), pendReject)
                        .setContentIntent(pendingIntent).
                        setAutoCancel(true);

                // Posts through NotificationManagerCompat for the given context.
                NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                if(!CommonValues.getDevice().contains("Xiaomi")){
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_approve), pend)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_Reject), pendReject)
                            .setContentIntent(pendingIntent).
                            setAutoCancel(true);

                    NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_approve), pend)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_Reject), pendReject)
                            .setContentIntent(pendingIntent).
                            setAutoCancel(true);

                    NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(context.getResources().getColor(R.color.blue))
                        .setContentText(msg)
                        .setChannelId(channelId)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_approve), pend)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_Reject), pendReject)
                        .setContentIntent(pendingIntent).
                        setAutoCancel(true);

                NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createNotificationExpenseDisbursed(Context context, String message, String title, String type,String expenseStatus,String expId, int notificationId) {

        // Posts an expense-disbursed notification that opens EditSubExpenseDetailsPage on tap,
        // with checkFromExpNotification=3. It has no action buttons.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            Intent intent = new Intent(context, EditSubExpenseDetailsPage.class);
            intent.putExtra("notificationId",notificationId);
            intent.putExtra("checkFromExpNotification",3);
            intent.putExtra("Action","");
            intent.putExtra("ExpSts",expenseStatus);
            intent.putExtra("ExpID",expId);
            stackBuilder.addNextIntent(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code notificationId, not 0, so each disbursed notification keeps its own
                // expense id and status extras when tapped.
                pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // Posts under notificationId, so a later disbursed notice with the same id
                // replaces it.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createNotificationExpenseApprove(Context context, String message, String title, String type,String expenseStatus,String expId, int notificationId) {

        // Posts an expense-approved notification with VIEW NOW and DISMISS. Both the tap and VIEW
        // NOW open EditSubExpenseDetailsPage with checkFromExpNotification=2.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            Intent intent = new Intent(context, EditSubExpenseDetailsPage.class);
            intent.putExtra("notificationId",notificationId);
            intent.putExtra("checkFromExpNotification",2);
            intent.putExtra("Action","");
            intent.putExtra("ExpSts",expenseStatus);
            intent.putExtra("ExpID",expId);
            stackBuilder.addNextIntent(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0, shared with the expense-reject content PendingIntent for the
                // same component, so the newest of either call sets the extras a body tap
                // delivers.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent expenseIntent = new Intent(context, EditSubExpenseDetailsPage.class);
            expenseIntent.putExtra("notificationId",notificationId);
            expenseIntent.putExtra("checkFromExpNotification",2);
            expenseIntent.putExtra("Action","");
            expenseIntent.putExtra("ExpSts",expenseStatus);
            expenseIntent.putExtra("ExpID",expId);
            stackBuilder.addNextIntent(expenseIntent);

            PendingIntent expenseReject;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // VIEW NOW is keyed by notificationId, so it keeps this notification's extras. On
                // API 31+ it is one-shot.
                expenseReject = PendingIntent.getActivity(context, notificationId, expenseIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                expenseReject = PendingIntent.getActivity(context, notificationId, expenseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent intent1 = new Intent(context, ActionReceiver.class);
            intent1.putExtra("notificationId", notificationId);
            stackBuilder.addNextIntent(intent1);

            PendingIntent closeNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_viewnow), expenseReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // Posts under notificationId, replacing any earlier notification with that id.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_viewnow), expenseReject)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon,context.getString(R.string.btn_viewnow), expenseReject)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_viewnow), expenseReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //For Attendance Module
    public void createNotificationForAttendanceAction(Context context, String msg, String title, String from, String id, int identifier, String reportingHeadId) {

        // Posts an attendance request with APPROVE and REJECT buttons that broadcast to
        // AttendanceActionBroadcastReceiver with the id, reporting head id and notification id.
        // Nothing is posted when from is null. A body tap uses the static pendingIntent left by an
        // earlier builder.
        Constants.Log("createNotification", "type : " + from);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            Bundle bundle = new Bundle();
            if (from != null) {
                if (from != null && from.equals("message")) {
                    bundle.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                }
                // This adds the Source extra and NEW_TASK flag to the shared static
                // notificationIntent, where they stay for later builders.
                notificationIntent.putExtras(bundle);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);

                Intent mainIntent = new Intent(context, AttendanceActionBroadcastReceiver.class);
                mainIntent.putExtra("notificationId", identifier);
                mainIntent.putExtra("id", id);
                mainIntent.putExtra("reportingHeadId", reportingHeadId);
                // The action string separates approve from reject for the shared receiver and
                // request code identifier.
                mainIntent.setAction("APPROVE_ACTION");
                stackBuilder.addNextIntent(mainIntent);

                PendingIntent pend;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On API 31+ APPROVE is one-shot. Below API 31 it stays reusable with
                    // UPDATE_CURRENT.
                    pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(identifier);

                // Any notification already posted under identifier has been cancelled just before
                // this point, so the post below adds it again.
                Intent rejectIntent = new Intent(context, AttendanceActionBroadcastReceiver.class);
                rejectIntent.putExtra("notificationId", identifier);
                rejectIntent.putExtra("id", id);
                rejectIntent.putExtra("reportingHeadId", reportingHeadId);
                rejectIntent.setAction("REJECT_ACTION");
                stackBuilder.addNextIntent(rejectIntent);

                PendingIntent pendReject;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // CANCEL_CURRENT drops any earlier REJECT PendingIntent for identifier before
                    // creating this one.
                    pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                }

                NotificationCompat.Builder mBuilder;
                mBuilder = new NotificationCompat.Builder(mContext);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_approve), pend)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_Reject), pendReject)
                            .setContentIntent(pendingIntent).
                            setAutoCancel(true);

                    // Posts through NotificationManagerCompat for the given context under
                    // identifier.
                    NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!CommonValues.getDevice().contains("Xiaomi")) {
                        mBuilder.setSmallIcon(R.drawable.launcher_icon)
                                .setContentTitle(title)
                                .setColor(context.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_approve), pend)
                                .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_Reject), pendReject)
                                .setContentIntent(pendingIntent).
                                setAutoCancel(true);

                        NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                    } else {
                        mBuilder.setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(title)
                                .setColor(context.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .addAction(R.drawable.notification_icon, context.getString(R.string.btn_approve), pend)
                                .addAction(R.drawable.notification_icon, context.getString(R.string.btn_Reject), pendReject)
                                .setContentIntent(pendingIntent).
                                setAutoCancel(true);
                        NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                    }
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_approve), pend)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_Reject), pendReject)
                            .setContentIntent(pendingIntent).
                            setAutoCancel(true);
                    NotificationManagerCompat.from(context).notify(identifier, mBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void createNotificationAttedanceApprove(Context context, String message, String title, String type,String userRole, int notificationId) {

        // Posts an attendance-approved notification with VIEW NOW and DISMISS. The tap and VIEW
        // NOW open ExpertMainActivity with fromAttendViewLink=1. No channel is registered here.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            Intent intent = new Intent(context, ExpertMainActivity.class);
            intent.putExtra("notificationId",notificationId);
            intent.putExtra("fromAttendViewLink",1);
            stackBuilder.addNextIntent(intent);
            stackBuilder.addNextIntent(intent);
            // The flags are added before getActivity below, so the content PendingIntent carries
            // NEW_TASK and CLEAR_TOP.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Request code 0 for ExpertMainActivity is shared with the attendance-reject
                // content PendingIntent. UPDATE_CURRENT makes the notificationId extra follow the
                // latest post. For example, after ids 5 and then 6, tapping the body of
                // notification 5 delivers notificationId 6.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent attendanceIntent = new Intent(context, ExpertMainActivity.class);
            attendanceIntent.putExtra("notificationId",notificationId);
            attendanceIntent.putExtra("fromAttendViewLink",1);
            stackBuilder.addNextIntent(attendanceIntent);
            // NEW_TASK with CLEAR_TASK makes VIEW NOW clear the existing task before starting
            // ExpertMainActivity. The body tap does not clear it.
            attendanceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent attendanceReject;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // VIEW NOW uses request code notificationId, so it keeps its own extras. On API
                // 31+ it is one-shot.
                attendanceReject = PendingIntent.getActivity(context, notificationId, attendanceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                attendanceReject = PendingIntent.getActivity(context, notificationId, attendanceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent intent1 = new Intent(context, ActionReceiver.class);
            intent1.putExtra("notificationId", notificationId);
            stackBuilder.addNextIntent(intent1);

            PendingIntent closeNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_viewnow), attendanceReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // Posts under notificationId, replacing any earlier notification with that id.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_viewnow), attendanceReject)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon,context.getString(R.string.btn_viewnow), attendanceReject)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_viewnow), attendanceReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createNotificationAttendanceReject(Context context, String message, String title, String type,String userRole, int notificationId) {

        // Posts an attendance-rejected notification. The tap opens ExpertMainActivity with
        // fromAttendViewLink=1, while VIEW NOW opens it with fromAttendViewLinkReject=1. DISMISS
        // broadcasts to ActionReceiver.
        Constants.Log("createNotification", "type : " + type);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            Intent intent = new Intent(context, ExpertMainActivity.class);
            intent.putExtra("notificationId",notificationId);
            intent.putExtra("fromAttendViewLink",1);
            stackBuilder.addNextIntent(intent);
            stackBuilder.addNextIntent(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Request code 0 for ExpertMainActivity, the same PendingIntent the
                // attendance-approve builder uses for its body tap. The latest call's extras apply
                // to both.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent attendanceIntent = new Intent(context, ExpertMainActivity.class);
            attendanceIntent.putExtra("notificationId",notificationId);
            // Only this button extra differs from the approve flow. No task flags are set on this
            // intent, unlike the approve builder's VIEW NOW.
            attendanceIntent.putExtra("fromAttendViewLinkReject",1);
            stackBuilder.addNextIntent(attendanceIntent);

            PendingIntent attendanceReject;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code notificationId. On API 31+ it is one-shot, below that it is updated
                // in place.
                attendanceReject = PendingIntent.getActivity(context, notificationId, attendanceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                attendanceReject = PendingIntent.getActivity(context, notificationId, attendanceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent intent1 = new Intent(context, ActionReceiver.class);
            intent1.putExtra("notificationId", notificationId);
            stackBuilder.addNextIntent(intent1);

            PendingIntent closeNotification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeNotification = PendingIntent.getBroadcast(context, notificationId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationCompat.Builder mBuilder;
            mBuilder = new NotificationCompat.Builder(mContext);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_viewnow), attendanceReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // Posts under notificationId, replacing any earlier notification with that id.
                notificationManager.notify(notificationId, mBuilder.build());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!CommonValues.getDevice().contains("Xiaomi")) {
                    mBuilder.setSmallIcon(R.drawable.launcher_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_viewnow), attendanceReject)
                            .addAction(R.drawable.launcher_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                } else {
                    mBuilder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(message)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon,context.getString(R.string.btn_viewnow), attendanceReject)
                            .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            } else {
                mBuilder.setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(mContext.getResources().getColor(R.color.blue))
                        .setContentText(message)
                        .setChannelId(channelId)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_viewnow), attendanceReject)
                        .addAction(R.drawable.notification_icon, context.getString(R.string.btn_dismiss), closeNotification)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void createNotificationForUpdateVersion(Context context, String msg, String title, String from, int id) {

        // Posts an update prompt with UPDATE, which opens the app's store details page built from
        // the package name, and NOT NOW, which broadcasts the id to ActionReceiver. Nothing is
        // posted when from is null. A body tap uses the static pendingIntent left by an earlier
        // builder.
        Constants.Log("createNotification", "type : " + from);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            Bundle bundle = new Bundle();
            if (from != null) {
                if (from != null && from.equals("message")) {
                    bundle.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                }
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);

                // ACTION_VIEW with an https URI lets the system pick a store app or a browser to
                // show the listing for this package.
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                playStoreIntent.putExtra("notificationId", id);
                stackBuilder.addNextIntent(playStoreIntent);
                PendingIntent pend;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Request code 0 with ONE_SHOT on API 31+. Below that, UPDATE_CURRENT keeps
                    // one shared store PendingIntent that each call updates.
                    pend = PendingIntent.getActivity(context, 0, playStoreIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pend = PendingIntent.getActivity(context, 0, playStoreIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                Intent intentDismiss = new Intent(context, ActionReceiver.class);
                intentDismiss.putExtra("notificationId", id);
                stackBuilder.addNextIntent(intentDismiss);

                PendingIntent pendingIntentD;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // NOT NOW uses request code 0 rather than the notification id, so every update
                    // prompt shares one dismiss PendingIntent whose notificationId extra is the
                    // latest.
                    pendingIntentD = PendingIntent.getBroadcast(context, 0, intentDismiss, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingIntentD = PendingIntent.getBroadcast(context, 0, intentDismiss, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon, "UPDATE", pend)
                            .addAction(R.drawable.notification_icon, "NOT NOW", pendingIntentD)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    // Posts under the caller's id, so repeated update prompts with the same id
                    // replace each other.
                    notificationManager.notify(id, builder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!CommonValues.getDevice().contains("Xiaomi")) {
                        builder.setSmallIcon(R.drawable.app_launcher_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .addAction(R.drawable.app_launcher_icon, "UPDATE", pend)
                                .addAction(R.drawable.app_launcher_icon, "NOT NOW", pendingIntentD)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(id, builder.build());
                    } else {
                        builder.setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .addAction(R.drawable.notification_icon, "UPDATE", pend)
                                .addAction(R.drawable.notification_icon, "NOT NOW", pendingIntentD)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(id, builder.build());
                    }
                } else {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon, "UPDATE", pend)
                            .addAction(R.drawable.notification_icon, "NOT NOW", pendingIntentD)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(id, builder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createNotificationForAddUsers(Context context, String msg, String title, String from, int identifier) {

        // Posts an add-users prompt with "Add Users" and "Learn How" buttons that broadcast to
        // AddUserActionReceiver. The body tap opens the SplashScreen stack built on the static
        // notificationIntent. Nothing is posted when from is null.
        Constants.Log("createNotification", "type : " + from);
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (LocationTrackService.channel == null) {
                    LocationTrackService.channel = new NotificationChannel(channelId, name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                }
                LocationTrackService.channel.setDescription("Fieldsense");
                LocationTrackService.channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                LocationTrackService.channel.setGroup(null);
                LocationTrackService.channel.enableVibration(false);
                LocationTrackService.channel.setSound(null, null);
                notificationManager.createNotificationChannel(LocationTrackService.channel);
            }

            Bundle bundle = new Bundle();
            if (from != null) {
                if (from != null && from.equals("message")) {
                    bundle.putString("Source", "message");
                    Constants.Log("createNotification", "type : message ");
                }

                // The notificationId extra is written onto the shared static notificationIntent,
                // so later builders that reuse it see this id until it is replaced.
                notificationIntent.putExtra("notificationId", identifier);
                notificationIntent.putExtras(bundle);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(SplashScreen.class);
                stackBuilder.addNextIntent(notificationIntent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
                }else {
                    pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // The stack PendingIntent replaces the one just assigned, so the notification's
                // body tap goes through SplashScreen's parent chain with request code 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Intent mainIntent = new Intent(context, AddUserActionReceiver.class);
                mainIntent.putExtra("notificationId", identifier);
                // The action strings keep the two buttons apart, since both target the same
                // receiver with request code identifier.
                mainIntent.setAction("ADD_USERS_ACTION");
                stackBuilder.addNextIntent(mainIntent);

                PendingIntent pend;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // "Add Users" is one-shot on API 31+. "Learn How" below uses UPDATE_CURRENT on
                    // every version, so it can be pressed more than once.
                    pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pend = PendingIntent.getBroadcast(context, identifier, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                Intent rejectIntent = new Intent(context, AddUserActionReceiver.class);
                rejectIntent.putExtra("notificationId", identifier);
                rejectIntent.setAction("LEARN_HOW_ACTION");
                stackBuilder.addNextIntent(rejectIntent);

                PendingIntent pendReject;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendReject = PendingIntent.getBroadcast(context, identifier, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon, "Add Users", pend)
                            .addAction(R.drawable.notification_icon, "Learn How", pendReject)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    // Posts under identifier, replacing any earlier add-users prompt with the same
                    // id.
                    notificationManager.notify(identifier, builder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!CommonValues.getDevice().contains("Xiaomi")) {
                        builder.setSmallIcon(R.drawable.app_launcher_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .addAction(R.drawable.app_launcher_icon, "Add Users", pend)
                                .addAction(R.drawable.app_launcher_icon, "Learn How", pendReject)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(identifier, builder.build());
                    } else {
                        builder.setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(title)
                                .setColor(mContext.getResources().getColor(R.color.blue))
                                .setContentText(msg)
                                .setChannelId(channelId)
                                .addAction(R.drawable.notification_icon, "Add Users", pend)
                                .addAction(R.drawable.notification_icon, "Learn How", pendReject)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(identifier, builder.build());
                    }
                } else {
                    builder.setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setColor(mContext.getResources().getColor(R.color.blue))
                            .setContentText(msg)
                            .setChannelId(channelId)
                            .addAction(R.drawable.notification_icon, "Add Users", pend)
                            .addAction(R.drawable.notification_icon, "Learn How", pendReject)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    builder.build().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(identifier, builder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
