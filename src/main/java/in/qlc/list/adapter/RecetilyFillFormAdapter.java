/*
 * Shows forms as a list of name rows and narrows that list by a search string. Bound rows read
 * from mShownForms, while the filter scans mAllForms and hands its result to publishResults, which
 * swaps mShownForms and redraws. A tap passes the form under the row to the onclickItem callback
 * given at construction. clear() empties both lists and leaves them as one list again.
 */
package in.qlc.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.qlc.fieldsense.R;
import in.qlc.forms.AdminForms;

import java.util.ArrayList;

/**
 * Lists forms by name and filters them. mShownForms is what is shown, and
 * mAllForms is the full set the filter searches.
 */
public class RecetilyFillFormAdapter extends RecyclerView.Adapter<RecetilyFillFormAdapter.Holder>
implements Filterable{

    Context mContext;
            ArrayList<AdminForms> mAllForms;
    /**
     * Must be non-null before any row is tapped, since each click calls it directly.
     */
    public	onclickItem onclickItem;
    ArrayList<AdminForms> mShownForms;

    /**
     * Both fields start as the same list passed in, so a change to one shows through the other
     * until a filter replaces mShownForms.
     */
    public RecetilyFillFormAdapter(Context context,ArrayList<AdminForms> forms,onclickItem onclickItem) {
        mContext=context;
        mShownForms=forms;
        this.onclickItem = onclickItem;
        mAllForms=forms;

    }

    @NonNull
    @Override
    public RecetilyFillFormAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // because the RecyclerView adds the view itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.view_item,parent,false);
       return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.mTextView.setText(mShownForms.get(position).getFormName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is looked up at click time with the position captured at bind time, so
                // it reads whatever mShownForms holds when the tap happens.
                onclickItem.ItemClick(mShownForms.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShownForms.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. The framework runs performFiltering off the main
        // thread and then runs publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                //filtering data with respect to searchTextString
                ArrayList<AdminForms> filteredList = null;
                // An empty query returns mAllForms itself, not a copy, which restores the full
                // list.
                if(charSequence.toString().isEmpty()){
                    filteredList = mAllForms;
                }else{
                    filteredList = new ArrayList<>();
                    if (mShownForms != null){
                        for(int i=0;i<mAllForms.size();i++){

                            // A form is kept when its name contains the query both after
                            // lowercasing and after uppercasing each side. For query "vis", the
                            // name "Site Visit" passes, since "site visit" holds "vis" and "SITE
                            // VISIT" holds "VIS".
                            if(mAllForms.get(i).getFormName().toLowerCase().contains(charSequence.toString().toLowerCase())
                                    && mAllForms.get(i).getFormName().toUpperCase().contains(charSequence.toString().toUpperCase())){
                                filteredList.add(mAllForms.get(i));
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After a non-empty query mShownForms becomes a separate list, so later changes to
                // mAllForms do not show until the next empty query.
                mShownForms = (ArrayList<AdminForms>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Clears the shown list and the full set, points it back at the full set, then reports the old count as
     * removed.
     */
    public void clear(){
        // The count is read before clearing because it is the number of rows the view must be told
        // were removed.
        int size = mShownForms.size();
        mShownForms.clear();
        mAllForms.clear();
        mShownForms = mAllForms;
        notifyItemRangeRemoved(0,size);
    }




    public class Holder extends RecyclerView.ViewHolder {

         ImageView imgRecentlyfill;
        private final TextView mTextView;
        public Holder(@NonNull View itemView) {
            super(itemView);

            mTextView=itemView.findViewById(R.id.tv_item);
            imgRecentlyfill =itemView.findViewById(R.id.img_recentlyfill);
        }
    }
    /**
     * Callback for row taps, given the AdminForms under the tapped row.
     */
    public interface onclickItem {
        void ItemClick(AdminForms forms);
    }
}
