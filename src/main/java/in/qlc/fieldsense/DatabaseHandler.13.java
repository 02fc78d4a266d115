package in.qlc.fieldsense;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.Note;
import in.qlc.model.customer.contact.CustomerContact;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The batch insert keeps its working lists in the fields note, notes and customerContacts, so two
 * batch runs on one instance share them.
 */
public class DatabaseHandler {
    RuntimeExceptionDao<Note, Integer> noteDao;
    List<Note> notes;
    ArrayList<List<Note>> note;
    List<CustomerContact> customerContacts;
    RuntimeExceptionDao<CustomerContact, Integer> customerContactDao;
    private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao;
    private RuntimeExceptionDao<Visits, Integer> visitsDao;
    private Context context;
    private RuntimeExceptionDao<NewExpense, Integer> newExpensesDao;

    DateTime dateTime = new DateTime();



    public void UpdateOffLineVisit(Visits visits) {
        try {
            // The visit row is written only after the customer update returns; any exception is
            // logged and the visit stays unchanged.
            updateCustomerOffline(visits.getCustomers());
            visitsDao.update(visits);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateVisit Exception: " + e);
            e.printStackTrace();
        }

    }


    /**
     * Insert Single Offline customer
     *
     * @param customers customer to insert or update
     */
    public void InsertFirstOfflinecustomer(Customers customers, boolean issyncInsert) {
        try {
            Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customers);
            // A customer temp id missing or without "TMP" becomes "TMP_" plus the customer id,
            // e.g. 42 gives "TMP_42"; later lookups match on this temp id.
            if (customers.getTempCustomerId() == null || customers.getTempCustomerId().equalsIgnoreCase("") || !customers
                    .getTempCustomerId().contains("TMP"))
                customers.setTempCustomerId("TMP_" + customers.getCustomerId());
            List<CustomerContact> customerContactList = customers.getCustomerContact();

            /* add contact information here... */
            if (customerContactList != null && customerContactList.size() != 0) {
                for (CustomerContact customerContact : customerContactList) {
                    if (customerContact.getTempCustomerId() == null || customerContact.getTempCustomerId().equalsIgnoreCase("") || !customers
                            .getTempCustomerId().contains("TMP"))
                        customerContact.setTempCustomerId("TMP_" + customers.getCustomerId());
                    if (customerContact.getTempCustomerContactId() == null || customerContact.getTempCustomerContactId()
                            .equalsIgnoreCase("") || !customerContact
                                    .getTempCustomerContactId().contains
                                            ("TMP"))
                        customerContact.setTempCustomerContactId("TMP_" + customerContact.getCustomerContactId());
                    if (issyncInsert) {
                        customerContact.setSync(true);
                    }
                    // Contacts are upserted by temp contact id, so re-inserting the same customer
                    // updates rows instead of duplicating them.
                    if (getCustomerContactByTempId(customerContact.getTempCustomerContactId()) != null) {
                        updateCustomerContactByTempId(customerContact);
                    } else {
                        customerContactDao.create(customerContact);
                    }
                }
            }
            // an unsynced local note marks the customer as updated and keeps the notes unsynced
            boolean issyncNotes = issyncInsert;
            List<Note> customerNotes1 = getAllVisitNotesFromDB(customers.getTempCustomerId());
            for (Note note : customerNotes1) {
                // The first stored note with noteId and appointmentId both 0 stops the scan, saves
                // the customer at once with recordState 2 and synced false, and keeps the incoming
                // notes unsynced; otherwise issyncNotes follows issyncInsert.
                if (note.getNoteId() == 0 && note.getAppointmentId() == 0) {
                    issyncNotes = false;
                    customers.setRecordState(2);
                    customers.setSynced(false);
                    updateOffLineCustomerByTempId(customers);
                    break;
                } else {
                    issyncNotes = issyncInsert;
                }
            }
            /* add Note information here... */
            List<Note> customerNotes = customers.getNote();
            if (customerNotes != null && customerNotes.size() != 0) {
                for (Note customerNote : customerNotes) {
                    if (customerNote.getTempCustomerId() == null || customerNote.getTempCustomerId().equalsIgnoreCase("") || !customers
                            .getTempCustomerId().contains("TMP"))
                        customerNote.setTempCustomerId("TMP_" + customers.getCustomerId());
                    if (customerNote.getTempNoteId() == null || customerNote.getTempNoteId().equalsIgnoreCase("") || !customerNote.getTempNoteId()
                            .contains("TMP"))
                        customerNote.setTempNoteId("TMP_" + customerNote.getNoteId());
                    if (issyncNotes) {
                        customerNote.setSync(true);
                    }
                    // Notes are matched by temp note id; a missing or non-"TMP" one becomes "TMP_"
                    // plus the note id, so notes that all have id 0 map to the same "TMP_0".
                    Note OfflineNote = getOfflineCustomerNote(customerNote.getTempNoteId());
                    if (OfflineNote != null) {

                        long OfflineCustomerTime = dateTime.DateTimeStamp(OfflineNote.getUpdatedOn(),
                                "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                        long InCustomerTime = dateTime.DateTimeStamp(customerNote.getUpdatedOn(),
                                "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);

                        Date OfflinecustomerTime = new Date(OfflineCustomerTime);
                        Date InofflinecustomerTime = new Date(InCustomerTime);

                        // The incoming note replaces the stored one only when its updatedOn is
                        // equal or later, both parsed as GMT "yyyy-MM-dd HH:mm:ss"; ties go to the
                        // incoming note and older incoming notes are dropped without a write.
                        if (OfflinecustomerTime.getTime() == InofflinecustomerTime.getTime() || InofflinecustomerTime.after
                                (OfflinecustomerTime)) {
                            customerNote.setRecordState(2);
                            customerNote.setCustomerId(customers.getCustomerId());
                            // This path appends "_48X48.png" to the image URL and sets the note's
                            // customerId in both branches.
                            customerNote.setImgUrl(new CommonValues().getImageUrl(context) + "_48X48.png");
                            updateCustomerNoteByTempId(customerNote);
                        }
                    } else {
                        customerNote.setCustomerId(customers.getCustomerId());
                        customerNote.setImgUrl(new CommonValues().getImageUrl(context) + "_48X48.png");
                        noteDao.create(customerNote);

                    }

                }
            }
            // The customer is marked synced only on a sync insert where no stored note had both
            // ids 0.
            if (issyncNotes) {
                customers.setSynced(true);
            }

            // An existing customer is matched by temp id; in both branches name and address are
            // reduced to plain text by Html.fromHtml, the name is also copied to printas, and
            // emoji are removed from the address.
            if (IsOfflineCustomerExists(String.valueOf(customers.getTempCustomerId())) != null) {

                String customerName = Html.fromHtml(customers.getCustomerName()).toString();
                customers.setCustomerName(customerName);
                customers.setCustomerPrintas(customerName);

                String customerAddress = Html.fromHtml(customers.getCustomerAddress1()).toString();
                customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerAddress));

                updateOffLineCustomerByTempId(customers);
            } else {
                String customerName = Html.fromHtml(customers.getCustomerName()).toString();
                customers.setCustomerName(customerName);
                customers.setCustomerPrintas(customerName);

                String customerAddress = Html.fromHtml(customers.getCustomerAddress1()).toString();
                customers.setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerAddress));

                customers.getCustomerPrintas().replace("\'", "\'\'");
                customers.getCustomerName().replace("\'", "\'\'");
                customers.getCustomerAddress1().replace("\'", "\'\'");

                offLineCustomerDao.create(customers);
                Constants.Log("fnInsertCustomerForAPI", " Customer created");
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            // Showing the toast uses context, so the handler's context must be set before an
            // insert runs.
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Insert Offline customers in batch
     *
     * @param customers customers to insert or update
     */
    public void InsertFirstOfflinecustomerInBatch(List<Customers> customers, boolean issyncInsert) {
        try {
            ArrayList<List<CustomerContact>> arrayList = new ArrayList<>();
            // The field note is replaced on every batch call because insertCustomerContact1 passes
            // it on to insertNotes1 later.
            note = new ArrayList<>();

            for (int i = 0; i < customers.size(); i++) {
                Constants.Log("fnInsertCustomerForAPI", "Customer object :" + customers);
                if (customers.get(i).getTempCustomerId() == null || customers.get(i).getTempCustomerId().equalsIgnoreCase("") ||
                        !customers.get
                                (i).getTempCustomerId().contains("TMP"))
                    customers.get(i).setTempCustomerId("TMP_" + customers.get(i).getCustomerId());

                /* add contact information here... */
                if (customers.get(i).getCustomerContact() != null && customers.get(i).getCustomerContact().size() > 0) {
                    // A new contact list is made per customer and added only when that customer
                    // has contacts, so the lists do not line up with the customer index; each
                    // contact carries its own customerId instead.
                    customerContacts = new ArrayList<>();
                    for (CustomerContact customerContact1 : customers.get(i).getCustomerContact()) {
                        // Each contact and note takes the parent's customerId before its temp
                        // customer id is filled in.
                        customerContact1.setCustomerId(customers.get(i).getCustomerId()); //Set customer Id
                        if (customerContact1.getTempCustomerId() == null || customerContact1.getTempCustomerId()
                                .equalsIgnoreCase("") || !customers.get(i).getTempCustomerId().contains("TMP"))
                            customerContact1.setTempCustomerId("TMP_" + customers.get(i).getCustomerId());
                        customerContacts.add(customerContact1);

                    }
                    arrayList.add(customerContacts);
                }

                /* add Note information here... */
                if (customers.get(i).getNote() != null && customers.get(i).getNote().size() > 0) {
                    notes = new ArrayList<>();
                    for (Note customerNote1 : customers.get(i).getNote()) {
                        customerNote1.setCustomerId(customers.get(i).getCustomerId()); //Set customer Id
                        if (customerNote1.getTempCustomerId() == null || customerNote1.getTempCustomerId()
                                .equalsIgnoreCase("") || !customers.get(i).getTempCustomerId().contains("TMP"))
                            customerNote1.setTempCustomerId("TMP_" + customers.get(i).getCustomerId());

                        notes.add(customerNote1);
                    }
                    note.add(notes);
                }
                // Unlike the single insert, the batch path sets synced from issyncInsert alone,
                // without scanning stored notes.
                if (issyncInsert) {
                    customers.get(i).setSynced(true);
                }

                if (IsOfflineCustomerExists(String.valueOf(customers.get(i).getTempCustomerId())) != null) {

                    String customerName = Html.fromHtml(customers.get(i).getCustomerName()).toString();
                    customers.get(i).setCustomerName(customerName);
                    customers.get(i).setCustomerPrintas(customerName);

                    Spanned customerNameSpanned = Html.fromHtml(customers.get(i).getCustomerAddress1());
                    customers.get(i).setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerNameSpanned.toString()));

                    Log.e("index", String.valueOf(i));
                    updateOffLineCustomerByTempId(customers.get(i));
                } else {
                    String customerName = Html.fromHtml(customers.get(i).getCustomerName()).toString();
                    customers.get(i).setCustomerName(customerName);
                    customers.get(i).setCustomerPrintas(customerName);

                    Spanned customerNameSpanned = Html.fromHtml(customers.get(i).getCustomerAddress1());
                    customers.get(i).setCustomerAddress1(CommonValues.giveStringWithoutEmoji(customerNameSpanned.toString()));


                    customers.get(i).getCustomerPrintas().replace("\'", "\'\'");
                    customers.get(i).getCustomerName().replace("\'", "\'\'");
                    customers.get(i).getCustomerAddress1().replace("\'", "\'\'");

                    offLineCustomerDao.create(customers.get(i));
                    Log.e("index", String.valueOf(i));
                    Constants.Log("fnInsertCustomerForAPI", " Customer created");
                }
            }
            // Contacts and notes are written only after every customer in the list has been
            // stored, so an exception on any customer leaves the contacts and notes of the whole
            // batch unwritten.
            insertCustomerContact1(arrayList, issyncInsert);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception: " + Log.getStackTraceString(e));
            Toast.makeText(context, "Problem in memory allocation. Please free some memory space and try again.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertCustomerForAPI Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertCustomerForAPI: " + Log.getStackTraceString(e));
        }
    }

    //insert CutomerContact
    public void insertCustomerContact1(ArrayList<List<CustomerContact>> customerContacts, boolean issync) {
        if (customerContacts != null) {
            try {
                if (customerContacts.size() != 0) {
                    for (int i = 0; i < customerContacts.size(); i++) {

                        for (CustomerContact customerContact1 : customerContacts.get(i)) {
                            // Same upsert rule as the single insert: a temp contact id is derived
                            // when missing, and a row with that temp id is updated rather than
                            // created.
                            if (customerContact1.getTempCustomerContactId() == null || customerContact1.getTempCustomerContactId()
                                    .equalsIgnoreCase("") || !customerContact1
                                    .getTempCustomerContactId().contains("TMP"))
                                customerContact1.setTempCustomerContactId("TMP_" + customerContact1.getCustomerContactId());

                            if (issync) {
                                customerContact1.setSync(true);
                            }
                            if (getCustomerContactByTempId(customerContact1.getTempCustomerContactId()) != null) {
                                updateCustomerContactByTempId(customerContact1);
                            } else {
                                customerContactDao.create(customerContact1);
                            }

                        }
                    }

                }
                // Notes are read from the field note, not from a parameter, so this step writes
                // the notes gathered by the last InsertFirstOfflinecustomerInBatch run on this
                // instance; a null customerContacts list skips both contacts and notes.
                insertNotes1(note, issync);


            } catch (Exception e) {

            }
        }

    }

    //insert Notes
    public void insertNotes1(ArrayList<List<Note>> notes, boolean issync) {
        try {

            if (notes != null) {
                if (notes.size() != 0) {
                    for (int i = 0; i < notes.size(); i++) {

                        for (Note note1 : notes.get(i)) {
                            if (note1.getTempNoteId() == null || note1.getTempNoteId().equalsIgnoreCase("") || !note1.getTempNoteId()
                                    .contains("TMP"))
                                note1.setTempNoteId("TMP_" + note1.getNoteId());
                            if (issync) {
                                note1.setSync(true);
                            }
                            Note OfflineNote = getOfflineCustomerNote(note1.getTempNoteId());
                            if (OfflineNote != null) {
                                long OfflineCustomerTime = dateTime.DateTimeStamp(OfflineNote.getUpdatedOn(),
                                        "yyyy-MM-dd HH:mm:ss", 0, Constants.ConstaTimeZoneGMT, 0);
                                long InCustomerTime = dateTime.DateTimeStamp(note1.getUpdatedOn(), "yyyy-MM-dd HH:mm:ss", 0,
                                        Constants.ConstaTimeZoneGMT, 0);
                                Date OfflinecustomerTime = new Date(OfflineCustomerTime);
                                Date InofflinecustomerTime = new Date(InCustomerTime);

                                if (OfflinecustomerTime.getTime() == InofflinecustomerTime.getTime() || InofflinecustomerTime
                                        .after(OfflinecustomerTime)) {
                                    note1.setRecordState(2);
                                    // Here the image URL is stored without a suffix, and
                                    // customerId is not set because the batch loop already set it
                                    // on each note.
                                    note1.setImgUrl(new CommonValues().getImageUrl(context));
                                    updateCustomerNoteByTempId(note1);
                                }
                            } else {
                                note1.setImgUrl(new CommonValues().getImageUrl(context));
                                noteDao.create(note1);

                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Insert New Expense Details
     *
     * @param newExpense expense to insert or update
     */
    public void fnInsertNewExpense(NewExpense newExpense) {
        try {
            Constants.Log("DatabaseHandler", "NewExpense object while inserting in DB: " + newExpense);
            // Unlike customers, an existing temp expense id is kept even without "TMP"; a missing
            // one becomes "TMP_" plus the id, e.g. id 7 gives "TMP_7".
            if (newExpense.getTempExpenseId() == null || newExpense.getTempExpenseId().equalsIgnoreCase(""))
                newExpense.setTempExpenseId("TMP_" + newExpense.getId());
            // An expense already stored under its temp id is overwritten only when the incoming
            // one is at least as new to the second; otherwise nothing is written.
            if (checkNewExpenseExist(newExpense)) {
                if (checkIfExpenseUpdatedOnTimeIsLatest(newExpense)) {
                    AllUpdateOfflineNewExpense(newExpense);
                }
            } else {
                // createIfNotExists is reached only after the temp id lookup found no row.
                newExpensesDao.createIfNotExists(newExpense);
                Log.d("approverej", "expense inserted = " + new Gson().toJson(newExpense));
                List<NewImageExpense> expenseImages = newExpense.getAllExpenseImages();
                // Images are linked by the temp expense id, not the numeric id, and images with
                // recordState 3 are not inserted.
                for (NewImageExpense expenseImage : expenseImages) {
                    expenseImage.setExpenseId(newExpense.getTempExpenseId());
                    if (expenseImage.getRecordState() != 3)
                        fnInsertNewImageExpense(expenseImage);
                }
            }
            Log.d("fnGetAllNewImageExpense", fnGetNewImageExpense(newExpense).toString());
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnInsertNewExpense: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnInsertNewExpense Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnInsertNewExpense: " + Log.getStackTraceString(e));
            Log.d("approverej", "expense inserted Exception " + e.toString());
        }
    }

    /**
     * To check if expense exist for the current expense id
     *
     * @param newExpense expense to look up
     * @return true if a matching expense is stored
     */
    public boolean checkNewExpenseExist(NewExpense newExpense) {
        boolean isExist = false;
        try {
            // A null temp id throws here and the method returns false; when called from
            // fnInsertNewExpense the temp id is already non-empty, so the id branch serves other
            // callers only.
            if (!newExpense.getTempExpenseId().equalsIgnoreCase("")) {
                long expenseCount = newExpensesDao.queryBuilder().where().eq("tempExpenseId", newExpense
                        .getTempExpenseId()).countOf();
                isExist = expenseCount > 0;
            } else {
                long expenseCount = newExpensesDao.queryBuilder().where().eq("id", newExpense.getId()).countOf();
                isExist = expenseCount > 0;
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME checkNewExpenseExist: " + Log.getStackTraceString(e));
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkNewExpenseExist Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkExpenseExist: " + Log.getStackTraceString(e));
            Log.d("expInsert", "expense exist check Exception " + e.toString());
        }
        return isExist;
    }

    /**
     * Get all the expenses
     *
     * @return all stored expenses
     */
    public List<NewExpense> fnGetAllNewExpenses() {
        // The list starts empty, so a failed query returns an empty list, never null.
        List<NewExpense> newExpenses = new ArrayList<NewExpense>();
        try {
            PreparedQuery<NewExpense> preparedQuery = newExpensesDao.queryBuilder().prepare();
            newExpenses = newExpensesDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + newExpenses.size());
        return newExpenses;
    }

    /**
     * Returns true when the incoming expense is not older than the stored one with the same temp
     * id.
     */
    public boolean checkIfExpenseUpdatedOnTimeIsLatest(NewExpense newExpense) {
        List<NewExpense> expenses = new ArrayList<NewExpense>();
        try {
            QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
            queryBuilder.where().eq("tempExpenseId", newExpense
                    .getTempExpenseId());
            PreparedQuery<NewExpense> preparedQuery = queryBuilder.prepare();
            expenses = newExpensesDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkIfExpenseUpdatedOnTimeIsLatest SQL Exception: " + Log
                    .getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception checkIfExpenseUpdatedOnTimeIsLatest: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkIfExpenseUpdatedOnTimeIsLatest OOM exception: " + Log
                    .getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME checkIfExpenseUpdatedOnTimeIsLatest: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler checkIfExpenseUpdatedOnTimeIsLatest exception: " + Log
                    .getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception checkIfExpenseUpdatedOnTimeIsLatest: " + Log.getStackTraceString(e));
        }
        // compare at whole-second precision
        if (expenses.size() > 0) {
            // Both times are cut to whole seconds before comparing, e.g. 1500 and 1999 both become
            // 1000 and count as latest; only the first stored row with the temp id is compared.
            return ((newExpense.getExpenseUpdatedOn() / 1000) * 1000) >= ((expenses.get(0).getExpenseUpdatedOn() / 1000) * 1000);
        } else
            return true;
    }

    public List<NewExpense> fnGetAllNewExpensesForFilter(int status, long startTimeStampInMillis, long endTimeStampInMillis) {
        // Any failure returns an empty list rather than null.
        List<NewExpense> newExpenses = new ArrayList<NewExpense>();
        try {
            QueryBuilder<NewExpense, Integer> queryBuilder = newExpensesDao.queryBuilder();
            Where<NewExpense, Integer> where = queryBuilder.where();
            // A status of -1 means any status; the other conditions always apply, joined by and():
            // the current user's id, recordState other than 3, and expenseTimeInLong inside the
            // range with both ends included.
            if (status != -1) {
                where.eq("status", status);
                where.and();
            }
            where.eq("userId", new CommonValues().getUserData(context).getUserId());
            where.and();
            where.ne("recordState", 3);
            where.and();
            where.ge("expenseTimeInLong", startTimeStampInMillis);
            where.and();
            where.le("expenseTimeInLong", endTimeStampInMillis);
            PreparedQuery<NewExpense> preparedQuery = queryBuilder.prepare();
            newExpenses = newExpensesDao.query(preparedQuery);
        } catch (SQLException e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses SQL Exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "SQL Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses OOM exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "OOME fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler fnGetAllNewExpenses exception: " + Log.getStackTraceString(e));
            e.printStackTrace();
            Constants.Log("DatabaseHandler", "Exception fnGetAllNewExpenses: " + Log.getStackTraceString(e));
        }
        Constants.Log("DatabaseHandler", "Expenses records size in DB: " + newExpenses.size());
        Log.d("DatabaseHandler", "fnGetAllNewExpenses = " + newExpenses.size());
        return newExpenses;
    }

}
