package in.qlc.fieldsense;

import android.content.Context;
import android.database.Cursor;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import in.qlc.field.sense.DebugFile;
import in.qlc.forms.SubmitForms;
import in.qlc.model.Note;
import in.qlc.model.PunchIn;
import in.qlc.model.Time;
import in.qlc.model.customer.CustomerList;
import in.qlc.model.purpose.PurposeList;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Local SQLite store for users, customers, purposes, notes, punch records and submitted forms,
 * accessed through ORMLite RuntimeExceptionDaos. Nearly every method catches both Exception and
 * OutOfMemoryError, logs them and returns a fallback value, so callers cannot tell "no rows" from
 * "query failed".
 */
public class DatabaseHandler {

    private RuntimeExceptionDao<in.qlc.model.user.User, Integer> userDao;
    private RuntimeExceptionDao<CustomerList, Integer> customerListDao;
    private RuntimeExceptionDao<PurposeList, Integer> purposeListDao;

    ArrayList<List<Note>> note;
    RuntimeExceptionDao<Note, Integer> noteDao;
    RuntimeExceptionDao<Time, Integer> timeDao;

    RuntimeExceptionDao<PunchIn, Integer> punchInDao;
    RuntimeExceptionDao<SubmitForms, Integer> SubmitFormsDao;

    private DatabaseHelper databaseHelper;
    private Context context;

    /**
     * Saves the customer list to db.
     * @param customerList
     */

    public void insertCustomerList(List<CustomerList> customerList) {
        try {
            // create() is called per row with no transaction, so a failure part-way leaves the
            // earlier customers saved.
            for (CustomerList cl : customerList)
                customerListDao.create(cl);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertCustomerList Exception: "+e);
            e.printStackTrace();
        }
    }


    /**
     * gets the customer list from local db.
     */

    public List<CustomerList> getCutomerList() {
        try {
            return customerListDao.queryForAll();
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCutomerList Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCutomerList Exception: "+e);
            e.printStackTrace();
        }
        // null on failure, while an empty table gives an empty list.
        return null;
    }

    /**
     * Deletes all the customerList from Database
     */
    public void deleteCustomerList() {

        try {
            // Looks the table up in sqlite_master so the delete is attempted only when the
            // CustomerList table exists.
            Cursor cursor = getHelper().getReadableDatabase().rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = 'CustomerList'", null);
            if(cursor.getCount() > 0)
                customerListDao.delete(getCutomerList());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the values of notes to db.
     * @param notes
     */

   public void insertNotes(List<Note> notes) {

        try {

            // Each note is stored before its Time, which is the reverse of insertNote. An
            // exception stops the loop, and the rows already written stay.
            for (Note n : notes) {
                noteDao.create(n);
                Time time = n.getCreatedOn();
                timeDao.create(time);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNotes Exception: "+ e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNotes Exception: "+ e);
            e.printStackTrace();
        }
    }


    /**
     * Adds the user detail in database
     */


    public void insertUser(in.qlc.model.user.User user) {

        try {
            userDao.create(user);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertUser Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertUser Exception: "+e);
            e.printStackTrace();
        }
    }


    /**
     * insert the purpose list from server to db
     * @param purposelist
     */
    public void insertPurposeList(List<PurposeList> purposelist) {

        try {

            // Uses create(), so a duplicate id throws and the remaining purposes are not inserted.
            for (PurposeList pl : purposelist) {
                purposeListDao.create(pl);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Insert the purpose list object to db
     * @param purposelist
     */

    public void insertPurpose(PurposeList purposelist) {

        try
        {
            // createIfNotExists skips a purpose whose id is already stored, so repeated calls do
            // not duplicate rows.
            purposeListDao.createIfNotExists(purposelist);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Insert the purpose list object to db which come
     * from normal notification
     * @param purposelist
     */
    public void updatePurposeListFromNotification(List<PurposeList> purposelist) {

        try {
            for (PurposeList pl : purposelist) {
                // Same as insertPurpose: purposes already stored by id are skipped, so a repeated
                // notification adds nothing twice.
                purposeListDao.createIfNotExists(pl);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPurposeList Exception: "+e);
            e.printStackTrace();
        }

    }


    /**
     * Gets the active purpose list from db, ordered by purpose
     */
    public List<PurposeList> getPurposeList() {

        List<PurposeList> purposeList = new ArrayList<PurposeList>();
        try
        {
            // Returns an empty list, never null, when the table is missing or the query fails;
            // only active purposes are returned, sorted ascending by purpose.
            if(purposeListDao.isTableExists())
            {
                QueryBuilder<PurposeList, Integer> queryBuilder =
                        purposeListDao.queryBuilder();
                queryBuilder.where().eq("isActive", true);
                queryBuilder.orderBy("purpose", true);
                PreparedQuery<PurposeList> preparedQuery = queryBuilder.prepare();
                purposeList = purposeListDao.query(preparedQuery);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPurposeList Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPurposeList Exception: "+e);
        }
        Constants.Log("DatabaseHandler","getPurposeList purpose list"+purposeList);
        return purposeList;
    }
    /**
     * Deletes purpose list from Database
     */
    public void deletePurposeList() {
        try {
            // Deletes what getPurposeList returns, so inactive purposes are kept.
            purposeListDao.delete(getPurposeList());
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deletePurposeList Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deletePurposeList Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Deletes the purpose from db
     * @param purpose
     */
    public void deletePurposeCategoryByObject(PurposeList purpose) {
        try {
            purposeListDao.delete(purpose);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler delete PurposeCategory Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler delete PurposeCategory Exception: "+e);
            e.printStackTrace();
        }
    }

   /**
     * Saves the note to local db
     * @param note
     */
    public void insertNote(Note note) {

        try {

            // The Time row is created before the note, so if the note insert fails, the Time row
            // remains.
            Time time =  note.getCreatedOn();
            timeDao.create(time);
            // A note without a temp id gets one built from its note id; for example, noteId 42
            // becomes "TMP_42".
            if (note.getTempNoteId()==null || note.getTempNoteId().equalsIgnoreCase("")){
                note.setTempNoteId("TMP_"+note.getNoteId());
            }
                noteDao.create(note);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNote Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertNote Exception: "+ e);
            e.printStackTrace();
        }
    }

    /**
     *  gets all unsynced visit notes based on the tempCustomerId
     * @param tempCustomerId
     * @return list of notes
     */
    public List<Note> getAllVisitNotes(String tempCustomerId) {

        List<Note> visitNotes= new ArrayList<Note>();

        try {

            QueryBuilder<Note, Integer> queryBuilder =
                    noteDao.queryBuilder();
            // Only unsynced notes (isSync false) for this customer are returned.
            queryBuilder.where().eq("tempCustomerId", tempCustomerId).
                         and().eq("isSync", false);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();
            visitNotes = noteDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
        }
        return visitNotes;
    }

    /***
     * This method will fetch all notes of a visit from database
     * except those whose recordState is 3
     * @param tempCustomerId
     * @return List<Note>
     */

    public List<Note> getAllVisitNotesFromDB(String tempCustomerId){
        List<Note> notes = new ArrayList<>();
        try{
            QueryBuilder<Note,Integer> queryBuilder = noteDao.queryBuilder();
            // Includes synced notes as well, excluding only recordState 3.
            queryBuilder.where().eq("tempCustomerId",tempCustomerId).and().
                    ne("recordState", 3);
            PreparedQuery<Note> preparedQuery = queryBuilder.prepare();
            notes = noteDao.query(preparedQuery);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
        }
        return notes;
    }


    /**
     * get all the notes from Database, newest first
     * @return List<Note>
     */
    public List<Note> getAllNotes() {

        List<Note> notes = new ArrayList<Note>();

        try {
            notes = noteDao.queryForAll();
            // Reverses the row order returned by queryForAll, which has no ORDER BY of its own.
            Collections.reverse(notes);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllNotes Exception: "+ e);
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Delete all the notes from Database
     */
    public void deleteAllNotes() {

        try {
            // Deletes only when the Note table exists; the rows removed are those getAllNotes
            // returns, so nothing is deleted if that query fails.
            Cursor cursor = getHelper().getReadableDatabase().rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = 'Note'", null);
            if(cursor.getCount() > 0)
                noteDao.delete(getAllNotes());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 /**
     * Save the PunchIn details to database
     *
     */
    public void insertPunchIn(PunchIn pintime) throws SQLException {

        try {
            // When punchInDao is null the record is silently not stored. SQLException is declared
            // but never reaches the caller, because every Exception is caught.
            if (punchInDao != null) {

                punchInDao.create(pintime);
            }
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPunchIn Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertPunchIn Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Get all PunchIn details from database
     * @return List of PunchIn object
     */

    public List<PunchIn> getAllPunchIn() {

        // Stays null if the query fails, unlike the list-returning methods that start from an
        // empty list.
        List<PunchIn> punchInList = null;

        try {
            punchInList = punchInDao.queryForAll();
            Collections.reverse(punchInList);

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchIn Exception: "+e);
            e.printStackTrace();
            CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchIn Exception: "+e);
            e.printStackTrace();
        }
        return punchInList;
    }

    /**
     * Get the number of PunchIn records in database
     * @return count of PunchIn records, 0 on error
     */

    public int getPunchRecordsCount() {

        List<PunchIn> punchInList = null;

        try {
            punchInList = punchInDao.queryForAll();
            // Reversing does not change the size; 0 is returned on any error.
            Collections.reverse(punchInList);
            return punchInList.size();

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchRecordsCount Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchRecordsCount Exception: "+e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delete all PunchIn details from database
     */

    public void deleteAllPunchIn(){

        try{
            // The raw delete runs only when the table exists, so a fresh database is left
            // untouched.
            if(punchInDao.isTableExists()) {
                punchInDao.executeRawNoArgs("delete from PunchIn");
                Constants.Log("DatabaseHandler","delete all punch in");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the PunchIn records that have a punch-out location
     */

    public void deleteAllPunchOut(){

        try{
            // Rows whose punchOutLatitude is 0.0 stay, and so do rows where it is NULL, because
            // NULL != 0.0 is not true in SQL.
            punchInDao.executeRawNoArgs("delete from PunchIn where punchOutLatitude !=0.0");
            Constants.Log("DatabaseHandler","delete punch out");
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllPunchOut Exception: "+e);
            e.printStackTrace();
        }
        catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler deleteAllPunchOut Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * get the punch-in punch-out records count for today
     */
    public int getTodaysPunchRecordCounts()
    {
        try
        {
            // Today's date is formatted as yyyy-MM-dd in Constants.ConstaTimeZoneGMT and must
            // match the format stored in sdate. When that zone differs from the device's, records
            // made near midnight count toward the other day.
            String todayDate = DateTime.GetDateFromTimeStampString(new Date().getTime(),
                    "yyyy-MM-dd", Constants.ConstaTimeZoneGMT);
            List<PunchIn> punchInList = new ArrayList<PunchIn>();

            try {

                QueryBuilder<PunchIn, Integer> queryBuilder = punchInDao.queryBuilder();
                queryBuilder.where().eq("sdate", todayDate);
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = punchInDao.query(preparedQuery);


            }catch (OutOfMemoryError e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTodaysPunchRecordCounts Exception: "+e);
                e.printStackTrace();
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTodaysPunchRecordCounts Exception: "+e);
                e.printStackTrace();
            }

            // A failed inner query leaves punchInList empty, so the result is 0 rather than an
            // exception.
            return punchInList.size();

        }catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getTodaysPunchRecordCounts Exception: "+e);
            return 0;
        }

    }

    /**
     * get the count of forms submitted on the given date
     * @param date date of the forms (yyyy-MM-dd)
     */

    public long getTodaysFilledFOrmCount(String date) {

        long FormCount=0;
        try {
            // count(*) always yields one row, and its value is parsed from text. date must be
            // yyyy-MM-dd to match strftime('%Y-%m-%d'); for example "2020-01-05" matches a
            // submitedOn of "2020-01-05 10:30:00". The result is 0 on any error.
            List<String[]> results = SubmitFormsDao.queryRaw("select count(*) from submitforms where strftime('%Y-%m-%d', submitedOn)=?",
                    date).getResults();
            if(results.size()>0)
            {
                FormCount = Long.parseLong(results.get(0)[0]);

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return FormCount;
    }


    /**
     * Returns today's Punch-in object if there are one or two records for today
     *
     */
    public PunchIn getPunchInByDate(){

        int count = getTodaysPunchRecordCounts();
        ArrayList<PunchIn> punchInList = new ArrayList<PunchIn>();

        String todayDate = DateTime.GetDateFromTimeStampString(new Date().getTime(),
                "yyyy-MM-dd", Constants.ConstaTimeZoneGMT);

        // Only one or two punch records for today are handled; zero or three and more return null.
        // With one record, get(0) needs the query to succeed, since a failed query leaves the list
        // empty and get(0) then throws outside the try.
        if(count==1){
            try {

                QueryBuilder<PunchIn, Integer> queryBuilder = punchInDao.queryBuilder();
                queryBuilder.where().eq("sdate", todayDate);
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = (ArrayList<PunchIn>) punchInDao.query(preparedQuery);

            }catch (OutOfMemoryError e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            }


            return punchInList.get(0);
        }else if(count==2){
            try {

                QueryBuilder<PunchIn, Integer> queryBuilder = punchInDao.queryBuilder();
                // With two records, only rows whose punchInLocationNotFoundReason is empty are
                // kept, and get(1) below needs both of today's rows to pass that filter. Otherwise
                // get(1) throws IndexOutOfBoundsException, which this method does not catch.
                queryBuilder.where().eq("sdate", todayDate).and()
                        .eq("punchInLocationNotFoundReason", "");
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = (ArrayList<PunchIn>) punchInDao.query(preparedQuery);

            } catch (OutOfMemoryError e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            } catch (Exception e) {
                DebugFile.generateFieldSenseDebugLog("DatabaseHandler getPunchInByDate Exception: "+e);
                e.printStackTrace();
            }

            return punchInList.get(1);
        }

        return null;

    }
    /**
     * Updates the given punch entry in database
     */
    public void updatePunchEntry(PunchIn punchIn){

        try{
             punchInDao.update(punchIn);
        }catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntry Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntry Exception: "+e);
            e.printStackTrace();
        }
    }

    /**
     * update punch entry only API result
     */
    public void updatePunchEntryForAPI(PunchIn punchIn){

        try{
            // Rows are matched by sdate together with spunchInTime, so every row sharing that date
            // and time gets the new apiResult.
            punchInDao.executeRaw("update PunchIn set apiResult="+punchIn.getApiResult()+" where sdate=? and spunchInTime=?",
                    String.valueOf(punchIn.getSdate()), String.valueOf(punchIn.getSpunchInTime()));
            Constants.Log("DatabaseHandler Update ","Update query : "+punchIn.toString());

        }catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntryForAPI Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler updatePunchEntryForAPI Exception: "+e);
            e.printStackTrace();
        }


    }

    /**
     * Delete the punch entry whose API call succeeded
     */

    public void punchDeleteOnSuccess(PunchIn punchIn)
    {
        List<PunchIn> punchInList = new ArrayList<PunchIn>();

        try {
            QueryBuilder<PunchIn, Integer> queryBuilder =
                    punchInDao.queryBuilder();
            queryBuilder.where().eq("spunchInTime", punchIn.getSpunchInTime()).and().eq("apiResult", "1");
            PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
            punchInList = punchInDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnSuccess Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnSuccess Exception: "+e);
            e.printStackTrace();
        }
        // The query result above does not affect which rows the raw delete removes.
        punchInList.size();

        // This delete is outside the try, so a failure here propagates as the RuntimeException
        // thrown by RuntimeExceptionDao. It removes only rows with this punch-in time whose
        // apiResult is 1.
        punchInDao.executeRaw("delete from PunchIn where spunchInTime = ? and apiResult=1",
                String.valueOf(punchIn.getSpunchInTime()));
        Constants.Log("DatabaseHandler","Entry deleted");

    }

    /**
     * Delete the punch entry whose API call failed
     */

    public void punchDeleteOnFail(PunchIn punchIn)
    {
        List<PunchIn> punchInList = new ArrayList<PunchIn>();

        try {
            QueryBuilder<PunchIn, Integer> queryBuilder =
                    punchInDao.queryBuilder();
            queryBuilder.where().eq("spunchInTime", punchIn.getSpunchInTime());
            PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
            punchInList = punchInDao.query(preparedQuery);
        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnFail Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler punchDeleteOnFail Exception: "+e);
            e.printStackTrace();
        }
        punchInList.size();

        // Outside the try as well; removes only rows with this punch-in time whose apiResult is 0,
        // so a successful entry with the same time is kept.
        punchInDao.executeRaw("delete from PunchIn where spunchInTime = ? and apiResult=0",
                String.valueOf(punchIn.getSpunchInTime()));
        Constants.Log("DatabaseHandler","Entry deleted");

    }


    /**
     * get the PunchIn object list check if API result state is false
     */
    public List<PunchIn> getAllPunchInForAPIResult()
    {
        List<PunchIn> punchInList = new ArrayList<PunchIn>();
        try {

            if(punchInDao.isTableExists())
            {
                QueryBuilder<PunchIn, Integer> queryBuilder =
                        punchInDao.queryBuilder();
                // Returns the rows whose apiResult is 0. The list is empty, never null, when the
                // table is missing or the query fails.
                queryBuilder.where().eq("apiResult", "0");
                PreparedQuery<PunchIn> preparedQuery = queryBuilder.prepare();
                punchInList = punchInDao.query(preparedQuery);
            }

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchInForAPIResult Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllPunchInForAPIResult Exception: "+e);
            e.printStackTrace();
        }

        Constants.Log("DatabaseHandler", "getAllPunchInForAPIResult punchIns: "+punchInList);
        return punchInList;
    }


    /**
     * Closes the helper, waits until it is closed and deletes the database file
     */
    public void dropDatabase() {

        getHelper().close();
        // Waits until the helper reports closed before deleting the file, polling every 500 ms.
        // There is no timeout, so this blocks for as long as the helper stays open; an interrupt
        // is only printed and the wait continues.
        while(true){
            if(!(databaseHelper.isOpen())){
                break;
            }else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Runs only after the loop above has seen the helper closed.
            context.deleteDatabase("fieldsense.db");

        } catch (OutOfMemoryError e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler dropDatabase Exception: "+e);
            e.printStackTrace();
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler dropDatabase Exception: "+e);
            e.printStackTrace();
        }
    }

}
