package in.qlc.fieldsense;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import in.qlc.DatabaseTables.Customers;
import in.qlc.DatabaseTables.VisitActivity;
import in.qlc.DatabaseTables.Visits;
import in.qlc.field.sense.DebugFile;
import in.qlc.model.Note;
import in.qlc.model.SendLocation;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.DateTime;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data access for visits, offline customers, visit activities and sent locations. Failures are
 * logged or printed and never rethrown, so callers get a default value (null, 0, "" or an empty
 * list) instead of an exception.
 */
public class DatabaseHandler {
	
	private RuntimeExceptionDao<Visits, Integer> visitsDao;
	private RuntimeExceptionDao<Customers, Integer> offLineCustomerDao;
    RuntimeExceptionDao<SendLocation,Integer> SendLocationDao;

	ArrayList<List<Note>> note;
	private Context context;
    private RuntimeExceptionDao<VisitActivity, Integer> visitActivityDao;

    public SendLocation getLastCheckIn(String date){
        SendLocation visit = null;
        try
        {
            QueryBuilder<SendLocation , Integer> queryBuilder= SendLocationDao.queryBuilder();
            queryBuilder.where().eq("todaysDate", "%" + date + "%");
            queryBuilder.where().eq("sourceValue", 7);
            PreparedQuery<SendLocation> preparedQuery = queryBuilder.prepare();
            List<SendLocation> visits = SendLocationDao.query(preparedQuery);
            // The loop leaves the last row of the result in visit. It stays null when nothing
            // matches or the query throws.
            for(int i =0; i < visits.size(); i++){
                visit = visits.get(i);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return visit;
    }
    public double getDistanceSumAfterCheckOut(long checkInTimeStamp, long checkOutTimeStamp){
        double travelDistanceValue = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // SQL BETWEEN includes both ends, so points stamped exactly at check-in or check-out
            // are counted. When no row falls in the range, sum() yields null, parse throws, and
            // the method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select sum(travelDistance) from sendlocation where createdOn between "+checkInTimeStamp+" and "+checkOutTimeStamp);
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String travelDistance[] = locationResult.get(0);
                travelDistanceValue = NumberFormat.getInstance().parse(travelDistance[0]).doubleValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return travelDistanceValue;
    }
    public double getSumCheckOutTimeStamp(Long checkInTimeStamp, Long checkOutTimeStamp){
        double travelDistanceValue = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select sum(travelDistance) from sendlocation where createdOn between "+checkInTimeStamp+" and "+checkOutTimeStamp);
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String travelDistance[] = locationResult.get(0);
                // Locale.ENGLISH reads the dot that SQLite prints as the decimal separator, so
                // "12.5" parses as 12.5 whatever the device locale is.
                travelDistanceValue = NumberFormat.getInstance(Locale.ENGLISH).parse(travelDistance[0]).doubleValue();

                DebugFile.generateFieldSenseDebugLog("travel distance "+travelDistanceValue);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The sum is passed through Constants.round with 5 as its second argument before it is
        // returned.
        return Constants.round(travelDistanceValue,5);
    }

    public String getCheckOutTimeStamp(long checkOutTimeStamp){
        String checkOutTimeString = "";
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // This raw SQL reads the visits table even though it is issued through the
            // SendLocation DAO. A BETWEEN with the same value on both ends matches only rows whose
            // appointmentDate equals checkOutTimeStamp exactly.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select scheckOutTime from visits where appointmentDate between "+checkOutTimeStamp+" and "+checkOutTimeStamp);
            List<String[]>locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String checkOutTime[] = locationResult.get(0);
                // Returns "" when there is no matching row or when the column is NULL.
                if (checkOutTime.length > 0 && checkOutTime[0] != null)
                    checkOutTimeString = checkOutTime[0];
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return checkOutTimeString;
    }

    public double getTotalDistanceSumAfterPunchOut(){
        double travelDistanceValue = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // Adds up travelDistance over every stored location row, with no time filter. An empty
            // table yields a null sum, and the method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select sum(travelDistance) from sendlocation");
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String travelDistance[] = locationResult.get(0);
                travelDistanceValue = NumberFormat.getInstance().parse(travelDistance[0]).doubleValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return travelDistanceValue;
    }
    public int getCountOfLocation(){
        int sendLocationId = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // This is the highest sendLocationId, not a row count. The two differ once rows have
            // been deleted. An empty table gives null, and the method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select max(sendLocationId) from sendlocation");
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String location[] = locationResult.get(0);
                sendLocationId = NumberFormat.getInstance().parse(location[0]).intValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sendLocationId;
    }
    public int getStartIndexOfLocation(){
        int startIndex = 0;
        try
        {
            QueryBuilder<SendLocation, Integer> locationQueryBuilder = SendLocationDao.queryBuilder();
            // This is the lowest sendLocationId still stored. An empty table gives null, and the
            // method returns 0.
            GenericRawResults <String[]> locationRawResult = SendLocationDao.queryRaw("select min(sendLocationId) from sendlocation");
            List<String[]> locationResult = locationRawResult.getResults();
            if (locationResult.size() > 0)
            {
                String location[] = locationResult.get(0);
                startIndex = NumberFormat.getInstance().parse(location[0]).intValue();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return startIndex;
    }
	
	
	public void insertAppointmentFirst(Visits appointment)
	{
		try{
			Visits dbAppointment = getVisitDetails(appointment);
			if(dbAppointment != null)
			{
				List<Note> noteList = getAllVisitNotesFromDB(appointment.getCustomers().getTempCustomerId());
				if(noteList != null && noteList.size()> 0)
				{
					for(Note note : noteList)
					{
						// Only the date part before the first space is compared. This assumes
						// updatedOn looks like "yyyy-MM-dd HH:mm:ss", so "2020-03-04 10:15:00"
						// gives "2020-03-04".
						String[] currentDate = note.getUpdatedOn().split(" ");
						// Today's date is taken in the GMT zone from Constants, so a note's date
						// is matched against the GMT calendar day, not the device's local day.
						String[] currentDate2 = DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss", Constants.ConstaTimeZoneGMT).split(" ");
						
						// only notes updated today are attached to this appointment
						if(currentDate[0].equals(currentDate2[0]))
						{
							note.setAppointmentId(appointment.getAppointmentId());
							note.setSync(false);
                            note.setRecordState(2);
							updateCustomerNoteByTempId(note);

                            appointment.getCustomers().setSynced(false);
                            appointment.getCustomers().setRecordState(2);
						}
					}
				}
				// This branch runs when a row with the same tempAppointmentId already exists. The
				// customer row is written even when no note matched today, but it is only flagged
				// unsynced with recordState 2 when at least one note was re-linked.
				offLineCustomerDao.update(appointment.getCustomers());
				visitsDao.update(appointment);
                Editvisit(appointment);
			}
			else
			{
				// The customer is inserted before the visit row only when no offline customer with
				// this temp id exists yet. This keeps the customer from being created twice.
				if(IsOfflineCustomerExists(appointment.getCustomers().getTempCustomerId()) == null)
					InsertFirstOfflinecustomer(appointment.getCustomers(), true);
				
			visitsDao.create(appointment);

            if(appointment.getVisitActivity() != null){
                // Existing activity rows for this appointment id are deleted before the list is
                // re-inserted, so repeated calls replace the set instead of adding duplicates.
                if(getVisitActivity(appointment).size() > 0){
                    DeleteBuilder<VisitActivity, Integer> deleteBuilder = visitActivityDao.deleteBuilder();
                    Where<VisitActivity, Integer> where = deleteBuilder.where();
                    where.eq("visitAcitvity_id", appointment.getAppointmentId());
                    deleteBuilder.delete();
                }
            for(int i = 0;i < appointment.getVisitActivity().size(); i++ ){
                VisitActivity visitActivity = appointment.getVisitActivity().get(i);
                // Each activity is linked to its parent through the appointment id before it is
                // inserted.
                visitActivity.setVisitAcitvity_id(appointment.getAppointmentId());
                insertVisitActivity(visitActivity);
            }
            }
			}
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: "+e);
        	Constants.Log("DatabaseHandler", "Appointment object inserted: " + Log.getStackTraceString(e));
        	CommonValues.showCustomToast(context, context.getResources().getString(R.string.problem_in_memory_allocation));
		}
		catch(Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler insertAppointmentFirst exception: "+e);
			Constants.Log("DatabaseHandler", "Appointment object inserted: " + Log.getStackTraceString(e));
		}
	}
	

	public List<Visits> getAllScheculeVisit(Date startDate, Date endDate, int userId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			// Rows with status 3 or recordState 3 are left out. On failure the empty list created
			// above is what reaches SortVisitList.
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).and().ne("recordState", 3);
			queryBuilder.orderBy("status", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}
	
	
	public List<Visits> getAllScheculeVisitByCustomerId(int userId, int customerId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			queryBuilder.where().eq("assignedId", userId).and().eq("customerId", customerId);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}

	public List<Visits> getAllScheculeVisitOrderByID(Date startDate, Date endDate, int userId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).and().ne("recordState", 3);
			queryBuilder.orderBy("updatedOn", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}

    /**
     * Same filter as getAllScheculeVisitOrderByID, but the list is returned in updatedOn order
     * without going through SortVisitList.
     */
    public List<Visits> getAllScheculeVisitOrderByIDForTravel(Date startDate, Date endDate, int userId)
    {
        List<Visits> allVisits = new ArrayList<Visits>();
        try
        {
            QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
            queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).and().ne("recordState", 3);
            queryBuilder.orderBy("updatedOn", true);
            PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
            allVisits = visitsDao.query(preparedQuery);
        }catch(OutOfMemoryError e)
        {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
        }
        catch (Exception e)
        {
            DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
        }
        return allVisits;
    }
	
	public List<Visits> getVisitbyCustomerId(Date startDate, Date endDate, int userId,String customerId)
	{
		List<Visits> allVisits = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer> queryBuilder= visitsDao.queryBuilder();
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().eq("customers_id", customerId).and().ne("status", 3).and().ne("recordState", 3);
			queryBuilder.orderBy("status", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			allVisits = visitsDao.query(preparedQuery);
		}catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getAllScheculeVisit exception: "+e);
		}
		return SortVisitList(allVisits);
	}
	
	
	public long getTodaysVisistCount(Date startDate, Date endDate, int userId)
	{
		long count = 0;
		try
		{
			// Unlike the list queries, this count leaves out status 3 only. Rows with recordState
			// 3 are still counted.
			count = visitsDao.queryBuilder().where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().ne("status", 3).countOf();
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
		return count;
	}
	
	public long getCompletedTodaysVisistCount(Date startDate, Date endDate, int userId)
	{
		long count = 0;
		try
		{
			// Counts only status 2 rows. Any exception is swallowed and 0 is returned.
			count = visitsDao.queryBuilder().where().between("appointmentDate", startDate, endDate).and().eq("assignedId", userId).and().eq("status", 2).and().ne("status", 3).countOf();
		}
		catch (Exception exception)
		{
			
		}
		return count;
	}
	
	
	
	public List<Visits> getSameTimeScheduleVisitList(Date fromTime, Date toTime, int tenantId)
	{
		// This starts as null, so a failed query passes null, not an empty list, to SortVisitList.
		List<Visits> appointmentList = null;
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			// Only status 0 rows whose recordState is not 3 are matched. tenantId is compared
			// against assignedId.
			queryBuilder.where().between("appointmentDate", fromTime, toTime).and().eq("assignedId", tenantId).and().eq("status", 0).and().ne("recordState", 3);
			queryBuilder.orderBy("status", true);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			appointmentList = visitsDao.query(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSameTimeScheduleVisitList exception: "+e);
		}
		catch (Exception e) 
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getSameTimeScheduleVisitList exception: "+e);
		}
		return SortVisitList(appointmentList);
	}
	
	public List<Visits> getScheduleVisitWithCustomerID(Date fromTime, Date toTime, int tenantId, String customerID)
	{
		List<Visits> appointmentList = null;
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			// This filter uses the columns assignedTo_id and offlineCusomerTempId, unlike the
			// other queries. It has no recordState check.
			queryBuilder.where().between("appointmentDate", fromTime, toTime).and().eq("assignedTo_id", tenantId).and().eq("status", 0).and().eq("offlineCusomerTempId", customerID);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			appointmentList = visitsDao.query(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getScheduleVisitWithCustomerID exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getScheduleVisitWithCustomerID exception: "+e);
		}
		return SortVisitList(appointmentList);
	}
	
	public Visits getCheckInVisitDetails(int tenantId, long dateTime)
	{
		try
		{
			// dateTime is read as milliseconds since the epoch. The match covers visits on or
			// after that instant.
			Date convertedDateTime = new Date(dateTime);
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			Where<Visits, Integer> where = queryBuilder.where();
			where.ge("appointmentDate", convertedDateTime);
			where.and();
			where.eq("assignedId", tenantId).and().eq("status", 1);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			// Returns the first status 1 row, or null when none matches or the query fails.
			return visitsDao.queryForFirst(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		catch (Exception e) 
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
			Log.d("demoTest", " visit Exception = "+e.toString());
		}
		return null;
	}

	public Visits getCheckInVisitDetails(int tenantId)
	{
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			queryBuilder.where().eq("assignedId", tenantId).and().eq("status", 1);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			// This overload has no date bound, so a status 1 row from any day can be returned.
			return visitsDao.queryForFirst(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		return null;
	}
	public Visits getCheckInVisitDetailsByDate(Date startDate, Date endDate, int tenantId)
	{
		try
		{
			QueryBuilder<Visits, Integer> queryBuilder = visitsDao.queryBuilder();
			// Both ends of the range are included. Returns null when no status 1 row exists
			// between them.
			queryBuilder.where().between("appointmentDate", startDate, endDate).and().eq("assignedId", tenantId).and().eq("status", 1);
			PreparedQuery<Visits> preparedQuery = queryBuilder.prepare();
			return visitsDao.queryForFirst(preparedQuery);
		}
		catch(OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getCheckInVisitDetails exception: "+e);
			Log.d("demoTest", " visit Exception = "+e.toString());
		}
		return null;
	}

	public Visits getVisitDetails(Visits appointment)
	{
		Visits dbAppointment = null;
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			// Lookup is by tempAppointmentId, not appointmentId. insertAppointmentFirst uses a
			// null result here to choose insert over update.
			queryBuilder.where().eq("tempAppointmentId", appointment.getTempAppointmentId());
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.queryForFirst(preparedQUery);
		}
		catch (OutOfMemoryError e) 
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}
	public Visits getVisitDetailsByTempAppointmentId(String appointemntTempId)
	{
		Visits dbAppointment = null;
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			queryBuilder.where().eq("tempAppointmentId", appointemntTempId);
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.queryForFirst(preparedQUery);
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}

	public List<Visits> getVisitDetailsFromCustomerID(String customerID)
	{
		List<Visits> dbAppointment = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			// Rows are matched by the customer's temp id string. The result is an empty list when
			// there is no match or on failure.
			queryBuilder.where().eq("tempCustomerId", customerID);
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.query(preparedQUery);
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}

	public List<Visits> getVisitFromCustID(int custId)
	{
		List<Visits> dbAppointment = new ArrayList<Visits>();
		try
		{
			QueryBuilder<Visits , Integer>  queryBuilder = visitsDao.queryBuilder();
			queryBuilder.where().eq("customerId", custId);
			PreparedQuery<Visits> preparedQUery = queryBuilder.prepare();
			dbAppointment = visitsDao.query(preparedQUery);
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		catch (Exception e) {
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler getVisitDetails exception: "+e);
		}
		return dbAppointment;
	}

	public void UpdateCheckinForVisit(Visits appointment)
	{
		try
		{
			DateTime dateTime = new DateTime();
            // updatedOn is also set on the caller's object, in GMT, before the row is written.
            appointment.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneGMT));
			UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
			// Every row sharing this tempAppointmentId is updated, and only the columns listed
			// below change.
			updateBuilder.where().eq("tempAppointmentId", appointment.getTempAppointmentId());
			updateBuilder.updateColumnValue("scheckInTime", appointment.getScheckInTime());
			updateBuilder.updateColumnValue("status", appointment.getStatus());
			updateBuilder.updateColumnValue("sdateTime", appointment.getSdateTime());
			updateBuilder.updateColumnValue("sendTime", appointment.getSendTime());
			updateBuilder.updateColumnValue("recordState", appointment.getRecordState());
			// The row is marked unsynced on every check-in write, whatever the object's own flag
			// says.
			updateBuilder.updateColumnValue("isSynced", false);
            updateBuilder.updateColumnValue("updatedOn", appointment.getUpdatedOn());
			updateBuilder.update();
		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckinForVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckinForVisit exception: "+e);

		}
		
	}
	
	public void UpdateCheckOutForVisit(Visits appointment)
	{
		try
		{
			DateTime dateTime = new DateTime();
			appointment.setUpdatedOn(DateTime.GetDateFromTimeStampString(DateTime.getCurrentTimestamp(),"yyyy-MM-dd HH:mm:ss",Constants.ConstaTimeZoneGMT));
			UpdateBuilder<Visits, Integer> updateBuilder = visitsDao.updateBuilder();
			// Check-out writes scheckOutTime and travelDistance but leaves scheckInTime and the
			// send times as stored.
			updateBuilder.where().eq("tempAppointmentId", appointment.getTempAppointmentId());
			updateBuilder.updateColumnValue("scheckOutTime", appointment.getScheckOutTime());
			updateBuilder.updateColumnValue("status", appointment.getStatus());
			updateBuilder.updateColumnValue("recordState", appointment.getRecordState());
			updateBuilder.updateColumnValue("isSynced", false);
			updateBuilder.updateColumnValue("updatedOn", appointment.getUpdatedOn());
			updateBuilder.updateColumnValue("travelDistance", appointment.getTravelDistance());
			updateBuilder.update();
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit sucessfully: ");

		}
		catch (OutOfMemoryError e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: "+e);
		}
		catch (Exception e)
		{
			DebugFile.generateFieldSenseDebugLog("DatabaseHandler UpdateCheckOutForVisit exception: "+e);

		}
	}

}
