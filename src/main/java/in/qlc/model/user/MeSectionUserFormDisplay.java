/*
 * Shows one saved form in detail and lets the user share it as a PDF. onCreate reads a
 * FormsMeSection from the intent and parses its JSON detail string with Gson, and
 * DisplayFormFillData inflates one row per entry. Tapping the share icon draws the whole scroll
 * content to a bitmap. saveBitmap writes that bitmap as a JPEG, convertImageToPdf wraps it in a
 * one-page PDF, and sharePdfOnWhatsApp offers the file through a chooser. The static bitScroll
 * carries the bitmap between these steps, and formName names both files.
 */
package in.qlc.model.user;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.qlc.DatabaseTables.FormsMeSection;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.AdapterFormMeSection;
import in.qlc.list.adapter.FormImageDisplayAdapter;
import in.qlc.model.MeSectionDataDisplay;
import in.qlc.utils.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

public class MeSectionUserFormDisplay extends AppCompatActivity {


    List<MeSectionDataDisplay> meSectionDataDisplays;
    List<FormsMeSection> formmeSectionList, formLists;
    AdapterFormMeSection adapterForm1MeSection;
    FormsMeSection myteamUserFormDataDisplay;
    RecyclerView recycleFormMeSection, recycler_value;

    LinearLayout linear_FormDetails;
    TextView title, txt_data, txt_value;
    String formstr, str;
    String sName, sValue;
    DatabaseHandler db;
    Context context;
    String formName = "";


    private static final int PERMISSION_REQUEST_CODE = 200;
    Bitmap bitmap;
    File imagePath;
    private NestedScrollView scrollView;
    private byte[] bArray;

    /**
     * Set by the share click and read by convertImageToPdf, which uses this field rather than
     * saveBitmap's argument. It is static, so every instance of the activity shares it.
     */
    public static Bitmap bitScroll;


    int pageHeight = 1120;
    int pagewidth = 792;
    Bitmap bmp;
    Bitmap scaledbmp;

    String file_name_path = "";
    String pdfImagePath;

    String screenshotPath;
    File imageFile;
    int PERMISSION_ALL = 1;

    ContentValues newImageDetails = new ContentValues();

    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesectionform_display);
        context = this;
        // A VM policy built with no options enables no detections, and setting it replaces any
        // earlier policy for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        scrollView = findViewById(R.id.scrollMe);

        db = new DatabaseHandler(this);
        FormsMeSection form = getIntent().getParcelableExtra("formid");
        formName = getIntent().getStringExtra("formName");

        // Asks for both storage permissions again on every creation, whatever hasPermissions
        // returned. These results come back with MODE_PRIVATE as the request code.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbarMeSection);
        title = toolbar.findViewById(R.id.MeSectiontitle);
        ImageView imageViewplaces = toolbar.findViewById(R.id.MeSectionimageViewplaces);
        ImageView shareimage = toolbar.findViewById(R.id.shareimage);


        title.setText(formName);
        imageViewplaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linear_FormDetails = findViewById(R.id.linear_FormDetails);

        formstr = form.getsUserFormDetail();

        Gson gson = new GsonBuilder().create();

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
        // MeSectionDataDisplay objects. A JSON array of three objects gives three entries, and a
        // null formstr gives null, so no rows are added.
        Type userType = new TypeToken<List<MeSectionDataDisplay>>() {
        }.getType();
        meSectionDataDisplays = gson.fromJson(formstr, userType);
        getWindow().getDecorView().findViewById(R.id.meSectionContent);


        DisplayFormFillData(meSectionDataDisplays);


        // For formName "Visit" this is <external files dir>/Visit.pdf, and a null formName gives
        // "null.pdf". Each share writes to this same path.
        pdfImagePath = context.getExternalFilesDir(null) + "/" + formName + ".pdf";
        shareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the child's full height and width rather than the visible size, so rows
                // scrolled out of view are captured too. Note that getBitmapFromView takes height
                // before width.
                bitScroll = getBitmapFromView(scrollView, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());

                if (bitScroll != null) {
                    saveBitmap(bitScroll);
                }


            }
        });


    }

    /**
     * Returns false at the first permission not granted. Below Android M, or with a null context
     * or array, it returns true without checking, since those versions grant permissions at
     * install.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap, also kept in the bitmap field, after painting
     * the background or plain white. Transparent areas therefore come out white. A 720 by 3000
     * capture takes 720*3000*4 = 8,640,000 bytes.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        //Define a bitmap with the same size as the view


        if (width > 0 && height > 0)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        else {
            Log.e("BitmapError", "Width and Height must be > 0");
            return null;
        }
        //Bind a canvas to it
        Canvas canvas = new Canvas(bitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return bitmap;
    }

    /**
     * Makes one page, page 1, sized to bitScroll in pixels, fills it white and draws the bitmap at
     * the top-left. It then writes the file to pdfImagePath and starts sharing, so bitScroll must
     * be set before this runs.
     */
    private void convertImageToPdf() {
        try {
            PdfDocument pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitScroll.getWidth(), bitScroll.getHeight(), 1).create();
            PdfDocument.Page pdfPage = pdfDocument.startPage(pageInfo);

            Canvas canvas = pdfPage.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawPaint(paint);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitScroll, bitScroll.getWidth(), bitScroll.getHeight(), true);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            pdfDocument.finishPage(pdfPage);

            File file = new File(pdfImagePath);

            // The stream is closed by try-with-resources and the document in finally. If writeTo
            // fails, both are still released, the catch shows a toast and sharing is skipped.
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdfDocument.writeTo(out);
            } finally {
                pdfDocument.close();
            }
            sharePdfOnWhatsApp(pdfImagePath, context);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(MeSectionUserFormDisplay.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the PDF as application/pdf through a chooser, as a FileProvider content URI. The
     * authority must match a provider declared in the manifest, or getUriForFile throws
     * IllegalArgumentException, which this catch does not handle.
     */
    private void sharePdfOnWhatsApp(String filePath, Context context) {
        try {

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("application/pdf");

            Uri uri = FileProvider.getUriForFile(context, "com.example.android.fileprovider", new File(filePath));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the URI without its own storage
            // permission.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, formName);


            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the argument as <external files dir>/<formName>.jpg and then calls convertImageToPdf.
     * Opening the stream truncates the file, so each tap replaces the previous image.
     */
    public void saveBitmap(Bitmap bitmap) {
        try {

            File dir = new File(context.getExternalFilesDir(null) + "");
            if (!dir.exists()) {
                dir.mkdir();
            }
            imagePath = new File(dir + "/" + formName + ".jpg");
            if (!imagePath.exists()) {
                try {
                    // Rethrown unchecked, so this failure leaves saveBitmap instead of reaching
                    // the IOException catch below.
                    imagePath.createNewFile();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            FileOutputStream fos = new FileOutputStream(imagePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            try {
                // Quality 50 on JPEG's 0 to 100 scale. Closing bos also closes fos beneath it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            convertImageToPdf();


        } catch (IOException e) {
            Log.e(Constants.TAG, "Error saving bitmap", e);
        }
    }

    /**
     * Builds a send intent for the saved JPEG that is limited to one fixed package. From Android Q
     * the file is sent as a FileProvider content URI, and on older versions the media store's
     * images collection URI is sent instead.
     */
    private void shareScreenshots() {


        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = FileProvider.getUriForFile(MeSectionUserFormDisplay.this, "com.example.android.fileprovider", imagePath);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setData(uri);
        share.setType("application/pdf");
        share.setPackage("com.whatsapp");

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        share.putExtra(Intent.EXTRA_SUBJECT, formName);


        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Send mail..."));
    }


    /**
     * Acts only on results tagged PERMISSION_REQUEST_CODE. It shows a toast when the first two
     * results are both granted and otherwise closes the activity. The superclass always receives
     * the results afterwards.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Check the result of each permission granted
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {

                boolean READ_EXTERNAL_STORAGE =
                        grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean WRITE_EXTERNAL_STORAGE =
                        grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE) {

                    Toast.makeText(this, "Permission Granted..", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private boolean isValidMail(String string) {

        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$";
        return Pattern.compile(EMAIL_STRING).matcher(string).matches();

    }

    private boolean isValidContactNumber(String string) {

        // matches() must cover the whole string, so only exactly ten digits pass: "9876543210"
        // matches, while "+919876543210" and "98765 43210" do not.
        String EMAIL_STRING = "[0-9]{10}";

        return Pattern.compile(EMAIL_STRING).matcher(string).matches();

    }

    /**
     * Adds one row per entry in list order, choosing the layout by the category type compared
     * without case. "Image" gets a two-column image grid with captions, while "Location" and all
     * other types get a name and value. Rows are inflated with attachToRoot false and then added
     * explicitly, and a null list adds nothing. txt_data, txt_value and recycler_value end up
     * holding the last row's views.
     */
    private void DisplayFormFillData(List<MeSectionDataDisplay> meSectionDynamicFormDataList) {

        View view = null;
        if (meSectionDynamicFormDataList != null) {
            for (MeSectionDataDisplay meSectionDynamicFormData : meSectionDynamicFormDataList) {
                if (meSectionDynamicFormData.getFormCatagoryType().equalsIgnoreCase("Image")) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_images, linear_FormDetails, false);
                    txt_data = view.findViewById(R.id.txt_data);
                    recycler_value = view.findViewById(R.id.recycler_value);
                    recycler_value.setLayoutManager(new GridLayoutManager(this, 2));
                    txt_data.setText(meSectionDynamicFormData.getFormCatagoryName());
                    FormImageDisplayAdapter adapter = new FormImageDisplayAdapter(context, meSectionDynamicFormData.getFormCatagoryImages(), meSectionDynamicFormData.getFormCatagoryImagesCaption());

                    recycler_value.setAdapter(adapter);

                } else if (meSectionDynamicFormData.getFormCatagoryType().equalsIgnoreCase("Location")) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_location, linear_FormDetails, false);
                    txt_data = view.findViewById(R.id.txt_data);
                    txt_value = view.findViewById(R.id.txt_value);
                    txt_data.setText(meSectionDynamicFormData.getFormCatagoryName());
                    txt_value.setText(meSectionDynamicFormData.getFormCatagoryValue());
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_textview, linear_FormDetails, false);
                    txt_data = view.findViewById(R.id.txt_data);
                    txt_value = view.findViewById(R.id.txt_value);
                    if (isValidMail(meSectionDynamicFormData.getFormCatagoryValue())) {
                        txt_data.setText(meSectionDynamicFormData.getFormCatagoryName());
                        txt_value.setText(meSectionDynamicFormData.getFormCatagoryValue());
                    } else if (isValidContactNumber(meSectionDynamicFormData.getFormCatagoryValue())) {
                        txt_data.setText(meSectionDynamicFormData.getFormCatagoryName());
                        txt_value.setText(meSectionDynamicFormData.getFormCatagoryValue());
                    } else {
                        txt_data.setText(meSectionDynamicFormData.getFormCatagoryName());
                        txt_value.setText(meSectionDynamicFormData.getFormCatagoryValue());
                    }
                }

                linear_FormDetails.addView(view);

            }
        }

    }


}
