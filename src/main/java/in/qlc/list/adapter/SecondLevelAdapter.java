/*
 * Adapts a set of headers, with one string array of children per header, to an expandable list,
 * and sends header and child taps to a single OnItemClickListener as a name plus an index. The pos
 * value fixed at construction picks three things: the icon array for headers (imageSubId when 8,
 * subId otherwise), which headers show an arrow, and which name array a header tap sends
 * (positionFive for 8, positionSix for 9). Each view is inflated fresh rather than reusing the
 * recycled view.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.qlc.fieldsense.R;

import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * headers gives one title per group. positionFive and positionSix are indexed by group
     * position and must be at least as long as headers when pos is 8 or 9.
     */
    String[] headers, positionFive, positionSix;
    int pos;

    Integer[] subId, imageSubId;
    /**
     * Entry i is the child array of group i, so data needs one entry per header.
     */
    List<String[]> data;
    /**
     * Each instance keeps the listener it was constructed with.
     */
    private OnItemClickListener listener;

    public SecondLevelAdapter(Context context, String[] headers, List<String[]> children, Integer imageSubId[], Integer[] subId, OnItemClickListener listener, int pos, String positionFive[], String positionSix[]) {
        this.context = context;
        this.data = children;
        this.headers = headers;
        this.pos = pos;
        this.imageSubId = imageSubId;
        this.subId = subId;
        this.listener = listener;
        this.positionFive = positionFive;
        this.positionSix = positionSix;
    }

    @Override
    public Object getGroup(int i) {
        return headers[i];
    }

    @Override
    public Object getChild(int i, int i1) {
        return data.get(i)[i1];
    }

    @Override
    public int getChildrenCount(int i) {
        return data.get(i).length;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just group and child indexes, so they hold only while the arrays keep their
        // order.
        return true;
    }

    @Override
    public int getGroupCount() {
        return headers.length;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.row_third, null);
        TextView txtListChild = convertView.findViewById(R.id.eventsListEventRowText);

        final String childArray[] = data.get(groupPosition);

        txtListChild.setText(data.get(groupPosition)[childPosition]);

        txtListChild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A group with exactly one child sends the fixed name "Back Up" instead of the
                // child's text, and the child index is still passed.
                if (childArray.length == 1) {
                    listener.onFinalItemClick("Back Up", childPosition);
                } else {
                    listener.onFinalItemClick(childArray[childPosition], childPosition);
                }
            }
        });
        return convertView;
    }

    public View getGroupView(final int groupPosition, final boolean isExpanded, View v, ViewGroup parent) {
        String headerTitle = getGroup(groupPosition).toString();
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = infalInflater.inflate(R.layout.list_group_child, null);
        TextView hdrTxt = v.findViewById(R.id.lblListItem);
        ImageView iconImg = v.findViewById(androidx.media.R.id.icon);
        ImageView headerChildImg = v.findViewById(R.id.headerChildImg);
        if (pos == 8)
            iconImg.setImageResource(imageSubId[groupPosition]);
        else
            iconImg.setImageResource(subId[groupPosition]);

        // Only group 2 under pos 8 and group 1 under pos 9 keep the arrow visible. The image set
        // below does not change visibility, so the other headers stay without one.
        if (pos == 8 && groupPosition == 2)
            headerChildImg.setImageResource(R.drawable.ic_sv_down);
        else if (pos == 9 && groupPosition == 1)
            headerChildImg.setImageResource(R.drawable.ic_sv_down);
        else
            headerChildImg.setVisibility(View.INVISIBLE);

        // This runs after the choice above, so for visible arrows it decides up or down only by
        // expansion state.
        if (isExpanded)
            headerChildImg.setImageResource(R.drawable.ic_sv_up);
        else
            headerChildImg.setImageResource(R.drawable.ic_sv_down);

        hdrTxt.setText(headerTitle);

        hdrTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Header taps with any pos other than 8 or 9 do nothing.
                if (pos == 8) {
                    listener.onFinalItemClick(positionFive[groupPosition], groupPosition);
                } else if (pos == 9) {
                    listener.onFinalItemClick(positionSix[groupPosition], groupPosition);
                }
            }
        });
        return v;
    }

    public boolean isChildSelectable(int index, int childIndex) {
        return true;
    }

    public interface OnItemClickListener {
        public void onFinalItemClick(String itemName, int pos);
    }

}
