/*
 * Same single-choice radio list as the status filter, but over subordinate names and stored in the
 * static Constants.MY_TEAM_FILTER_SUBORDINATES. A bind checks the row matching that value and
 * tracks its button in mLastStatusSelected. A click moves the check to the clicked row and saves
 * its string. It reuses the status row layout and radio view id.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;

import java.util.ArrayList;

public class MyTeamFilterSubordinatesAdapter extends RecyclerView.Adapter<MyTeamFilterSubordinatesAdapter.MyTeamFilterStatusViewHolder> {

    private ArrayList<String> mListMyTeamFilterSubordinates;
    private RadioButton mLastStatusSelected = null;
    private Context mContext;

    public MyTeamFilterSubordinatesAdapter(Context context, ArrayList<String> alUsers) {

        mListMyTeamFilterSubordinates = alUsers;
        mContext = context;
    }

    @Override
    public MyTeamFilterStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_my_team_filter_status, parent, false);
        return new MyTeamFilterStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyTeamFilterStatusViewHolder holder, final int position) {

        final RadioButton radioButtonStatus = holder.mRadioButtonStatus;
        // The comparison below reads the text back from the button, so it must be set first.
        radioButtonStatus.setText(mListMyTeamFilterSubordinates.get(position));

        // A row equal to the current global value is checked and becomes mLastStatusSelected;
        // every other row is unchecked, so a recycled view never keeps a stale check.
        if (radioButtonStatus.getText().equals(Constants.MY_TEAM_FILTER_SUBORDINATES)) {

            mLastStatusSelected = radioButtonStatus;
            radioButtonStatus.setChecked(true);
        } else {

            radioButtonStatus.setChecked(false);
        }

        radioButtonStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, such as one from the tracked button being null when no row
                // matched, is printed and the remaining steps are skipped, so the stored value
                // stays unchanged.
                try {
                    mLastStatusSelected.setChecked(false);
                    mLastStatusSelected = radioButtonStatus;
                    mLastStatusSelected.setChecked(true);
                    // position is fixed at bind time, so the saved name is the one this row was
                    // bound with.
                    Constants.MY_TEAM_FILTER_SUBORDINATES = mListMyTeamFilterSubordinates.get(position);
                    Constants.Log("MyTeamFilterActivity", "Selected status: " + mListMyTeamFilterSubordinates.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mListMyTeamFilterSubordinates.size();
    }

    /**
     * This holder serves the subordinates list and keeps the row's single radio button.
     */
    class MyTeamFilterStatusViewHolder extends RecyclerView.ViewHolder {

        private RadioButton mRadioButtonStatus;

        MyTeamFilterStatusViewHolder(View itemView) {

            super(itemView);

            mRadioButtonStatus = itemView.findViewById(R.id.list_item_my_team_filter_radio_btn);
        }
    }
}
