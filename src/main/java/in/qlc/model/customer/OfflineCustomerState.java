/*
 * ORMLite-persisted entry tying a mobile-side id to a customer id and an integer status; it has no
 * generated or marked id column, and all three fields are plain values set through the constructor
 * or setters.
 */
package in.qlc.model.customer;

import com.j256.ormlite.field.DatabaseField;

public class OfflineCustomerState {
	
	@DatabaseField(canBeNull = true)
	private int Status;
	@DatabaseField(canBeNull = true)
	private String mobileId;
	
	@DatabaseField(canBeNull = true)
	private int id;

	/**
	 * ORMLite needs this no-argument constructor to build objects from rows.
	 */
	public OfflineCustomerState() {
		super();
	}

	public OfflineCustomerState(int status, String mobileId, int id) {
		super();
		Status = status;
		this.mobileId = mobileId;
		this.id = id;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// The int id is labelled Customer ID here, unlike the getter name.
		return "Offline customer state [ Status = "+Status+", Mobile ID = "+mobileId+", Customer ID = "+id+" ]";
	}
}
