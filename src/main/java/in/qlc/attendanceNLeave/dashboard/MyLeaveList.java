/*
 * Builds the card list screen for the user's own leaves. onCreateView inflates the shared list
 * layout, fills cardTitles with fixed MyLeaves entries and gives the RecyclerView a vertical
 * linear layout. Each entry's action text comes from a string resource, while its day count and
 * date range are literal display strings.
 */
package in.qlc.attendanceNLeave.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.attendanceNLeave.MyLeaves;
import in.qlc.fieldsense.R;

import java.util.ArrayList;

public class MyLeaveList extends Fragment {
    /**
     * The field outlives each inflated view, so every onCreateView call appends six more entries
     * to the same list: a recreated view sees 12, then 18.
     */
    private ArrayList<MyLeaves> cardTitles = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.list_fragment,container, false);
        // initCardTitles calls getResources, which needs the fragment attached; onCreateView only
        // runs while it is.
        initCardTitles();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);

        RecyclerView recyclerView = view.findViewById(R.id.card_list);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    /**
     * Adds six entries in this fixed order: take action, pending, approved, rejected, take action,
     * pending. The countDays and duration values are text and are not computed from any dates.
     */
    private void initCardTitles(){
        MyLeaves myLeaves = new MyLeaves();
        myLeaves.setAction(getResources().getString(R.string.take_actn));
        myLeaves.setCountDays("5 Days");
        myLeaves.setDuration("26oct - 30oct");
        cardTitles.add(myLeaves);

        MyLeaves myLeaves1 = new MyLeaves();
        myLeaves1.setAction(getResources().getString(R.string.pending));
        myLeaves1.setCountDays("9 Days");
        myLeaves1.setDuration("26oct - 3nov");
        cardTitles.add(myLeaves1);

        MyLeaves myLeaves2 = new MyLeaves();
        myLeaves2.setAction(getResources().getString(R.string.approved));
        myLeaves2.setCountDays("6 Days");
        myLeaves2.setDuration("26oct - 31oct");
        cardTitles.add(myLeaves2);

        MyLeaves myLeaves3 = new MyLeaves();
        myLeaves3.setAction(getResources().getString(R.string.rejected));
        myLeaves3.setCountDays("11 Days");
        myLeaves3.setDuration("26oct - 5nov");
        cardTitles.add(myLeaves3);

        MyLeaves myLeaves4 = new MyLeaves();
        myLeaves4.setAction(getResources().getString(R.string.take_actn));
        myLeaves4.setCountDays("5 Days");
        myLeaves4.setDuration("26oct - 30oct");
        cardTitles.add(myLeaves4);

        MyLeaves myLeaves5 = new MyLeaves();
        myLeaves5.setAction(getResources().getString(R.string.pending));
        myLeaves5.setCountDays("9 Days");
        myLeaves5.setDuration("26oct - 3nov");
        cardTitles.add(myLeaves5);
    }
}
