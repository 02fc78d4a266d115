/*
 * Builds the view for each node of a territory tree in the team filter, as a node view holder for
 * the tree library. Each node shows a checkbox and a title, is indented by its hierarchy level,
 * and gets an expand arrow when it has children. Checked states are restored from the static
 * Constants.MY_TEAM_FILTER_TERRITORY_LastSelected. A checkbox click pushes its state to the node's
 * direct children and updates that list and tempFILTER_TERRITORY on a MyTeamFilterActivity
 * instance, then makes the temporary list the new Constants.MY_TEAM_FILTER_TERRITORY. The
 * children's views must already exist when the parent is clicked, because the click looks them up.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import in.qlc.field.sense.MyTeamFilterActivity;
import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;

public class MyTeamFilterTerritoryAdapter extends TreeNode.BaseNodeViewHolder<MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem> {

    private Context mContext;
    MyTeamFilterActivity filterActivity;
    ImageView imageViewTerritoryExpand;

    private final String LOG_TAG = "MyTeamFilterTerritoryAdapter";

    public MyTeamFilterTerritoryAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createNodeView(final TreeNode node, MyTeamFilterTerritoryItem value) {

        // A null parent is passed because the tree library attaches the returned view; the layout
        // params are set explicitly further down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_team_filter_territory, null, false);
        final CheckBox          checkBoxTerritory   = view.findViewById(R.id.list_item_my_team_territory_check_box_territory);
        final TextView          tvTerritory         = view.findViewById(R.id.tv_territory_title);
        tvTerritory.setText(value.mTerritory);


        Constants.Log(LOG_TAG,"Selected Territory size: "+Constants.MY_TEAM_FILTER_TERRITORY.size());


        // Every name in the last-selected list that equals this title checks the box and appends
        // that name to MY_TEAM_FILTER_TERRITORY, with no existence check on that list.
        for (int i = 0;i < Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.size();i++) {
            String territoryName = Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.get(i);
            if (tvTerritory.getText().equals(territoryName)){
                checkBoxTerritory.setChecked(true);
                Constants.MY_TEAM_FILTER_TERRITORY.add(Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.get(i));
                Constants.Log(LOG_TAG,"Selected Territory: "+tvTerritory.getText().toString());
            }
        }


        checkBoxTerritory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed title is the key for both selection lists.
                final String territoryName = tvTerritory.getText().toString().trim();
               filterActivity = new MyTeamFilterActivity();



                for (TreeNode child : node.getChildren()) {
                    final CheckBox cbTerritory = child.getViewHolder().getView().findViewById(R.id.list_item_my_team_territory_check_box_territory);
                    final TextView tvChildTerritoryName = child.getViewHolder().getView().findViewById(R.id.tv_territory_title);

                    // The listener is attached before setChecked below, so the forced change is
                    // recorded in the lists. It stays on the child, so later toggles of that box
                    // are recorded too.
                    cbTerritory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (cbTerritory.isChecked()){
                                // Existence is checked against the last-selected list only, so a
                                // name is added here at most once and removed only if present.
                                if (!fnCheckIfTerritoryAlreadyExists(tvChildTerritoryName.getText().toString())) {
                                    filterActivity.tempFILTER_TERRITORY.add(tvChildTerritoryName.getText().toString());
                                    Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.add(tvChildTerritoryName.getText().toString());

                                }
                                Constants.Log(LOG_TAG,"Selected Territory: "+tvTerritory.getText().toString());

                            }else {
                                if (fnCheckIfTerritoryAlreadyExists(tvChildTerritoryName.getText().toString())){
                                    filterActivity.tempFILTER_TERRITORY.remove(tvChildTerritoryName.getText().toString());
                                    Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.remove(tvChildTerritoryName.getText().toString());
                                    Constants.Log(LOG_TAG,"Updated Territories: "+Constants.MY_TEAM_FILTER_TERRITORY.toString());

                                }
                            }

                        }
                    });
                    // setChecked fires the child's change listener but not its click listener, so
                    // the cascade stops at direct children.
                    cbTerritory.setChecked(checkBoxTerritory.isChecked());

                    // The node's own flag and the tree view's selection are both set to the
                    // parent's state.
                    child.setSelected(checkBoxTerritory.isChecked());



                    getTreeView().selectNode(child, checkBoxTerritory.isChecked());
                }



                // The click has already toggled the parent box, so this reads the new state; the
                // parent's own name is handled after its children.
                if (checkBoxTerritory.isChecked()) {
                    if (!fnCheckIfTerritoryAlreadyExists(territoryName)) {
                        filterActivity.tempFILTER_TERRITORY.add(territoryName);
                        Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.add(territoryName);

                    }
                    Constants.Log(LOG_TAG,"Selected Territory: "+tvTerritory.getText().toString());


                } else {
                    if (fnCheckIfTerritoryAlreadyExists(territoryName)) {
                        filterActivity.tempFILTER_TERRITORY.remove(territoryName);
                        Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.remove(territoryName);
                        Constants.Log(LOG_TAG,"Updated Territories: "+Constants.MY_TEAM_FILTER_TERRITORY.toString());
                    }
                }

                // The global now refers to the temporary list itself, not a copy.
                Constants.MY_TEAM_FILTER_TERRITORY = filterActivity.tempFILTER_TERRITORY;
            }


        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels: level 0 has no indent and level 2 starts 140 px in.
        params.setMargins(70 * value.mHierarchyLevel, 0, 0, 0);
        view.setLayoutParams(params);

        // Only nodes with children look up the arrow view. For a leaf the field stays null, so
        // toggle's animation call throws and its catch absorbs the exception.
        if(value.isChildPresent) {

            imageViewTerritoryExpand = view.findViewById(R.id.list_item_my_team_territory_image_view);
            imageViewTerritoryExpand.setBackgroundResource(R.drawable.ic_expand_more_territory);
        }

        return view;
    }

    /**
     * Rotation is relative: expanding adds 180 degrees and collapsing takes them back, so the
     * arrow turns from 0 to 180 and back to 0.
     */
    @Override
    public void toggle(boolean active) {

        super.toggle(active);

        try {

            if (active) {
                 imageViewTerritoryExpand.animate().rotationBy(180).start();
            } else {
                imageViewTerritoryExpand.animate().rotationBy(-180).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of the last-selected list by string equality.
     */
    private boolean fnCheckIfTerritoryAlreadyExists(String territory){

        for (String item:Constants.MY_TEAM_FILTER_TERRITORY_LastSelected) {
            if(item.equals(territory)) {

                return true;
            }
        }

        return false;
    }

    private boolean fnCheckIfTerritoryLastSelected(String territory){
        for (String item:Constants.MY_TEAM_FILTER_TERRITORY) {
            if(item.equals(territory)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Value object for one tree node: the level sets the indent, mTerritory is both the title and
     * the toString result, and isChildPresent decides whether the arrow is shown.
     */
    public static class MyTeamFilterTerritoryItem {
        public MyTeamFilterTerritoryItem() {
        }

        public MyTeamFilterTerritoryItem(int mHierarchyLevel, String mTerritory, boolean isChildPresent) {
            this.isChildPresent = isChildPresent;
            this.mHierarchyLevel = mHierarchyLevel;
            this.mTerritory = mTerritory;
        }

        int mHierarchyLevel;
        String mTerritory;
        boolean isChildPresent;

        @Override
        public String toString() {
            return mTerritory;
        }
    }
}
