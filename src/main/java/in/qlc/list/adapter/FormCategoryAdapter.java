/*
 * Shows form categories as a single-choice list of radio buttons and reports the chosen category's
 * name and id to a customOnItemListener. The selected position is saved in the "CategoryPosition"
 * shared preferences under "position" and read again on every bind, so the checked row carries
 * over to new adapter instances. A click also updates the isSelected flags on the FormList items
 * and redraws the whole list.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.qlc.DatabaseTables.FormList;
import in.qlc.fieldsense.R;

import java.util.List;

public class FormCategoryAdapter extends RecyclerView.Adapter<FormCategoryAdapter.MyView> {
    Context context;
    List<FormList> formNameList;
    private customOnItemListener mListener;
    RadioButton btnselect;
    /**
     * Static, so the last checked position is shared by every instance of this adapter.
     */
    private static int lastCheckedPos;
    int selectedPos = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public FormCategoryAdapter(Context context, List<FormList> formNameList, customOnItemListener mListener) {
        this.context = context;
        this.formNameList = formNameList;
        this.mListener = mListener;
        sharedPreferences = context.getSharedPreferences("CategoryPosition", Context.MODE_PRIVATE);

    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_formtype, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        holder.title.setText(formNameList.get(position).getCategaoryName());
        // The stored position defaults to 0, so the first category is checked when nothing has
        // been saved yet.
        selectedPos = sharedPreferences.getInt("position", 0);
        if (selectedPos == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);

        }
        // The tag carries the row's position into the click handler.
        holder.radioButton.setTag(new Integer(position));
        // A first category that is pre-selected and also matches the stored choice becomes the
        // tracked checked button.
        if (position == 0 && formNameList.get(0).isSelected() && holder.radioButton.isChecked()) {
            btnselect = holder.radioButton;
            lastCheckedPos = 0;
        }

        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioButton cb = (RadioButton) v;
                int clickedPos = ((Integer) cb.getTag()).intValue();
                if (cb.isChecked()) {
                    // Unchecks the previously tracked button and clears its model flag, so only
                    // one category stays selected; e.g. moving from 0 to 3 clears item 0 and
                    // records 3.
                    if (btnselect != null) {
                        btnselect.setChecked(false);
                        formNameList.get(lastCheckedPos).setSelected(false);

                    }
                    btnselect = cb;
                    lastCheckedPos = clickedPos;


                } else
                    btnselect = null;
                editor = sharedPreferences.edit();
                editor.putInt("position", clickedPos);
                // commit writes synchronously, so the rebind triggered by notifyDataSetChanged
                // reads the new position.
                editor.commit();
                formNameList.get(clickedPos).setSelected(cb.isChecked());
                mListener.mAction(holder.title.getText().toString(), formNameList.get(position).getCat_id());
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        return formNameList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView does not reuse one row's holder
        // for another position.
        return position;
    }

    public class MyView extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView title;

        public MyView(View view) {
            super(view);
            title = view.findViewById(R.id.txt_FormTypeName);
            radioButton = view.findViewById(R.id.rdobtn);
        }


    }

    public interface customOnItemListener {
        void mAction(String getCategaoryName, int getCat_id);
    }
}
