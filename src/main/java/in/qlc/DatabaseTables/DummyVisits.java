/*
 * Holds one visit or appointment record that serves both as an ORMLite table row and as an Android
 * Parcelable passed between components. Fields marked @DatabaseField are columns: rows are keyed
 * by tempAppointmentId, and purpose and customers are stored as foreign references to their own
 * tables. The unannotated fields (dateTime, endTime, nextAppointmentTime, customer,
 * nextAppointmentType, id, visitActivity, timeZone) are never persisted and live only in memory
 * and in parcels. The Parcel constructor and writeToParcel must read and write the same fields in
 * the same order. ORMLite builds instances through the public no-arg constructor and then fills
 * the columns.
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

public class DummyVisits implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later value.
     */
    protected DummyVisits(Parcel in) {
        appointmentId = in.readInt();
        tempAppointmentId = in.readString();
        title = in.readString();
        sdateTime = in.readString();
        sendTime = in.readString();
        description = in.readString();
        type = in.readInt();
        status = in.readInt();
        // readParcelable returns null when writeParcelable was given null, so purpose, customers
        // and the Time and Customer objects below may come back null. The class loader passed here
        // is used to find the concrete class that was recorded when the object was written.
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
        // Booleans travel as one byte: writeToParcel writes 1 or 0, and any non-zero byte reads
        // back as true.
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
        // Pairs with writeTypedList: the elements carry no class name, so VisitActivity.CREATOR
        // builds each one. A null list is written as a length of -1 and comes back as null rather
        // than as an empty list.
        visitActivity = in.createTypedArrayList(VisitActivity.CREATOR);
        timeZone = in.readString();
        // travelDistance is a primitive, so it is always written and read as a full double, and an
        // unset distance arrives as 0.0.
        travelDistance = in.readDouble();
        isGPS = in.readString();
        isMockLocation = in.readString();
        // Read last because it is written last; Java serialization handles a null Date, so a
        // missing appointmentDate arrives as null.
        appointmentDate = (Date) in.readSerializable();
    }

    /**
     * Android finds this factory by reflection, so it must stay public, static and named CREATOR;
     * newArray only allocates an empty array for Parcelable array reads.
     */
    public static final Creator<DummyVisits> CREATOR = new Creator<DummyVisits>() {
        @Override
        public DummyVisits createFromParcel(Parcel in) {
            return new DummyVisits(in);
        }

        @Override
        public DummyVisits[] newArray(int size) {
            return new DummyVisits[size];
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
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format read by the Parcel constructor; a new field has to be
        // appended at the same position on both sides.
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
        // Each VisitActivity is flattened through its own writeToParcel, so that class must keep
        // its CREATOR in step with its writer.
        dest.writeTypedList(visitActivity);
        dest.writeString(timeZone);
        dest.writeDouble(travelDistance);
        dest.writeString(isGPS);
        dest.writeString(isMockLocation);
        dest.writeSerializable(appointmentDate);
    }

    /**
     * Not the primary key; it is a required column whose value starts at 0 until something sets
     * it.
     */
    @DatabaseField(canBeNull = false, columnName = "appointmentId")
    private int appointmentId = 0;

    /**
     * Primary key of the table, and ORMLite does not generate String ids, so a value must be set
     * before the row is created; a second insert with the same key fails on the key constraint.
     */
    @DatabaseField(canBeNull = false, columnName = "tempAppointmentId", id = true)
    private String tempAppointmentId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String sdateTime;

    @DatabaseField
    private String sendTime;

    @DatabaseField
    private String description;

    /**
     * The default of 2 is placed in the table definition; the Java field itself starts at 0 until
     * it is set or loaded.
     */
    @DatabaseField(defaultValue = "2")
    private int type;

    @DatabaseField
    private int status;

    /**
     * DATE_LONG stores the date as epoch milliseconds in a numeric column, so comparisons and
     * sorting in queries work on plain numbers.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date appointmentDate;

    /**
     * Only the Purpose's id is stored in this row. foreignAutoRefresh makes each query load the
     * whole Purpose with an extra lookup, and foreignAutoCreate lets ORMLite insert a Purpose that
     * has not been saved yet when this row is created.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Purpose purpose;

    @DatabaseField(columnName = "customerId")
    private int customerId = 0;

    @DatabaseField(columnName = "tempCustomerId")
    private String tempCustomerId = "";

    /**
     * Same foreign handling as purpose; this is the stored Customers reference, separate from the
     * unstored customer field below.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Customers customers;

    @DatabaseField(columnName = "ownerId")
    private int ownerId;

    @DatabaseField(columnName = "assignedId")
    private int assignedId;

    @DatabaseField(columnName = "createdById")
    private int createdById;

    @DatabaseField
    private int updated_by;

    /**
     * Check-in and check-out times are kept as text and start as empty strings rather than null.
     */
    @DatabaseField
    private String scheckInTime = "";

    @DatabaseField
    private String scheckOutTime = "";

    @DatabaseField
    private int nextAppointment;

    @DatabaseField
    private String nextAppointmentStr;

    @DatabaseField
    private boolean hasNextAppointment= false;

    @DatabaseField
    private String outcomeDescription;

    /**
     * Like type, the default applies to the column definition; the Java field starts at 0.
     */
    @DatabaseField(defaultValue = "0")
    private int outcome;

    @DatabaseField
    private int recordState = 0;

    @DatabaseField
    private boolean isSynced = false;

    /**
     * A boolean column whose table default is false, matching the field's initial value.
     */
    @DatabaseField(defaultValue = "false")
    private boolean errorState = false;

    private Time dateTime;

    private Time endTime;

    private Time nextAppointmentTime;

    private Customer customer;

    private int nextAppointmentType;

    private String id;

    @DatabaseField
    private String updatedOn;

    /**
     * Stored on its own and not derived from visitActivity; nothing in this class keeps the two in
     * agreement.
     */
    @DatabaseField(columnName = "totalActivityCount")
    private int totalActivityCount;

    /**
     * Not stored; after a database load this list stays null until it is set.
     */
    private ArrayList<VisitActivity> visitActivity;

    private String timeZone;
    /**
     * Primitive double, so an unset distance is 0.0 rather than null on the Java side.
     */
    @DatabaseField(canBeNull = true)
    private double travelDistance;
    /**
     * Both location flags are kept as strings, not booleans, in the column and in the parcel.
     */
    @DatabaseField(canBeNull = true)
    private String isGPS;
    @DatabaseField(canBeNull = true)
    private String isMockLocation;

    public DummyVisits() {
        // ORMLite needs a no-arg constructor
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

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(Date appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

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

    public void setSynced(boolean synced) {
        isSynced = synced;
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
     * Returns the list this object holds, not a copy, so changes made by the caller are seen by
     * this object.
     */
    public ArrayList<VisitActivity> getVisitActivity() {
        return visitActivity;
    }

    /**
     * Keeps the caller's list itself; later changes to that list show up here and in the next
     * writeToParcel.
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
