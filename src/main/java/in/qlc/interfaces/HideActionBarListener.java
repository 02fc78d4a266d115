/*
 * Callback interface whose implementer provides show and hide actions.
 */
package in.qlc.interfaces;

public interface HideActionBarListener {
	public void show();
	public void hide();
}
