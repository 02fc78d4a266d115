/*
 * Shows the signed-in user's name, designation and photo, and offers a profile link, a help
 * screen, terms and privacy pages, a language picker and a log-sending dialog. onCreate sets up
 * the listeners. The spinner calls setLocale, which applies the chosen locale to the app
 * resources, saves it under "LangaugeFile" and starts ExpertMainActivity. The log dialog turns the
 * picked dates into log file names on external storage, collects FileProvider URIs for the files
 * that exist into the shared uris list, and hands them to an ACTION_SEND_MULTIPLE chooser. The
 * terms and privacy pages open through getURL only after a network check.
 */
package in.qlc.field.sense;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import in.qlc.custom.controls.RoundedImageView;
import in.qlc.fieldsense.R;
import in.qlc.fragments.ProfileActivity;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
    protected static final String TAG = "SettingsActivity";
    private Spinner spinner;
    private RoundedImageView iv_person_image;
    private RelativeLayout layout_help, layout_termsof, layout_legal;
    private LinearLayout llitems;

    /**
     * Public and static; it is overwritten from saved preferences on each send, so the mail
     * subject and body name the user stored at that moment.
     */
    public static String Username = "";
    private TextView tv_profile, tv_name, tv_designation, tv_send_log, tv_help, tv_term_of_use, tv_legal_privacy;
    Locale myLocale;
    Context context;
    /**
     * Full path of the location log file for the last picked travel date; it is set only inside
     * the send handler.
     */
    String targetFilePath = "";
    /**
     * currentLanguage holds the language the screen started in, and setLocale compares against it
     * to refuse re-selecting that language; currentLang is the intent extra key both when reading
     * the language here and when passing it on in setLocale.
     */
    String currentLanguage = "en", currentLang;
    /**
     * emailIntent and uris are rebuilt every time the log dialog opens, so attachments from an
     * earlier dialog never carry over into a new send.
     */
    Intent emailIntent;
    ArrayList<Uri> uris;
    /**
     * Used only to parse the dialog's date text into a timestamp before reformatting it for the
     * log file names.
     */
    DateTime today = new DateTime();
    /**
     * Date text of the location log; it is reset to empty on each send, so when only a debug log
     * date is picked the mail subject ends with an empty date.
     */
    String DateOfLog = "";
    CommonValues commonValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        commonValues = new CommonValues();
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorAccent));
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.settings);


        setContentView(R.layout.activity_settings);
        llitems=findViewById(R.id.ll_items);
        layout_help = findViewById(R.id.layout_help);
        layout_termsof = findViewById(R.id.layout_termsof);
        layout_legal = findViewById(R.id.layout_legal);

        //Layout Personal Data
        iv_person_image = findViewById(R.id.iv_person_image);
        tv_profile = findViewById(R.id.tv_profile);
        tv_name = findViewById(R.id.tv_name);
        tv_designation = findViewById(R.id.tv_designation);
        tv_send_log = findViewById(R.id.tv_send_log);
        tv_help = findViewById(R.id.tv_help);
        tv_term_of_use = findViewById(R.id.tv_term_of_use);
        tv_legal_privacy = findViewById(R.id.tv_legal_privacy);

        tv_name.setText(new CommonValues().getUserName(getApplicationContext()));
        tv_designation.setText(new CommonValues().getUserDesignation(getApplicationContext()));

        //Display Image
        ExpertApplication.DisplayImage(CommonValues.getImageUrl(context) +
                "_48X48.png", iv_person_image);
        iv_person_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_person_image.setCornerRadius(900);
        iv_person_image.setBorderWidth(2);
        iv_person_image.setBorderColor(0);

        // Tapping the photo and tapping the item row both record the same profile event and open
        // ProfileActivity.
        iv_person_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CleverTapManage(getBaseContext(), "Settings User Profile", "", true).CleverTapUpdate();
                startActivity(new Intent(SettingsActivity.this, ProfileActivity.class));
            }
        });
        llitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CleverTapManage(getBaseContext(), "Settings User Profile", "", true).CleverTapUpdate();
                startActivity(new Intent(SettingsActivity.this, ProfileActivity.class));
            }
        });

        // Prefers the language passed in by the caller; without one it falls back to the language
        // of the current resource configuration.
        currentLanguage = getIntent().getStringExtra(currentLang);
        if (currentLanguage == null) {
            currentLanguage = getResources().getConfiguration().locale.getLanguage();
        }
        spinner = findViewById(R.id.spinner);
        List<String> categories = new ArrayList<String>();
        // Index 0 is a prompt row, so list positions 1 to 3 map to en, hi and mr in the switch
        // below.
        categories.add(getResources().getString(R.string.select_lang));
        categories.add("English"); //English
        categories.add("Hindi"); //Hindi
        categories.add("Marathi");//Marathi

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter1);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, the prompt that the spinner also reports when it first lays out,
                // matches no case and changes nothing.
                switch (position) {
                    case 1:
                        // Select English
                        setLocale("en");
                        break;
                    case 2:
                        // Select Hindi
                        setLocale("hi");
                        break;
                    case 3:
                        // Select Marathi
                        setLocale("mr");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        layout_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CleverTapManage(getBaseContext(), "Help", "", true).CleverTapUpdate();
                startActivity(new Intent(v.getContext(), TipsActivity.class));
            }
        });

        layout_termsof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only the NoInternet toast is shown and no page opens.
                if (Constants.isNetworkAvailable(getBaseContext())) {
                    new CleverTapManage(getBaseContext(), "Terms and Condition", "", true).CleverTapUpdate();
                    // The boolean is passed to LegalPrivacyActivity as the "layout" text: "true"
                    // for the terms page, false for the privacy page.
                    getURL("https://www.vendor.example/terms-of-use.html", true);

                } else {
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.NoInternet));
                }

            }
        });

        layout_legal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(getBaseContext())) {
                    new CleverTapManage(getBaseContext(), "Privacy Policy", "", true).CleverTapUpdate();
                    getURL("https://www.vendor.example/privacy-policy.html", false);
                } else {
                    CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.NoInternet));
                }
            }
        });

        tv_send_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and outside touches cannot dismiss the dialog, so only Send or Cancel
                // closes it.
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_logs);
                dialog.show();
                emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                uris = new ArrayList<Uri>();
                final TextView tvDate = dialog.findViewById(R.id.tvDate);
                // The text of tvDate is what Send reads; while it still equals the select_date
                // placeholder, the location log is skipped.
                tvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonValues.ShowDateCalender(v.getContext(),tvDate);
                    }
                });

                final TextView tvDebugLogDate = dialog.findViewById(R.id.tvDebugLogDate);
                tvDebugLogDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonValues.ShowDateCalender(v.getContext(),tvDebugLogDate);
                    }
                });
                Button btnSend = dialog.findViewById(R.id.btn_save_location);
                Button btnCancel = dialog.findViewById(R.id.btn_cancel_dialog);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At least one of the two dates must differ from the select_date
                        // placeholder; otherwise only a toast is shown and the dialog stays open.
                        if (tvDate.getText().toString().equals(getResources().getString(R.string.select_date))
                                && tvDebugLogDate.getText().toString().equals(getResources().getString(R.string.select_date))) {
                            CommonValues.showCustomToast(getBaseContext(), getResources().getString(R.string.pls_select_date));
                        } else {
                            DateOfLog = "";
                            if (!tvDate.getText().toString().equals(getResources().getString(R.string.select_date))) {


                                DateOfLog = tvDate.getText().toString();

                                // Convert the picked date to the location log file name format
                                long TimeStamp = today.getTimeStampFromStringDate(DateOfLog, "dd MMM yyyy"
                                        , "yyyy_MM_dd", Constants.ConstaTimeZoneLocal);
                                // The dialog text is parsed with the dd MMM yyyy pattern and
                                // reformatted as yyyy_MM_dd in the local time zone from Constants,
                                // so the file looked up is
                                // LocationLogs/LocationLogs_<yyyy_MM_dd>.txt under external
                                // storage.
                                String date = DateTime.GetDateFromTimeStampString(TimeStamp, "yyyy_MM_dd",Constants.ConstaTimeZoneLocal);

                                targetFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "LocationLogs" +
                                        File.separator + "LocationLogs_" + date + ".txt";
                                File fileWithinMyDir = new File(targetFilePath);

                                // A missing file is skipped without notice; the no_log toast
                                // appears only when neither picked file exists.
                                if (fileWithinMyDir.exists()) {
                                    // A content URI is attached instead of a raw path; the
                                    // authority must match a declared FileProvider whose paths
                                    // cover this folder, or getUriForFile throws
                                    // IllegalArgumentException.
                                    Uri myUri = FileProvider.getUriForFile(
                                            SettingsActivity.this, getString(R.string.file_provider_authority), fileWithinMyDir);
                                    uris.add(myUri);
                                }
                            }

                            if (!tvDebugLogDate.getText().toString().equals(getResources().getString(R.string.select_date))) {


                                String DateOfDebugLog = tvDebugLogDate.getText().toString();


                                // Convert the picked date to the debug log file name format
                                long TimeStamp = today.getTimeStampFromStringDate(DateOfDebugLog, "dd MMM yyyy"
                                        , "yyyy-MM-dd", Constants.ConstaTimeZoneLocal);
                                // Same conversion as for the location log but with hyphens, giving
                                // FieldSenseDebugLog/Debug_Log_<yyyy-MM-dd>.txt; the two folders
                                // use different separators, so the patterns must not be swapped.
                                String date = DateTime.GetDateFromTimeStampString(TimeStamp, "yyyy-MM-dd"
                                ,Constants.ConstaTimeZoneLocal);

                                String debugFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FieldSenseDebugLog" +
                                        File.separator + "Debug_Log_" + date + ".txt";
                                File fileWithinMyDir = new File(debugFilePath);

                                if (fileWithinMyDir.exists()) {
                                    Uri myUri = FileProvider.getUriForFile(
                                            SettingsActivity.this, getString(R.string.file_provider_authority), fileWithinMyDir);
                                    uris.add(myUri);
                                }

                            }

                            // The dialog is dismissed before the chooser opens, whether or not any
                            // file was found.
                            dialog.dismiss();
                            if (uris.size() > 0) {
                                Username = SharePref.loadSavedPreferences(getBaseContext()).getString("Username", "");

                                // message/rfc822 narrows the chooser to mail apps; the recipient,
                                // the subject built from Username and DateOfLog, and the body are
                                // set in one chain.
                                emailIntent.setType("message/rfc822")
                                        .putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vendor.example"})
                                        .putExtra(Intent.EXTRA_SUBJECT, "Log Report of User " + Username + "  of "+ DateOfLog)
                                        .putExtra(Intent.EXTRA_TEXT, "Find attachment for travel and debug log report of user "+Username);
                                if (uris.size() > 0) {
                                    // Provide read access
                                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // ACTION_SEND_MULTIPLE reads the attachments from EXTRA_STREAM as
                                // a list of URIs.
                                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                                 startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_mail)));
                            } else {
                                CommonValues.showCustomToast(SettingsActivity.this, getResources().getString(R.string.no_log));
                            }

                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // Builds a date two days before now with the same dd MMM yyyy pattern that the send
            // handler parses; the two helpers below do the same for one day back and for today.
            private String getPastDate() {
                DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -2);
                Date fromDate = cal.getTime();
                return dateFormat.format(fromDate);
            }

            private String getYesterdayDate() {
                DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                Date fromDate = cal.getTime();
                return dateFormat.format(fromDate);
            }

            private String getTodayDate() {
                DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                Calendar cal = Calendar.getInstance();
                Date fromDate = cal.getTime();
                return dateFormat.format(fromDate);
            }
        });

    }


    /**
     * Opens LegalPrivacyActivity with the page address under "URL"; hideLayout is sent as the text
     * "true" or "false" under "layout", so the receiver gets a string extra, not a boolean one.
     */
    public void getURL(String URL, boolean hideLayout) {
        Intent intent = new Intent(SettingsActivity.this, LegalPrivacyActivity.class);
        intent.putExtra("URL", URL);
        intent.putExtra("layout", String.valueOf(hideLayout));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Re-selecting the language already in use only shows a toast.
     */
    public void setLocale(String lang) {
        if (!lang.equals(currentLanguage)) {

            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Changes the shared resource configuration in place and pushes it with
            // updateConfiguration, then saves the code and starts ExpertMainActivity with it under
            // the currentLang key; this activity itself is not finished.
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
            SharePref.savePreferences(this, "LangaugeFile", lang);
            Intent refresh = new Intent(this, ExpertMainActivity.class);
            refresh.putExtra(currentLang, lang);
            startActivity(refresh);
        } else {
            CommonValues.showCustomToast(SettingsActivity.this, getResources().getString(R.string.language_selectedToast));
        }
    }
}
