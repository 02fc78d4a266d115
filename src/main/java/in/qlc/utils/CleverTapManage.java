/*
 * Builds an analytics event from a map of attributes and stores it in the local database as an
 * unsynced row; it does not send anything directly. A caller creates an instance with an event
 * name and either an empty map or its own attribute map, then calls CleverTapUpdate.
 * CleverTapUpdate adds the signed-in user's account name, email, phone and role, then hands the
 * map to pushEvent. pushEvent flattens the known keys into an EventPojo, serialises it to JSON and
 * inserts it under a unique temporary id.
 */
package in.qlc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.qlc.DatabaseTables.eventArray;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.model.EventPojo;

import java.util.HashMap;

public class CleverTapManage {

    Context context;
    HashMap<String, Object> passData;
    String event;
    String gcmToken;
    SharedPreferences shared;
    CommonValues commonValues;
    boolean newEvent;
    boolean isvalueAdd;


    /**
     * Starts with a fresh empty attribute map, so an event built this way carries only the user
     * fields that CleverTapUpdate adds.
     */
    public CleverTapManage(Context context, String event, String gcmToken, boolean isAddVisit) {
        try {
            this.context = context;
            this.event = event;
            this.gcmToken = gcmToken;
            this.newEvent = isAddVisit;
            commonValues = new CommonValues();
            passData = new HashMap<>();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("New CleverTapManage CleverTapMetaDataNotFoundException    " + e.toString());
        }
    }

    /**
     * Keeps the caller's map itself rather than a copy, so CleverTapUpdate writes the four user
     * keys into that same map. A null map makes the later put throw, which CleverTapUpdate catches
     * and logs.
     */
    public CleverTapManage(Context context, String event, HashMap<String, Object> passData, boolean forLive) {
        try {
            this.context = context;
            this.event = event;
            this.passData = passData;
            this.gcmToken = "";
            this.isvalueAdd = forLive;
            commonValues = new CommonValues();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("CleverTapManage CleverTapMetaDataNotFoundException    " + e.toString());
        }
    }

    public void CleverTapUpdate() {
        try {
            Constants.Log("CleverTapManage event=>", "" + event);
            // These key names must match the ones pushEvent reads, or the value is stored as the
            // text "null".
            passData.put("Account Name", commonValues.getUserAccountName(context));
            passData.put("Email", commonValues.getUserEmailAddress(context));
            passData.put("Phone number", commonValues.getUserMobileNumber(context));
            passData.put("UserRole", commonValues.getUserRole(context));
            pushEvent(passData, event);
            Constants.Log("CleverTapManage Data=>", "" + passData);
            DebugFile.generateFieldSenseDebugLog("CleverTapManage    " + event + ".... Data....." + passData);
        } catch (Exception e) {
            Constants.Log("CleverTapManage", "" + e.toString());
            DebugFile.generateFieldSenseDebugLog("CleverTapManage    " + e.toString());
            e.printStackTrace();
        }
    }

    public void pushEvent(HashMap<String, Object> hashMap, String event) {
        try {
            EventPojo eventPojo = new EventPojo();
            // String.valueOf on a missing key yields the text "null" for these four fields, while
            // the keys below fall back to an empty string.
            eventPojo.AccountName = String.valueOf(hashMap.get("Account Name"));
            eventPojo.email = String.valueOf(hashMap.get("Email"));
            eventPojo.mobileNumber = String.valueOf(hashMap.get("Phone number"));
            eventPojo.userRole = String.valueOf(hashMap.get("UserRole"));
            eventPojo.fcmToken = hashMap.get("FCMToken") == null ? "" : String.valueOf(hashMap.get("FCMToken"));
            eventPojo.userid = hashMap.get("UserID") == null ? "" : String.valueOf(hashMap.get("UserID"));
            eventPojo.formName = hashMap.get("Form Name") == null ? "" : String.valueOf(hashMap.get("Form Name"));
            eventPojo.formAction = hashMap.get("Action") == null ? "" : String.valueOf(hashMap.get("Action"));
            eventPojo.purpose = hashMap.get("Purpose") == null ? "" : String.valueOf(hashMap.get("Purpose"));
            eventPojo.status = hashMap.get("Status") == null ? "" : String.valueOf(hashMap.get("Status"));
            eventPojo.territory = hashMap.get("Territory") == null ? "" : String.valueOf(hashMap.get("Territory")); //Territory
            eventPojo.industry = hashMap.get("Industry") == null ? "" : String.valueOf(hashMap.get("Industry")); //for Industry
            eventPojo.locationChanged = hashMap.get("Location Changed") == null ? "" : String.valueOf(hashMap.get("Location Changed"));
            eventPojo.timestamp = hashMap.get("TimeStamp") != null ? String.valueOf(hashMap.get("TimeStamp")) : "";
            eventArray eventArray = new eventArray();
            // Appending System.nanoTime to the device's offline id keeps ids distinct for events
            // stored in quick succession.
            eventArray.setTemp_id(Constants.fnGetMobileTempIdForOffline(context) + "_" + System.nanoTime());
            eventArray.setEventName(event);
            eventArray.setEventValue(new Gson().toJson(eventPojo));
            eventArray.setSource("Android");
            // The row is marked unsynced and waits in the database for a later upload. Any failure
            // here, including the insert, is only printed and the event is dropped.
            eventArray.setSync(false);
            new DatabaseHandler(context).insertEvent(eventArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
