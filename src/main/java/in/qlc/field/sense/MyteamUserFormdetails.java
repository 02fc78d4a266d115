/*
 * Shows one team member's submitted forms for a chosen day and form category, fetched from the
 * server and listed in a RecyclerView under the member's name, photo and form count.
 * getUserFormDetails turns a filter type (today, yesterday or a picked date) and a category id
 * into a GMT millisecond range and a GET path, and its response handler fills the header views and
 * sets a fresh adapter. The date balloon from popUpMenu and the category dialog from
 * formCatagaryList each store their choice in fields and then query again. So a new date keeps the
 * current category, and a new category keeps the current date.
 */
package in.qlc.field.sense;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import in.qlc.DatabaseTables.FormList;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.list.adapter.FormCategoryAdapter;
import in.qlc.list.adapter.MyteamUserFormDetailsAdapter;
import in.qlc.model.MyteamFormDetailModel;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MyteamUserFormdetails extends AppCompatActivity {

    Dialog builder;
    MyteamUserFormDetailsAdapter myteamUserFormDetailsAdapter;
    private Context context;
    private String TAG = "MyteamUserFormdetails";
    private ImageView img_arrow, img_allForms, img_userImage;
    private RecyclerView recyle_myteamUserFormDetails;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Label of the chosen category, shown before the count in txt_allform, for example "All Forms
     * (5)"; a category pick replaces it.
     */
    private String FormTypeString = "All Forms";
    private TextView txt_allform, txt_userDate, txt_formCount, txt_total, txt_username;
    /**
     * Filter mode for the date range: 1 today, 2 yesterday, 3 a picked date. It is stored on each
     * pick, and a category pick queries with it.
     */
    private String userid = "0";
    private int userFiltertype = 1; // 1 - today, 2 - yesterday, 3 - datewise
    // User Filter Form type
    private int userFormtype = 0;
    /**
     * Epoch milliseconds of the last picked date; it is only read when userFiltertype is 3, so it
     * can keep an old value while today or yesterday is active.
     */
    private long userFilterTime = 0;
    // Form Type Select
    static int formTypeSelected;
    /**
     * Local database that formCatagaryList reads for the category list; it is created in
     * intiWidgets, so the category dialog relies on onCreate having run.
     */
    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteam_user_form_details);

        // Server id of the member, read from the launching intent's "userId" extra and used as the
        // first path segment of every request.
        userid = getIntent().getStringExtra("userId");
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titletoolbar = toolbar.findViewById(androidx.media.R.id.title);
        ImageView places = toolbar.findViewById(R.id.imageViewplaces);
        setSupportActionBar(toolbar);

        // get All Forms intial
        getUserFormDetails(1, context, 0, 0);


        places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the static category choice to 0, the id of the All Forms entry, before
                // closing the screen.
                formTypeSelected = 0;
                finish();
            }
        });
        // The first request is already started above, and its response handler writes to the views
        // looked up here, so these fields must be set before any response is handled.
        intiWidgets();
    }

    private void intiWidgets() {

        db = new DatabaseHandler(context);

        txt_username = findViewById(R.id.txt_username);
        txt_allform = findViewById(R.id.txt_allform);
        txt_formCount = findViewById(R.id.txt_formCount);
        txt_total = findViewById(R.id.txt_total);
        txt_userDate = findViewById(R.id.txt_userDate);
        img_userImage = findViewById(R.id.img_userImage);

        img_arrow = findViewById(R.id.img_arrow);

        img_allForms = findViewById(R.id.img_allForms);
        img_allForms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formCatagaryList();
            }
        });

        recyle_myteamUserFormDetails = findViewById(R.id.recyle_myteamUserFormDetails);
        linearLayoutManager = new LinearLayoutManager(this);
        recyle_myteamUserFormDetails.setLayoutManager(linearLayoutManager);
        img_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popUpMenu(view);
            }
        });
    }

    /**
     * Opens a balloon below the arrow with three date filters. Each handler checks the network,
     * shows a toast when offline, and dismisses the balloon in either case.
     */
    public void popUpMenu(View view) {

        final Balloon balloon = new Balloon.Builder(context)
                .setLayout(R.layout.layout_filter_form)
                .setWidth(Integer.MIN_VALUE)
                .setHeight(Integer.MIN_VALUE)
                .setArrowOrientation(ArrowOrientation.BOTTOM)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setArrowSize(15)
                .setTextSize(12f)
                .setMarginRight(3)
                .setElevation(6)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setBackgroundColorResource(R.color.tooltip)
                .setIsVisibleOverlay(true)
                .setOverlayPadding(10.5f)
                .setDismissWhenShowAgain(true)
                .setDismissWhenTouchOutside(true)
                .setDismissWhenOverlayClicked(false)
                .build();
        balloon.showAlignBottom(view, 0, 36);
        final TextView txt_today = balloon.getContentView().findViewById(R.id.txt_all_today);
        final TextView txt_yesterday = balloon.getContentView().findViewById(R.id.txt_yesterday_filter);
        final TextView txt_date = balloon.getContentView().findViewById(R.id.txt_datewise_filter);

        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd");
        String currentDate = mSDF.format(Calendar.getInstance().getTime());

        txt_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Constants.isNetworkAvailable(context)) {
                        txt_userDate.setText(txt_today.getText());
                        userFiltertype = 1;
                        // Passes the current userFormtype so the category picked earlier stays
                        // applied; the time argument 0 is ignored for type 1.
                        getUserFormDetails(1, context, 0, userFormtype);
                    } else {
                        CommonValues.showCustomToast(context, getResources().getString(R.string.please_check_internet_connection));
                    }
                    balloon.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txt_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(context)) {
                    txt_userDate.setText(txt_yesterday.getText());
                    userFiltertype = 2;
                    getUserFormDetails(2, context, 0, userFormtype);
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.please_check_internet_connection));
                }
                balloon.dismiss();
            }
        });
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(context)) {
                    txt_userDate.setText(txt_date.getText());
                    // datepicker here .
                    final Calendar newCalendar = Calendar.getInstance();
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
                    // The picker opens on today's date. newCalendar comes from
                    // Calendar.getInstance in the device zone, so set(year, month, day) changes
                    // only the date and keeps the time of day at which the picker opened; that
                    // instant is what is passed as the filter time.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            newCalendar.set(year, monthOfYear, dayOfMonth);
                            // The filter type and time are stored only once a date is set, so a
                            // later category pick reuses this date.
                            userFiltertype = 3;
                            userFilterTime = newCalendar.getTimeInMillis();
                            getUserFormDetails(3, context, newCalendar.getTimeInMillis(), userFormtype);
                        }

                    }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.please_check_internet_connection));
                }
                balloon.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the range and sends the request only when the network is up; otherwise it does
     * nothing and shows nothing. Both calendars are in GMT, so type 1 called at 15:30 GMT gives a
     * start of that day at 00:00:00.000 GMT and an end of the next day at 00:00:00.000, which is
     * 86,400,000 ms later.
     */
    private void getUserFormDetails(int type, Context context, long time, int formType) {
        if (Constants.isNetworkAvailable(context)) {
            Calendar calendarStartTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
            Calendar calendarEndTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
            calendarStartTime.set(Calendar.HOUR_OF_DAY, 0);
            calendarStartTime.set(Calendar.MINUTE, 0);
            calendarStartTime.set(Calendar.SECOND, 0);
            calendarStartTime.set(Calendar.MILLISECOND, 0);

            if (type == 1) {
                calendarEndTime.add(Calendar.DATE, 1);
                calendarEndTime.set(Calendar.HOUR_OF_DAY, 0);
                calendarEndTime.set(Calendar.MINUTE, 0);
                calendarEndTime.set(Calendar.SECOND, 0);
                calendarEndTime.set(Calendar.MILLISECOND, 0);
            }
            if (type == 2) {
                // Yesterday: the start, already at today's midnight, moves back one day to
                // yesterday at 00:00 GMT.
                calendarStartTime.add(Calendar.DATE, -1);
                calendarStartTime.set(Calendar.HOUR_OF_DAY, 0);
                calendarStartTime.set(Calendar.MINUTE, 0);
                calendarStartTime.set(Calendar.SECOND, 0);
                calendarStartTime.set(Calendar.MILLISECOND, 0);

                calendarEndTime.add(Calendar.DATE, -1);
                calendarEndTime.set(Calendar.HOUR_OF_DAY, 0);
                calendarEndTime.set(Calendar.MINUTE, 0);
                calendarEndTime.set(Calendar.SECOND, 0);
                calendarEndTime.set(Calendar.MILLISECOND, 0);
            }
            if (type == 3) {
                // Picked date: only the minutes and smaller fields are cleared, so the hour of the
                // passed instant, read in GMT, is kept in both start and end.
                calendarStartTime.setTimeInMillis(time);
                calendarStartTime.set(Calendar.MINUTE, 0);
                calendarStartTime.set(Calendar.SECOND, 0);
                calendarStartTime.set(Calendar.MILLISECOND, 0);

                calendarEndTime.setTimeInMillis(time);
                calendarEndTime.set(Calendar.MINUTE, 0);
                calendarEndTime.set(Calendar.SECOND, 0);
                calendarEndTime.set(Calendar.MILLISECOND, 0);
            }
            // Any type other than 1, 2 or 3 skips the branches above. That leaves start at today
            // 00:00 GMT and end at the current instant.
            int formtype = 0;
            // 0 asks for all categories and matches the cat_id of the All Forms entry built in
            // formCatagaryList.
            if (formType != 0) {
                formtype = formType;
            }

            // Path shape is userid/start/end/formtype with epoch milliseconds, for example
            // 42/<startMillis>/<endMillis>/0 for all forms of user 42.
            String url = "forms/myTeamUserFormDetails/" + userid + "/" + calendarStartTime.getTimeInMillis() + "/" + calendarEndTime.getTimeInMillis() + "/" + formtype;
            new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, true, Request.Priority.IMMEDIATE, 10000) {
                @Override
                public void response(String response) {
                    super.response(response);
                    // The call can finish after the user has left. Returning on a destroyed
                    // activity avoids touching its views, and it avoids Glide.with, which throws
                    // for a destroyed activity.
                    if (MyteamUserFormdetails.this.isDestroyed()) {
                        return;
                    }
                    Log.d("responseMyData", "" + response);
                    Gson gson = new Gson();

                    UserResult userResult = gson.fromJson(response, UserResult.class);
                    // Any status other than SUCCESS leaves the views showing the previous result.
                    if (userResult.getStatus().equals("SUCCESS")) {
                        Gson gson1 = new Gson();
                        // getResult is turned back into JSON and parsed again, so its content,
                        // whatever type Gson gave it inside UserResult, becomes a
                        // MyteamFormDetailModel.
                        String json = gson1.toJson(userResult.getResult());
                        MyteamFormDetailModel myteamFormDetailModel = gson1.fromJson(json, MyteamFormDetailModel.class);
                        txt_formCount.setText(myteamFormDetailModel.getUserFormCount() + "");
                        // ic_error shows while the picture loads; setResource below wraps the
                        // loaded bitmap in a circular drawable instead of setting it square.
                        RequestOptions myOptions = new RequestOptions().placeholder(R.drawable.ic_error).centerCrop();
                        Glide.with(context)
                                .asBitmap()
                                .load(myteamFormDetailModel.getUserProfilePic())
                                .apply(myOptions)
                                .into(new BitmapImageViewTarget(img_userImage) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        img_userImage.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                        txt_username.setText(myteamFormDetailModel.getUserName());
                        // A new adapter is created on each response, so the list is replaced as a
                        // whole rather than merged.
                        myteamUserFormDetailsAdapter = new MyteamUserFormDetailsAdapter(context,myteamFormDetailModel.getUserFormList());
                        recyle_myteamUserFormDetails.setAdapter(myteamUserFormDetailsAdapter);
                        // Header text joins the chosen category label and the count, for example
                        // "All Forms (12)".
                        txt_allform.setText(FormTypeString + " ("+myteamFormDetailModel.getUserFormCount()+")");
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    // Failures are only written to the debug log; the screen keeps its previous
                    // data and shows no message.
                    DebugFile.generateFieldSenseDebugLog(TAG + " " + error.toString());
                }
            }.start();
        }


    }

    // Form type Name and number according to type .
    public void formCatagaryList() {

        // Each call builds a new dialog and keeps it in builder, which both the close button and
        // the item handler dismiss.
        builder = new Dialog(context);
        builder.setContentView(R.layout.layout_filter_fortype);
        RecyclerView addFormList;
        ImageView imgfiltercross;
        imgfiltercross = builder.findViewById(R.id.imgfiltercross);
        addFormList = builder.findViewById(R.id.addFormList);

        imgfiltercross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        // A synthetic All Forms entry with id 0 is put first, ahead of the categories read from
        // the local database, so the user can go back to the unfiltered query.
        FormList formList = new FormList();
        formList.setCategaoryName("All Forms");
        formList.setCat_id(0);

        List<FormList> mAddFormList = new ArrayList<>();
        mAddFormList.add(formList);
        List<FormList> formLists = db.getAllFormCattegory();
        mAddFormList.addAll(formLists);
        FormCategoryAdapter formCategoryAdapter = new FormCategoryAdapter(context, mAddFormList, new FormCategoryAdapter.customOnItemListener() {
            @Override
            public void mAction(String actionName, int formid) {
                // The pick is stored before querying, so a later date change in popUpMenu applies
                // the same category through userFormtype.
                formTypeSelected = formid;
                userFormtype = formid;
                FormTypeString = actionName;

                // The date filter chosen before is kept for this query.
                getUserFormDetails(userFiltertype, context, userFilterTime, formid);

                builder.dismiss();
            }
        });

        addFormList.setLayoutManager(new LinearLayoutManager(context));
        addFormList.setAdapter(formCategoryAdapter);
        formCategoryAdapter.notifyDataSetChanged();
        builder.show();
    }

}
