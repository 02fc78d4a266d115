package in.qlc.model;

/**
 * A top-level menu entry of the dashboard.
 */
public class HeaderMenu {

    private int menuId;
    private String menuName;

    public int getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
