/*
 * Callback to toggle a menu, optionally with a refresh flag, and report if showing.
 */
package in.qlc.interfaces;

public interface ShowMenuListener {
	public void toggleMenu();
	public void toggleMenu(boolean refresh);
	public boolean isMenuShowing();
}
