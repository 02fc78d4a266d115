/*
 * Downloads the activity purpose list once for each start and replaces the stored list with it.
 * The AsyncCall callback shows a toast on a poor-connection status and ignores a failed status.
 * Any other result goes to insertDB, which converts the untyped result through Gson into a List of
 * PurposeList and then deletes and re-inserts the rows through DatabaseHandler.
 */
package in.qlc.intent.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.calls.AsyncCall;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.purpose.PurposeList;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;

import java.lang.reflect.Type;
import java.util.List;

public class GetPurposeService extends IntentService implements AsyncCall.CallListener {
    public GetPurposeService() {
        super("GetPurposeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        createAsync();
    }

    private void createAsync() {
        String url = "https://api.appservice.example/activityPurpose";
        AsyncCall asyncCall = new AsyncCall(getApplicationContext(), url,
                false);
        asyncCall.setListener(this);
        asyncCall.executeAsync();
    }

    @Override
    public void callCompleted(String result) {

    }

    @Override
    public void callCompleted(UserResult result) {
        if (result != null) {
            // The toast is raised from the service context, so the user sees it even when no
            // screen of the app is open.
            if (result.getStatus().equals("POOR_INTERNET")) {
                CommonValues.showCustomToast(this, getResources().getString(R.string.no_poor_internet));
            } else {
                if (!result.getStatus().equals("FAILED"))

                    insertDB(result);
            }

        }
    }

    private void insertDB(UserResult result) {

        try {

            Gson gson = new Gson();
            Type listType = new TypeToken<List<PurposeList>>() {
            }.getType();
            // Writing the result back to JSON and reading it with the TypeToken turns whatever
            // generic structure getResult holds into PurposeList objects; the anonymous subclass
            // keeps the generic element type available at runtime.
            String resultJson = gson.toJson(result.getResult());
            List<PurposeList> purposeArrayList = gson.fromJson(resultJson, listType);
            // Gson returns null for a JSON null, and in that case the stored list is kept.
            if (purposeArrayList != null) {
                DatabaseHandler db = new DatabaseHandler(this);
                // Deleting before inserting makes the table match the download, so an empty list
                // from the server clears all stored purposes.
                db.deletePurposeList();
                db.insertPurposeList(purposeArrayList);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
