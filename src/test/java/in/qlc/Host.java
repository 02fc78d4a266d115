package in.qlc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.BackgroundSync;
import in.qlc.fieldsense.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The phone's part in the tests: starts the server stand-in, sets what a phone has (automatic time, the
 * Firebase init provider a merged manifest would start), launches activities as the system would and waits
 * for the app's network answers. Test classes call {@link #boot()} in @Before and {@link #shutdown()} in @After.
 */
public final class Host {
    /** Mobile numbers and passwords of the server stand-in's seed accounts: a manager and a member of her team. */
    public static final String MANAGER = "9876500011";
    public static final String MANAGER_PASSWORD = "Manager@2026";
    public static final String MEMBER = "9876500012";
    public static final String MEMBER_PASSWORD = "Member@2026";

    public static StubServer server;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void boot() throws Exception {
        server = StubServer.start();
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.qlc.fieldsense.firebaseinitprovider");
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new PhoneKeyStore());
    }

    public static void shutdown() {
        server.stop();
    }

    /** Starts the manifest's launcher activity as the home screen would. */
    public static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Waits until the condition holds, running the main looper meanwhile (network answers arrive there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another and starts that one. */
    public static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Follows started activities until one of the given class is on screen. */
    public static <T extends Activity> T nextUntil(Activity from, Class<T> target) throws Exception {
        Activity current = from;
        for (int i = 0; i < 6 && !target.isInstance(current); i++) current = next(current);
        if (!target.isInstance(current)) fail("did not reach " + target.getSimpleName());
        return target.cast(current);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry with this label in the main screen's left slider menu; fails when there is none. */
    public static void slider(ExpertMainActivity main, String label) {
        ListView menu = main.findViewById(R.id.lv_slider_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (label.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no slider entry " + label);
    }

    /** Runs the BackgroundSync the app started (other started services are passed over), as the system would. */
    public static BackgroundSync runSync() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null
                && !BackgroundSync.class.getName().equals(intent.getComponent().getClassName())) {
        }
        assertNotNull("BackgroundSync was not started", intent);
        return Robolectric.buildService(BackgroundSync.class, intent).create().startCommand(0, 1).get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Sets the time picker on screen, as the user does, and confirms it. */
    public static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog when it is showing, else null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** All visible text under the view, one piece a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** From the launcher through the mobile-number screen to the login screen, as a new user of the phone. */
    public static Activity loginScreen(String email) throws Exception {
        Activity onboarding = next(launch());
        type(onboarding, R.id.edtmob, email);
        click(onboarding, R.id.btnApplunchSubmit);
        return next(onboarding);
    }

    /** What a user who has answered the permission and battery prompts before leaves on the phone. */
    public static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS);
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
    }

    /** Logs in with every permission granted and follows the app to its main screen. */
    public static ExpertMainActivity home(String mobile, String password) throws Exception {
        grantAll();
        return nextUntil(login(mobile, password), ExpertMainActivity.class);
    }

    /** Logs in through the app's screens with a contract that runs for a year; returns the screen after login. */
    public static Activity login(String email, String password) throws Exception {
        server.setContractExpiry(email, LocalDate.now().plusYears(1));
        Activity login = loginScreen(email);
        type(login, R.id.edtpwd, password);
        click(login, R.id.btnlogin);
        return next(login);
    }

    /**
     * The phone's Android key store, which Robolectric lacks: AES keys made there under an alias are kept
     * for the process and handed back by alias, as the phone's key store does.
     */
    public static final class PhoneKeyStore extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public PhoneKeyStore() {
            super("AndroidKeyStore", "1.0", "the phone's key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
            @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException(); }
            @Override protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException(); }

            @Override
            protected SecretKey engineGenerateKey() {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                SecretKey secret = new SecretKeySpec(key, "AES");
                KEYS.put(alias, secret);
                return secret;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}
