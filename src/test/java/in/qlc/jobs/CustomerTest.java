/*
 * Tests adding customers at the current location through the pin-location quick action, the
 * download of the customer master after login, and saving the home location online and offline.
 * Its package-level helpers sync, fixAt, views, select, toast and pin are also used by
 * CustomerEditTest. fixAt writes a Location straight into LocationTrackService.mCurrentLocation,
 * so a test can set a fix, or clear one by assigning null, with no provider involved.
 * homeWithCustomers logs in, runs the sync and waits for two custom-field definitions, which is
 * the starting state of most tests here.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import in.qlc.DatabaseTables.Customers;
import in.qlc.field.sense.CustomerActivity;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add a customer at the current location, the customer master download, home location. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** Runs the BackgroundSync the app asked for until it stops itself, as the system would run the service. */
    static BackgroundSync sync() {
        // The wait polls until the service has stopped itself, so each caller sees a finished
        // sync.
        BackgroundSync service = runSync();
        waitFor("the sync to end", () -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** The host's part: GPS on and a fix delivered where LocationTrackService keeps it. */
    static void fixAt(double latitude, double longitude) {
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 10 and the current time make the fix both accurate and fresh.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationTrackService.mCurrentLocation = location;
    }

    /**
     * Depth-first collection of every view of the given class under root, root included, in child
     * order. Tests index the result by position, so layout order decides which field comes first.
     */
    static <T extends View> List<T> views(View root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(root)) found.add(kind.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), kind));
        }
        return found;
    }

    /**
     * Selects the first item whose string starts with the given text, so a short prefix matches a
     * longer label. The looper is drained so selection listeners run; if nothing matches, the test
     * fails.
     */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).startsWith(item)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + item + " in the list");
    }

    /** Quick action "pin location" from the main screen. */
    static CustomerActivity pin(ExpertMainActivity main) throws Exception {
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlpinlocation).performClick();
        return (CustomerActivity) next(main);
    }

    /**
     * Reads the latest toast's text from its view and trims it, so custom toast layouts compare
     * with plain strings.
     */
    static String toast() {
        return text(ShadowToast.getLatestToast().getView()).trim();
    }

    /** Fills the pin screen's new-customer form: Lotus Opticians in Khar, with its two custom fields. */
    static void newCustomer(CustomerActivity pin) {
        select(pin.findViewById(R.id.spinner_save_location), pin.getString(R.string.new_customer));
        type(pin, R.id.edt_name_save_dialog, "Lotus Opticians");
        type(pin, R.id.edt_save_dialog_location_id, "Khar");
        select(pin.findViewById(R.id.spinner_territory), "Mumbai Central");
        select(pin.findViewById(R.id.spinner_industry), "Retail");
        // The custom-field inputs are taken by position inside layout_customField: the first
        // EditText and the first Spinner.
        View form = pin.findViewById(R.id.layout_customField);
        views(form, EditText.class).get(0).setText("27AAACL5555K1Z2");
        select(views(form, Spinner.class).get(0), "Silver");
    }

    /** Logs in and lets the first sync after login download the customers and the custom-field definitions. */
    static ExpertMainActivity homeWithCustomers() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        sync();
        // Exactly two definitions in the database show that the custom-field download is done.
        waitFor("custom field definitions", () -> new DatabaseHandler(main).getCustomField().size() == 2);
        return main;
    }

    @Test
    public void customerMasterIsDownloadedInBatches() throws Exception {
        DatabaseHandler db = new DatabaseHandler(homeWithCustomers());
        List<JsonObject> batches = server.posted("completeoffline/requestedListOfCustomers2");
        // The customer master arrives in three requests, and the first asks for two customers.
        assertEquals(3, batches.size());
        assertEquals(2, batches.get(0).getAsJsonArray("customersOfflineRequestedList").size());
        // After the download, no customer is left waiting in an offline state.
        assertTrue(db.fnGetAllOfflineCustomerState().isEmpty());
        Customers sai = db.IsOfflineCustomerExists("TMP_1");
        assertEquals("Sai Medicals", sai.getCustomerName());
        assertTrue(sai.getIsSynced());
        assertEquals("Ravi", db.getCustomerContactByCustomerid("TMP_1").get(0).getFirstName());
        assertTrue(db.IsOfflineCustomfieldsExists("TMP_1").getSubString().contains("27AAACS1234F1Z5"));
        assertNotNull(db.IsOfflineCustomerExists("TMP_3"));
        // TMP_4 belongs to another territory, so it is not stored.
        assertNull("another territory's customer", db.IsOfflineCustomerExists("TMP_4"));
    }

    @Test
    public void newCustomerNeedsTerritoryAndMandatoryFields() throws Exception {
        ExpertMainActivity main = homeWithCustomers();
        fixAt(19.0544, 72.8402);
        CustomerActivity pin = pin(main);
        select(pin.findViewById(R.id.spinner_save_location), pin.getString(R.string.new_customer));
        type(pin, R.id.edt_name_save_dialog, "Lotus Opticians");
        type(pin, R.id.edt_save_dialog_location_id, "Khar");
        click(pin, R.id.btn_save_location);
        // Without a territory, the save is refused with a toast.
        assertEquals(pin.getString(R.string.pls_select_territory), toast());
        select(pin.findViewById(R.id.spinner_territory), "Mumbai Central");
        select(pin.findViewById(R.id.spinner_industry), "Retail");
        click(pin, R.id.btn_save_location);
        // With territory and industry but no custom fields, the toast ends with the missing tier
        // field and nothing is stored.
        assertTrue(toast(), toast().endsWith("Customer tier"));
        assertTrue(new DatabaseHandler(main).fnGetOffLineCustomersByCustomerName("Lotus").isEmpty());
    }

    @Test
    public void homeLocationIsSentOrKeptWhileOffline() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        fixAt(19.0300, 72.8500);
        CustomerActivity pin = pin(main);
        select(pin.findViewById(R.id.spinner_save_location), pin.getString(R.string.home));
        click(pin, R.id.btn_save_location);
        waitFor("the home location to be saved", pin::isFinishing);
        JsonObject sent = server.posted("user/officeHome").get(0);
        // The home location is posted with type 1, and its latitude is also kept in preferences as
        // the string "19.03".
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals(19.03, sent.get("latitude").getAsDouble(), 1e-9);
        assertEquals("19.03", SharePref.loadSavedPreferences(main).getString(Constants.HomeLatitude, ""));

        // With no active network, the second save finishes the screen at once and keeps the record
        // in its own preferences file instead of posting it.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fixAt(19.0400, 72.8600);
        pin = pin(main);
        select(pin.findViewById(R.id.spinner_save_location), pin.getString(R.string.home));
        click(pin, R.id.btn_save_location);
        assertTrue(pin.isFinishing());
        String kept = app().getSharedPreferences("shared_home_record", 0).getString("HomeRecord", "");
        assertEquals(19.04, JsonParser.parseString(kept).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        // Still only the first post reached the server.
        assertEquals(1, server.posted("user/officeHome").size());
    }

    /** An existing customer whose address was updated goes up without the new customer's custom fields. */
    @Test
    public void updatedCustomerIsSentWithoutAnotherCustomersFields() throws Exception {
        ExpertMainActivity main = homeWithCustomers();
        DatabaseHandler db = new DatabaseHandler(main);
        fixAt(19.0544, 72.8402);
        // The existing-customer flow's save on the pin screen.
        pin(main).UpdateCustomerAddress(db.IsOfflineCustomerExists("TMP_1"));
        CustomerActivity pin = pin(main);
        newCustomer(pin);
        click(pin, R.id.btn_save_location);

        slider(main, "Sync");
        sync();
        List<JsonObject> posted = server.posted("completeoffline/customers");
        // Finds the entry with server id 1 in the last post; it must not carry the new customer's
        // field value, and the test fails if it was not sent at all.
        for (JsonElement sent : posted.get(posted.size() - 1).getAsJsonArray("customers")) {
            if (sent.getAsJsonObject().get("customerId").getAsInt() == 1) {
                assertFalse(sent.toString(), sent.toString().contains("27AAACL5555K1Z2"));
                return;
            }
        }
        fail("Sai Medicals not sent");
    }

    @Test
    public void homeLocationWaitsForAFix() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        // The system brings the screen back after the app's process ended: no fix is known yet.
        LocationTrackService.mCurrentLocation = null;
        // The pin screen is started directly rather than through the quick action, with the fix
        // already cleared.
        CustomerActivity pin = (CustomerActivity) start(new Intent(main, CustomerActivity.class));
        select(pin.findViewById(R.id.spinner_save_location), pin.getString(R.string.home));
        click(pin, R.id.btn_save_location);
        assertEquals(pin.getString(R.string.unable_location), toast());
        assertFalse(pin.isFinishing());
    }

    @Test
    public void pinnedCustomerIsStoredOfflineAndSynced() throws Exception {
        ExpertMainActivity main = homeWithCustomers();
        DatabaseHandler db = new DatabaseHandler(main);
        fixAt(19.0544, 72.8402);

        CustomerActivity pin = pin(main);
        newCustomer(pin);
        type(pin, R.id.edt_save_dialog_customerContactname, "Neha Shah");
        type(pin, R.id.edt_save_dialog_customerContactMo, "9820022222");
        click(pin, R.id.btn_save_location);

        Customers added = null;
        // The loop keeps the last customer whose name matches.
        for (Customers c : db.fnGetOffLineCustomersByCustomerName("Lotus")) added = c;
        assertNotNull("customer stored", added);
        assertFalse(added.getIsSynced());
        assertEquals("Mumbai Central", added.getTerritory());
        // The contact name and mobile fields produce one stored contact.
        assertEquals(1, db.getAllCustomerContactByCustomeridFromDB(added.getTempCustomerId()).size());

        slider(main, "Sync");
        sync();
        List<JsonObject> posted = server.posted("completeoffline/customers");
        JsonObject sent = posted.get(posted.size() - 1).getAsJsonArray("customers").get(0).getAsJsonObject();
        assertEquals("Lotus Opticians", sent.get("customerName").getAsString());
        assertEquals("9820022222", sent.getAsJsonArray("customerContact").get(0).getAsJsonObject().get("mobile1").getAsString());
        // The tier is the second custom field, at index 1 of the posted array.
        assertEquals("Silver", sent.getAsJsonArray("customFields").get(1).getAsJsonObject().get("field_value").getAsString());
        Customers synced = db.IsOfflineCustomerExists(added.getTempCustomerId());
        assertTrue(synced.getIsSynced());
        // After the sync, the local record holds a positive server id.
        assertTrue("server id given", synced.getCustomerId() > 0);
    }
}
