package in.qlc.forms;

import java.util.List;

/**
 * A named list of choices for a form field, from the predefined-lists reply or built locally.
 */
public class PreDefined {

    private String listName;
    private List<String> optionList;

    public PreDefined() {
    }

    public String getListName() {
        return listName;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }
}
