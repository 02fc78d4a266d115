/*
 * Describes one appointment both as an ORMLite row and as an Android Parcelable, so the same
 * object can be stored locally and handed between components. Plain fields map to columns, while
 * Time, User, Customer and Purpose references are stored as foreign keys to their own tables.
 * writeToParcel and the Parcel constructor move all 32 fields in one fixed order. That includes
 * three fields that have no column, so they survive a parcel round trip but not a database reload.
 * Reading the id through getId rewrites the stored id to integer text as a side effect.
 */
package in.qlc.model.appointments;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.Time;
import in.qlc.model.customer.Customer;
import in.qlc.model.purpose.Purpose;
import in.qlc.model.user.User;

public class Appointments implements Parcelable {

    /**
     * This is not the primary key, since appointmentPosition is. The id may be null, a numeric
     * string, or text containing TMP, and getId treats each of these differently.
     */
    @DatabaseField(canBeNull = true)
    private String id;

    /**
     * It has no DatabaseField annotation, so this field and nextAppointmentType live only in
     * memory and in parcels. An appointment loaded from the database has them unset.
     */
    private Time nextAppointmentTime;

    private int nextAppointmentType;

    @DatabaseField(canBeNull = true)
    private String title;

    /**
     * As a plain foreign field, ORMLite stores only the referenced Time's id. After a query this
     * object holds just that id until it is refreshed through its own DAO.
     */
    @DatabaseField(foreign = true)
    private Time dateTime;

    @DatabaseField(canBeNull = true)
    private String sdateTime;

    @DatabaseField(foreign = true)
    private Time endTime;

    @DatabaseField(canBeNull = true)
    private String sendTime;

    /**
     * Unlike the other foreign fields, creating this appointment also creates the customer row if
     * its id is unset. Each query also loads the full customer rather than only its id.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Customer customer;

    @DatabaseField(foreign = true)
    private User owner;

    @DatabaseField(foreign = true)
    private User assignedTo;

    @DatabaseField(canBeNull = true)
    private String description;

    @DatabaseField(canBeNull = true)
    private String outcomeDescription;

    @DatabaseField(canBeNull = true)
    private int type;

    /**
     * This refers to the Purpose imported from the in.qlc.model.purpose package, not the class of
     * the same name in the appointment.create package.
     */
    @DatabaseField(foreign = true)
    private Purpose purpose;

    @DatabaseField(canBeNull = true)
    private int outcome;

    @DatabaseField(canBeNull = true)
    private int status;

    /**
     * The check-in and check-out coordinates stay at 0.0 when never set, and that 0.0 is also what
     * a parcel carries for them.
     */
    @DatabaseField(canBeNull = true)
    private double checkInLat;
    @DatabaseField(canBeNull = true)
    private double checkInLong;

    @DatabaseField(canBeNull = true)
    private String checkInLocation;

    @DatabaseField(foreign = true)
    private Time checkInTime;

    @DatabaseField(canBeNull = true)
    private String scheckInTime;

    @DatabaseField(canBeNull = true)
    private double checkOutLat;
    @DatabaseField(canBeNull = true)
    private double checkOutLong;

    @DatabaseField(canBeNull = true)
    private String checkOutLocation;

    @DatabaseField(foreign = true)
    private Time checkOutTime;

    @DatabaseField(canBeNull = true)
    private String scheckOutTime;

    @DatabaseField(canBeNull = true)
    private int nextAppointment;

    /**
     * It starts false and has no column, so rows read back from the database report false here
     * whatever was set before saving.
     */
    private boolean hasNextAppointment=false;

    public void setNextAppointmentTime(Time nextAppointmentTime) {
        this.nextAppointmentTime = nextAppointmentTime;
    }
    /**
     * Like the other plain foreign fields, createdOn and createdBy hold only their ids after a
     * query.
     */
    @DatabaseField(foreign = true)
    private Time createdOn;

    @DatabaseField(foreign = true)
    private User createdBy;

    public void setNextAppointmentType(int nextAppointmentType) {
        this.nextAppointmentType = nextAppointmentType;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public User getOwner() {
        return owner;
    }

    public void setOutcome(int outcome) {
        this.outcome = outcome;
    }

    public double getCheckInLat() {
        return checkInLat;
    }

    public void setCheckInLat(double checkInLat) {
        this.checkInLat = checkInLat;
    }

    public double getCheckInLong() {
        return checkInLong;
    }

    public void setCheckInLong(double checkInLong) {
        this.checkInLong = checkInLong;
    }

    public String getCheckInLocation() {
        return checkInLocation;
    }

    public void setCheckInLocation(String checkInLocation) {
        this.checkInLocation = checkInLocation;
    }

    public Time getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(Time checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getScheckInTime() {
        return scheckInTime;
    }

    public void setScheckInTime(String scheckInTime) {
        this.scheckInTime = scheckInTime;
    }

    public double getCheckOutLat() {
        return checkOutLat;
    }

    public void setCheckOutLat(double checkOutLat) {
        this.checkOutLat = checkOutLat;
    }

    public double getCheckOutLong() {
        return checkOutLong;
    }

    public void setCheckOutLong(double checkOutLong) {
        this.checkOutLong = checkOutLong;
    }

    public String getCheckOutLocation() {
        return checkOutLocation;
    }

    public void setCheckOutLocation(String checkOutLocation) {
        this.checkOutLocation = checkOutLocation;
    }

    public Time getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(Time checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getScheckOutTime() {
        return scheckOutTime;
    }

    public void setScheckOutTime(String scheckOutTime) {
        this.scheckOutTime = scheckOutTime;
    }

    public void setNextAppointment(int nextAppointment) {
        this.nextAppointment = nextAppointment;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public int getAppointmentPosition() {
        return appointmentPosition;
    }

    public void setAppointmentPosition(int appointmentPosition) {
        this.appointmentPosition = appointmentPosition;
    }

    /**
     * ORMLite assigns this key when the row is created, so a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int appointmentPosition;

    public boolean isHasNextAppointment() {
        return hasNextAppointment;
    }

    public void setHasNextAppointment(boolean hasNextAppointment) {
        this.hasNextAppointment = hasNextAppointment;
    }

    /**
     * ORMLite uses this no-argument constructor to build objects when reading rows, and it leaves
     * every field at its default.
     */
    public Appointments(){

    }
    /**
     * Reads the 32 fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method but not the other shifts every later read and corrupts the
     * object or throws.
     */
    public Appointments(Parcel in){
        id = in.readString();
        // readValue reads back the type tag written by writeValue, returning null where null was
        // written. The class loader lets it find the app's own classes, which the framework's
        // default loader cannot resolve.
        nextAppointmentTime = (Time) in.readValue(Appointments.class.getClassLoader());
        nextAppointmentType = in.readInt();
        title = in.readString();
        dateTime = (Time) in.readValue(Appointments.class.getClassLoader());
        sdateTime = in.readString();
        endTime = (Time) in.readValue(Appointments.class.getClassLoader());
        sendTime = in.readString();
        customer = (Customer) in.readValue(Appointments.class.getClassLoader());
        owner = (User) in.readValue(Appointments.class.getClassLoader());
        assignedTo = (User) in.readValue(Appointments.class.getClassLoader());
        description = in.readString();
        outcomeDescription = in.readString();
        type = in.readInt();
        purpose = (Purpose) in.readValue(Appointments.class.getClassLoader());
        outcome = in.readInt();
        status = in.readInt();
        checkInLat = in.readDouble();
        checkInLong = in.readDouble();
        checkInLocation = in.readString();
        checkInTime = (Time) in.readValue(Appointments.class.getClassLoader());
        scheckInTime = in.readString();
        checkOutLat = in.readDouble();
        checkOutLong = in.readDouble();
        checkOutLocation = in.readString();
        checkOutTime = (Time) in.readValue(Appointments.class.getClassLoader());
        scheckOutTime = in.readString();
        nextAppointment = in.readInt();
        createdOn = (Time) in.readValue(Appointments.class.getClassLoader());
        createdBy = (User) in.readValue(Appointments.class.getClassLoader());
        appointmentPosition = in.readInt();
        // The cast and unboxing succeed because writeToParcel wrote a boxed primitive boolean,
        // which is never null.
        hasNextAppointment = (Boolean) in.readValue(Appointments.class.getClassLoader());
    }

    // A missing id and temporary ids are returned as-is; numeric ids are normalized to integer form.
    public String getId() {
        // A null id (a new appointment) reads as null. Any id containing "TMP" is returned unchanged.
        if(id == null || id.contains("TMP")){
            return id;
        }else{
            // Parsing as a double accepts forms such as "12.0" or "1.2E1". An id that is neither
            // numeric nor contains TMP throws NumberFormatException here.
            double val_id = Double.parseDouble(id);
            // The cast truncates toward zero, so "12.7" becomes 12. Values beyond int range clamp
            // to Integer.MAX_VALUE or Integer.MIN_VALUE.
            int int_id = (int) val_id;
            // Writing back to the field means later toString and writeToParcel output show "12"
            // instead of "12.0", but only once getId has been called.
            id = String.valueOf(int_id);
            return id;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Time getDateTime() {
        return dateTime;
    }

    public void setDateTime(Time dateTime) {
        this.dateTime = dateTime;
    }

    public String getSdateTime() {
        return sdateTime;
    }

    public void setSdateTime(String sdateTime) {
        this.sdateTime = sdateTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public User getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(User assignedTo) {
        this.assignedTo = assignedTo;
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

    public Purpose getPurpose() {
        return purpose;
    }

    public void setPurpose(Purpose purpose) {
        this.purpose = purpose;
    }

    public int getOutcome() {
        return outcome;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNextAppointment() {
        return nextAppointment;
    }


    public Time getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public Time getNextAppointmentTime() {
        return nextAppointmentTime;
    }

    public String getOutcomeDescription() {
        return outcomeDescription;
    }

    public void setOutcomeDescription(String outcomeDescription) {
        this.outcomeDescription = outcomeDescription;
    }

    @Override
    public String toString() {
        // It uses the raw id field rather than getId, so an id such as "12.0" prints unchanged
        // until getId has been called once.
        return "Appointments [id=" + id + ", nextAppointmentTime="
                + nextAppointmentTime + ", title=" + title + ", dateTime="
                + dateTime + ", sdateTime=" + sdateTime + ", endTime="
                + endTime + ", sendTime=" + sendTime + ", customer="
                + customer + ", owner=" + owner + ", assignedTo="
                + assignedTo + ", description=" + description
                + ", outcomeDescription=" + outcomeDescription + ", type="
                + type + ", purpose=" + purpose + ", outcome=" + outcome
                + ", status=" + status + ", checkInLat=" + checkInLat
                + ", checkInLong=" + checkInLong + ", checkInLocation="
                + checkInLocation + ", checkInTime=" + checkInTime
                + ", scheckInTime=" + scheckInTime + ", checkOutLat="
                + checkOutLat + ", checkOutLong=" + checkOutLong
                + ", checkOutLocation=" + checkOutLocation + ", checkOutTime="
                + checkOutTime + ", scheckOutTime=" + scheckOutTime
                + ", nextAppointment=" + nextAppointment
                + ", hasNextAppointment=" + hasNextAppointment
                + ", createdOn=" + createdOn + ", createdBy="
                + createdBy + ", appointmentPosition=" + appointmentPosition
                + "]";
    }

    public int getNextAppointmentType() {
        return nextAppointmentType;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue call below records a type tag before the value so that nulls round-trip.
        // Each referenced object must be of a type Parcel.writeValue supports, or writing throws a
        // runtime exception.
        dest.writeString(id);
        dest.writeValue(nextAppointmentTime);
        dest.writeInt(nextAppointmentType);
        dest.writeString(title);
        dest.writeValue(dateTime);
        dest.writeString(sdateTime);
        dest.writeValue(endTime);
        dest.writeString(sendTime);
        dest.writeValue(customer);
        dest.writeValue(owner);
        dest.writeValue(assignedTo);
        dest.writeString(description);
        dest.writeString(outcomeDescription);
        dest.writeInt(type);
        dest.writeValue(purpose);
        dest.writeInt(outcome);
        dest.writeInt(status);
        dest.writeDouble(checkInLat);
        dest.writeDouble(checkInLong);
        dest.writeString(checkInLocation);
        dest.writeValue(checkInTime);
        dest.writeString(scheckInTime);
        dest.writeDouble(checkOutLat);
        dest.writeDouble(checkOutLong);
        dest.writeString(checkOutLocation);
        dest.writeValue(checkOutTime);
        dest.writeString(scheckOutTime);
        dest.writeInt(nextAppointment);
        dest.writeValue(createdOn);
        dest.writeValue(createdBy);
        dest.writeInt(appointmentPosition);
        // writeValue boxes this into a Boolean and the constructor casts it back, so changing it
        // to writeInt requires changing that read as well.
        dest.writeValue(hasNextAppointment);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors in this object's
        // parcel.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array filled with nulls.
     */
    public static final Creator<Appointments> CREATOR = new Creator<Appointments>() {
        @Override
        public Appointments createFromParcel(Parcel in) {
            return new Appointments(in);
        }

        @Override
        public Appointments[] newArray(int size) {
            return new Appointments[size];
        }
    };
}
