/*
 * Carries a customer edit as three setter-filled strings (id, name and first address line) with no
 * getters. toString prints all three for inspection.
 */
package in.qlc.model.customer;

/**
 * The edited name and address of a customer.
 */
public class CustomerUpdate {

    private String id;
    private String customerName;
    private String customerAddress1;

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerAddress1(String customerAddress1) {
        this.customerAddress1 = customerAddress1;
    }

    @Override
    public String toString() {
        // A null field prints as customerName='null', which cannot be told apart from the literal
        // text "null".
        return "CustomerUpdate{" +
                "id='" + id + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerAddress1='" + customerAddress1 + '\'' +
                '}';
    }
}
