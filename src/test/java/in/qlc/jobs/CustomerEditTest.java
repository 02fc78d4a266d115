/*
 * Tests the visit screens and customer editing for the logged-in member through Robolectric.
 * memberWithVisits logs in and runs by hand the services the app asked to start: today's visits
 * and, when synced is true, a background sync plus its custom-field step. It then waits until the
 * local database holds visits and the expected custom fields, and openVisit opens the single visit
 * from the main list. Edits are stored locally as unsynced records under a temporary id and reach
 * the server after a sync, which the tests check through the server's posted and held data. Other
 * tests cover custom-field inputs, activity paging, call availability and the check-in picker.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import in.qlc.DatabaseTables.CustomField;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.CustomFieldActivity;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.TabMainActivity;
import in.qlc.intent.service.GetTodaysVisit;
import in.qlc.utils.CommonView;
import in.qlc.utils.SharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** View and edit a visit's customer (contacts, notes, custom fields, activity); free or busy for calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomerEditTest.PhoneTabHost.class, CustomerEditTest.PhoneTabSpec.class})
public class CustomerEditTest {
    /** The phone's TabHost: the framework's own code, in place of Robolectric's, which draws no tab indicators. */
    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    // Paired with PhoneTabHost, so that TabSpec, which builds the tab indicators, also runs the
    // framework's code; with no methods in this shadow, nothing is replaced.
    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** The member logged in; the services the app started after login run as the system would run them. */
    private static ExpertMainActivity memberWithVisits(boolean synced) throws Exception {
        // Location is on and a fix is set before login, so the login and the services run below
        // find a location.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CustomerTest.fixAt(19.0600, 72.8360);
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        Intent intent;
        // Takes each requested service intent once until the queue is empty; services other than
        // the two named here are skipped and never run.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(GetTodaysVisit.class.getName())) {
                // This service is only created and started; its result is checked by the database
                // wait below.
                Robolectric.buildService(GetTodaysVisit.class, intent).create().startCommand(0, 1);
            } else if (synced && name.equals(BackgroundSync.class.getName())) {
                // get() returns the service instance, so the wait can poll whether it stopped
                // itself.
                BackgroundSync sync = Robolectric.buildService(BackgroundSync.class, intent).create().startCommand(0, 1).get();
                waitFor("the sync to end", () -> shadowOf(sync).isStoppedBySelf());
                // The sync's last step; the chain stops earlier, at the forms step.
                sync.checkCustomField();
            }
        }
        // Two custom-field definitions are expected after a sync and none without one; each poll
        // opens a new DatabaseHandler to read the current rows.
        waitFor("today's visits and the custom fields", () -> !new DatabaseHandler(main).getAllVisitsRecords().isEmpty()
                && new DatabaseHandler(main).getCustomField().size() == (synced ? 2 : 0));
        return main;
    }

    /** The day plan's visit, opened from the list on the main screen. */
    private static TabMainActivity openVisit(ExpertMainActivity main) throws Exception {
        // Refreshing lists today's visits; the wait needs exactly one row, the day plan's visit.
        click(main, R.id.img_refresh);
        ListView list = main.findViewById(R.id.item_list_warp);
        waitFor("the day's visits listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The click goes to the list's item listener at position 0; no row view is needed for
        // that.
        list.performItemClick(null, 0, 0);
        return (TabMainActivity) next(main);
    }

    // Switches tabs by index and drains the looper so the tab's content is ready. The tests use 1
    // for the customer profile, 2 for notes and 3 for custom fields.
    private static void tab(TabMainActivity visit, int index) {
        ((TabHost) visit.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery's answer to the picker: the content Uri of the PNG the user chose. */
    private static void pickPhoto(Activity activity) {
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        // The second entry of the dialog's list starts a chooser intent, which is answered below
        // in place of a gallery.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The resolver's shadow serves the PNG bytes for this Uri, so the app can open and decode
        // what it was handed.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A77");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 96 by 96 bitmap, compressed at quality 100, gives a valid PNG.
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the Uri as data to the activity that started the chooser.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // Linear search of the server's held users for userId 12; returns null when none has that id.
    private static JsonObject member() {
        for (JsonElement e : server.held("users").getAsJsonArray()) {
            if (e.getAsJsonObject().get("userId").getAsInt() == 12) return e.getAsJsonObject();
        }
        return null;
    }

    // Linear search of the server's held customers by numeric customerId; returns null when none
    // matches.
    private static JsonObject held(int customerId) {
        for (JsonElement e : server.held("customers").getAsJsonArray()) {
            if (e.getAsJsonObject().get("customerId").getAsInt() == customerId) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void visitCustomerIsEditedOfflineAndSynced() throws Exception {
        ExpertMainActivity main = memberWithVisits(true);
        TabMainActivity visit = openVisit(main);
        // Before any edit, the company tab shows the day plan's customer.
        assertEquals("Sunrise Traders", ((TextView) visit.findViewById(R.id.tv_company_name_tab)).getText().toString());

        tab(visit, 1);
        click(visit, R.id.iv_tab_edit_profile);
        Activity customer = next(visit);
        click(customer, R.id.iv_customer_edit_add);
        Activity contact = next(customer);
        // Saving with an empty first name must put an error on that field and keep the screen
        // open.
        click(contact, R.id.iv_customer_edit_ok);
        assertNotNull("a first name is required", ((EditText) contact.findViewById(R.id.edt_contact_firstname)).getError());
        assertFalse(contact.isFinishing());
        type(contact, R.id.edt_contact_firstname, "Asha");
        type(contact, R.id.edt_contact_lastname, "Menon");
        type(contact, R.id.edt_contact_mobile1, "9820033333");
        click(contact, R.id.iv_customer_edit_camera1);
        // The photo goes up at once to the contact endpoint of customer 201, while the customer
        // itself is still saved offline; the test polls the server's posts for it.
        pickPhoto(contact);
        waitFor("the contact photo upload", () -> !server.posted("customerContact/customer/201/customerContact").isEmpty());
        click(contact, R.id.iv_customer_edit_ok);
        assertTrue(contact.isFinishing());
        // The new name is typed into the dialog's edt_customer_address_edit field and confirmed
        // with its done button.
        click(customer, R.id.iv_customer_edit_name);
        ((TextView) dialog().findViewById(R.id.edt_customer_address_edit)).setText("Sunrise Traders & Co");
        dialog().findViewById(R.id.iv_customer_edit_done).performClick();
        click(customer, R.id.iv_customer_edit_ok);
        assertTrue(customer.isFinishing());

        tab(visit, 2);
        click(visit, R.id.tv_note_add);
        ((TextView) dialog().findViewById(R.id.edt_note_add_text)).setText("Wants a credit line");
        dialog().findViewById(R.id.btn_note_add_send).performClick();

        tab(visit, 3);
        click(visit, R.id.iv_tab_edit_profile);
        Activity fields = next(visit);
        // The inputs are taken by position: the first EditText and the first Spinner in the
        // layout, in the order the two synced definitions are drawn.
        CustomerTest.views(fields.findViewById(R.id.llMainLayout), EditText.class).get(0).setText("27AAACS9999Q1Z1");
        CustomerTest.select(CustomerTest.views(fields.findViewById(R.id.llMainLayout), Spinner.class).get(0), "Silver");
        click(fields, R.id.iv_customer_edit_ok);
        assertTrue(fields.isFinishing());

        DatabaseHandler db = new DatabaseHandler(main);
        // The offline copy is found by the temporary id TMP_201 and stays unsynced until the next
        // sync.
        Customers edited = db.IsOfflineCustomerExists("TMP_201");
        assertEquals("Sunrise Traders & Co", edited.getCustomerName());
        assertFalse(edited.getIsSynced());

        // The sync starts from the slider menu; the BackgroundSync the app then asked for is run
        // until it ends.
        slider(main, "Sync");
        CustomerTest.sync();
        List<JsonObject> posted = server.posted("completeoffline/customers");
        // The last post to the customers endpoint carries the edited customer as its first entry.
        JsonObject sent = posted.get(posted.size() - 1).getAsJsonArray("customers").get(0).getAsJsonObject();
        assertEquals(201, sent.get("customerId").getAsInt());
        JsonObject held = held(201);
        assertEquals("Sunrise Traders & Co", held.get("customerName").getAsString());
        // The server's held record has taken the contact, note and custom field; on failure, the
        // contact check prints what the server holds.
        assertTrue(held.get("customerContact").toString(), held.get("customerContact").toString().contains("9820033333"));
        assertTrue(held.get("note").toString().contains("Wants a credit line"));
        assertTrue(held.get("customFields").toString().contains("27AAACS9999Q1Z1"));
        assertTrue(db.IsOfflineCustomerExists("TMP_201").getIsSynced());
    }

    @Test
    public void tierPickedBackToItsSavedValueIsKept() throws Exception {
        TabMainActivity visit = openVisit(memberWithVisits(true));
        tab(visit, 3);
        // Saved as Silver, then edited again: Gold, and back to Silver, which the edit screen lists first.
        for (String[] picks : new String[][]{{"Silver"}, {"Gold", "Silver"}}) {
            click(visit, R.id.iv_tab_edit_profile);
            Activity fields = next(visit);
            // select takes the first entry that starts with each pick, so the second round goes to
            // Gold and then back to Silver before saving.
            for (String pick : picks) {
                CustomerTest.select(CustomerTest.views(fields.findViewById(R.id.llMainLayout), Spinner.class).get(0), pick);
            }
            click(fields, R.id.iv_customer_edit_ok);
            assertTrue(fields.isFinishing());
        }
        // The custom fields are saved as a JSON string, so the value is checked as a text
        // fragment.
        String saved = new DatabaseHandler(visit).IsOfflineCustomfieldsExists("TMP_201").getSubString();
        assertTrue(saved, saved.contains("\"field_value\":\"Silver\""));
    }

    @Test
    public void secondSuggestionPickedFromAUserDefinedListIsSaved() throws Exception {
        ExpertMainActivity main = memberWithVisits(true);
        // A third custom field: a user-defined list of product lines.
        DatabaseHandler db = new DatabaseHandler(main);
        // The first stored definition is reused as a template; only its id, label, type and list
        // settings change before the insert.
        CustomField lines = db.getCustomField().get(0);
        lines.setFieldId(3);
        lines.setLabelName("Product line");
        lines.setFieldType("Predefined Lists");
        lines.setListType("UserDefinedList");
        lines.setListName("Product lines");
        lines.setPredefined_option_list("Pumps,Valves,Pump parts");
        db.insertCustomField(Collections.singletonList(lines));
        TabMainActivity visit = openVisit(main);
        tab(visit, 3);
        click(visit, R.id.iv_tab_edit_profile);
        Activity fields = next(visit);
        AutoCompleteTextView box = CustomerTest.views(fields.findViewById(R.id.llMainLayout), AutoCompleteTextView.class).get(0);
        // Typing "pum" and opening the drop-down filters the three options to those starting with
        // it; the looper is drained so the popup is built.
        box.setText("pum");
        box.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The suggestion list is the content view of the latest popup window.
        ListView suggestions = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // "Pump parts" and "Pumps" are offered; the second is picked.
        assertEquals("Pumps", suggestions.getItemAtPosition(1));
        // A row view from the adapter is passed with position 1, so the item listener gets the
        // same arguments as a tap would give.
        suggestions.performItemClick(suggestions.getAdapter().getView(1, null, suggestions), 1, 1);
        CustomerTest.select(CustomerTest.views(fields.findViewById(R.id.llMainLayout), Spinner.class).get(0), "Silver");
        click(fields, R.id.iv_customer_edit_ok);
        assertTrue(fields.isFinishing());
        String saved = db.IsOfflineCustomfieldsExists("TMP_201").getSubString();
        assertTrue(saved, saved.contains("\"field_value\":\"Pumps\""));
    }

    @Test
    public void activityTabPagesThroughTheCustomersPastVisits() throws Exception {
        // No sync here, so no custom fields exist; only the visits are needed.
        TabMainActivity visit = openVisit(memberWithVisits(false));
        RecyclerView list = visit.findViewById(R.id.recycler_activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page of the customer's past activity holds 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_activity_name);
        // Each row names who acted, as the "by" string followed by the user's name.
        assertEquals(visit.getString(R.string.by) + " Arjun Rao", name.getText().toString());

        // Scrolling far past the end asks for the next page, which adds one item, for 11 in all.
        list.scrollBy(0, 100000);
        waitFor("the next page of the customer's activity", () -> list.getAdapter().getItemCount() == 11);
        // A second scroll finds nothing more; the app shows a custom toast whose text is read from
        // its own view, and the count stays at 11.
        list.scrollBy(0, 100000);
        waitFor("all the activity loaded", () -> ShadowToast.getLatestToast() != null && "All Activity Loaded".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast)).getText().toString()));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void busyOrFreeForCallsIsHeldByTheServer() throws Exception {
        // No visits are needed here, so the plain home screen is used.
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        TextView calls = main.findViewById(R.id.tvCalls);
        assertEquals("Busy", calls.getText().toString());
        click(main, R.id.llCalls);
        waitFor("free for calls", () -> calls.getText().toString().equals("Free"));
        // Free is stored both in preferences and on the server, where it is held as "1"; busy
        // again is held as "0".
        assertTrue(SharePref.loadSavedPreferences(main).getBoolean("CanTakeCalls", false));
        assertEquals("1", member().get("CanTakeCalls").getAsString());

        click(main, R.id.llCalls);
        waitFor("busy again", () -> calls.getText().toString().equals("Busy"));
        assertEquals("0", member().get("CanTakeCalls").getAsString());
    }

    /** Punched in, the check-in picker's list of customers, opened from its header menu. */
    private static Activity checkInCustomers(ExpertMainActivity main) throws Exception {
        // The service is only created before punch-in, which is handed
        // LocationTrackService.mCurrentLocation, the fix set by memberWithVisits.
        Robolectric.buildService(LocationTrackService.class).create();
        click(main, R.id.btn_quick_action);
        // Punch-in is called straight on CommonView's instance; the quick-action dialog is then
        // closed with its cross.
        CommonView.getInstance().DoPunchIn(LocationTrackService.mCurrentLocation, true);
        dialog().findViewById(R.id.img_cross).performClick();
        Thread.sleep(1000);
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlcheckin).performClick();
        Activity list = next(main);
        // The list's header menu leads to the customer picker that the tests return.
        click(list, R.id.header_menu);
        return next(list);
    }

    // True only while a dialog is showing that contains the address editor field.
    private static boolean editor() {
        return dialog() != null && dialog().findViewById(R.id.edt_customer_address_edit) != null;
    }

    @Test
    public void customerAddedFromTheCheckInPickerIsStoredOffline() throws Exception {
        ExpertMainActivity main = memberWithVisits(false);
        Activity customers = checkInCustomers(main);
        click(customers, R.id.iv_add);
        Activity add = next(customers);
        assertTrue(add instanceof CustomFieldActivity);
        CustomerTest.select(add.findViewById(R.id.spinner_save_location), add.getString(R.string.new_customer));
        type(add, R.id.edt_name_save_dialog, "Lotus Opticians");
        type(add, R.id.edt_save_dialog_location_id, "Khar");
        CustomerTest.select(add.findViewById(R.id.spinner_territory), "Mumbai Central");
        CustomerTest.select(add.findViewById(R.id.spinner_industry), "Retail");
        click(add, R.id.btn_save_location);
        // Saving writes the customer to the offline table at once, where it is found by a name
        // prefix.
        assertFalse(new DatabaseHandler(main).fnGetOffLineCustomersByCustomerName("Lotus").isEmpty());

        // Saving it checks in there at once, so the visit's name and address are locked.
        Activity plan = next(add);
        ((Spinner) plan.findViewById(R.id.spn_purpose_dialog)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(plan, R.id.iv_add_appointment_ok);
        waitFor("checked in", () -> plan.isFinishing());
        click(main, R.id.img_refresh);
        ListView list = main.findViewById(R.id.item_list_warp);
        // Two visits are now listed; their order is not assumed, so the new customer's row is
        // found by its name.
        waitFor("the day's visits listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int lotus = ((Visits) list.getAdapter().getItem(0)).getCustomers().getCustomerName().startsWith("Lotus") ? 0 : 1;
        // Opened with no fix at hand (as after the app starts again); the empty address shows the customer's coordinates.
        LocationTrackService.mCurrentLocation = null;
        list.performItemClick(null, lotus, lotus);
        TabMainActivity visit = (TabMainActivity) next(main);
        tab(visit, 1);
        click(visit, R.id.iv_tab_edit_profile);
        Activity customer = next(visit);
        Customers stored = new DatabaseHandler(main).fnGetOffLineCustomersByCustomerName("Lotus").get(0);
        // With no fix, the address text is the lat string, the stored latitude, the lon string and
        // the stored longitude, joined in that order.
        assertEquals(customer.getString(R.string.lat) + stored.getLastknownLatitude() + customer.getString(R.string.lon) + stored.getLastknownLangitude(),
                ((TextView) customer.findViewById(R.id.tv_customer_edit_address)).getText().toString());

        // Location off when the address is tapped: once the user turns it on, the address stays locked.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The tap comes while GPS is off and GPS is turned on right after. The wait ends on either
        // the editor or the cannot-change toast, and the assertion then rules out the editor.
        customer.findViewById(R.id.iv_customer_edit_address).performClick();
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor("the location check", () -> editor() || CustomerTest.toast().equals(customer.getString(R.string.cannot_change_address)));
        assertFalse("no address editor", editor());

        // A contact added and deleted again: the customer, never synced, stays a new record.
        click(customer, R.id.iv_customer_edit_add);
        Activity contact = next(customer);
        type(contact, R.id.edt_contact_firstname, "Ravi");
        type(contact, R.id.edt_contact_mobile1, "9820044444");
        click(contact, R.id.iv_customer_edit_ok);
        assertTrue(contact.isFinishing());
        // The profile is reopened, the contact row's cancel icon is tapped and the confirm
        // dialog's OK deletes the contact.
        click(visit, R.id.iv_tab_edit_profile);
        Activity again = next(visit);
        again.findViewById(R.id.iv_contact_item_edit_cancel).performClick();
        dialog().findViewById(R.id.llOk).performClick();
        assertTrue(new DatabaseHandler(main).getCustomerContactByCustomerid(stored.getTempCustomerId()).isEmpty());
        assertEquals(1, new DatabaseHandler(main).IsOfflineCustomerExists(stored.getTempCustomerId()).getRecordState());
    }

    /** A customer picked for check-in a little outside the radius, with an accurate fix, is moved here without a prompt. */
    @Test
    public void customerPickedNearbyForCheckInIsMovedWithoutAnEmptyPrompt() throws Exception {
        ExpertMainActivity main = memberWithVisits(false);
        Activity customers = checkInCustomers(main);
        // About 300 m north of Sunrise Traders: outside the 200 m radius, within half a kilometre.
        CustomerTest.fixAt(19.0634, 72.8362);
        type(customers, R.id.et_Search, "Sunr");
        // The search text is typed, then the looper runs 500 ms of time so that a delayed search
        // can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView found = customers.findViewById(R.id.lvCustomers);
        waitFor("customers found", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the customer must leave no dialog, finish the picker and start the next screen.
        assertNull("no prompt left over", dialog());
        assertTrue(customers.isFinishing());
        assertNotNull(shadowOf(customers).getNextStartedActivity());
        // The stored latitude now equals the new fix, so the customer was moved to it; the
        // tolerance is 1e-9.
        assertEquals(19.0634, new DatabaseHandler(main).IsOfflineCustomerExists("TMP_201").getLastknownLatitude(), 1e-9);
    }
}
