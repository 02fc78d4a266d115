/*
 * Holds one customer record that is stored through ORMLite, filled from JSON by Jackson, and
 * passed between Android components as a Parcelable. Most fields are both database columns and
 * parcel entries. customerType, lastknownLangitude and lastknownLatitude have no @DatabaseField,
 * so they live only in memory and in parcels. writeToParcel and the Parcel constructor must handle
 * the same 32 values in the same order. getId rewrites the stored id when it reads it, so later
 * parcels and toString show the rewritten value.
 */
package in.qlc.model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Unknown JSON keys are skipped instead of making deserialisation fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer implements Parcelable{

	/**
	 * Text fields start as a single space rather than null, so getters return a non-null value
	 * until a setter or a parcel stores null.
	 */
	@DatabaseField(canBeNull = true)
	private String customerAddress1 = " ";
	@DatabaseField(canBeNull = true)
	private String customerEmail1 = " ";
	@DatabaseField(canBeNull = true)
	private String customerEmail2 = " ";
	@DatabaseField(canBeNull = true)
	private String customerEmail3 = " ";
	@DatabaseField(canBeNull = true)
	private String customerFax1 = " ";
	@DatabaseField(canBeNull = true)
	private String customerFax2 = " ";
	@DatabaseField(canBeNull = true)
	private String customerLocation = " ";
	@DatabaseField(canBeNull = true)
	private String customerName = " ";
	@DatabaseField(canBeNull = true)
	private String customerPhone1 = " ";
	@DatabaseField(canBeNull = true)
	private String customerPhone2 = " ";
	@DatabaseField(canBeNull = true)
	private String customerPhone3 = " ";
	@DatabaseField(canBeNull = true)
	private String customerPrintas = " ";
	@DatabaseField(canBeNull = true)
	private String customerState = " ";
	@DatabaseField(canBeNull = true)
	private String customerWebsiteUrl1 = " ";
	@DatabaseField(canBeNull = true)
	private String customerWebsiteUrl2 = " ";
	@DatabaseField(canBeNull = true)
	private String customerZipcode = " ";

	/**
	 * Only this pair of coordinates is persisted; the lastknown pair further down is kept in
	 * memory and in parcels only.
	 */
	@DatabaseField(canBeNull = true)
	private double lasknownLangitude;
	@DatabaseField(canBeNull = true)
	private double lasknownLatitude;
	private int customerType = 1;
    @DatabaseField(canBeNull = true)
	private String id = "";
	@DatabaseField(canBeNull = true)
	private String industry = " ";
	@DatabaseField(canBeNull = true)
	private boolean isHeadOffice;
	@DatabaseField(canBeNull = true)
	private String territory = " ";
	/**
	 * ORMLite assigns this key when the row is inserted; it is separate from the string id that
	 * getId works with.
	 */
	@DatabaseField(generatedId=true)
	private int dbId;


	@DatabaseField(canBeNull = true)
	boolean isOffline = false;

	@DatabaseField(canBeNull = true)
	int recordState = 0;

	/**
	 * A second print-as field beside customerPrintas, stored under the column customerPrintAsName;
	 * both are written to the parcel and each has its own accessors.
	 */
	@DatabaseField(canBeNull = true, columnName = "customerPrintAsName")
	private String customerPrintAs;

	@DatabaseField(canBeNull = true)
	private boolean isSynced = false;

	/**
	 * ORMLite names the column after the field, modifiedOnMobile, while the public accessors use
	 * the shorter name modifiedOn.
	 */
	@DatabaseField(canBeNull = true)
	private long modifiedOnMobile = 0;

	/**
	 * The database default of "0" matches the Java default, so rows inserted without this value
	 * read back as 0.
	 */
	@DatabaseField(canBeNull = true, defaultValue = "0")
	private int created_by_id_fk = 0;

	private double lastknownLangitude = 0.0;
	private double lastknownLatitude = 0.0;
    
	/**
	 * The no-argument constructor lets ORMLite and Jackson create an empty object and then fill in
	 * its fields.
	 */
	public Customer() {

	}

	public int getCreated_by_id_fk() {
		return created_by_id_fk;
	}

	public void setCreated_by_id_fk(int created_by_id_fk) {
		this.created_by_id_fk = created_by_id_fk;
	}

	public long getModifiedOn() {
		return modifiedOnMobile;
	}

	public void setModifiedOn(long modifiedOn) {
		this.modifiedOnMobile = modifiedOn;
	}

	/**
	 * This pair and getIsSynced/setIsSynced read and write the same field, so a change through
	 * either pair is seen by the other.
	 */
	public boolean isSynced() {
		return isSynced;
	}

	public void setSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}

	public String getCustomerPrintAs() {
		return customerPrintAs;
	}

	public void setCustomerPrintAs(String customerPrintAs) {
		this.customerPrintAs = customerPrintAs;
	}

	public int getRecordState() {
		return recordState;
	}

	public void setRecordState(int recordState) {
		this.recordState = recordState;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}


	public String getCustomerEmail1() {
		return customerEmail1;
	}

	public void setCustomerEmail1(String customerEmail1) {
		this.customerEmail1 = customerEmail1;
	}

	public String getCustomerEmail2() {
		return customerEmail2;
	}

	public void setCustomerEmail2(String customerEmail2) {
		this.customerEmail2 = customerEmail2;
	}

	public String getCustomerEmail3() {
		return customerEmail3;
	}

	public void setCustomerEmail3(String customerEmail3) {
		this.customerEmail3 = customerEmail3;
	}

	public String getCustomerFax1() {
		return customerFax1;
	}

	public void setCustomerFax1(String customerFax1) {
		this.customerFax1 = customerFax1;
	}

	public String getCustomerFax2() {
		return customerFax2;
	}

	public void setCustomerFax2(String customerFax2) {
		this.customerFax2 = customerFax2;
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

	public String getCustomerPhone3() {
		return customerPhone3;
	}

	public void setCustomerPhone3(String customerPhone3) {
		this.customerPhone3 = customerPhone3;
	}

	public String getCustomerPrintas() {
		return customerPrintas;
	}

	public String getCustomerState() {
		return customerState;
	}

	public void setCustomerState(String customerState) {
		this.customerState = customerState;
	}

	public String getCustomerWebsiteUrl1() {
		return customerWebsiteUrl1;
	}

	public void setCustomerWebsiteUrl1(String customerWebsiteUrl1) {
		this.customerWebsiteUrl1 = customerWebsiteUrl1;
	}

	public String getCustomerWebsiteUrl2() {
		return customerWebsiteUrl2;
	}

	public void setCustomerWebsiteUrl2(String customerWebsiteUrl2) {
		this.customerWebsiteUrl2 = customerWebsiteUrl2;
	}

	public String getCustomerZipcode() {
		return customerZipcode;
	}

	public void setCustomerZipcode(String customerZipcode) {
		this.customerZipcode = customerZipcode;
	}


	public String getIndustry() {
		return industry;
	}

	public boolean isHeadOffice() {
		return isHeadOffice;
	}

	public void setHeadOffice(boolean isHeadOffice) {
		this.isHeadOffice = isHeadOffice;
	}

	public String getTerritory() {
		return territory;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public double getLasknownLangitude() {
		return lasknownLangitude;
	}

	public void setLasknownLangitude(double lasknownLangitude) {
		this.lasknownLangitude = lasknownLangitude;
	}

	public double getLasknownLatitude() {
		return lasknownLatitude;
	}

	public void setLasknownLatitude(double lasknownLatitude) {
		this.lasknownLatitude = lasknownLatitude;
	}


	// Temporary ids are returned as they are; numeric ids like "12.0" are normalised to "12".
	public String getId() {
		// A null id throws NullPointerException here, and an id that contains ".0" but is not
		// numeric makes parseDouble throw NumberFormatException.
		if (id.contains("TMP"))
			return id;
		if (id.contains(".0")) {
			// The result is written back to the field; for example "45.0" parses to 45.0, the cast
			// gives 45, and the field now holds "45".
			id = String.valueOf((int) Double.parseDouble(id));
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setTerritory(String territory) {
		this.territory = territory;
	}

	public String getCustomerAddress1() {
		return customerAddress1;
	}

	public void setCustomerAddress1(String customerAddress1) {
		this.customerAddress1 = customerAddress1;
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

	public void setCustomerPrintas(String customerPrintas) {
		this.customerPrintas = customerPrintas;
	}



	public boolean getIsSynced() {
		return isSynced;
	}

	public void setIsSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}

	public double getLastknownLangitude() {
		return lastknownLangitude;
	}

	public void setLastknownLangitude(double lastknownLangitude) {
		this.lastknownLangitude = lastknownLangitude;
	}

	public double getLastknownLatitude() {
		return lastknownLatitude;
	}

	public void setLastknownLatitude(double lastknownLatitude) {
		this.lastknownLatitude = lastknownLatitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(customerAddress1);
		dest.writeString(customerEmail1);
		dest.writeString(customerEmail2);
		dest.writeString(customerEmail3);
		dest.writeString(customerLocation);
		dest.writeString(customerName);
		dest.writeString(customerPhone1);
		dest.writeString(customerPhone2);
		dest.writeString(customerPhone3);
		dest.writeString(customerPrintas);
		dest.writeString(customerPrintAs);
		dest.writeDouble(lasknownLangitude);
		dest.writeDouble(lasknownLatitude);
		dest.writeInt(customerType);
		dest.writeString(id);
		dest.writeString(industry);
		// isHeadOffice goes in through writeValue, which stores a type tag with the boxed value;
		// the reader unboxes it with readValue.
		dest.writeValue(isHeadOffice);
		dest.writeString(territory);
		dest.writeInt(dbId);
		dest.writeInt(recordState);
		dest.writeInt(created_by_id_fk);
		dest.writeDouble(lastknownLangitude);
		dest.writeDouble(lastknownLatitude);
		dest.writeString(customerFax1);
		dest.writeString(customerFax2);
		dest.writeString(customerState);
		dest.writeString(customerWebsiteUrl1);
		dest.writeString(customerWebsiteUrl2);
		dest.writeString(customerZipcode);
		// The two flags are stored as single bytes, 1 for true and 0 for false, and are read back
		// by comparing against 0.
		dest.writeByte((byte) (isOffline ? 1 : 0));
		dest.writeByte((byte) (isSynced ? 1 : 0));
		dest.writeLong(modifiedOnMobile);

	}

	//Parcelable CREATOR
	public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
		@Override
		public Customer createFromParcel(Parcel in) {
			return new Customer(in);
		}
		@Override
		public Customer[] newArray(int size) {
			return new Customer[size];
		}
	};

	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; the values come only from the
	 * parcel, and any field not read keeps its initialiser.
	 */
	public Customer(Parcel in) {

		this.customerAddress1 = in.readString();
		this.customerEmail1 = in.readString();
		this.customerEmail2 = in.readString();
		this.customerEmail3 = in.readString();
		this.customerLocation = in.readString();
		this.customerName = in.readString();
		this.customerPhone1 = in.readString();
		this.customerPhone2 = in.readString();
		this.customerPhone3 = in.readString();
		this.customerPrintas = in.readString();
		this.customerPrintAs = in.readString();
		this.lasknownLangitude = in.readDouble();
		this.lasknownLatitude = in.readDouble();
		this.customerType = in.readInt();
		this.id = in.readString();
		this.industry = in.readString();
		// Casting to Boolean and unboxing throws NullPointerException if the stored value was
		// null, which writeToParcel never writes for this primitive field.
		this.isHeadOffice = (Boolean)in.readValue(Customer.class.getClassLoader());
		this.territory = in.readString();
		this.dbId = in.readInt();
		this.recordState = in.readInt();
		this.created_by_id_fk = in.readInt();
		this.lastknownLangitude = in.readDouble();
		this.lastknownLatitude = in.readDouble();
		this.customerFax1 = in.readString();
		this.customerFax2 = in.readString();
		this.customerState = in.readString();
		this.customerWebsiteUrl1 = in.readString();
		this.customerWebsiteUrl2 = in.readString();
		this.customerZipcode = in.readString();
		this.isOffline = in.readByte() != 0;
		this.isSynced = in.readByte() != 0;
		this.modifiedOnMobile = in.readLong();

	}

	@Override
	public String toString() {
		// Lists every field by its Java name, with modifiedOnMobile shown as modifiedOn, and reads
		// id directly, so a value that getId has not normalised appears as stored.
		return "Customer{" +
				"customerAddress1='" + customerAddress1 + '\'' +
				", customerEmail1='" + customerEmail1 + '\'' +
				", customerEmail2='" + customerEmail2 + '\'' +
				", customerEmail3='" + customerEmail3 + '\'' +
				", customerFax1='" + customerFax1 + '\'' +
				", customerFax2='" + customerFax2 + '\'' +
				", customerLocation='" + customerLocation + '\'' +
				", customerName='" + customerName + '\'' +
				", customerPhone1='" + customerPhone1 + '\'' +
				", customerPhone2='" + customerPhone2 + '\'' +
				", customerPhone3='" + customerPhone3 + '\'' +
				", customerPrintas='" + customerPrintas + '\'' +
				", customerState='" + customerState + '\'' +
				", customerWebsiteUrl1='" + customerWebsiteUrl1 + '\'' +
				", customerWebsiteUrl2='" + customerWebsiteUrl2 + '\'' +
				", customerZipcode='" + customerZipcode + '\'' +
				", lasknownLangitude=" + lasknownLangitude +
				", lasknownLatitude=" + lasknownLatitude +
				", customerType=" + customerType +
				", id='" + id + '\'' +
				", industry='" + industry + '\'' +
				", isHeadOffice=" + isHeadOffice +
				", territory='" + territory + '\'' +
				", dbId=" + dbId +
				", isOffline=" + isOffline +
				", recordState=" + recordState +
				", customerPrintAs='" + customerPrintAs + '\'' +
				", isSynced=" + isSynced +
				", modifiedOn=" + modifiedOnMobile +
				", created_by_id_fk=" + created_by_id_fk +
				", lastknownLangitude=" + lastknownLangitude +
				", lastknownLatitude=" + lastknownLatitude +
				'}';
	}
}
