/*
 * An immutable pair set once in the constructor. The amount is a double, so totals built from it
 * carry binary floating-point rounding.
 */
package in.qlc.model.report.expense;

/**
 * A team expense total in one currency.
 */
public class CurrencyAndAmount {

    private final String currency;
    private final double amount;

    public CurrencyAndAmount(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }
}
