/*
 * Represents one appointment or visit stored through ORMLite, keyed by the string
 * tempAppointmentId. It links Purpose and Customers rows through foreign fields that ORMLite
 * creates and refreshes automatically. Fields without @DatabaseField are never stored: timeZone,
 * the Time values, the Customer model, the next-appointment type and time, id and the activity
 * list. They travel only on the object and through a Parcel. The Parcel constructor must read
 * exactly what writeToParcel writes: nested objects through their own Parcelable code, the
 * activity list through VisitActivity.CREATOR, and appointmentDate as a serialised Date at the
 * very end.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.Time;
import in.qlc.model.customer.Customer;

import java.util.ArrayList;
import java.util.Date;

public class Visits implements Parcelable {
	
	/**
	 * This string is the ORMLite primary key and its column is NOT NULL. The no-argument
	 * constructor leaves it null, so a caller must set it before saving.
	 */
	@DatabaseField(canBeNull = false,id=true, columnName = "tempAppointmentId")
	private String        tempAppointmentId;
	
	/**
	 * The int appointment id is a separate non-null column. A new object gets 0 from the
	 * constructor until another value is set.
	 */
	@DatabaseField(canBeNull = false, columnName = "appointmentId")
	private int 		   appointmentId;
	@DatabaseField()
	private String        title;
	
	@DatabaseField()
	private String        sdateTime;
	
	@DatabaseField()
	private String        sendTime;
	
	@DatabaseField()
	private String        description;
	
	/**
	 * The default of 2 applies only to the table definition. A new Visits() holds 0 here until
	 * setType is called.
	 */
	@DatabaseField(defaultValue="2")
	private int           type;
	
	@DatabaseField()
	private int           status;

	/**
	 * Stored on its own column. Nothing in this class keeps it equal to the size of the
	 * visitActivity list.
	 */
	@DatabaseField(columnName = "totalActivityCount")
	private int totalActivityCount;

	/**
	 * DATE_LONG makes ORMLite store this Date as a long millisecond count, not as a date string.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date 		appointmentDate;
	/**
	 * With foreignAutoCreate, ORMLite inserts the Purpose row when this visit is created and the
	 * Purpose has no id yet. With foreignAutoRefresh, reading a visit loads the full Purpose
	 * instead of an object holding only its id.
	 */
	@DatabaseField(foreign=true,foreignAutoCreate=true , foreignAutoRefresh=true)
	private Purpose     purpose;
	
	@DatabaseField(columnName = "customerId")
	private int 		   customerId;

	@DatabaseField(columnName = "tempCustomerId")
	private String        tempCustomerId;

	/**
	 * Works the same way as purpose, for the Customers row. This is separate from the unsaved
	 * Customer model field below and from the plain customerId and tempCustomerId values.
	 */
	@DatabaseField(foreign=true,foreignAutoCreate=true , foreignAutoRefresh=true)
	private Customers     customers;
	
	@DatabaseField(columnName = "ownerId")
	private int           ownerId;
	
	@DatabaseField(columnName = "assignedId")
	private int           assignedId;
	
	@DatabaseField(columnName = "createdById")
	private int           createdById;
	
	@DatabaseField
	private int           updated_by;
	
	
	@DatabaseField
	private String        scheckInTime;
	
	@DatabaseField
	private String        scheckOutTime;
	
	/**
	 * nextAppointment, nextAppointmentStr and hasNextAppointment are set independently. No code
	 * here keeps them consistent, so a caller that changes one must update the others itself.
	 */
	@DatabaseField
	private int       nextAppointment;
	
	@DatabaseField
	private String        nextAppointmentStr;
	
	@DatabaseField
	private boolean       hasNextAppointment;
	
	@DatabaseField
	private String        outcomeDescription;
	
	@DatabaseField(defaultValue = "0")
	private int        outcome;

	@DatabaseField
	private int           recordState;

	@DatabaseField
	private boolean       isSynced;

	/**
	 * The column defaults to false, and the constructor also sets false explicitly, so both paths
	 * agree.
	 */
	@DatabaseField(defaultValue="false")
	private boolean errorState;

    @DatabaseField
	private String        updatedOn;

	@DatabaseField(canBeNull = true)
	private double travelDistance;

	@DatabaseField(canBeNull = true)
	private String isGPS;

	@DatabaseField(canBeNull = true)
	private String isMockLocation;

	private String 			timeZone;
	private Time 			dateTime;
	private Time 			endTime;
	private Customer       	customer;
	private int 			nextAppointmentType;
	private Time 			nextAppointmentTime;
	private String 		   id;

	/**
	 * Filled only by callers or from a parcel. It may be null, and a null list round-trips through
	 * a parcel as null.
	 */
	private ArrayList<VisitActivity> visitActivity;


	/**
	 * ORMLite needs this no-argument constructor. It gives customerId and appointmentId 0, and
	 * gives tempCustomerId and the check-in/out strings "" so their getters return non-null.
	 * tempAppointmentId stays null here.
	 */
	public Visits() {
		appointmentId = 0;
		customerId = 0;
		tempCustomerId = "";
		scheckInTime = "";
		scheckOutTime = "";
		hasNextAppointment = false;
		recordState = 0;
		isSynced = false;
		errorState = false;
	}

	/**
	 * Reads values in writeToParcel's order, one per field. Each boolean comes from a byte with
	 * "!= 0". For example, hasNextAppointment true is written as 1, read back as 1 != 0, and
	 * becomes true again.
	 */
	protected Visits(Parcel in) {
		appointmentId = in.readInt();
		tempAppointmentId = in.readString();
		title = in.readString();
		sdateTime = in.readString();
		sendTime = in.readString();
		description = in.readString();
		type = in.readInt();
		status = in.readInt();
		// readParcelable uses the class loader of the concrete type to find its CREATOR. A null
		// written by writeParcelable is read back as null.
		purpose = in.readParcelable(Purpose.class.getClassLoader());
		customerId = in.readInt();
		tempCustomerId = in.readString();
		customers = in.readParcelable(Customers.class.getClassLoader());
		ownerId = in.readInt();
		assignedId = in.readInt();
		createdById = in.readInt();
		updated_by = in.readInt();
		scheckInTime = in.readString();
		scheckOutTime = in.readString();
		nextAppointment = in.readInt();
		nextAppointmentStr = in.readString();
		hasNextAppointment = in.readByte() != 0;
		outcomeDescription = in.readString();
		outcome = in.readInt();
		recordState = in.readInt();
		isSynced = in.readByte() != 0;
		errorState = in.readByte() != 0;
		dateTime = in.readParcelable(Time.class.getClassLoader());
		endTime = in.readParcelable(Time.class.getClassLoader());
		customer = in.readParcelable(Customer.class.getClassLoader());
		nextAppointmentType = in.readInt();
		nextAppointmentTime = in.readParcelable(Time.class.getClassLoader());
		id = in.readString();
		updatedOn = in.readString();
		totalActivityCount = in.readInt();
		// Builds a new ArrayList with VisitActivity.CREATOR. It returns null when writeTypedList
		// was given null.
		visitActivity = in.createTypedArrayList(VisitActivity.CREATOR);
		timeZone = in.readString();
		travelDistance = in.readDouble();
		isGPS = in.readString();
		isMockLocation = in.readString();
		// Must stay the last read, to match the last write. The cast assumes a Date or null was
		// written here.
		appointmentDate = (Date) in.readSerializable();
	}

	/**
	 * Android uses createFromParcel to rebuild a Visits. newArray returns an array whose slots are
	 * all null.
	 */
	public static final Creator<Visits> CREATOR = new Creator<Visits>() {
		@Override
		public Visits createFromParcel(Parcel in) {
			return new Visits(in);
		}

		@Override
		public Visits[] newArray(int size) {
			return new Visits[size];
		}
	};

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nested Parcelables, the typed list and the serialised Date in fixed positions and
	 * passes flags on to each nested object. Adding or moving any value means making the same
	 * change in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appointmentId);
		dest.writeString(tempAppointmentId);
		dest.writeString(title);
		dest.writeString(sdateTime);
		dest.writeString(sendTime);
		dest.writeString(description);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeParcelable(purpose, flags);
		dest.writeInt(customerId);
		dest.writeString(tempCustomerId);
		dest.writeParcelable(customers, flags);
		dest.writeInt(ownerId);
		dest.writeInt(assignedId);
		dest.writeInt(createdById);
		dest.writeInt(updated_by);
		dest.writeString(scheckInTime);
		dest.writeString(scheckOutTime);
		dest.writeInt(nextAppointment);
		dest.writeString(nextAppointmentStr);
		// Parcel has no direct boolean write here, so true becomes byte 1 and false byte 0. The
		// constructor decodes any non-zero byte as true.
		dest.writeByte((byte) (hasNextAppointment ? 1 : 0));
		dest.writeString(outcomeDescription);
		dest.writeInt(outcome);
		dest.writeInt(recordState);
		dest.writeByte((byte) (isSynced ? 1 : 0));
		dest.writeByte((byte) (errorState ? 1 : 0));
		dest.writeParcelable(dateTime, flags);
		dest.writeParcelable(endTime, flags);
		dest.writeParcelable(customer, flags);
		dest.writeInt(nextAppointmentType);
		dest.writeParcelable(nextAppointmentTime, flags);
		dest.writeString(id);
		dest.writeString(updatedOn);
		dest.writeInt(totalActivityCount);
		// Writes the list size and then each VisitActivity through its own writeToParcel. A null
		// list is written as a marker that createTypedArrayList turns back into null.
		dest.writeTypedList(visitActivity);
		dest.writeString(timeZone);
		dest.writeDouble(travelDistance);
		dest.writeString(isGPS);
		dest.writeString(isMockLocation);
		// Stored with Java serialization rather than as a long. It is the final value, so anything
		// appended after it must also be read after the readSerializable call.
		dest.writeSerializable(appointmentDate);
	}

	public int getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(int appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getTempAppointmentId() {
		return tempAppointmentId;
	}

	public void setTempAppointmentId(String tempAppointmentId) {
		this.tempAppointmentId = tempAppointmentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSdateTime() {
		return sdateTime;
	}

	public void setSdateTime(String sdateTime) {
		this.sdateTime = sdateTime;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getAppointmentDate() { return appointmentDate; }

	public void setAppointmentDate(Date appointmentDate) { this.appointmentDate = appointmentDate; }

	public Purpose getPurpose() {
		return purpose;
	}

	public void setPurpose(Purpose purpose) {
		this.purpose = purpose;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getTempCustomerId() {
		return tempCustomerId;
	}

	public void setTempCustomerId(String tempCustomerId) {
		this.tempCustomerId = tempCustomerId;
	}

	public Customers getCustomers() {
		return customers;
	}

	public void setCustomers(Customers customers) {
		this.customers = customers;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getAssignedId() {
		return assignedId;
	}

	public void setAssignedId(int assignedId) {
		this.assignedId = assignedId;
	}

	public int getCreatedById() {
		return createdById;
	}

	public void setCreatedById(int createdById) {
		this.createdById = createdById;
	}

	public int getUpdated_by() {
		return updated_by;
	}

	public void setUpdated_by(int updated_by) {
		this.updated_by = updated_by;
	}


	public String getScheckInTime() {
		return scheckInTime;
	}

	public void setScheckInTime(String scheckInTime) {
		this.scheckInTime = scheckInTime;
	}

	public String getScheckOutTime() {
		return scheckOutTime;
	}

	public void setScheckOutTime(String scheckOutTime) {
		this.scheckOutTime = scheckOutTime;
	}

	public int getNextAppointment() {
		return nextAppointment;
	}

	public void setNextAppointment(int nextAppointment) {
		this.nextAppointment = nextAppointment;
	}

	public String getNextAppointmentStr() {
		return nextAppointmentStr;
	}

	public void setNextAppointmentStr(String nextAppointmentStr) {
		this.nextAppointmentStr = nextAppointmentStr;
	}

	public boolean isHasNextAppointment() {
		return hasNextAppointment;
	}

	public void setHasNextAppointment(boolean hasNextAppointment) {
		this.hasNextAppointment = hasNextAppointment;
	}

	public String getOutcomeDescription() {
		return outcomeDescription;
	}

	public void setOutcomeDescription(String outcomeDescription) {
		this.outcomeDescription = outcomeDescription;
	}

	public int getOutcome() {
		return outcome;
	}

	public void setOutcome(int outcome) {
		this.outcome = outcome;
	}

	public int getRecordState() {
		return recordState;
	}

	public void setRecordState(int recordState) {
		this.recordState = recordState;
	}

	public boolean isSynced() {
		return isSynced;
	}

	public void setSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}

	public boolean isErrorState() {
		return errorState;
	}

	public void setErrorState(boolean errorState) {
		this.errorState = errorState;
	}

	public Time getDateTime() {
		return dateTime;
	}

	public void setDateTime(Time dateTime) {
		this.dateTime = dateTime;
	}

	public Time getEndTime() {
		return endTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getNextAppointmentType() {
		return nextAppointmentType;
	}

	public void setNextAppointmentType(int nextAppointmentType) {
		this.nextAppointmentType = nextAppointmentType;
	}

	public Time getNextAppointmentTime() {
		return nextAppointmentTime;
	}

	public void setNextAppointmentTime(Time nextAppointmentTime) {
		this.nextAppointmentTime = nextAppointmentTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = updatedOn;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it also change this visit's
	 * list.
	 */
	public ArrayList<VisitActivity> getVisitActivity() {
		return visitActivity;
	}

	/**
	 * Keeps the caller's list by reference, with no copy, and does not update totalActivityCount.
	 */
	public void setVisitActivity(ArrayList<VisitActivity> visitActivity) {
		this.visitActivity = visitActivity;
	}

	public int getTotalActivityCount() {
		return totalActivityCount;
	}

	public void setTotalActivityCount(int totalActivityCount) {
		this.totalActivityCount = totalActivityCount;
	}

	public double getTravelDistance() {
		return travelDistance;
	}

	public void setTravelDistance(double travelDistance) {
		this.travelDistance = travelDistance;
	}

	public String getIsGPS() {
		return isGPS;
	}

	public void setIsGPS(String isGPS) {
		this.isGPS = isGPS;
	}

	public String getIsMockLocation() {
		return isMockLocation;
	}

	public void setIsMockLocation(String isMockLocation) {
		this.isMockLocation = isMockLocation;
	}
}
