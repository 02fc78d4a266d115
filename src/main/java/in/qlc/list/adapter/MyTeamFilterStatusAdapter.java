/*
 * Lists filter status strings as single-choice radio buttons whose selection lives in the static
 * Constants.MY_TEAM_FILTER_STATUS rather than in the adapter. Binding checks the row whose text
 * equals that value and remembers its button. A click unchecks the remembered button, checks the
 * clicked one and writes its string back to the static field.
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

public class MyTeamFilterStatusAdapter extends RecyclerView.Adapter<MyTeamFilterStatusAdapter.MyTeamFilterStatusViewHolder> {

    private ArrayList<String> mListMyTeamFilterStatus;
    /**
     * The button currently showing the chosen status; it is set by a matching bind and replaced on
     * each click.
     */
    private RadioButton mLastStatusSelected = null;
    private Context mContext;

    public MyTeamFilterStatusAdapter(Context context, ArrayList<String> alUsers) {

        mListMyTeamFilterStatus = alUsers;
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
        // The text is set before the comparison below, which reads it back from the button.
        radioButtonStatus.setText(mListMyTeamFilterStatus.get(position));

        // The bound row whose text equals the current global status is checked; others are unchecked.
        // mLastStatusSelected follows the view that currently shows the selected status.
        if (radioButtonStatus.getText().equals(Constants.MY_TEAM_FILTER_STATUS)) {

            mLastStatusSelected = radioButtonStatus;
            radioButtonStatus.setChecked(true);
        } else {
            radioButtonStatus.setChecked(false);
        }

        radioButtonStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This expects a bind to have matched the stored status first, so that
                // mLastStatusSelected is not null.
                mLastStatusSelected.setChecked(false);
                mLastStatusSelected = radioButtonStatus;
                mLastStatusSelected.setChecked(true);
                // position is the final bind-time value, so the stored string is the one this row
                // was bound with.
                Constants.MY_TEAM_FILTER_STATUS = mListMyTeamFilterStatus.get(position);
                Constants.Log("MyTeamFilterActivity", "Selected status: " + mListMyTeamFilterStatus.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListMyTeamFilterStatus.size();
    }

    class MyTeamFilterStatusViewHolder extends RecyclerView.ViewHolder {

        private RadioButton mRadioButtonStatus;

        MyTeamFilterStatusViewHolder(View itemView) {

            super(itemView);

            mRadioButtonStatus = itemView.findViewById(R.id.list_item_my_team_filter_radio_btn);
        }
    }
}
