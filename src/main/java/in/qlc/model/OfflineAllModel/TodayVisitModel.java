/*
 * Holds the list of Visits for today, kept null until it is set.
 */
package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Visits;

import java.util.List;

public class TodayVisitModel {
    private List<Visits> todaysVisitList;

    public List<Visits> getTodaysVisitList() {
        return todaysVisitList;
    }
    public void setTodaysVisitList(List<Visits> todaysVisitList) {
        this.todaysVisitList = todaysVisitList;
    }
}
