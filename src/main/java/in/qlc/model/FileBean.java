package in.qlc.model;

/**
 * An attached file; the expense screens only keep lists of it.
 */
public class FileBean {
}
