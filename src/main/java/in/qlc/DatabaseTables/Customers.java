/*
 * Describes a customer stored through ORMLite, keyed by tempCustomerId, and able to travel between
 * Android components as a Parcelable. The annotated fields are the table's columns. customerType,
 * timeZone and the three lists carry no annotation, so they are never stored. Parcelling writes
 * the 24 scalar values and then the contact list in one fixed order, which the Parcel constructor
 * must read back identically. customFields, note and timeZone are not parcelled at all, so they
 * come back null after a round trip.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.CustomFields;
import in.qlc.model.Note;
import in.qlc.model.customer.contact.CustomerContact;

import java.util.List;

public class Customers implements Parcelable {
    /**
     * Unset text fields hold a default value: this one starts as an empty string, while the email,
     * location, name, phone, state and territory fields below start as a single space.
     */
    @DatabaseField(canBeNull = true)
    private String customerAddress1 = "";
    @DatabaseField(canBeNull = true)
    private String customerEmail1 = " ";

    @DatabaseField(canBeNull = true)
    private String customerLocation = " ";
    @DatabaseField(canBeNull = true)
    private String customerName = " ";

    @DatabaseField(canBeNull = true)
    private String customerPhone1 = " ";
@DatabaseField(canBeNull = true)
    private String customerPhone2 = " ";
@DatabaseField(canBeNull = true)
    private String customerState = " ";
    /**
     * Paired with lastknownLatitude; both read 0.0 until set.
     */
    @DatabaseField(canBeNull = true)
    private double lastknownLangitude;
    @DatabaseField(canBeNull = true)
    private String updatedOn;
    @DatabaseField(canBeNull = true)
    private boolean isHeadOffice;


    /**
     * Starts at 0, and errorState starts at false, for a newly built customer.
     */
    @DatabaseField(canBeNull = true)
    int recordState = 0;
    @DatabaseField(canBeNull = true)
    boolean errorState = false;

    @DatabaseField(canBeNull = true)
    private String industry;

    @DatabaseField(canBeNull = true)
    private double lastknownLatitude;

    /**
     * A plain column, not the key; it is not generated and stays 0 unless set.
     */
    @DatabaseField(canBeNull = true)
    private int id;
    @DatabaseField(canBeNull = true)
    private int customerId;

    /**
     * This is the table's id column, so each stored row needs its own value here, and lookups by
     * id go through this string.
     */
    @DatabaseField(id = true, unique = true)
    private String tempCustomerId = "";
    @DatabaseField(canBeNull = true)
    private String territory = " ";
    @DatabaseField(canBeNull = true)
    private  String customerPrintas;
    @DatabaseField(canBeNull = true)
    private boolean isSynced=false;

    @DatabaseField(canBeNull = true)
    private long modifiedOnMobile = 0;

    /**
     * The column default means rows inserted without a value read back as false.
     */
    @DatabaseField(defaultValue = "false")
    private boolean isAddressUpdated=false;

    /**
     * Defaults to 0 both in Java and in the column definition.
     */
    @DatabaseField(canBeNull = true, defaultValue = "0")
    private int created_by_id=0;
    /**
     * Without a DatabaseField this value is not stored, so a customer loaded from the database
     * shows 1; it does survive parcelling.
     */
    private  int customerType=1;

    /**
     * Joins name and location with a hyphen; with both fields still at their single-space
     * defaults, the result is " - ".
     */
    @Override
    public String toString() {
        return getCustomerName() + "-" + getCustomerLocation();
    }

    /**
     * Not columns, so their contents have to be loaded and saved separately; of the three lists,
     * only customerContact is written to a Parcel.
     */
    private List<CustomFields> customFields;
    private List<CustomerContact> customerContact;
    private List<Note> note;

    /**
     * Neither stored nor parcelled, so it must be set again after loading or unparcelling.
     */
    private String timeZone; //For time zone ID of Customer Location


    /**
     * ORMLite uses this no-arg constructor when it builds objects from rows.
     */
    public Customers() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Reads the 24 scalar values in the same order as writeToParcel, then the contact list; any
     * change here must be mirrored there.
     */
    public Customers(Parcel in) {
        customerAddress1 = in.readString();
        customerEmail1 = in.readString();
        customerLocation = in.readString();
        customerName = in.readString();
        customerPhone1 = in.readString();
        customerPhone2 = in.readString();

        customerState = in.readString();
        lastknownLangitude = in.readDouble();
        updatedOn = in.readString();
        // Booleans are read from single bytes, and any nonzero byte becomes true.
        isHeadOffice = in.readByte() != 0;
        recordState = in.readInt();
        errorState = in.readByte() != 0;
        industry = in.readString();
        lastknownLatitude = in.readDouble();
        id = in.readInt();
        customerId = in.readInt();
        tempCustomerId = in.readString();
        territory = in.readString();
        customerPrintas = in.readString();
        isSynced=in.readByte()!=0;
        modifiedOnMobile= in.readLong();
        created_by_id=in.readInt();
        customerType=in.readInt();
        isAddressUpdated=in.readByte()!=0;

        // Rebuilds each contact through CustomerContact.CREATOR; if a null list was written, this
        // returns null rather than an empty list.
        customerContact = in.createTypedArrayList(CustomerContact.CREATOR);
    }

    /**
     * Android uses this to rebuild Customers objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Customers> CREATOR = new Creator<Customers>() {
        @Override
        public Customers createFromParcel(Parcel in) {
            return new Customers(in);
        }

        @Override
        public Customers[] newArray(int size) {
            return new Customers[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerAddress1);
        dest.writeString(customerEmail1);
        dest.writeString(customerLocation);
        dest.writeString(customerName);
        dest.writeString(customerPhone1);
        dest.writeString(customerPhone2);
        dest.writeString(customerState);
        // The two coordinates sit in different places in the sequence (8th and 14th); the reader
        // follows the same placement.
        dest.writeDouble(lastknownLangitude);
        dest.writeString(updatedOn);
        dest.writeByte((byte) (isHeadOffice ? 1 : 0));
        dest.writeInt(recordState);
        dest.writeByte((byte) (errorState ? 1 : 0));
        dest.writeString(industry);
        dest.writeDouble(lastknownLatitude);
        dest.writeInt(id);
        dest.writeInt(customerId);
        dest.writeString(tempCustomerId);
        dest.writeString(territory);
        dest.writeString(customerPrintas);
        // Booleans are written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeLong(modifiedOnMobile);
        dest.writeInt(created_by_id);
        dest.writeInt(customerType);
        dest.writeByte((byte) (isAddressUpdated ? 1 : 0));


        // Writes the list size followed by each contact; it stays last because the constructor
        // reads it last.
        dest.writeTypedList(customerContact);

    }

    public String getCustomerAddress1() {
        return customerAddress1;
    }

    public void setCustomerAddress1(String customerAddress1) {
        this.customerAddress1 = customerAddress1;
    }

    public String getCustomerEmail1() {
        return customerEmail1;
    }

    public void setCustomerEmail1(String customerEmail1) {
        this.customerEmail1 = customerEmail1;
    }



    public String getCustomerLocation() {
        return customerLocation;
    }

    public void setCustomerLocation(String customerLocation) {
        this.customerLocation = customerLocation;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone1() {
        return customerPhone1;
    }

    public void setCustomerPhone1(String customerPhone1) {
        this.customerPhone1 = customerPhone1;
    }

    public String getCustomerPhone2() {
        return customerPhone2;
    }

    public void setCustomerPhone2(String customerPhone2) {
        this.customerPhone2 = customerPhone2;
    }

    public String getCustomerState() {
        return customerState;
    }

    public void setCustomerState(String customerState) {
        this.customerState = customerState;
    }

    public double getLastknownLangitude() {
        return lastknownLangitude;
    }

    public void setLastknownLangitude(double lastknownLangitude) {
        this.lastknownLangitude = lastknownLangitude;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public boolean isHeadOffice() {
        return isHeadOffice;
    }

    public void setHeadOffice(boolean headOffice) {
        isHeadOffice = headOffice;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public boolean getErrorState() {
        return errorState;
    }



    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public double getLastknownLatitude() {
        return lastknownLatitude;
    }

    public void setLastknownLatitude(double lastknownLatitude) {
        this.lastknownLatitude = lastknownLatitude;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public String getCustomerPrintas() {
        return customerPrintas;
    }

    public void setCustomerPrintas(String customerPrintas) {
        this.customerPrintas = customerPrintas;
    }

    public boolean getIsSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public long getModifiedOnMobile() {
        return modifiedOnMobile;
    }

    public void setModifiedOnMobile(long modifiedOnMobile) {
        this.modifiedOnMobile = modifiedOnMobile;
    }

    public int getCreated_by_id() {
        return created_by_id;
    }

    public void setCreated_by_id(int created_by_id) {
        this.created_by_id = created_by_id;
    }

    /**
     * Returns the held customFields list itself, so changes made through it change this object's
     * list.
     */
    public List<CustomFields> getCustomerFields() {
        return customFields;
    }

    /**
     * Stores the given list itself without copying it.
     */
    public void setCustomerFields(List<CustomFields> customerFields) {
        this.customFields = customerFields;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }


    public List<CustomerContact> getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(List<CustomerContact> customerContact) {
        this.customerContact = customerContact;
    }

    public List<Note> getNote() {
        return note;
    }

    public void setNote(List<Note> note) {
        this.note = note;
    }

    /**
     * Set through setAddressUpdated; stored as a column and also parcelled as the final byte.
     */
    public boolean isAddressUpdated() {
        return isAddressUpdated;
    }

    public void setAddressUpdated(boolean addressUpdated) {
        this.isAddressUpdated = addressUpdated;
    }
}
