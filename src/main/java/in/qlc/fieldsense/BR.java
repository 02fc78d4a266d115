/*
 * Integer ids for data-binding variable names, where 0 is _all. DataBinderMapperImpl maps these
 * same numbers back to names.
 */
package in.qlc.fieldsense;

public class BR {
  public static final int _all = 0;

  public static final int addExpVM = 1;

  public static final int expVM = 2;

  public static final int expense = 3;

  public static final int expviewmodel = 4;

  public static final int vmodel = 5;
}
