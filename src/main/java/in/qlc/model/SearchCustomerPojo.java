/*
 * Holds one customer's server id and name as a plain bean filled through setters. Any list adapter
 * that renders items by toString shows the name alone.
 */
package in.qlc.model;

/**
 * A customer suggestion; the drop-down shows toString(), the customer name.
 */
public class SearchCustomerPojo {

    private int customerId;
    private String customerName;

    public SearchCustomerPojo() {
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        // Returns null if setCustomerName was never called, so a caller that measures or
        // concatenates the shown text must allow for that.
        return customerName;
    }
}
