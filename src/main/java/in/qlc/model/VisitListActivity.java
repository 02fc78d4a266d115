/*
 * Wraps a public, initially null list of VisitActivity records, also reachable through a plain
 * getter and setter.
 */
package in.qlc.model;

import in.qlc.DatabaseTables.VisitActivity;

import java.util.List;

public class VisitListActivity {
    public List<VisitActivity> visitActivity;

    public List<VisitActivity> getVisitActivity() {
        return visitActivity;
    }

    public void setVisitActivity(List<VisitActivity> visitActivity) {
        this.visitActivity = visitActivity;
    }


}
