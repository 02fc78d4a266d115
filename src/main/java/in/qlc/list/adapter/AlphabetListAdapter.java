/*
 * Feeds a ListView with strings and draws a letter header above the first row of each run of rows
 * sharing an upper-cased first letter. getView compares each row's first letter with the previous
 * row's, so headers mark runs correctly only if the list is already sorted by first letter.
 * getPositionForSection maps a character code to the first row starting with that letter, for fast
 * scrolling.
 */
package in.qlc.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import in.qlc.fieldsense.R;

import java.util.ArrayList;

public class AlphabetListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private ArrayList<String>stringArray;

    public AlphabetListAdapter(Context context,ArrayList<String>stringArray){
        this.stringArray=stringArray;
        this.context=context;
    }

    @Override
    public int getCount() {
        return stringArray.size();
    }

    @Override
    public Object getItem(int position) {
        return stringArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView= inflater.inflate(R.layout.listview_row, null);

        LinearLayout linearLayoutSection = rowView.findViewById(R.id.section);

        String singleRow = stringArray.get(position);
        // Each string must be non-empty, as charAt(0) is read here and for the previous row. For
        // ["apple", "Avocado", "banana"], rows 0 and 2 get headers A and B, and row 1 hides its
        // section.
        char firstLetter = singleRow.toUpperCase().charAt(0);

        if (position == 0){
            setSection(linearLayoutSection, singleRow);
        }
        else if (firstLetter != stringArray.get(position -1).toUpperCase().charAt(0))
        {
            setSection(linearLayoutSection, singleRow);
        }

        else
        {
            linearLayoutSection.setVisibility(View.GONE);
        }

        TextView textView = rowView.findViewById(R.id.textView);

        textView.setText(singleRow);

        return rowView;
    }

    /**
     * Adds a white, single upper-case letter TextView to the section layout and sets the layout's
     * background color.
     */
    private void setSection(LinearLayout linearLayout,String singleRow) {

        TextView textView= new TextView(context);
        linearLayout.setBackgroundColor(0xFFAABBCC);
        textView.setTextColor(Color.WHITE);

        textView.setText(singleRow.substring(0, 1).toUpperCase());
        textView.setTextSize(20);
        textView.setPadding(5, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        linearLayout.addView(textView);

        }


    @Override
    public int getPositionForSection(int i) {
        // Index 35 maps to row 0. Other indexes are compared with each row's upper-cased first
        // char as a code; with the list above, 66 ('B') returns 2, and no match gives -1.
        if (i==35) {
            return 0;
        }else{
            for(int j=0;j<stringArray.size();j++){
                char c = stringArray.get(j).toUpperCase().charAt(0);

                if(c == i){
                    return j;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {


        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
