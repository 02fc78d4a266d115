/*
 * Robolectric tests that walk the app's custom forms from start to end through the shared Host
 * helpers. Filling tests sign in as a member, run the form-definition service the app queued, open
 * a form, fill its dynamic fields and submit it into the local database. They then run the upload
 * timer once and read the JSON the fake server received. Viewing tests sign in as a manager, then
 * list, open, share and search submitted forms. The private helpers walk the view tree, tap by
 * visible text, and play the camera app's and the system's parts.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.LocationTrackService;
import in.qlc.fieldsense.R;
import in.qlc.forms.DynamicViewFragmentActivity;
import in.qlc.forms.FormFragmentActivity;
import in.qlc.forms.RecentlyFillFormActivity;
import in.qlc.Location_Task.AutomaticSyncTimer;
import in.qlc.intent.service.GetUpdatedForms;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Fill and submit a custom form; view my and my team's submitted forms. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * Host.boot() runs before every test and Host.shutdown() after it, so no app or server state
     * carries from one test into the next.
     */
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @After
    public void tearDown() {
        shutdown();
    }

    @Test
    public void fillAndSubmitOnDemandForm() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        // The app only queues GetUpdatedForms; until the test runs it here, no form definitions
        // reach the database.
        runService(GetUpdatedForms.class);
        DatabaseHandler db = new DatabaseHandler(main);
        // Exactly one on-demand definition is expected, the one opened below by its title.
        waitFor("form definitions", () -> db.getFormOnDemand().size() == 1);

        click(main, R.id.btn_quick_action);
        // The quick-action dialog's form row opens the list of forms; next(main) returns the
        // activity that main started.
        dialog().findViewById(R.id.rlform).performClick();
        RecentlyFillFormActivity list = (RecentlyFillFormActivity) next(main);
        clickText(list.findViewById(R.id.formRecentilyList), "Shop audit");
        DynamicViewFragmentActivity form = (DynamicViewFragmentActivity) next(list);
        ViewGroup ui = form.findViewById(R.id.dynamicUi);
        String shown = text(ui);
        // Every field label of the form must appear in the rendered text before anything is
        // filled.
        for (String label : new String[]{"Shop name", "Shelf count", "Audit date", "Audit time", "Category", "Facilities",
                "Shelf photo", "Product code", "Pick from Map", "Product line", "Customer"}) {
            assertTrue(label, shown.contains(label));
        }

        // Reset empties what was typed, so the emptied field holds no value.
        type(form, 100001, "Lakeview Stores");
        // Buttons are found by their label text, because the fields are built at run time.
        find(ui, Button.class, b -> "Reset".contentEquals(b.getText())).performClick();
        View submit = find(ui, Button.class, b -> "Submit".contentEquals(b.getText()));
        // Submitting with the shop name empty gives a toast and must store nothing.
        submit.performClick();
        assertEquals("Please select Shop name", text(ShadowToast.getLatestToast().getView()).trim());
        assertTrue(db.getSubmittedForms().isEmpty());

        type(form, 100001, "Lakeview Stores");
        // The first spinner in the tree is set. Idling lets its listener fill the dependent brand
        // spinner, which the next line finds by its placeholder.
        find(ui, Spinner.class, sp -> true).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        find(ui, Spinner.class, sp -> "Select Brand".equals(sp.getSelectedItem())).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        find(ui, CheckBox.class, c -> "Parking".contentEquals(c.getText())).performClick();

        // GPS is turned on before the tap on view 102, which the test then expects to start an
        // image capture.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ui.findViewById(102).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo must exist in the file the app prepared before the camera's result is
        // delivered.
        takePhoto(form);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // The caption box is found by its hint. A null hint is skipped so contentEquals gets no
        // null.
        find(ui, EditText.class, e -> e.getHint() != null && "Set image caption".contentEquals(e.getHint())).setText("Front shelf");
        // The phone has been up for a while: the form ignores a submit within 3 s of boot time 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // With the clock moved on, the same Submit button now finishes the form and stores one row
        // whose API status is 0 before any upload.
        submit.performClick();
        assertTrue(form.isFinishing());
        assertEquals(1, db.getSubmittedForms().size());
        assertEquals(0, db.getSubmittedForms().get(0).getApiStatus());

        // The three-minute tick of the upload timer.
        new AutomaticSyncTimer(main).run();
        // The upload empties the table of submitted forms, so waiting for it to be empty waits for
        // the upload.
        waitFor("form upload", () -> db.getSubmittedForms().isEmpty());
        // The first form in the forms array of the first multipart post is the one just submitted.
        JsonObject sent = server.posted("completeoffline/forms/multipleImages").get(0).getAsJsonArray("forms").get(0).getAsJsonObject();
        // The form carries the name the image upload was answered with.
        assertTrue(sent.toString(), sent.toString().matches(".*\"imageName\":\"12_\\d+\\.jpg\".*"));
        assertTrue(sent.toString().contains("\"image_Caption\":\"Front shelf\""));
        assertTrue(sent.toString().contains("\"field_value\":\"Lakeview Stores\""));
        assertTrue(sent.toString().contains("\"field_value\":\"Coffee\""));
    }

    @Test
    public void viewMyAndMyTeamsForms() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        // The slider's Forms entry shows the signed-in manager's own submitted forms.
        slider(main, main.getString(R.string.Forms));
        View screen = main.getWindow().getDecorView();
        clickText(screen, "Shop audit");
        Activity mine = next(main);
        // Each label and its value appear as neighbouring lines in the details layout.
        assertTrue(text(mine.findViewById(R.id.linear_FormDetails)).contains("Shop name\nSunrise Stores\nCategory\nSnacks"));
        // Sharing writes the page as a JPEG, then a PDF: Robolectric has no PDF engine, so the PDF step stops there.
        assertThrows(IllegalStateException.class, () -> click(mine, R.id.shareimage));
        // The JPEG step finishes before the PDF step throws, so the image file exists with the
        // form's title as its name.
        assertTrue(new File(mine.getExternalFilesDir(null), "Shop audit.jpg").length() > 0);

        // Switching to My team lists team members; a member's name then opens that member's forms.
        click(main, R.id.radio_myteam);
        clickText(screen, "Arjun");
        Activity member = next(main);
        clickText(member.getWindow().getDecorView(), "Shop audit");
        Activity shown = next(member);
        // The member's form is polled rather than asserted at once, since its details may fill in
        // after the screen opens.
        waitFor("the member's form", () -> text(shown.findViewById(R.id.linear_FormDetails)).contains("Green Mart"));
        // The location field shows latitude and longitude joined by a comma, four decimals each
        // here.
        assertTrue(text(shown.findViewById(R.id.linear_FormDetails)).contains("Shop location\n19.0760,72.8777"));
    }

    @Test
    public void mySearchWidensAgainWhenATypoIsDeleted() throws Exception {
        ExpertMainActivity main = home(MANAGER, MANAGER_PASSWORD);
        slider(main, main.getString(R.string.Forms));
        // A one-slot array lets the lambda keep the view it found for the later waits.
        TextView[] count = new TextView[1];
        // The count view may not exist when the slider first opens, so the wait checks it for null
        // before reading its text.
        waitFor("my form listed", () -> (count[0] = main.findViewById(R.id.formsCount)) != null
                && count[0].getText().toString().equals("All Forms ( 1 )"));
        SearchView search = main.findViewById(R.id.searchView);
        // Passing false changes the query text without submitting it, as typing would.
        search.setQuery("Shop auditx", false);
        waitFor("no form matching", () -> count[0].getText().toString().equals("All Forms ( 0 )"));
        // Deleting the stray letter must widen the filter back to the one form, not keep the
        // narrowed result.
        search.setQuery("Shop audit", false);
        waitFor("the form matching again", () -> count[0].getText().toString().equals("All Forms ( 1 )"));
    }

    @Test
    public void formsOnDemandFromTheSliderSubmitsAndSyncs() throws Exception {
        ExpertMainActivity main = home(MEMBER, MEMBER_PASSWORD);
        runService(GetUpdatedForms.class);
        DatabaseHandler db = new DatabaseHandler(main);
        waitFor("form definitions", () -> db.getFormOnDemand().size() == 1);
        slider(main, main.getString(R.string.forms_on_demand));
        ListView forms = main.findViewById(R.id.lvForms);
        // The slider's list of on-demand forms holds the single definition loaded above.
        assertEquals(1, forms.getCount());
        Location fix = new Location("fused");
        fix.setLatitude(19.06);
        fix.setLongitude(72.836);
        // The static current location is set before the form opens; the sent location value below
        // is built from it as "Lat: 19.06, Long: 72.836".
        LocationTrackService.mCurrentLocation = fix;
        forms.performItemClick(null, 0, 0);
        Activity form = next(main);
        assertTrue(form instanceof FormFragmentActivity);
        View ui = form.getWindow().getDecorView();
        find(ui, EditText.class, e -> e.getHint() != null && "Shop name".contentEquals(e.getHint())).setText("Corner Stores");
        // Category and brand are chosen by position. The sent values checked below include
        // Beverages and Coffee.
        find(ui, Spinner.class, sp -> "Select Category".equals(sp.getSelectedItem())).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        find(ui, Spinner.class, sp -> "Select Brand".equals(sp.getSelectedItem())).setSelection(2);
        // The date and time fields are found by the shape of their current text, dd-MM-yyyy and
        // hh:mm AM or PM.
        find(ui, TextView.class, t -> t.getText().toString().matches("\\d\\d-\\d\\d-\\d{4}")).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePicker months count from 0, so 0 is January and the field reads 20-01-2026.
        date.updateDate(2026, 0, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        find(ui, TextView.class, t -> t.getText().toString().matches("\\d\\d:\\d\\d [AP]M")).performClick();
        pickTime(9, 30);
        assertTrue(text(ui).contains("20-01-2026\nAudit time\n09:30 AM"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        find(ui, Button.class, b -> "Submit".contentEquals(b.getText())).performClick();
        assertTrue(form.isFinishing());
        assertEquals(1, db.getSubmittedForms().size());

        new AutomaticSyncTimer(main).run();
        waitFor("form upload", () -> db.getSubmittedForms().isEmpty());
        String sent = server.posted("completeoffline/forms/multipleImages").get(0).getAsJsonArray("forms").get(0).toString();
        // Every typed, picked and located value must reach the server as a field_value.
        for (String value : new String[]{"Corner Stores", "Beverages", "Coffee", "20-01-2026", "09:30 AM", "Lat: 19.06, Long: 72.836"}) {
            assertTrue(sent, sent.contains("\"field_value\":\"" + value + "\""));
        }
        // The test ends only after the static flag drops, so no upload chain is still running when
        // shutdown() starts.
        waitFor("the sync chain's end", () -> !AutomaticSyncTimer.autoSyncHit);
    }

    /** Waits for a visible text and taps the nearest part around it that answers a tap. */
    private static void clickText(View root, String wanted) {
        // A one-slot array carries the found view out of the polling lambda.
        TextView[] found = new TextView[1];
        waitFor(wanted, () -> {
            // Each poll measures and lays out the whole tree at a fixed size, so newly added views
            // get a size and isShown reflects the real layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // The first shown TextView whose text starts with the wanted string wins. A prefix
            // match also accepts rows with extra text after the title.
            return (found[0] = find(root, TextView.class, t -> t.isShown() && t.getText().toString().startsWith(wanted))) != null;
        });
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling runs what the tap posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app's part: writes a photo where the app asked for it. */
    private static void takePhoto(Activity form) throws Exception {
        // The app has already created one empty file in its Pictures folder for the capture;
        // exactly one must be there.
        File[] files = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            // An 800x600 green bitmap saved as a quality-90 JPEG gives the app a real image to
            // read and upload.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Depth-first search in child order. The root itself is tested first, the first match is
     * returned, and null means nothing in the tree matched.
     */
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> which) {
        if (type.isInstance(root) && which.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The system's part: runs the service the app asked to start, as the phone would. */
    private static void runService(Class<? extends Service> type) {
        Intent started = null;
        // The last started intent for the class wins if the app started it more than once.
        for (Intent i : shadowOf(app()).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) started = i;
        }
        assertNotNull(type.getSimpleName() + " started", started);
        if (IntentService.class.isAssignableFrom(type)) {
            // An IntentService does its work in handleIntent, called here on the test thread so
            // the work ends before the next line.
            Robolectric.buildIntentService(type.asSubclass(IntentService.class), started).create().handleIntent();
        } else {
            // Other services are created and given one start command with flags 0 and start id 1.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
    }
}
