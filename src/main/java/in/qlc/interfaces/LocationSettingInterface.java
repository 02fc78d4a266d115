/*
 * Single-method callback, CheckLocation, taking and returning nothing.
 */
package in.qlc.interfaces;

public interface LocationSettingInterface {

    public void CheckLocation();
}
