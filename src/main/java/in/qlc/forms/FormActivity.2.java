package in.qlc.forms;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import in.qlc.DatabaseTables.CustomFieldsData;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.field.sense.ExpertMainActivity;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.fragments.AddAppointmentFragmentActivity;
import in.qlc.model.appointments.Appointments;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.utils.CommonValues;
import in.qlc.utils.CommonView;
import in.qlc.utils.Constants;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the admin forms attached to one action as a chain. alAdminForms holds the forms in order,
 * index points at the one on screen, and action names the step that opened this screen. Every flow
 * below works the same way: it advances through the forms, and once the last one is reached it
 * runs that action's follow-up.
 */
public class FormActivity extends AppCompatActivity {
    List<AdminForms> alAdminForms;
    List<FormField> alFields;
    DatabaseHandler db;
    Bundle b;
    String FormName = "";
    int FormId;
    String XML = "";
    int isFormMandatory = 0;
    TextView tvAppointmentTitle;
    Context mContext;
    String action = "";

    List<Customers> customers;
    private ArrayList<Appointments> mListUserAppointments;
    Location location;
    int tempCount;
    int index;
    boolean isFormSubmitted;

    private boolean isCancelForm;

    // Moves to the next admin form for the current action, or runs the action's follow-up once the last form is done.
    public void NextAction() {
        // Reset on every call, whichever action runs.
        tempCount = 0;
        Log.d("mandatory", "next action started.... action = " + action);

        if (action.equals("BeforeUpdateCustomer")) {
            // Index of the last form. For example, with 3 forms i is 2: calls made at index 0 and
            // 1 load the next form, and the call made at index 2 runs the follow-up.
            int i = (alAdminForms.size() - 1);
            Log.d("mandatory", "mandatory form next action index = " + index + ", formSize = " + i);
            // Needs a non-empty alAdminForms and 0 <= index <= size - 1. With an empty list the
            // limit is -1, so index 0 counts as "not last", and get(1) throws
            // IndexOutOfBoundsException.
            if ((index != (i))) {
                Log.d("mandatory", "mandatory form next action if");
                index++;
                Constants.Log("FS", "form index :" + index);
                // Loads the next form: its id, name, mandatory flag and XML.
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                // The field list is replaced and isFormSubmitted cleared before parsing, so the
                // next form starts empty and unsubmitted instead of inheriting the previous form's
                // state.
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                // Parsing comes before ShowForm, so the form is shown from the XML just loaded.
                ParseXml(XML);
                ShowForm();


            } else {
                // Read again from the current form so the check uses the last form's flag,
                // whatever an earlier step left in the field.
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                Log.d("mandatory", "next action isFormMandatory = " + isFormMandatory + ", isFormSubmitted = " + isFormSubmitted + ", isCancelForm = " + isCancelForm);
                // Last-form rule, repeated in every action. A submitted form always goes on to the
                // follow-up. An unsubmitted form goes on too, unless isCancelForm is set and the
                // form has isFormMandatory == 1. In that case only a toast naming FormName is
                // shown and the screen stays open.
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // The caller is read from "iscallingFrom". The add-customer branches read
                        // a different key, "isCallFrom", so the two must not be merged.
                        String calleMethod = b.getString("iscallingFrom", "");
                        Customers obj = null;
                        if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                            obj = (Customers) b.get("offLineCustomer");

                        }
                        if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                            obj = (Customers) b.get("offLineCustomer");

                        }
                        Visits vis = null;
                        // For this caller the customer comes from the visit. The "visitDetails"
                        // extra must be present, or getCustomers() is called on null.
                        if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                            vis = (Visits) b.get("visitDetails");
                            obj = vis.getCustomers();

                        }

                        UpdateCustomerAddress(calleMethod, obj, vis);
                    }
                } else {
                    String calleMethod = b.getString("iscallingFrom", "");
                    Customers obj = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                        obj = (Customers) b.get("offLineCustomer");

                    }
                    if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                        obj = (Customers) b.get("offLineCustomer");

                    }
                    Visits vis = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                        vis = (Visits) b.get("visitDetails");
                        obj = vis.getCustomers();

                    }
                    UpdateCustomerAddress(calleMethod, obj, vis);
                }
            }
        } else if (action.equals("AfterUpdateCustomer")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();

            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        String calleMethod = b.getString("iscallingFrom", "");
                        Customers obj = null;
                        if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                            obj = (Customers) b.get("offLineCustomer");
                        }
                        if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                            obj = (Customers) b.get("offLineCustomer");

                        }
                        Visits vis = null;
                        // Unlike the update-before case, obj stays null for this caller and only
                        // the visit is handed on.
                        if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                            vis = (Visits) b.get("visitDetails");
                        }
                        // When the caller is the slide-up fragment, no visit is added and the
                        // screen simply closes.
                        if (!(calleMethod.equalsIgnoreCase("slideUpFragment"))) {
                            AfterUpdateAddVisit(calleMethod, obj, vis);
                        } else {
                            finish();
                        }
                    }
                } else {
                    String calleMethod = b.getString("iscallingFrom", "");
                    Customers obj = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomersActivity")) {
                        obj = (Customers) b.get("offLineCustomer");

                    }
                    if (calleMethod.equalsIgnoreCase("slideUpFragment")) {
                        obj = (Customers) b.get("offLineCustomer");

                    }
                    Visits vis = null;
                    if (calleMethod.equalsIgnoreCase("fromCustomerListActivity")) {
                        vis = (Visits) b.get("visitDetails");
                    }
                    if (!(calleMethod.equalsIgnoreCase("slideUpFragment"))) {
                        AfterUpdateAddVisit(calleMethod, obj, vis);
                    } else {
                        finish();
                    }
                }
            }
        } else if (action.equals("BeforeAddCustomer")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // The before-add flow passes true and the customer contact. The after-add
                        // flow passes false and no contact.
                        fnShowDialogForAddVisit(true, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), (CustomerContact) b.get("customerContact"), b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                    }
                } else {
                    fnShowDialogForAddVisit(true, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), (CustomerContact) b.get("customerContact"), b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                }
            }
        } else if (action.equals("AfterAddCustomer")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        fnShowDialogForAddVisit(false, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), null, b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                    }
                } else {
                    fnShowDialogForAddVisit(false, (Customers) b.get("offLineCustomer"), (CustomFieldsData) b.get("customFields"), null, b.getString("isCallFrom", ""), b.getBoolean("isFromAddNewCustomer"));
                }

            }
        } else if (action.equals("BeforeAddVisit")) {
            Log.d("mandatory", "mandatory form next action index = " + index + ", alAdminForms = " + alAdminForms.size());
            if ((index != (alAdminForms.size() - 1))) {
                // Unlike the other actions, this one checks the mandatory rule on the current form
                // before it advances, and it only advances when that form was not submitted.
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                Log.d("mandatory", "next action isFormMandatory = " + isFormMandatory + ", isFormSubmitted = " + isFormSubmitted + ", isCancelForm = " + isCancelForm);
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // If anything in this block throws, the error is only logged. index may
                        // already have been incremented, so the next call starts from the new
                        // value.
                        try {
                            index++;
                            Constants.Log("FS", "form index :" + index);
                            FormId = alAdminForms.get(index).getId();
                            FormName = alAdminForms.get(index).getFormName();
                            XML = alAdminForms.get(index).getFormXml();
                            isFormSubmitted = false;
                            Log.d("mandatory", "beforeAddVisit 1... ");
                            tvAppointmentTitle.setText(FormName);
                            alFields = new ArrayList<>();
                            Log.d("mandatory", "beforeAddVisit 2... ");
                            ParseXml(XML);
                            ShowForm();
                            Log.d("mandatory", "beforeAddVisit done... ");
                        } catch (Exception ex) {
                            Log.d("mandatory", "exception beforeAddVisit = " + ex.toString());
                        }
                    }

                } else {
                    // A submitted form here opens the add-appointment screen at once, even when
                    // more forms remain in the list.
                    Log.d("mandatory", "next action add visit 2");
                    Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);

                    // SubordinateVisits is forwarded only when the launching intent has extras.
                    // Without extras the new screen starts without that list.
                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        mListUserAppointments = extras.getParcelableArrayList("SubordinateVisits");
                        in.putExtra("SubordinateVisits", mListUserAppointments);
                    }
                    startActivity(in);
                    finish();
                }

            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        Log.d("multipleImg", "next action add visit 1");
                        Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);

                        Bundle extras = this.getIntent().getExtras();
                        if (extras != null) {
                            mListUserAppointments = extras.getParcelableArrayList("SubordinateVisits");
                            in.putExtra("SubordinateVisits", mListUserAppointments);
                        }
                        startActivity(in);
                        finish();
                    }
                } else {
                    Log.d("mandatory", "next action add visit 2");
                    Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);

                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        mListUserAppointments = extras.getParcelableArrayList("SubordinateVisits");
                        in.putExtra("SubordinateVisits", mListUserAppointments);
                    }
                    startActivity(in);
                    finish();
                }

            }
        } else if (action.equals("AfterAddVisit")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                // Logs the global assignee id that the branch below tests.
                Constants.Log("FormActivity", "Appointment id if user selected his subordinate: " + Constants.APPOINTMENT_ASSIGNED_TO_USER_ID);
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // With assignee id 0, the soft keyboard is hidden and the screen closes.
                        // With any other value, the shared customer name, customer id and assignee
                        // id are reset first, so the next flow starts from the zero values this
                        // check looks for.
                        if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID == 0) {
                            DebugFile.generateFieldSenseDebugLog("Navigated app to home screen after adding visit");
                            try {
                                // getCurrentFocus() returns null when no view has focus. The try
                                // block keeps that case from stopping finish() below.
                                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                                if (inputMethodManager.isAcceptingText()) {
                                    inputMethodManager.hideSoftInputFromWindow(
                                            getCurrentFocus().getWindowToken(),
                                            0
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else {
                            Constants.CUSTOMERNAME = "";
                            Constants.CUSTOMERID = "0";
                            Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
                            finish();
                        }
                    }
                } else {
                    if (Constants.APPOINTMENT_ASSIGNED_TO_USER_ID == 0) {
                        DebugFile.generateFieldSenseDebugLog("Navigated app to home screen after adding visit");
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (inputMethodManager.isAcceptingText()) {
                                inputMethodManager.hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        0
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    } else {
                        Constants.CUSTOMERNAME = "";
                        Constants.CUSTOMERID = "0";
                        Constants.APPOINTMENT_ASSIGNED_TO_USER_ID = 0;
                        finish();
                    }


                }
            }
        } else if (action.equals("BeforeCheckSearchList")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // Needs the "CheckInVisitObj" extra, because the visit is used without a
                        // null check.
                        Visits vis = (Visits) (getIntent().getParcelableExtra("CheckInVisitObj"));
                        // The record state is 1 when the visit has no appointment id (0) and 2
                        // otherwise. The database row is updated before the check-in follow-up
                        // runs.
                        if (vis.getAppointmentId() == 0) {
                            vis.setRecordState(1);
                        } else {
                            vis.setRecordState(2);
                        }
                        db.UpdateCheckinForVisit(vis);
                        fnAfterSuccessfulCheckIn((vis));
                    }
                } else {
                    Visits vis = (Visits) (getIntent().getParcelableExtra("CheckInVisitObj"));
                    if (vis.getAppointmentId() == 0) {
                        vis.setRecordState(1);
                    } else {
                        vis.setRecordState(2);
                    }
                    db.UpdateCheckinForVisit(vis);
                    fnAfterSuccessfulCheckIn((vis));
                }
            }
        } else if (action.equals("AfterCheckIn")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else if (action.equals("BeforeCheckOut1")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        DoCheckOut();
                    }
                } else {
                    DoCheckOut();
                }
            }
        } else if (action.equals("AfterCheckOut")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                tvAppointmentTitle.setText(FormName);
                ParseXml(XML);
                ShowForm();
            } else {
                Constants.Log("FormActivity", "In AfterCheckOut");
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        DebugFile.generateFieldSenseDebugLog("Showing outcome popup for action " + action);
                        // Needs the "visitDetails" extra. An outcome of 0 shows the outcome popup,
                        // and any other value shows the expense popup. This branch does not close
                        // the screen.
                        Visits vis = (Visits) (getIntent().getParcelableExtra("visitDetails"));
                        if (vis.getOutcome() == 0) {
                            CommonValues.ShowOutcome(mContext, vis);
                        } else {
                            CommonValues.ShowExpense(mContext, vis);
                        }
                    }
                } else {
                    DebugFile.generateFieldSenseDebugLog("Showing outcome popup for action " + action);
                    Visits vis = (Visits) (getIntent().getParcelableExtra("visitDetails"));
                    if (vis.getOutcome() == 0) {
                        CommonValues.ShowOutcome(mContext, vis);
                    } else {
                        CommonValues.ShowExpense(mContext, vis);
                    }
                }
            }
        } else if (action.equals("BeforePunchIn")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                // This local location hides the location field, so the punch call receives the
                // value carried in the bundle.
                Location location = (Location) b.get("location");
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        // getString without a default. "Menuaction" must be present, or
                        // equalsIgnoreCase is called on null. "Quick" sends the punch-in through
                        // CommonView, and anything else sends it through ExpertMainActivity.
                        boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                        if (isquick) {
                            // finish() only schedules the close, so the punch-in call after it
                            // still runs.
                            finish();
                            CommonView.getInstance().DoPunchIn(location, false);
                        } else {
                            finish();
                            ExpertMainActivity.getInstance().DoPunchIn(location, false);
                        }
                    }
                } else {
                    boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                    if (isquick) {
                        finish();
                        CommonView.getInstance().DoPunchIn(location, false);
                    } else {
                        finish();
                        ExpertMainActivity.getInstance().DoPunchIn(location, false);
                    }
                }
            }
        } else if (action.equals("AfterPunchIn")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else if (action.equals("BeforePunchOut")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                Location location = (Location) b.get("location");
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                        if (!isquick) {
                            finish();
                            ExpertMainActivity.getInstance().DoPunchOut(location, false);
                        }
                    }
                } else {
                    boolean isquick = b.getString("Menuaction").equalsIgnoreCase("Quick");
                    if (isquick) {
                        finish();
                        ExpertMainActivity.getInstance().DoPunchOut(location, false);
                    } else {
                        finish();
                        ExpertMainActivity.getInstance().DoPunchOut(location, false);
                    }
                }
            }
        } else if (action.equals("AfterPunchOut")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        // The final punch-out form leads to the sync settings step instead of
                        // closing the screen.
                        showSettingsForSync();
                    }
                } else {
                    showSettingsForSync();
                }
            }
        } else if (action.equals("BeforeVisitCheck")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {
                        Log.d("multipleImg", "next action add visit 3");
                        DebugFile.generateFieldSenseDebugLog("Navigating to add visit after " + action);
                        // Needs extras carrying "OfflineCustomerObj". All original extras are
                        // passed on, plus isFromSearchActivity = true.
                        Customers obj = ((Customers) getIntent().getExtras().getParcelable("OfflineCustomerObj"));

                        Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);
                        Bundle extras = this.getIntent().getExtras();
                        extras.putBoolean("isFromSearchActivity", true);
                        extras.putParcelable("OfflineCustomerObj", obj);
                        in.putExtras(extras);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Log.d("multipleImg", "next action add visit 4");
                    DebugFile.generateFieldSenseDebugLog("Navigating to add visit after " + action);
                    Customers obj = ((Customers) getIntent().getExtras().getParcelable("OfflineCustomerObj"));

                    Intent in = new Intent(FormActivity.this, AddAppointmentFragmentActivity.class);
                    Bundle extras = this.getIntent().getExtras();
                    extras.putBoolean("isFromSearchActivity", true);
                    extras.putParcelable("OfflineCustomerObj", obj);
                    in.putExtras(extras);
                    startActivity(in);
                    finish();
                }
            }
        }
        // This is a separate if rather than another else-if. Because action can equal only one of
        // these strings, it still runs for "AfterVisitCheck" alone.
        if (action.equals("AfterVisitCheck")) {
            if ((index != (alAdminForms.size() - 1))) {
                index++;
                Constants.Log("FS", "form index :" + index);
                FormId = alAdminForms.get(index).getId();
                FormName = alAdminForms.get(index).getFormName();
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                XML = alAdminForms.get(index).getFormXml();
                alFields = new ArrayList<>();
                tvAppointmentTitle.setText(FormName);
                isFormSubmitted = false;
                ParseXml(XML);
                ShowForm();
            } else {
                isFormMandatory = alAdminForms.get(index).getIsFormMandatory();
                if (!isFormSubmitted) {
                    if (isCancelForm && isFormMandatory == 1) {
                        CommonValues.showCustomToast(mContext, getResources().getString(R.string.plsfillup) + "\"" + FormName + "\"" + getResources().getString(R.string.FoRm));
                    } else {

                        updateCheckinTime();
                    }
                } else {
                    updateCheckinTime();
                }
            }
        }
    }

}
