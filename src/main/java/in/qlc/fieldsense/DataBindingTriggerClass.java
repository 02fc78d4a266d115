/*
 * Declares an empty public class with no fields or methods.
 */
package in.qlc.fieldsense;

public class DataBindingTriggerClass {
}
