/*
 * Callback whose onSuccess hands a Visits object to the implementer.
 */
package in.qlc.interfaces;

import in.qlc.DatabaseTables.Visits;

public interface PerformOperation {
    public void onSuccess(Visits visits);
}
