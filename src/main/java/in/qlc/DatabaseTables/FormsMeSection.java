/*
 * Holds one form entry as an ORMLite row and a Parcelable. formName, formType, formId,
 * formTimestamp and UserFormDetails travel through the parcel in a fixed order shared by the
 * Parcel constructor and writeToParcel. formDate is a column but is not written to the parcel, so
 * a copy rebuilt from a parcel has formDate null. ORMLite creates instances through the no-arg
 * constructor.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class FormsMeSection implements Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; a change on one side alone shifts every
     * later value.
     */
    public FormsMeSection(Parcel in) {
        formName = in.readString();
        formType = in.readString();
        formId = in.readInt();
        // The timestamp is read as a long, matching writeLong.
        formTimestamp = in.readLong();
        UserFormDetails = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formName);
        dest.writeString(formType);
        dest.writeInt(formId);
        dest.writeLong(formTimestamp);
        dest.writeString(UserFormDetails);
    }

    public static final Creator<FormsMeSection> CREATOR = new Creator<FormsMeSection>() {
        @Override
        public FormsMeSection createFromParcel(Parcel in) {
            return new FormsMeSection(in);
        }

        @Override
        public FormsMeSection[] newArray(int size) {
            return new FormsMeSection[size];
        }
    };

    public FormsMeSection() {
        // ORMLite needs a no-arg constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only formDate is missing from the parcel; the other five columns match the parceled fields.
     */
    @DatabaseField(canBeNull = true)
    private Date formDate;
    @DatabaseField(canBeNull = true)
    private String formName;
    @DatabaseField(canBeNull = true)
    private String formType;
    /**
     * canBeNull has no effect on the Java side for primitives: an unset formId is 0 and an unset
     * formTimestamp is 0L.
     */
    @DatabaseField(canBeNull = true)
    private int formId;
    @DatabaseField(canBeNull = true)
    private long formTimestamp;
    @DatabaseField(canBeNull = true)
    private String UserFormDetails;

    public Date getFormDate() {
        return formDate;
    }

    public void setFormDate(Date formDate) {
        this.formDate = formDate;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public long getFormTimestamp() {
        return formTimestamp;
    }

    public void setFormTimestamp(long formTimestamp) {
        this.formTimestamp = formTimestamp;
    }

    /**
     * The accessor name differs from the field, but ORMLite names the column after the field,
     * UserFormDetails, so renaming the field would change the column.
     */
    public String getsUserFormDetail() {
        return UserFormDetails;
    }

    public void setsUserFormDetail(String sUserFormDetail) {
        this.UserFormDetails = sUserFormDetail;
    }

}
