/*
 * Holds one activity entry shown on a visit: person name parts, an image string, a date-time
 * string, a title, next-appointment values, an outcome and its description, plus two ints. Each of
 * these is an ORMLite column. The class is Parcelable, so Visits can carry a list of entries
 * through a Parcel. writeToParcel and the Parcel constructor must keep the same field order.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class VisitActivity implements Parcelable {

	/**
	 * The column name is fixed by the string, so renaming the Java field leaves the database
	 * column as "visitAcitvity_id".
	 */
	@DatabaseField(columnName = "visitAcitvity_id")
	private int visitAcitvity_id;

	@DatabaseField(canBeNull = true)
	private String firstName;

	@DatabaseField(canBeNull = true)
	private String lastName;

	@DatabaseField(canBeNull = true)
	private String userImage;

	/**
	 * The table definition gives this column a default of "". The no-argument constructor also
	 * sets "", so new objects match that default.
	 */
	@DatabaseField(canBeNull = true, defaultValue = "")
	private String outcomeDescription;

	/**
	 * A free-form string. This class never parses or checks its format.
	 */
	@DatabaseField(canBeNull = true)
	private String sdateTime;

	@DatabaseField(canBeNull = true)
	private String middleName;

	@DatabaseField(canBeNull = true)
	private String title;

	@DatabaseField(canBeNull = true)
	private String nextAppointment;

	@DatabaseField(canBeNull = true)
	private String nextAppointmentType;

	@DatabaseField(canBeNull = true)
	private String outcome;

	/**
	 * The table definition defaults this column to "0". It is a separate value from
	 * visitAcitvity_id, and this class does not tie the two together.
	 */
	@DatabaseField(defaultValue = "0")
	private int id;

	/**
	 * ORMLite needs this no-argument constructor to build rows. Setting visitAcitvity_id to 0 only
	 * repeats the int default, but assigning "" makes outcomeDescription non-null, while every
	 * other string stays null.
	 */
	public VisitActivity() {

		visitAcitvity_id = 0;
		outcomeDescription = "";
	}

	/**
	 * Reads one int, ten strings and one int, the exact sequence writeToParcel writes. Any field
	 * added to one of them must go in the same place in the other.
	 */
	protected VisitActivity(Parcel in) {
		visitAcitvity_id = in.readInt();
		firstName = in.readString();
		lastName = in.readString();
		userImage = in.readString();
		outcomeDescription = in.readString();
		sdateTime = in.readString();
		middleName = in.readString();
		title = in.readString();
		nextAppointment = in.readString();
		nextAppointmentType = in.readString();
		outcome = in.readString();
		id = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the contract with the Parcel constructor. The first and last values
	 * are ints and the ten between them are strings. A null string round-trips as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(visitAcitvity_id);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(userImage);
		dest.writeString(outcomeDescription);
		dest.writeString(sdateTime);
		dest.writeString(middleName);
		dest.writeString(title);
		dest.writeString(nextAppointment);
		dest.writeString(nextAppointmentType);
		dest.writeString(outcome);
		dest.writeInt(id);
	}

	public int getVisitAcitvity_id() {
		return visitAcitvity_id;
	}

	public void setVisitAcitvity_id(int visitAcitvity_id) {
		this.visitAcitvity_id = visitAcitvity_id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getOutcomeDescription() {
		return outcomeDescription;
	}

	public void setOutcomeDescription(String outcomeDescription) {
		this.outcomeDescription = outcomeDescription;
	}

	public String getSdateTime() {
		return sdateTime;
	}

	public void setSdateTime(String sdateTime) {
		this.sdateTime = sdateTime;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNextAppointment() {
		return nextAppointment;
	}

	public void setNextAppointment(String nextAppointment) {
		this.nextAppointment = nextAppointment;
	}

	public String getNextAppointmentType() {
		return nextAppointmentType;
	}

	public void setNextAppointmentType(String nextAppointmentType) {
		this.nextAppointmentType = nextAppointmentType;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Visits passes this CREATOR to createTypedArrayList to rebuild its list of entries. Without
	 * this field, that list could not be read back from a parcel.
	 */
	public static final Creator<VisitActivity> CREATOR = new Creator<VisitActivity>() {
		@Override
		public VisitActivity createFromParcel(Parcel in) {
			return new VisitActivity(in);
		}

		@Override
		public VisitActivity[] newArray(int size) {
			return new VisitActivity[size];
		}
	};
}
