/*
 * Pairs two lists of PreDefined entries, one system-defined and one user-defined. Both start as
 * empty ArrayLists. The getters hand out the live lists, so callers can add to them, and the
 * setters swap in the caller's list as given.
 */
package in.qlc.forms;

import java.util.ArrayList;
import java.util.List;

public class FormDefinedList {

    List<PreDefined> SystemDefinedList=new ArrayList<>();
    List<PreDefined> UserDefinedList=new ArrayList<>();

    public List<PreDefined> getSystemDefinedList() {
        return SystemDefinedList;
    }

    public void setSystemDefinedList(List<PreDefined> systemDefinedList) {
        SystemDefinedList = systemDefinedList;
    }

    public List<PreDefined> getUserDefinedList() {
        return UserDefinedList;
    }

    public void setUserDefinedList(List<PreDefined> userDefinedList) {
        UserDefinedList = userDefinedList;
    }

    /**
     * List contents print through each PreDefined's own toString.
     */
    @Override
    public String toString() {
        return "FormDefinedList{" +
                "SystemDefinedList=" + SystemDefinedList +
                ", UserDefinedList=" + UserDefinedList +
                '}';
    }
}
