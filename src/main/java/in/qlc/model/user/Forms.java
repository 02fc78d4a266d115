/*
 * An empty model class with no fields or methods.
 */
package in.qlc.model.user;

public class Forms {

}
