/*
 * Plain holder pairing a customer id with one address line and its lasknown coordinates; it has no
 * persistence or parcel support, id starts as null, and the other three values start as empty text
 * or zero until set.
 */
package in.qlc.model.customer;

public class CustomerAddress {
	private String id;
	private String customerAddress1 = "";
	private double lasknownLatitude = 0;
	private double lasknownLangitude = 0;
	
	public void setLasknownLangitude(double lasknownLangitude) {
		this.lasknownLangitude = lasknownLangitude;
	}
	 
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCustomerAddress1(String customerAddress1) {
		this.customerAddress1 = customerAddress1;
	}
	
	public void setLasknownLatitude(double lasknownLatitude) {
		this.lasknownLatitude = lasknownLatitude;
	}
	
	public String getCustomerAddress1() {
		return customerAddress1;
	}
	public double getLasknownLatitude() {
		return lasknownLatitude;
	}
	public double getLasknownLangitude() {
		return lasknownLangitude;
	}
	
	@Override
	public String toString() {
		return "CustomerAddress [id=" + id + ", customerAddress1="
				+ customerAddress1 + ", lasknownLatitude=" + lasknownLatitude
				+ ", lasknownLangitude=" + lasknownLangitude + "]";
	}
	
	
}
