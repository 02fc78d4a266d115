/*
 * Builds a three-level menu in which each top-level header is a group with exactly one child row,
 * and that row is a nested expandable list driven by its own SecondLevelAdapter. Icons,
 * second-level labels and child maps are looked up by group position, so those arrays and lists
 * must line up with parentHeaders. Clicks on the deepest items travel from SecondLevelAdapter back
 * here through onFinalItemClick and are forwarded to the listener registered with
 * setOnItemClickListener.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import in.qlc.fieldsense.R;
import in.qlc.model.HeaderMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements SecondLevelAdapter.OnItemClickListener {
    /**
     * Each instance holds its own listener.
     */
    private OnItemClickListener adapterListner;
    private static SecondLevelAdapter.OnItemClickListener listener;
    List<HeaderMenu> parentHeaders;
    /**
     * imageid is indexed by group position in getGroupView; the other two arrays are passed
     * unchanged to each SecondLevelAdapter.
     */
    Integer[] imageid, imageSubid, imageChild;

    List<String[]> secondLevel;
    List<LinkedHashMap<String, String[]>> data;
    private Context context;
    /**
     * Passed through to every SecondLevelAdapter without being read here.
     */
    String[] strFive, strSix;


    public ExpandableListAdapter(Context context, List<HeaderMenu> parentHeaders, List<String[]> secondLevel,
                                 List<LinkedHashMap<String, String[]>> data, Integer[] imageid, Integer[] imageSubid, Integer[] imageChild, String[] strFive, String[] strSix) {
        this.context = context;
        this.parentHeaders = parentHeaders;
        this.secondLevel = secondLevel;
        this.imageid = imageid;
        this.data = data;
        this.imageSubid = imageSubid;
        this.imageChild = imageChild;
        this.strFive = strFive;

        this.strSix = strSix;
    }

    @Override
    public void onFinalItemClick(String text, int position) {
        // Entry point for the nested adapter, which receives this instance as its click listener
        // in getChildView.
        callSuChildValue(text, position);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has a single child because the whole second level is drawn inside one nested
        // list view.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return parentHeaders.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call and convertView is not reused, so each header row
        // is rebuilt from scratch.
        convertView = layoutInflater.inflate(R.layout.list_group_header,
                null);

        final TextView header = convertView
                .findViewById(R.id.lblListHeader);

        ImageView headerIcon = convertView
                .findViewById(R.id.header);

        final ImageView headerImage = convertView.findViewById(R.id.headerImg);

        headerIcon.setImageResource(imageid[groupPosition]);

        header.setText(parentHeaders.get(groupPosition).getMenuName());
        // Only menu ids 8 and 9 keep the arrow visible; for any other id it stays invisible, so
        // the drawable swap below does not show.
        if (parentHeaders.get(groupPosition).getMenuId() == 8) {
            headerImage.setImageResource(R.drawable.ic_sv_down);
        } else if (parentHeaders.get(groupPosition).getMenuId() == 9) {
            headerImage.setImageResource(R.drawable.ic_sv_down);
        } else {
            headerImage.setVisibility(View.INVISIBLE);
        }
        // For a visible arrow, the expansion state sets the final icon: up when expanded, down
        // when collapsed.
        if (isExpanded)
            headerImage.setImageResource(R.drawable.ic_sv_up);
        else
            headerImage.setImageResource(R.drawable.ic_sv_down);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A new nested list and adapter are created each time the child row is drawn.
        final SecondLevelExpandableListView secondLevelELV =
                new SecondLevelExpandableListView(context);

        String[] secondLevels = secondLevel.get(groupPosition);

        List<String[]> list = new ArrayList<>();

        LinkedHashMap<String, String[]> secondLEvelData = data.get(groupPosition);

        // LinkedHashMap iteration follows insertion order, so the child arrays keep the order in
        // which their keys were added; the keys themselves are dropped.
        for (String key : secondLEvelData.keySet()) {
            String[] childtLevels = secondLEvelData.get(key);
            list.add(childtLevels);
        }

        // Passing this as the listener routes the nested adapter's final-item clicks back to
        // onFinalItemClick; the header's menu id goes along as well.
        secondLevelELV.setAdapter(new SecondLevelAdapter(context, secondLevels, list, imageSubid, imageChild, this, parentHeaders.get(groupPosition).getMenuId(), strFive, strSix));
        secondLevelELV.setGroupIndicator(null);
        // Keep only one second-level group expanded at a time
        secondLevelELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Starts at -1, so the first expansion calls collapseGroup(-1); after expanding 0 and
            // then 2, group 0 is collapsed and previousGroup becomes 2.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    secondLevelELV.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });
        return secondLevelELV;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.adapterListner = listener;
    }

    public void callSuChildValue(String text, int position) {
        // adapterListner must be set through setOnItemClickListener before any final item is
        // clicked, because it is called without a null check.
        adapterListner.onItemClickListner(text, position);
    }

    public interface OnItemClickListener {
        void onItemClickListner(String text, int position);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
