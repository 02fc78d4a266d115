/*
 * Keeps one customer contact both as an ORMLite row and as a Parcelable, so it can be stored
 * offline and handed between Android components intact. The local row key id is generated by the
 * database and is separate from the server's customerContactId. The contact and its customer are
 * each linked by an int server id and a string temporary id. writeToParcel and the Parcel
 * constructor walk the same 18 fields in the same order, so a new field must be added at the same
 * position in both.
 */
package in.qlc.model.customer.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * A contact person of a customer, stored offline and sent with the customer. Contacts made on the
 * device have customerContactId 0 and a "TMP..." tempCustomerContactId. recordState 1 = new,
 * 2 = edited, 3 = deleted.
 */
public class CustomerContact implements Parcelable {

    /**
     * Generated by the database on first insert and 0 before that. There is no setter, so only
     * ORMLite or the Parcel constructor ever sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * An int column cannot hold null despite canBeNull = true, so a contact without a server id
     * carries 0 here, not a missing value.
     */
    @DatabaseField(canBeNull = true)
    private int customerContactId;
    /**
     * Like customerContactId, this is 0 when unset. The string tempCustomerId is the other way
     * this contact names its customer.
     */
    @DatabaseField(canBeNull = true)
    private int customerId;
    @DatabaseField(canBeNull = true)
    private String tempCustomerContactId;
    @DatabaseField(canBeNull = true)
    private String tempCustomerId;
    @DatabaseField(canBeNull = true)
    private String firstName;
    @DatabaseField(canBeNull = true)
    private String middleName;
    @DatabaseField(canBeNull = true)
    private String lastName;
    @DatabaseField(canBeNull = true)
    private String mobile1;
    @DatabaseField(canBeNull = true)
    private String mobile2;
    @DatabaseField(canBeNull = true)
    private String phone1;
    @DatabaseField(canBeNull = true)
    private String phone2;
    @DatabaseField(canBeNull = true)
    private String phone3;
    @DatabaseField(canBeNull = true)
    private String email1;
    @DatabaseField(canBeNull = true)
    private String email2;
    /**
     * Holds one of the three numeric states; the default 0 matches none of them until a caller
     * sets one.
     */
    @DatabaseField(canBeNull = true)
    private int recordState;
    /**
     * Kept as plain text rather than as a Time row, so no parsing or foreign lookup happens when
     * this is stored or read.
     */
    @DatabaseField(canBeNull = true)
    private String updatedOn;
    /**
     * Read through getIsSynced and written through setSync, names that differ from the field's own
     * name.
     */
    @DatabaseField(canBeNull = true)
    private boolean isSync;

    public CustomerContact() {
    }

    /**
     * Must read in writeToParcel's order: three ints, twelve strings, an int, a string, then one
     * byte for the flag. A mismatch shifts every later field.
     */
    protected CustomerContact(Parcel in) {
        id = in.readInt();
        customerContactId = in.readInt();
        customerId = in.readInt();
        tempCustomerContactId = in.readString();
        tempCustomerId = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        mobile1 = in.readString();
        mobile2 = in.readString();
        phone1 = in.readString();
        phone2 = in.readString();
        phone3 = in.readString();
        email1 = in.readString();
        email2 = in.readString();
        recordState = in.readInt();
        updatedOn = in.readString();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        isSync = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild contacts from a Parcel. newArray returns an array of the requested size
     * holding only nulls.
     */
    public static final Creator<CustomerContact> CREATOR = new Creator<CustomerContact>() {
        @Override
        public CustomerContact createFromParcel(Parcel in) {
            return new CustomerContact(in);
        }

        @Override
        public CustomerContact[] newArray(int size) {
            return new CustomerContact[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getCustomerContactId() {
        return customerContactId;
    }

    public void setCustomerContactId(int customerContactId) {
        this.customerContactId = customerContactId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getTempCustomerContactId() {
        return tempCustomerContactId;
    }

    public void setTempCustomerContactId(String tempCustomerContactId) {
        this.tempCustomerContactId = tempCustomerContactId;
    }

    public String getTempCustomerId() {
        return tempCustomerId;
    }

    public void setTempCustomerId(String tempCustomerId) {
        this.tempCustomerId = tempCustomerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public boolean getIsSynced() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(customerContactId);
        dest.writeInt(customerId);
        dest.writeString(tempCustomerContactId);
        dest.writeString(tempCustomerId);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(mobile1);
        dest.writeString(mobile2);
        dest.writeString(phone1);
        dest.writeString(phone2);
        dest.writeString(phone3);
        dest.writeString(email1);
        dest.writeString(email2);
        dest.writeInt(recordState);
        dest.writeString(updatedOn);
        // Encodes the flag as byte 1 for true and 0 for false, which the Parcel constructor
        // decodes with != 0.
        dest.writeByte((byte) (isSync ? 1 : 0));
    }
}
