/*
 * Pairs the title TextView and Spinner of one level of linked dropdowns. LinkedDropDownManager
 * keeps one such object per level in linkedSpinners and takes both views off the layout together
 * when it removes the levels below a changed choice. It also carries a list of nested components
 * and a label string, with plain accessors.
 */
package in.qlc.model.forms;

import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class LinkedDropdownComponents {

    private Spinner thisSpinner;
    private TextView thisTextView;
    /**
     * Starts as an empty list, so a caller gets an empty list rather than null until the list is
     * replaced.
     */
    ArrayList<LinkedDropdownComponents> subListOfLinkedComponents = new ArrayList<LinkedDropdownComponents>();

    private String subListLabel;

    public Spinner getThisSpinner() {
        return thisSpinner;
    }

    public void setThisSpinner(Spinner thisSpinner) { this.thisSpinner = thisSpinner; }

    public TextView getThisTextView() {
        return thisTextView;
    }

    public void setThisTextView(TextView thisTextView) {
        this.thisTextView = thisTextView;
    }

    public ArrayList<LinkedDropdownComponents> getSubListOfLinkedComponents() {
        return subListOfLinkedComponents;
    }

    public void setSubListOfLinkedComponents(ArrayList<LinkedDropdownComponents> subListOfLinkedComponents) {
        this.subListOfLinkedComponents = subListOfLinkedComponents;
    }

    public String getSubListLabel() {
        return subListLabel;
    }

    public void setSubListLabel(String subListLabel) {
        this.subListLabel = subListLabel;
    }
}
