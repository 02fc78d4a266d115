/*
 * Holds one expense record as an ORMLite-mapped row: the annotated fields become columns, the
 * getters and setters carry values in and out, and toString renders every field for logs. The two
 * User references, the ExpenseImage and the eCategoryName point at other mapped rows, and this row
 * stores only their ids. The list of expenseImageArray entries has no column and exists only on
 * the in-memory object. No setter checks its input; whatever it receives is stored as is.
 */
package in.qlc.model.report.expense;

import com.j256.ormlite.field.DatabaseField;

import in.qlc.model.user.User;

import java.util.ArrayList;

public class ExpenseCreate {
	@DatabaseField(canBeNull = true)
	private String appointmentId;

	public String getAppointmentTitle() {
		return appointmentTitle;
	}

	public void setAppointmentTitle(String appointmentTitle) {
		this.appointmentTitle = appointmentTitle;
	}

	/**
	 * Starts as an empty string, unlike every other String field here, so a freshly built object
	 * reports a title of "" rather than null.
	 */
	@DatabaseField(canBeNull = true)
	private String appointmentTitle = "";
	
	@DatabaseField(canBeNull = true)
	private String customerId;
	/**
	 * Stored as the user's id. With foreignAutoCreate, ORMLite inserts the User first when it has
	 * no id yet. Without foreignAutoRefresh, a queried row gives back a User with only its id
	 * filled in.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private User user;
	@DatabaseField(canBeNull = true)
	private String expenseName;
	/**
	 * canBeNull has no effect on the primitive fields (int, double, long); an unset value reads as
	 * 0 on the Java side.
	 */
	@DatabaseField(canBeNull = true)
	private int expenseType;
	@DatabaseField(canBeNull = true)
	private String description;
	@DatabaseField(canBeNull = true)
	private double amountSpent;
	@DatabaseField(canBeNull = true)
	private int status;
	@DatabaseField(canBeNull = true)
	private String strexpenseTime;
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private User approvedOrRjectedBy;
	@DatabaseField(canBeNull = true)
	private String rejectedReson;
	/**
	 * Unlike the two User references, this one also sets foreignAutoRefresh, so reading an expense
	 * loads the whole ExpenseImage row with an extra query.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private ExpenseImage expenseImage;
	/**
	 * There is no foreignAutoCreate here, so only the category's id is written. The eCategoryName
	 * must already carry its id when this row is saved, or no usable id is stored.
	 */
	@DatabaseField(foreign = true)
	private eCategoryName eCategoryName;
	@DatabaseField(canBeNull = true)
	private long createdOn;
	@DatabaseField(canBeNull = true)
	private String id;
	/**
	 * The database sets this on insert and ORMLite writes it back into the object; the String id
	 * column is separate and is not derived from it.
	 */
	@DatabaseField(generatedId = true)
	private int dbId;
	@DatabaseField(canBeNull = true)
	private String expenseTime;
	@DatabaseField(canBeNull = true)
	private String exp_category_name;
	@DatabaseField(canBeNull = true)
	private String currencySymbol;
	private ArrayList<expenseImageArray> expenseImageArray ;
	

	public String getAppointmentId() {
		return appointmentId;
	}

	public String getExpenseName() {
		return expenseName;
	}

	public int getExpenseType() {
		return expenseType;
	}

	public double getAmountSpent() {
		return amountSpent;
	}

	public String getStrexpenseTime() {
		return strexpenseTime;
	}

	public void setStrexpenseTime(String strexpenseTime) {
		this.strexpenseTime = strexpenseTime;
	}

	public User getApprovedOrRjectedBy() {
		return approvedOrRjectedBy;
	}

	public void setApprovedOrRjectedBy(User approvedOrRjectedBy) {
		this.approvedOrRjectedBy = approvedOrRjectedBy;
	}

	public String getRejectedReson() {
		return rejectedReson;
	}

	public void setRejectedReson(String rejectedReson) {
		this.rejectedReson = rejectedReson;
	}

	public ExpenseImage getExpenseImage() {
		return expenseImage;
	}

	public in.qlc.model.report.expense.eCategoryName geteCategoryName() {
		return eCategoryName;
	}

	public String getExpenseTime() {
		return expenseTime;
	}

	public String getExp_category_name() {
		return exp_category_name;
	}

	public void seteCategoryName(in.qlc.model.report.expense.eCategoryName eCategoryName) {
		this.eCategoryName = eCategoryName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setExpenseName(String expenseName) {
		this.expenseName = expenseName;
	}

	public void setExpenseType(int expenseType) {
		this.expenseType = expenseType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAmountSpent(double amountSpent) {
		this.amountSpent = amountSpent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setExpenseImage(ExpenseImage expenseImage) {
		this.expenseImage = expenseImage;
	}

	public void setExpenseTime(String expenseTime) {
		this.expenseTime = expenseTime;
	}

	public void setExp_category_name(String exp_category_name) {
		this.exp_category_name = exp_category_name;
	}

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public ArrayList<expenseImageArray> getExpenseImageArrays() {
		return expenseImageArray;
	}

	public void setExpenseImageArrays(ArrayList<expenseImageArray> expenseImageArray) {
		this.expenseImageArray = expenseImageArray;
	}

	@Override
	public String toString() {
		return "ExpenseCreate{" +
				"id='" + id + '\'' +
				", dbId=" + dbId +
				", appointmentId='" + appointmentId + '\'' +
				", customerId='" + customerId + '\'' +
				", user=" + user +
				", expenseName='" + expenseName + '\'' +
				", expenseType=" + expenseType +
				", description='" + description + '\'' +
				", amountSpent=" + amountSpent +
				", status=" + status +
				", strexpenseTime='" + strexpenseTime + '\'' +
				", approvedOrRjectedBy=" + approvedOrRjectedBy +
				", rejectedReson='" + rejectedReson + '\'' +
				", expenseImage=" + expenseImage +
				", eCategoryName=" + eCategoryName +
				", createdOn=" + createdOn +
				", expenseTime='" + expenseTime + '\'' +
				", expenseImageArray='" + expenseImageArray + '\'' +
				", exp_category_name='" + exp_category_name + '\'' +
				", currencySymbol='" + currencySymbol + '\'' +
				'}';
	}

	/**
	 * Plain holder pairing an image id with its URL for the in-memory list above. It has no
	 * mapping annotations and no toString, so the outer toString prints each entry in Object's
	 * default form.
	 */
	public static class expenseImageArray {

		private long id ;
		private String imageURL ;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}
	}
}
