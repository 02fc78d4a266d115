/*
 * Exercises the expense claim path through the app's screens under Robolectric. The main screen's
 * quick-action dialog leads to ClaimNewExpense, then to AddSubExpenseDetailsPage and its
 * AddNewExpense form. There, gallery, camera and PDF attachments are added before the claim is
 * stored in DatabaseHandler, and the claim is posted once a push arrives. openClaim, fill and
 * submit take a claim through these screens in that order, and answer plays the picker or camera
 * by consuming the intent the screen started and returning RESULT_OK. The older claim and report
 * screens must also store a picked PDF, and a claim without a category must be refused.
 */
package in.qlc.jobs;

import static in.qlc.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.qlc.attendanceNLeave.ExpenseApr2021.ClaimExpenseActivity;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddNewExpense;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.AddSubExpenseDetailsPage;
import in.qlc.attendanceNLeave.expenseUiRefreshMay2021.ClaimNewExpense;
import in.qlc.attendanceNLeave.expense_viewmodels.AddNewExpense_viewModel;
import in.qlc.fcmUtils.MyFcmListenerService;
import in.qlc.field.sense.FilePreviewWV;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragment.tabs.ReportExpenseActivity;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Claim an expense with attachments from the quick-action dialog, stored offline and synced. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseClaimTest {
    @Before
    public void setUp() throws Exception {
        boot();
        // Runs after boot, so every case sees the phone-like storage layout.
        phoneStorage();
    }

    /** As on a phone, the public Download folder lies inside external storage (Robolectric keeps them apart). */
    static void phoneStorage() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The parent of the Downloads folder becomes the external storage root, so a file under
        // Downloads counts as being on external storage.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
    }

    @After
    public void tearDown() {
        shutdown();
    }

    /** From the main screen's quick action through ClaimNewExpense (Adhoc, at 12:00 AM today: the day's first minute) to the add-expense form. */
    static AddSubExpenseDetailsPage openClaim(Activity main) throws Exception {
        // The quick-action dialog's claim entry opens ClaimNewExpense.
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlClaimexpense).performClick();
        ClaimNewExpense claim = (ClaimNewExpense) next(main);
        ((Spinner) claim.findViewById(R.id.expense_type_spinner)).setSelection(1);
        click(claim, R.id.clock_icon);
        // Hour 0, minute 0 gives 12:00 AM, the first minute of today.
        pickTime(0, 0);
        click(claim, R.id.bt_next_expense);
        // Next moves on to the sub-expense details page, whose add action opens the form.
        return (AddSubExpenseDetailsPage) next(claim);
    }

    /** Submits the form, hands its result back to the details page and submits the claim there. */
    static void submit(AddSubExpenseDetailsPage details, AddNewExpense form) {
        click(form, R.id.bt_submit_expense);
        // A valid form finishes and sets the result that is handed back below.
        assertTrue(form.isFinishing());
        shadowOf(details).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Lets the details page process the returned expense before its submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(details, R.id.btn_submit);
        // A successful submit closes the details page.
        assertTrue(details.isFinishing());
    }

    /** The server's push "expense ... added successfully", as Firebase would deliver it. */
    static void pushExpenseAdded() {
        RemoteMessage push = new RemoteMessage.Builder("fieldsense@fcm").addData("type", "expense")
                .addData("message", "Your expense has been added successfully").build();
        // setupService creates the service, and onMessageReceived is called directly with the
        // built message.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(push);
    }

    /** Fills category, heading and amount as the user would. */
    static void fill(AddNewExpense form, int category, String heading, String amount) {
        ((Spinner) form.findViewById(R.id.expense_cat_spinner)).setSelection(category);
        // The spinner's selection callback is posted, so idling lets it run before the text fields
        // are typed into.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.et_head, heading);
        type(form, R.id.amt, amount);
    }

    private static File png(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        // A 40×30 bitmap is written losslessly; the quality argument has no effect for PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picker's or camera's answer, delivered to the activity that asked for it. */
    private static void answer(Activity activity, Intent data) {
        // getNextStartedActivityForResult removes the intent from the queue; it returns null if
        // nothing was started, which fails here.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
        // Lets the activity handle the result before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turning the phone while the claim's time picker is open brings the screen back with the picker. */
    @Test
    public void timePickerSurvivesTurningThePhone() throws Exception {
        Activity main = home(MEMBER, MEMBER_PASSWORD);
        click(main, R.id.btn_quick_action);
        dialog().findViewById(R.id.rlClaimexpense).performClick();
        ActivityController<ClaimNewExpense> screen =
                Robolectric.buildActivity(ClaimNewExpense.class, shadowOf(main).getNextStartedActivity()).setup();
        click(screen.get(), R.id.clock_icon);
        assertTrue(dialog() instanceof TimePickerDialog);
        // recreate destroys the activity and builds it again from its saved state, as turning the
        // phone would.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() instanceof TimePickerDialog);
    }

    @Test
    public void claimWithAttachmentsIsStoredAndSynced() throws Exception {
        Activity main = home(MEMBER, MEMBER_PASSWORD);
        AddSubExpenseDetailsPage details = openClaim(main);
        AddNewExpense form = (AddNewExpense) next(details);
        // Category index 1 is stored as Travel, as checked below.
        fill(form, 1, "Taxi to client", "250");

        click(form, R.id.attach_gallery);
        answer(form, new Intent().setData(Uri.fromFile(png("receipt.png"))));
        ViewGroup attached = form.findViewById(R.id.image_attaching_layout);
        // Tapping the first thumbnail opens the file preview.
        attached.getChildAt(0).findViewById(R.id.iv_report_expense).performClick();
        FilePreviewWV preview = (FilePreviewWV) next(form);
        // Kept to match against the first stored attachment's path.
        String previewed = preview.getIntent().getStringExtra("fileUrl");
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        // The source image is 40 pixels wide, so a width of 500 shows the preview scales the image
        // up.
        assertEquals(500, shown.getWidth());
        preview.finish();

        click(form, R.id.attach_cam);
        // peek leaves the intent queued, so answer can still consume it below.
        Intent capture = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes the photo to the file the app's FileProvider URI names (the app made it empty).
        String name = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getLastPathSegment();
        // Writes a 60×80 JPEG to the app's external Pictures folder under the name the URI ends
        // with.
        try (OutputStream out = new FileOutputStream(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name))) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera given EXTRA_OUTPUT writes to the file instead of returning data, so the answer
        // carries an empty intent.
        answer(form, new Intent());

        // This form's PDF button id is attch_pdf, unlike attach_pdf on the older screens.
        click(form, R.id.attch_pdf);
        File pdf = new File(app().getCacheDir(), "bill.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
        answer(form, new Intent().setData(Uri.fromFile(pdf)));
        submit(details, form);

        DatabaseHandler db = new DatabaseHandler(app());
        NewExpense stored = db.fnGetAllNewExpenses().get(0);
        assertEquals("Taxi to client", stored.getExpenseName());
        assertEquals(250.0, stored.getAmountSpent(), 0);
        assertEquals("Travel", stored.getExp_category_name());
        // The claim stays unsynced until the push below triggers a sync.
        assertFalse(stored.isSynced());
        // There are three attachments: gallery, camera and PDF, with the gallery image first.
        assertEquals(3, db.fnGetNewImageExpense(stored).size());
        assertEquals(previewed, db.fnGetNewImageExpense(stored).get(0).getImageURL());

        pushExpenseAdded();
        waitFor("the claim synced", () -> db.fnGetAllNewExpenses().get(0).isSynced());
        // The body's expenses array carries the claim as first entry.
        JsonObject sent = server.posted("completeoffline/expenses").get(0).getAsJsonArray("expenses").get(0).getAsJsonObject();
        assertEquals("Taxi to client", sent.get("expenseName").getAsString());
        assertEquals(3, sent.getAsJsonArray("allExpenseImages").size());
        for (JsonElement image : sent.getAsJsonArray("allExpenseImages")) {
            // Before the claim is sent, each local file path is replaced by the URL the server
            // returned on upload.
            assertTrue(image.getAsJsonObject().get("imageURL").getAsString().startsWith("https://images.app.example/expense/"));
        }
        // One upload request per attachment, three in all.
        assertEquals(3, server.posted("expense/image/save2").size());
        // After the sync, the stored claim carries the server's id instead of "0".
        assertNotEquals("0", db.fnGetAllNewExpenses().get(0).getId());
    }

    /** The older claim screen (no caller; started as the system would) stores a PDF picked from the app's own files. */
    @Test
    public void olderClaimScreenAttachesAPickedPdf() throws Exception {
        home(MEMBER, MEMBER_PASSWORD);
        Activity claim = Robolectric.buildActivity(ClaimExpenseActivity.class, new Intent(app(), ClaimExpenseActivity.class)).setup().get();
        File pdf = new File(app().getCacheDir(), "bill.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        click(claim, R.id.attach_pdf);
        answer(claim, new Intent().setData(Uri.fromFile(pdf)));
        click(claim, R.id.calendar_icon);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(claim, R.id.clock_icon);
        // Picks 12:00 AM today.
        pickTime(0, 0);
        ((Spinner) claim.findViewById(R.id.expense_cat_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(claim, R.id.et_head, "Hotel");
        type(claim, R.id.amt, "900");
        click(claim, R.id.bt_submit_expense);
        // The older screen closes once the claim is stored.
        assertTrue(claim.isFinishing());
        assertPdfStored(pdf);
    }

    /** The older report screen, started as the expense list's add button starts it, attaches a PDF picked from outside external storage. */
    @Test
    public void reportScreenAttachesAPickedPdf() throws Exception {
        // Opened from the signed-in main screen, as the expense list's add button opens it.
        Activity report = start(new Intent(home(MEMBER, MEMBER_PASSWORD), ReportExpenseActivity.class));
        ((Spinner) report.findViewById(R.id.spCategory)).setSelection(1);
        type(report, R.id.edt_report_expense_name, "Client lunch");
        type(report, R.id.edt_report_expense_amount, "420");
        click(report, R.id.fabPdf);
        File pdf = new File(app().getCacheDir(), "lunch.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // The cache directory is not under the external storage root that phoneStorage sets.
        answer(report, new Intent().setData(Uri.fromFile(pdf)));
        click(report, R.id.iv_report_expense_submit);
        assertPdfStored(pdf);
    }

    /** The stored claim holds one PDF attachment: a file with the picked PDF's content. */
    private static void assertPdfStored(File pdf) throws Exception {
        DatabaseHandler db = new DatabaseHandler(app());
        // Reads the first stored claim's attachments.
        List<NewImageExpense> attached = db.fnGetNewImageExpense(db.fnGetAllNewExpenses().get(0));
        assertEquals(1, attached.size());
        assertEquals(1, attached.get(0).getFileType());
        // Byte-for-byte equality with the picked file.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(attached.get(0).getImageURL()).toPath()));
    }

    @Test
    public void claimWithoutCategoryIsRefused() throws Exception {
        AddSubExpenseDetailsPage details = openClaim(home(MEMBER, MEMBER_PASSWORD));
        AddNewExpense form = (AddNewExpense) next(details);
        // Index 0 is the spinner's entry with no category chosen.
        fill(form, 0, "Lunch", "120");
        click(form, R.id.bt_submit_expense);
        // The form stays open and shows the missing-category toast.
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.Please_add_category), ExpenseApprovalTest.toast());
        // Nothing reaches the database.
        assertTrue(new DatabaseHandler(app()).fnGetAllNewExpenses().isEmpty());
    }
}
