/*
 * Builds and drives a chain of dependent Android spinners from a tree of LinkedDropDownEntity
 * nodes. A flat list linked by parent_id is regrouped into the tree, and the label for each next
 * level is attached by name. When an item is picked, a level's spinner records the choice in
 * allLinkedListValuepairs, removes every deeper spinner and builds the next one from the item's
 * children. linkedSpinners and allLinkedListValuepairs are both kept in level order, so index i in
 * each refers to level i. Static helpers also search the tree for labels or FormFields and print
 * it with depth indentation.
 */
package in.qlc.model.forms;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.qlc.fieldsense.R;
import in.qlc.forms.FormField;

import java.util.ArrayList;
import java.util.List;

public class LinkedDropDownManager {

    /**
     * One entry per spinner level on screen, in creation order; the selection handlers rely on
     * entry i belonging to level i when they remove every entry past the chosen level.
     */
    ArrayList<LinkedDropdownComponents> linkedSpinners = new ArrayList<LinkedDropdownComponents>();
    /**
     * FormFields holding the value picked at each level, appended in level order; an entry is
     * found by comparing its id, as a string, with a spinner's parentId, and entries past a
     * changed level are blanked or dropped.
     */
    ArrayList<FormField> allLinkedListValuepairs = new ArrayList<FormField>();

    public LinkedDropDownManager()
    {

    }

    public ArrayList<FormField> getAllLinkedListValuepairs() {
        return allLinkedListValuepairs;
    }

    /**
     * The handlers read this field when a pick happens, so a replacement list takes effect for
     * later selections.
     */
    public void setAllLinkedListValuepairs(ArrayList<FormField> allLinkedListValuepairs) {
        this.allLinkedListValuepairs = allLinkedListValuepairs;
    }

    /**
     * Flat list last built by getLinkedDropDown; being static, it is shared by every manager and
     * replaced on each call.
     */
    static ArrayList<LinkedDropDownEntity> arrayList;

    /**
     * Print depth for printLinkedList, raised on entry and lowered on exit so it counts nested
     * calls; it is static, so all print calls share it.
     */
    static int levelCounter = 0;

    public static class LinkedDropDownEntity
    {
        private int id;
        private String name;
        /**
         * Id of the parent node; getLinkedDropDown uses 0 for top-level entries, and
         * convertArrayList2LinkedDropdownList picks its roots by the parentId it is given.
         */
        private int parent_id;
        /**
         * FormField describing the level below this node: its name becomes the next spinner's
         * title and its id the parentId that spinner uses to store its value.
         */
        private FormField childListLabel;

        /**
         * Starts empty rather than null, so size() and isEmpty() checks on leaves work without a
         * null test.
         */
        private ArrayList<LinkedDropDownEntity> childList = new ArrayList<LinkedDropDownEntity>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public ArrayList<LinkedDropDownEntity> getChildList() {
            return childList;
        }

        public void setChildList(ArrayList<LinkedDropDownEntity> childList) {
            this.childList = childList;
        }

        public FormField getChildListLabel() {
            return childListLabel;
        }

        public void setChildListLabel(FormField childListLabel) {
            this.childListLabel = childListLabel;
        }


    }

    /**
     * Builds a fixed flat list of twelve nodes linked by parent_id and returns its tree from the
     * roots with parent 0: India, Sri Lanka and Pakistan at the top, with India, Maharshtra, Pune,
     * Pimpri, Kalewadi as the deepest path of five levels.
     */
    public static ArrayList<LinkedDropDownEntity> getLinkedDropDown()
    {
        arrayList = new ArrayList<LinkedDropDownEntity>();
        LinkedDropDownEntity det1 = new LinkedDropDownEntity();
        det1.setId(1);
        det1.setParent_id(0);
        det1.setName("India");
        arrayList.add(det1);
        LinkedDropDownEntity det2 = new LinkedDropDownEntity();
        det2.setId(2);
        det2.setParent_id(0);
        det2.setName("Sri Lanka");
        arrayList.add(det2);
        LinkedDropDownEntity det3 = new LinkedDropDownEntity();
        det3.setId(3);
        det3.setParent_id(0);
        det3.setName("Pakistan");
        arrayList.add(det3);
        LinkedDropDownEntity det4 = new LinkedDropDownEntity();
        det4.setId(4);
        det4.setParent_id(1);
        det4.setName("Maharshtra");
        arrayList.add(det4);
        LinkedDropDownEntity det5 = new LinkedDropDownEntity();
        det5.setId(5);
        det5.setParent_id(1);
        det5.setName("Delhi");
        arrayList.add(det5);
        LinkedDropDownEntity det6 = new LinkedDropDownEntity();
        det6.setId(6);
        det6.setParent_id(4);
        det6.setName("Pune");
        arrayList.add(det6);
        LinkedDropDownEntity det7 = new LinkedDropDownEntity();
        det7.setId(7);
        det7.setParent_id(4);
        det7.setName("Mumbai");
        arrayList.add(det7);
        LinkedDropDownEntity det8 = new LinkedDropDownEntity();
        det8.setId(8);
        det8.setParent_id(6);
        det8.setName("Pimpri");
        arrayList.add(det8);
        LinkedDropDownEntity det9 = new LinkedDropDownEntity();
        det9.setId(9);
        det9.setParent_id(6);
        det9.setName("Chinchwad");
        arrayList.add(det9);
        LinkedDropDownEntity det10 = new LinkedDropDownEntity();
        det10.setId(10);
        det10.setParent_id(5);
        det10.setName("Dhaulakuan");
        arrayList.add(det10);
        LinkedDropDownEntity det11 = new LinkedDropDownEntity();
        det11.setId(11);
        det11.setParent_id(3);
        det11.setName("Lahor");
        arrayList.add(det11);
        LinkedDropDownEntity det12 = new LinkedDropDownEntity();
        det12.setId(12);
        det12.setParent_id(8);
        det12.setName("Kalewadi");
        arrayList.add(det12);

        return convertArrayList2LinkedDropdownList(arrayList, 0);
    }

    /**
     * Regroups a flat list into a tree: each entry whose parent_id equals parentId is copied into
     * a new node, and a recursive call with that entry's id builds the node's childList. Every
     * call scans the whole list, and the copies carry no childListLabel. Parent links must not
     * loop, or the recursion never ends. Example with getLinkedDropDown's list and parentId 4:
     * Pune(6) and Mumbai(7) match; Pune's call with 6 finds Pimpri(8) and Chinchwad(9), and
     * Pimpri's call with 8 finds Kalewadi(12).
     */
    public static ArrayList<LinkedDropDownEntity> convertArrayList2LinkedDropdownList(ArrayList<LinkedDropDownEntity> arrayList, int parentId)
    {
        ArrayList<LinkedDropDownEntity> hierarchicalList = new ArrayList<LinkedDropDownEntity>();
        LinkedDropDownEntity place = new LinkedDropDownEntity();

        try {
            for (LinkedDropDownEntity placeTmp : arrayList) {

                ArrayList<LinkedDropDownEntity> lalSublist = new ArrayList<LinkedDropDownEntity>();

                if (placeTmp.getParent_id() == parentId) {
                    LinkedDropDownEntity placeWithSubList = new LinkedDropDownEntity();
                    lalSublist = convertArrayList2LinkedDropdownList(arrayList, placeTmp.getId());
                    placeWithSubList.setId(placeTmp.getId());
                    placeWithSubList.setParent_id(placeTmp.getParent_id());
                    placeWithSubList.setName(placeTmp.getName());
                    placeWithSubList.setChildList(lalSublist);
                    hierarchicalList.add(placeWithSubList);
                }
            }
        }
        catch (Exception e)
        {
            // On an exception the nodes gathered so far are still returned.
            e.printStackTrace();
        }

        return hierarchicalList;
    }

    /**
     * Prints names with one tab per recursion depth; starting from depth 0, the first call prints
     * "\t--> India - 1". ldl is regrouped from parentId on every call.
     */
    public static void printLinkedList(ArrayList<LinkedDropDownEntity> ldl, int parentId)
    {
        levelCounter++;

        // Regrouping from ldl yields only this level's nodes, so ldl must be the flat list; a
        // converted tree holds only roots at its top, and deeper ids would find nothing.
        ArrayList<LinkedDropDownEntity> placeDetails = convertArrayList2LinkedDropdownList(ldl,parentId);

        for(LinkedDropDownEntity place : placeDetails)
        {
            if(place.getParent_id() == parentId) {

                // The tab count equals nesting depth; for example Pune prints after three tabs,
                // below India (one) and Maharshtra (two).
                int i = levelCounter;
                while (i > 0) {
                    System.out.print("\t");
                    i--;
                }
                System.out.println("--> " + place.getName() + " - " + place.getId());
                if (place.getChildList().size() > 0) {
                    // Descends with the node's id; the child call regroups the same flat list
                    // again rather than using getChildList().
                    printLinkedList(ldl, place.getId());
                }
            }

        }
        // Restores the depth so sibling nodes printed after this subtree return to the caller's
        // indentation.
        levelCounter--;

    }

    /**
     * Walks the tree depth first, and for every node whose name matches searchText ignoring case,
     * replaces its children with subList and sets subListLabel as the label of that next level.
     * The search does not go below a matching node, and all matches share the same subList
     * instance. Lists change in place and ldl itself is returned, so the reassignment after the
     * recursive call hands back the same list.
     */
    public static ArrayList<LinkedDropDownEntity> searchAndPutSubList(ArrayList<LinkedDropDownEntity> ldl, ArrayList<LinkedDropDownEntity> subList, String searchText, FormField subListLabel)
    {

        for(LinkedDropDownEntity place : ldl)
        {
            if(place.getName().equalsIgnoreCase(searchText))
            {
                place.setChildList(subList);
                place.setChildListLabel(subListLabel);
            }
            else if(place.getChildList().size() > 0)
            {
                place.setChildList(searchAndPutSubList(place.getChildList(), subList, searchText, subListLabel));
            }
        }

        return ldl;
    }

    /**
     * Checks only the given level, not children, and returns the first node whose name matches
     * searchText ignoring case; with no match it returns a fresh entity with an empty child list
     * rather than null.
     */
    public static LinkedDropDownEntity getMatchingSubList(ArrayList<LinkedDropDownEntity> ldl, String searchText)
    {

        for(LinkedDropDownEntity place : ldl)
        {
            if(place.getName().equalsIgnoreCase(searchText))
            {
                return place;
            }
        }
        return new LinkedDropDownEntity();
    }

    /**
     * Depth first, sets field_value on the childListLabel of each node whose label name matches
     * searchText ignoring case, and does not descend below such a node. Every node it visits needs
     * a non-null childListLabel, since getName() is called on it first. Returns ldl, changed in
     * place.
     */
    public static ArrayList<LinkedDropDownEntity> searchAndPutValueOfSubList(ArrayList<LinkedDropDownEntity> ldl, String field_value, String searchText)
    {

        for(LinkedDropDownEntity place : ldl)
        {
            if(place.getChildListLabel().getName().equalsIgnoreCase(searchText))
            {
                place.getChildListLabel().setValue(field_value);
            }
            else if(place.getChildList().size() > 0)
            {
                place.setChildList(searchAndPutValueOfSubList(place.getChildList(), field_value, searchText));
            }
        }

        return ldl;
    }

    /**
     * Depth-first search for the childListLabel whose id, as a string, equals searchFieldId. Only
     * nodes with children are compared, so labels on leaves are never returned. Returns the first
     * hit, or a new FormField when there is none.
     */
    public static FormField searchFormField(ArrayList<LinkedDropDownEntity> ldl, String searchFieldId)
    {
        FormField formField = new FormField();
        for(LinkedDropDownEntity place : ldl)
        {
            if(place.getChildList().size() > 0 && (""+place.getChildListLabel().getId()).equalsIgnoreCase(searchFieldId))
            {
                formField = place.getChildListLabel();
                break;
            }
            else if(place.getChildList().size() > 0)
            {
                formField = LinkedDropDownManager.searchFormField(place.getChildList(), searchFieldId);
                // A hit from a subtree is recognised only by getId() > 0, so a label with id 0 or
                // less does not stop the search, and a later subtree's result replaces it.
                if(formField.getId() > 0)
                {
                    break;
                }
            }
        }

        return formField;
    }

    /**
     * Adds one level of the chain: a bold title and a spinner whose first option is a placeholder,
     * so spinner position p maps to linkedListOfPlaces index p - 1. alFields.get(position) decides
     * the required marker and whether the spinner is enabled. alFields.get(index) is the root
     * field whose linked tree is searched for the FormField of parentId. level is this spinner's
     * index in linkedSpinners and is passed on as level + 1 when a child level is built.
     */
    public void setLinkedDropDownBox(ArrayList<LinkedDropDownEntity> linkedListOfPlaces, final LinearLayout.LayoutParams params, final LinearLayout.LayoutParams params2, final LinearLayout llForm, final Context mContext, final List<FormField> alFields, final LinearLayout llLayout1, final int position, final int index, final int level, final String parentId, final String parentLabel)
    {
        final ArrayList<String> options;

        final Spinner spinner = new Spinner(mContext);
        LinkedDropdownComponents lcws = new LinkedDropdownComponents();
        try {

            final TextView tv = new TextView(mContext);
            if (alFields.get(position).getRequire() == 1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                tv.setCompoundDrawablePadding(5);
            }

            tv.setText(parentLabel);
            tv.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params5.setMargins(0, 0, 0, 10);
            tv.setLayoutParams(params5);

            llLayout1.addView(tv);

            lcws.setThisTextView(tv);

            options = new ArrayList<String>();
            // Example: for parentLabel "Country" with India, Sri Lanka and Pakistan, the options
            // are "Select Country", "India", "Sri Lanka", "Pakistan"; picking position 2 selects
            // Sri Lanka at list index 1.
            options.add("Select "+parentLabel);
            for(LinkedDropDownEntity place : linkedListOfPlaces)
            {
                options.add(place.getName());
            }

            spinner.setBackgroundResource(R.drawable.list_box);
            ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, options);
            spinner.setAdapter(adapter);

            params.setMargins(5, 5, 0, 0);
            spinner.setLayoutParams(params2);

            llLayout1.addView(spinner);

            if (alFields.get(position).getEditable() == 0) {
                spinner.setEnabled(false);
            }


            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {

                    try {
                        if (selected != 0) {
                            FormField ff = new FormField();

                            // The root field's own id stands for the first level; deeper levels
                            // get their FormField through searchFormField over the root's complete
                            // linked tree.
                            if(("" + alFields.get(index).getId()).equalsIgnoreCase(parentId))
                            {
                                ff = alFields.get(index);
                            }
                            else
                            {
                                ff = searchFormField(alFields.get(index).getCompleteLinkedDropDowns(),
                                                parentId);
                            }


                            // On the first pick the field is added here and then found by the loop
                            // below, so objectPresent becomes true and the field is not added
                            // twice.
                            if (allLinkedListValuepairs.size() == 0) {
                                ff.setValue(options.get(selected));
                                allLinkedListValuepairs.add(ff);
                            }

                            boolean objectPresent = false;
                            boolean removeObjects = false;

                            // Stores the pick on the entry for parentId and blanks the value of
                            // every entry after it, because choices made below a changed level no
                            // longer apply; entries before it are left as they are.
                            for (int i=0; i<allLinkedListValuepairs.size(); i++) {
                                if(removeObjects == false) {
                                    if ((""+allLinkedListValuepairs.get(i).getId()).equalsIgnoreCase(parentId)) {
                                        allLinkedListValuepairs.get(i).setValue(options.get(selected));
                                        objectPresent = true;
                                        removeObjects = true;
                                    }
                                }
                                else
                                {
                                    allLinkedListValuepairs.get(i).setValue("");
                                }
                            }
                            // A level not yet recorded is appended at the end, which keeps the
                            // list in level order as levels are picked from the top down.
                            if (objectPresent == false) {
                                ff.setValue(options.get(selected));
                                allLinkedListValuepairs.add(ff);
                            }
                        }
                        else
                        {
                            // Placeholder picked: only the first entry with this id is blanked.
                            for (int i=0; i<allLinkedListValuepairs.size(); i++) {
                                if ((""+allLinkedListValuepairs.get(i).getId()).equalsIgnoreCase(parentId)) {
                                    allLinkedListValuepairs.get(i).setValue("");
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // the placeholder entry only clears the value; deeper spinners stay
                    if (selected == 0) {
                        return;
                    }

                    try {

                        // Removes every component past this level, deepest first, and takes its
                        // title and spinner off the layout. For example, with levels 0, 1 and 2
                        // shown and level 0 changed, i runs 2 then 1, leaving only level 0. The
                        // value pair at the same index is dropped as well, which relies on both
                        // lists sharing level order.
                        if (linkedSpinners.size() > 0) {
                            int i = linkedSpinners.size()-1;

                            while (i > level) {

                                LinkedDropdownComponents ldw = linkedSpinners.remove(i);

                                llLayout1.removeView(ldw.getThisSpinner());
                                llLayout1.removeView(ldw.getThisTextView());

                                if (allLinkedListValuepairs.size() > i) {
                                    allLinkedListValuepairs.remove(i);
                                }

                                i--;
                            }
                        }

                        // A leaf ends the chain. Otherwise a child level is built whose title and
                        // parentId come from the chosen node's childListLabel, which must be set
                        // on any node that has children.
                        if (!linkedListOfPlaces.get(selected - 1).getChildList().isEmpty()) {

                            setLinkedDropDownBox(linkedListOfPlaces.get(selected - 1).getChildList(), params, params2, llForm, mContext, alFields, llLayout1, position, index, level + 1, "" + linkedListOfPlaces.get(selected - 1).getChildListLabel().getId(), linkedListOfPlaces.get(selected - 1).getChildListLabel().getName());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            llForm.addView(llLayout1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Registration sits outside the try, so the spinner is recorded in linkedSpinners even if
        // a step above threw; when levels are built in order, its index matches level.
        lcws.setThisSpinner(spinner);
        linkedSpinners.add(lcws);

    }

    /**
     * Works like setLinkedDropDownBox, except that mode decides whether a placeholder is shown and
     * whether the spinner is enabled, and positions are mapped through offset instead of a fixed
     * 1. Child levels are built with an empty mode, which adds a placeholder and leaves the
     * spinner enabled.
     */
    public void setLinkedDropDownBoxForCustomField (ArrayList<LinkedDropDownEntity> linkedListOfPlaces, final LinearLayout.LayoutParams params, final LinearLayout.LayoutParams params2, final LinearLayout llForm, final Context mContext, final List<FormField> alFields, final LinearLayout llLayout1, final int position, final int index, final int level, final String parentId, final String parentLabel, final String mode)
    {
        final ArrayList<String> options;

        final Spinner spinner = new Spinner(mContext);
        LinkedDropdownComponents lcws = new LinkedDropdownComponents();
        try {

            final TextView tv = new TextView(mContext);
            if (alFields.get(position).getRequire() == 1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.asterisk, 0);
                tv.setCompoundDrawablePadding(5);
            }

            tv.setText(parentLabel);
            tv.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params5.setMargins(0, 0, 0, 10);
            tv.setLayoutParams(params5);

            llLayout1.addView(tv);

            lcws.setThisTextView(tv);

            options = new ArrayList<String>();
            // Comparing ignoring case, the placeholder is added for "add", for the empty mode of
            // child levels and for any other mode, but not for "edit" or "display".
            if((mode.equalsIgnoreCase("add") || mode.equalsIgnoreCase("edit") == false) && mode.equalsIgnoreCase("display") == false)
            {
                options.add("Select " + parentLabel);
            }
            for(LinkedDropDownEntity place : linkedListOfPlaces)
            {
                options.add(place.getName());
            }
            // 1 when a placeholder was added, else 0; spinner position p maps to list index p -
            // offset. For example, in "edit" mode with three places offset is 0, so position 0 is
            // the first place and counts as a real pick.
            final int offset = options.size() - linkedListOfPlaces.size();

            spinner.setBackgroundResource(R.drawable.list_box);
            ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, options);
            spinner.setAdapter(adapter);

            params.setMargins(5, 5, 0, 0);
            spinner.setLayoutParams(params2);

            // Only "display" disables the spinner here; the editable check below can still disable
            // it in any mode.
            if(mode.equalsIgnoreCase("edit") && mode.equalsIgnoreCase("add") == false) {
                spinner.setEnabled(true);
            }
            else if(mode.equalsIgnoreCase("display") == false)
            {
                spinner.setEnabled(true);
            }
            else
            {
                spinner.setEnabled(false);
            }

            llLayout1.addView(spinner);

            if (alFields.get(position).getEditable() == 0) {
                spinner.setEnabled(false);
            }


            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {

                    try {
                        // Positions below offset are the placeholder; with offset 0 every position
                        // is a real pick and the clearing branch is never taken.
                        if (selected >= offset) {
                            FormField ff = new FormField();

                            if(("" + alFields.get(index).getId()).equalsIgnoreCase(parentId))
                            {
                                ff = alFields.get(index);
                            }
                            else
                            {
                                ff = searchFormField(alFields.get(index).getCompleteLinkedDropDowns(),
                                        parentId);
                            }


                            if (allLinkedListValuepairs.size() == 0) {
                                ff.setValue(options.get(selected));
                                allLinkedListValuepairs.add(ff);
                            }

                            boolean objectPresent = false;
                            boolean removeObjects = false;

                            for (int i=0; i<allLinkedListValuepairs.size(); i++) {
                                if(removeObjects == false) {
                                    if ((""+allLinkedListValuepairs.get(i).getId()).equalsIgnoreCase(parentId)) {
                                        allLinkedListValuepairs.get(i).setValue(options.get(selected));
                                        objectPresent = true;
                                        removeObjects = true;
                                    }
                                }
                                else
                                {
                                    allLinkedListValuepairs.get(i).setValue("");
                                }
                            }
                            if (objectPresent == false) {
                                ff.setValue(options.get(selected));
                                allLinkedListValuepairs.add(ff);
                            }
                        }
                        else
                        {
                            for (int i=0; i<allLinkedListValuepairs.size(); i++) {
                                if ((""+allLinkedListValuepairs.get(i).getId()).equalsIgnoreCase(parentId)) {
                                    allLinkedListValuepairs.get(i).setValue("");
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // the placeholder entry only clears the value; deeper spinners stay
                    if (selected < offset) {
                        return;
                    }

                    try {

                        // Same trimming as in setLinkedDropDownBox: levels past this one are
                        // removed deepest first, together with their value pairs at the same
                        // index.
                        if (linkedSpinners.size() > 0) {
                            int i = linkedSpinners.size()-1;

                            while (i > level) {

                                LinkedDropdownComponents ldw = linkedSpinners.remove(i);

                                llLayout1.removeView(ldw.getThisSpinner());
                                llLayout1.removeView(ldw.getThisTextView());

                                if (allLinkedListValuepairs.size() > i) {
                                    allLinkedListValuepairs.remove(i);
                                }

                                i--;
                            }
                        }

                        if (!linkedListOfPlaces.get(selected - offset).getChildList().isEmpty()) {

                            // Passes an empty mode, so every deeper level gets a placeholder
                            // whatever mode the top level used.
                            setLinkedDropDownBoxForCustomField(linkedListOfPlaces.get(selected - offset).getChildList(), params, params2, llForm, mContext, alFields, llLayout1, position, index, level + 1, "" + linkedListOfPlaces.get(selected - offset).getChildListLabel().getId(), linkedListOfPlaces.get(selected - offset).getChildListLabel().getName(), "");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            llForm.addView(llLayout1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Recorded even when a step in the try threw, keeping one entry per built level.
        lcws.setThisSpinner(spinner);
        linkedSpinners.add(lcws);

    }
}
