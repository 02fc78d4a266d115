/*
 * Maps one team member's row through ORMLite: name, mobile number, user id, designation and role,
 * reporting head, completed and total visit counts, an expense name and amount, a record state and
 * a date. Implements Parcelable so a member can be passed between Android components. The Parcel
 * constructor reads values in the same order writeToParcel writes them, strings with readString
 * and numbers with the matching typed calls. The expense amount is held as a double and can be set
 * from either a double or a boxed Float.
 */
package in.qlc.DatabaseTables;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Android rebuilds instances through CREATOR, whose createFromParcel hands the parcel to the
 * protected constructor below.
 */
public class MyTeamUserList implements Parcelable {

    public static final Creator<MyTeamUserList> CREATOR = new Creator<MyTeamUserList>() {
        @Override
        public MyTeamUserList createFromParcel(Parcel in) {
            return new MyTeamUserList(in);
        }

        @Override
        public MyTeamUserList[] newArray(int size) {
            return new MyTeamUserList[size];
        }
    };
    /**
     * DATE_LONG makes ORMLite store the Date as a number of milliseconds rather than as a
     * formatted string.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date myTeamuserlistDate;
    @DatabaseField(canBeNull = true)
    private String firstName;
    @DatabaseField(canBeNull = true)
    private String lastName;
    @DatabaseField(canBeNull = true)
    private String mobileNumber;
    /**
     * defaultValue sets the column default used when a row is inserted without this value; in Java
     * the int field is 0 until set in any case.
     */
    @DatabaseField(defaultValue = "0")
    private int userId;
    @DatabaseField(canBeNull = true)
    private String designation;
    @DatabaseField(canBeNull = true)
    private String userRole;
    /**
     * canBeNull does not affect these int fields in Java, which hold 0 rather than null until set.
     */
    @DatabaseField(canBeNull = true)
    private int completedVisitCount;
    @DatabaseField(canBeNull = true)
    private int totalVisitCount;
    @DatabaseField(canBeNull = true)
    private int reportingHeadId;
    @DatabaseField(canBeNull = true)
    private String reportingHeadName;
    /**
     * Stored as a double; both setExpenseAmount overloads write to this one field.
     */
    @DatabaseField(canBeNull = true)
    private double expenseAmount;
    @DatabaseField(canBeNull = true)
    private String expense_name;
    @DatabaseField(canBeNull = true)
    private String recordState;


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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }

    /**
     * These accessors read and write the expense_name field, although their names are written
     * without the underscore.
     */
    public String getExpenseName() {
        return expense_name;
    }

    public void setExpenseName(String expense_name) {
        this.expense_name = expense_name;
    }

    /**
     * A primitive float or double argument selects this overload through widening; only a boxed
     * Float selects the other one.
     */
    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }


    public Date getMyTeamuserlistDate() {
        return myTeamuserlistDate;
    }

    public void setMyTeamuserlistDate(Date myTeamuserlistDate) {
        this.myTeamuserlistDate = myTeamuserlistDate;
    }

    /**
     * ORMLite needs this no-argument constructor to build an instance for each row it reads.
     */
    public MyTeamUserList() {

    }

    public int getCompletedVisitCount() {
        return completedVisitCount;
    }

    public void setCompletedVisitCount(int completedVisitCount) {
        this.completedVisitCount = completedVisitCount;
    }

    public int getTotalVisitCount() {
        return totalVisitCount;
    }

    public void setTotalVisitCount(int totalVisitCount) {
        this.totalVisitCount = totalVisitCount;
    }

    public int getReportingHeadId() {
        return reportingHeadId;
    }

    public void setReportingHeadId(int reportingHeadId) {
        this.reportingHeadId = reportingHeadId;
    }

    public String getReportingHeadName() {
        return reportingHeadName;
    }

    public void setReportingHeadName(String reportingHeadName) {
        this.reportingHeadName = reportingHeadName;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    /**
     * Unboxes the Float, so passing null throws a NullPointerException.
     */
    public void setExpenseAmount(Float amount) {
        this.expenseAmount = amount;
    }

    /**
     * Must read in the same order as writeToParcel writes; the strings come back as null when null
     * was written.
     */
    protected MyTeamUserList(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        mobileNumber = in.readString();
        userId = in.readInt();
        designation = in.readString();
        userRole = in.readString();
        completedVisitCount = in.readInt();
        totalVisitCount = in.readInt();
        reportingHeadId = in.readInt();
        reportingHeadName = in.readString();
        expenseAmount = in.readDouble();
        expense_name = in.readString();
        recordState = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so members with missing names or roles can still be parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobileNumber);
        dest.writeInt(userId);
        dest.writeString(designation);
        dest.writeString(userRole);
        dest.writeInt(completedVisitCount);
        dest.writeInt(totalVisitCount);
        dest.writeInt(reportingHeadId);
        dest.writeString(reportingHeadName);
        dest.writeDouble(expenseAmount);
        dest.writeString(expense_name);
        dest.writeString(recordState);
    }

}
