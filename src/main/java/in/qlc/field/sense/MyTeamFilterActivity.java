/*
 * Lets the user choose a status, a subordinate type and territories to filter the team view.
 * onCreate runs fnInit to bind views and empty adapters. Every onResume refills the fixed option
 * lists and requests all territories, and the response is turned into an expandable tree of up to
 * five levels. The chosen filters are held in static fields of Constants. Apply compares them with
 * the top of ExpertMainActivity.myTeamSubordinateStack, pushes new entries when they differ and
 * replaces the tab content with a fresh MyTeamViewFragment, while back and clear reset those
 * statics to "Any", "Direct" and no territories.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.field.sense.modelSubordinateStack.SubordinateListStack;
import in.qlc.fieldsense.R;
import in.qlc.fragments.MyTeamViewFragment;
import in.qlc.list.adapter.MyTeamFilterStatusAdapter;
import in.qlc.list.adapter.MyTeamFilterSubordinatesAdapter;
import in.qlc.list.adapter.MyTeamFilterTerritoryAdapter;
import in.qlc.model.myteamview.MyTeamTerritoryPOJO;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamFilterActivity extends AppCompatActivity {

    private final String LOG_TAG = MyTeamFilterActivity.class.getSimpleName();

    private Button mBtnApplyFilter;
    private TextView mTextViewClearFilter;
    private RecyclerView mRecyclerViewStatus, mRecyclerViewSubordinates;
    private RelativeLayout mRelativeLayout, rlOfflineBand;
    private MyTeamFilterStatusAdapter mMyTeamFilterStatusAdapter;
    private MyTeamFilterSubordinatesAdapter mMyTeamFilterSubordinatesAdapter;
    private ArrayList<String> mListMyTeamStatus, mListMyTeamSubordinates;
    private Context mContext;
    private TextView subordinatesTitle;

    /**
     * Hidden root of the territory tree; top-level territories are added as its children, and it
     * is replaced with a fresh root on every parse.
     */
    private TreeNode mTerritoryRoot;
    /**
     * Flat list of every territory from the last response; fnShowTerritories and
     * fnCheckIfChildPresent scan it repeatedly to find parent and child links.
     */
    private ArrayList<MyTeamTerritoryPOJO> mListMyTeamTerritories;
    /**
     * Raw "result" array from the last successful territory response.
     */
    private JSONArray mJsonArrayAllTerritories;
    private ImageView error_image;
    private TextView error_text;
    /**
     * Points to the progress dialog of the most recent fetch; it stays null until the first fetch
     * starts, which is why onStop and onDestroy check it before hiding it.
     */
    ViewDialog viewDialog;
    public ArrayList<String> tempFILTER_TERRITORY = new ArrayList<>();

    @Override
    protected void onStop() {
        super.onStop();
        if(viewDialog!=null)
            viewDialog.hideDialog();
    }
    private boolean firstConnect = true;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(viewDialog!=null)
            viewDialog.hideDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_filter);

        fnInit();
    }

    /**
     * Binds views, creates empty backing lists and adapters, and attaches the two click listeners.
     * It runs from onCreate and again from the clear listener, which replaces the lists, adapters
     * and listeners each time. Any exception is only logged, so fields after the failing step may
     * stay null.
     */
    private void fnInit() {
        try {
            this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            mRelativeLayout = findViewById(R.id.main_activity_relative_layout_territory);
            mRecyclerViewStatus = findViewById(R.id.my_team_filter_activity_recycler_view_status);
            mRecyclerViewSubordinates = findViewById(R.id.my_team_filter_activity_recycler_view_subordinates);
            subordinatesTitle = findViewById(R.id.my_team_filter_activity_text_view_subordinates_type);
            mBtnApplyFilter = findViewById(R.id.my_team_filter_activity_btn_apply_filter);
            mTextViewClearFilter = findViewById(R.id.my_team_filter_activity_btn_clear_filter);

            // Must be set before the adapters below are built, because each one receives this
            // context.
            mContext = MyTeamFilterActivity.this;

            //Status
            mListMyTeamStatus = new ArrayList<>();

            //Subordinates
            mListMyTeamSubordinates = new ArrayList<>();

            //Filter Teritory
            mTerritoryRoot = TreeNode.root();
            mListMyTeamTerritories = new ArrayList<>();

            // The status adapter gets mListMyTeamStatus; onResume refills this same list object
            // and then notifies the adapter, so the list must not be reassigned elsewhere.
            mMyTeamFilterStatusAdapter = new MyTeamFilterStatusAdapter(mContext, mListMyTeamStatus);
            mRecyclerViewStatus.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRecyclerViewStatus.setLayoutManager(linearLayoutManager);
            mRecyclerViewStatus.setAdapter(mMyTeamFilterStatusAdapter);

            //Subordinates
            mMyTeamFilterSubordinatesAdapter = new MyTeamFilterSubordinatesAdapter(mContext, mListMyTeamSubordinates);
            mRecyclerViewSubordinates.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManagerSubordinates = new LinearLayoutManager(this);
            mRecyclerViewSubordinates.setLayoutManager(linearLayoutManagerSubordinates);
            mRecyclerViewSubordinates.setAdapter(mMyTeamFilterSubordinatesAdapter);
            // The subordinates list and its title start hidden; the list is still filled in
            // onResume.
            mRecyclerViewSubordinates.setVisibility(View.GONE);
            subordinatesTitle.setVisibility(View.GONE);

            mBtnApplyFilter.setOnClickListener(new BtnApplyFilterListener());
            mTextViewClearFilter.setOnClickListener(new TextViewClearFilterListener());

        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            //Status
            mListMyTeamStatus.clear();
            mListMyTeamStatus.add("Any");
            mListMyTeamStatus.add("In Meeting");
            mListMyTeamStatus.add("In Office");
            mListMyTeamStatus.add("On Field");
            mListMyTeamStatus.add("Not Punched-In");
            mListMyTeamStatus.add("Punched-Out");

            //Subordinates
            mListMyTeamSubordinates.clear();
            mListMyTeamSubordinates.add("Direct");
            mListMyTeamSubordinates.add("Indirect");

            // Only the status adapter is notified here; the subordinates adapter is not refreshed
            // in this method.
            mMyTeamFilterStatusAdapter.notifyDataSetChanged();

            //TERITORIES FETCH TO SHOW
            String url = "territoryCategory/mobile/allTerritory";
            Constants.Log(LOG_TAG, "URL to hit: https://api.service.example/" + url);
            fnFetchAllAvailableTerritories();

        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Shows a progress dialog and sends an authenticated GET for all territories at immediate
     * priority. On success it hides the dialog and passes the "result" array to
     * fnParseMyTeamTerritories. On a network error it only hides the dialog, so the tree keeps its
     * earlier contents, which are empty on first load. A JSONException is printed and no tree is
     * built.
     */
    private void fnFetchAllAvailableTerritories() {
        try {
            // A new dialog is created for every fetch, and the field is overwritten, so onStop and
            // onDestroy can hide only the latest one.
            viewDialog = new ViewDialog(mContext);
            viewDialog.showDialog();
            String url = "territoryCategory/mobile/allTerritory";
            int methodType = GetServiceCall.TYPE_GET;
            boolean isSendToken = true;

            new GetServiceCall(mContext, url, GetServiceCall.TYPE_JSONOBJECT, methodType, isSendToken, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    viewDialog.hideDialog();
                    super.response(response);

                    try {
                        JSONObject mJsonObject = new JSONObject(response);
                        mJsonArrayAllTerritories = (JSONArray) mJsonObject.get("result");
                        fnParseMyTeamTerritories(mJsonArrayAllTerritories);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    viewDialog.hideDialog();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the flat territory list from the JSON array, then draws the tree. The list, the
     * root and the container's views are all reset first, so repeated resumes do not stack trees
     * on top of each other. Each element needs isActive, parentTerritoryID, territoryID and
     * territoryName; if any key is missing, the getter throws, the exception is logged and
     * fnShowTerritories is skipped, which leaves the container empty.
     */
    private void fnParseMyTeamTerritories(JSONArray mJsonArrayParameter) {
        try {

            mListMyTeamTerritories.clear();
            mTerritoryRoot = TreeNode.root();
            mRelativeLayout.removeAllViews();
            for (int i = 0; i < mJsonArrayParameter.length(); i++) {
                JSONObject mJsonObject = mJsonArrayParameter.getJSONObject(i);

                boolean isActive = mJsonObject.getBoolean("isActive");
                int parentTerritoryID = mJsonObject.getInt("parentTerritoryID");
                int territoryID = mJsonObject.getInt("territoryID");
                String territoryName = mJsonObject.getString("territoryName");

                mListMyTeamTerritories.add(new MyTeamTerritoryPOJO(isActive, parentTerritoryID, territoryID, territoryName));
            }

            // Debug output of each parsed territory through its toString.
            Iterator iterator = mListMyTeamTerritories.iterator();
            while (iterator.hasNext()) {
                Constants.Log(LOG_TAG, "Territories: " + iterator.next().toString());
            }

            fnShowTerritories();

        } catch (Exception e) {
            Constants.Log(LOG_TAG, "Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the tree with one nested loop per level. Entries whose parentTerritoryID is 0 become
     * top-level nodes, and levels 1 to 4 are found by scanning the whole list for entries whose
     * parent is the current node. Deeper descendants are not added, though a level-4 item still
     * gets its has-children flag. Example: entries 1 (parent 0), 2 (parent 1) and 3 (parent 2)
     * give root → 1 → 2 → 3 at levels 0, 1 and 2. An entry whose parent ID is neither 0 nor
     * present in the list never appears.
     */
    private void fnShowTerritories() {
        int indexParentList = 0, indexChildList1 = 0, indexChildList2 = 0, indexChildList3 = 0, indexChildList4 = 0;

        //FOR PARENT TERITORIES
        while (indexParentList < mListMyTeamTerritories.size()) {
            if (mListMyTeamTerritories.get(indexParentList).getParentTerritoryID() == 0) {
                int parentId = mListMyTeamTerritories.get(indexParentList).getTerritoryID();
                Constants.Log(LOG_TAG, "Parent ID: " + parentId);
                // Item arguments are the depth, the display name and whether any entry names this
                // territory as its parent; the last one comes from a full scan by
                // fnCheckIfChildPresent.
                MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem parentItem = new MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem(0, mListMyTeamTerritories.get(indexParentList).getTerritoryName(), fnCheckIfChildPresent(mListMyTeamTerritories.get(indexParentList).getTerritoryID()));
                TreeNode territoryParent = new TreeNode(parentItem).setViewHolder(new MyTeamFilterTerritoryAdapter(mContext));

                //FOR CHILD TERRITORIES
                indexChildList1 = 0;
                while (indexChildList1 < mListMyTeamTerritories.size()) {
                    // Reset on each pass and set only when the entry matches, so the deeper loop
                    // below runs only for real children.
                    int parentChildId1 = 0;
                    if (mListMyTeamTerritories.get(indexChildList1).getParentTerritoryID() == parentId) {
                        parentChildId1 = mListMyTeamTerritories.get(indexChildList1).getTerritoryID();
                        Constants.Log(LOG_TAG, "Parent ID: " + parentId + " --> Child 1: " + parentChildId1);
                        MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem childItem1 = new MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem(1, mListMyTeamTerritories.get(indexChildList1).getTerritoryName(), fnCheckIfChildPresent(mListMyTeamTerritories.get(indexChildList1).getTerritoryID()));
                        TreeNode territoryChildOne = new TreeNode(childItem1).setViewHolder(new MyTeamFilterTerritoryAdapter(mContext));
                        // The child is attached before its own children are collected; children
                        // added to territoryChildOne later still show under it.
                        territoryParent.addChild(territoryChildOne);

                        indexChildList2 = 0;
                        while (indexChildList2 < mListMyTeamTerritories.size()) {
                            int parentChildId2 = 0;
                            if (mListMyTeamTerritories.get(indexChildList2).getParentTerritoryID() == parentChildId1) {
                                parentChildId2 = mListMyTeamTerritories.get(indexChildList2).getTerritoryID();
                                Constants.Log(LOG_TAG, "Parent ID: " + parentId + " --> Child 1: " + parentChildId1 + " --> Child 2: " + parentChildId2);
                                MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem childItem2 = new MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem(2, mListMyTeamTerritories.get(indexChildList2).getTerritoryName(), fnCheckIfChildPresent(mListMyTeamTerritories.get(indexChildList2).getTerritoryID()));
                                TreeNode territoryChildTwo = new TreeNode(childItem2).setViewHolder(new MyTeamFilterTerritoryAdapter(mContext));
                                territoryChildOne.addChild(territoryChildTwo);

                                indexChildList3 = 0;
                                while (indexChildList3 < mListMyTeamTerritories.size()) {
                                    int parentChildId3 = 0;
                                    if (mListMyTeamTerritories.get(indexChildList3).getParentTerritoryID() == parentChildId2) {
                                        parentChildId3 = mListMyTeamTerritories.get(indexChildList3).getTerritoryID();
                                        Constants.Log(LOG_TAG, "Parent ID: " + parentId + " --> Child 1: " + parentChildId1 + " --> Child 2: " + parentChildId2 + " --> Child 3: " + parentChildId3);
                                        MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem childItem3 = new MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem(3, mListMyTeamTerritories.get(indexChildList3).getTerritoryName(), fnCheckIfChildPresent(mListMyTeamTerritories.get(indexChildList3).getTerritoryID()));
                                        TreeNode territoryChildThree = new TreeNode(childItem3).setViewHolder(new MyTeamFilterTerritoryAdapter(mContext));
                                        territoryChildTwo.addChild(territoryChildThree);

                                        indexChildList4 = 0;
                                        while (indexChildList4 < mListMyTeamTerritories.size()) {
                                            if (mListMyTeamTerritories.get(indexChildList4).getParentTerritoryID() == parentChildId3) {
                                                Constants.Log(LOG_TAG, "Parent ID: " + parentId + " --> Child 1: " + parentChildId1 + " --> Child 2: " + parentChildId2 + " --> Child 3: " + parentChildId3 + " --> Child 4: " + mListMyTeamTerritories.get(indexChildList4).getTerritoryID());
                                                MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem childItem4 = new MyTeamFilterTerritoryAdapter.MyTeamFilterTerritoryItem(4, mListMyTeamTerritories.get(indexChildList4).getTerritoryName(), fnCheckIfChildPresent(mListMyTeamTerritories.get(indexChildList4).getTerritoryID()));
                                                TreeNode territoryChildFour = new TreeNode(childItem4).setViewHolder(new MyTeamFilterTerritoryAdapter(mContext));
                                                territoryChildThree.addChild(territoryChildFour);
                                            }
                                            indexChildList4++;
                                        }
                                    }
                                    indexChildList3++;
                                }
                            }
                            indexChildList2++;
                        }
                    }
                    indexChildList1++;
                }

                // The top-level node joins the root only after its whole subtree has been built.
                mTerritoryRoot.addChild(territoryParent);
            }
            indexParentList++;
        }

        // The tree view wraps the finished root and its view is placed into the container that
        // fnParseMyTeamTerritories cleared.
        AndroidTreeView androidTreeView = new AndroidTreeView(mContext, mTerritoryRoot);
        mRelativeLayout.addView(androidTreeView.getView());

        androidTreeView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
            }
        });
    }

    /**
     * Linear scan that returns true at the first entry whose parentTerritoryID equals the given
     * ID, and false after a full pass or on an empty list. Example: with entries (parent 0, id 5)
     * and (parent 5, id 9), ID 5 gives true and ID 9 gives false.
     */
    private boolean fnCheckIfChildPresent(int parentTerritoryId) {
        for (MyTeamTerritoryPOJO pojo : mListMyTeamTerritories) {
            if (pojo.getParentTerritoryID() == parentTerritoryId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Constants.MY_TEAM_FILTER_STATUS = "Any";
        Constants.MY_TEAM_FILTER_SUBORDINATES = "Direct";
        Constants.MY_TEAM_FILTER_TERRITORY.clear();

        Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.clear();
        Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED = false;

        finish();
    }

    /**
     * Order-insensitive equality that still counts duplicates. Both null gives true, one null
     * gives false and different sizes give false. Otherwise sorted copies are compared, so the
     * caller's lists keep their order. Example: [B, A] and [A, B] give true, while [A, A, B] and
     * [A, B, B] have the same size but differ after sorting, giving false.
     */
    public boolean checkEqualLists(ArrayList<String> one, ArrayList<String> two) {
        if (one == null && two == null) {
            return true;
        } else if (one == null && two != null) {
            return false;
        } else if (one != null && two == null) {
            return false;
        } else if (one.size() != two.size()) {
            return false;
        }

        ArrayList<String> clone1 = new ArrayList<>(one);
        ArrayList<String> clone2 = new ArrayList<>(two);
        Collections.sort(clone1);
        Collections.sort(clone2);
        return clone1.equals(clone2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Needs a network connection. It marks the filter screen as used, records the selection on the
     * shared subordinate stack when needed, then shows a new MyTeamViewFragment with the same
     * values as arguments and closes this screen.
     */
    private class BtnApplyFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (Constants.isNetworkAvailable(mContext)) {
                try {
                    Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED = true;
                    // With entries present, the current filters are compared with the top entry so
                    // that an identical entry is not pushed twice.
                    if (!ExpertMainActivity.myTeamSubordinateStack.isEmpty()) {
                        boolean isEqualForTerritories = checkEqualLists(ExpertMainActivity.myTeamSubordinateStack.peek().getFilterTerritory(), Constants.MY_TEAM_FILTER_TERRITORY);
                        boolean isEqualForFilterStatus = ExpertMainActivity.myTeamSubordinateStack.peek().getFilterStatus().equalsIgnoreCase(Constants.MY_TEAM_FILTER_STATUS);
                        boolean isEqualForFilterSubordinates = ExpertMainActivity.myTeamSubordinateStack.peek().getFilterSubordinates().equalsIgnoreCase(Constants.MY_TEAM_FILTER_SUBORDINATES);

                        // If the top entry belongs to another user, an unfiltered entry for the
                        // current user is pushed first and the filtered one on top of it, so the
                        // filtered view is the top entry with the unfiltered view directly below
                        // it.
                        if (ExpertMainActivity.myTeamSubordinateStack.peek().getUserId() != MyTeamViewFragment.userIdOfPrevSubordinates) {
                            ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates, "", "", new ArrayList<String>(), Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));
                            ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates, Constants.MY_TEAM_FILTER_STATUS, Constants.MY_TEAM_FILTER_SUBORDINATES, Constants.MY_TEAM_FILTER_TERRITORY, Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));
                        } else if (!isEqualForFilterStatus || !isEqualForTerritories || !isEqualForFilterSubordinates) {
                            ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates, Constants.MY_TEAM_FILTER_STATUS, Constants.MY_TEAM_FILTER_SUBORDINATES, Constants.MY_TEAM_FILTER_TERRITORY, Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));
                        }
                    } else {
                        // With an empty stack, entries are pushed only if some filter differs from
                        // the defaults; the check is case-insensitive and treats any selected
                        // territory as a difference. The unfiltered entry is again placed below
                        // the filtered one.
                        if (!Constants.MY_TEAM_FILTER_STATUS.equalsIgnoreCase("any") || Constants.MY_TEAM_FILTER_TERRITORY.size() > 0 || !Constants.MY_TEAM_FILTER_SUBORDINATES.equalsIgnoreCase("direct")) {
                            ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates, "", "", new ArrayList<String>(), Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));
                            ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates, Constants.MY_TEAM_FILTER_STATUS, Constants.MY_TEAM_FILTER_SUBORDINATES, Constants.MY_TEAM_FILTER_TERRITORY, Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));
                        }
                    }

                    // The transaction is stored in the static field ExpertMainActivity.ft and
                    // taken from ExpertMainActivity.manager.
                    ExpertMainActivity.ft = ExpertMainActivity.manager.beginTransaction();
                    MyTeamViewFragment myTeamViewFragment = new MyTeamViewFragment();
                    Bundle bundle = new Bundle();
                    // These bundle values match the ones just pushed onto the stack, and the new
                    // fragment is built from them.
                    bundle.putInt("userIdOfSubOrdiForSubordiList", MyTeamViewFragment.userIdOfPrevSubordinates);
                    bundle.putString("FilterStatusForSubordiList", Constants.MY_TEAM_FILTER_STATUS);
                    bundle.putString("FilterSubordinatesForSubordiList", Constants.MY_TEAM_FILTER_SUBORDINATES);
                    bundle.putStringArrayList("FilterTerritoryForSubordiList", Constants.MY_TEAM_FILTER_TERRITORY);
                    bundle.putBoolean("FilterActivityOpenedForSubordiList", Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED);
                    myTeamViewFragment.setArguments(bundle);
                    ExpertMainActivity.ft.replace(android.R.id.tabcontent, myTeamViewFragment);
                    // commitAllowingStateLoss lets the replace go through even if the host
                    // activity has already saved its state, which can happen while this screen is
                    // in front.
                    ExpertMainActivity.ft.commitAllowingStateLoss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            } else {
                // Without a network nothing changes, the opened flag included, and the screen
                // stays open.
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.NoInternet));
            }
        }
    }

    /**
     * Needs a network connection. It resets the shared filters to their defaults, empties the
     * lists and removes the tree, and always pushes a default entry for the current user without
     * comparing it with the stack top. It then rebuilds the screen in place instead of closing it.
     */
    private class TextViewClearFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (Constants.isNetworkAvailable(mContext)) {
                Constants.MY_TEAM_FILTER_STATUS = "Any";
                Constants.MY_TEAM_FILTER_SUBORDINATES = "Direct";
                Constants.MY_TEAM_FILTER_TERRITORY.clear();
                Constants.MY_TEAM_FILTER_TERRITORY_LastSelected.clear();

                mListMyTeamStatus.clear();
                mListMyTeamSubordinates.clear();
                mListMyTeamTerritories.clear();
                mRelativeLayout.removeAllViews();

                mMyTeamFilterStatusAdapter.notifyDataSetChanged();

                // Given a new empty list instead of the shared territory list; the opened flag is
                // passed as it stands and is not reset here.
                ExpertMainActivity.myTeamSubordinateStack.push(new SubordinateListStack(MyTeamViewFragment.userIdOfPrevSubordinates, Constants.MY_TEAM_FILTER_STATUS, Constants.MY_TEAM_FILTER_SUBORDINATES, new ArrayList<String>(), Constants.MY_TEAM_IS_FILTER_ACTIVITY_OPENED));

                // fnInit builds new lists and adapters, and the direct onResume call then
                // repopulates the options and starts a new territory fetch with a new dialog.
                fnInit();
                onResume();
            } else {
                CommonValues.showCustomToast(mContext, getResources().getString(R.string.NoInternet));
            }
        }
    }
}
