package in.qlc.forms;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import in.qlc.field.sense.DebugFile;
import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.model.forms.LinkedDropDownManager;
import in.qlc.utils.Constants;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads the admin forms stored for an action and parses one form's XML into fields, with five
 * image slots for each field.
 */
public class FormActivity extends AppCompatActivity {
    String fsform;
    DatabaseHandler db;
    String XML = "";
    public volatile boolean parsingComplete;
    XmlPullParserFactory xmlFactoryObject;
    private String field;
    private String options;
    private String optgroup;
    private String SubmitCaption;
    ArrayList<LinkedDropDownManager.LinkedDropDownEntity> linkedDropDownSingle;
    private String currentLinkedDropdown;
    List<FormField> alFields;
    List<AdminForms> alAdminForms;
    String action = "";
    int FormId;
    String FormName = "";
    int index;
    List<List<customFormImage>> alImageList;
    FormField currentSublistLabel;

    /**
     * Picks the form list for the current action, then the form at index. Some actions share one
     * query: "BeforeCheckIn", "BeforeCheckIn1", "BeforeCheckIn2" and "BeforeCheckSearchList" all
     * read the before-check-in forms.
     */
    public void SortForms() {
        if (action.equals("BeforePunchIn"))
            alAdminForms = db.getFormBeforePunchIn();
        else if (action.equals("AfterPunchIn"))
            alAdminForms = db.getFormAfterPunchIn();
        else if (action.equals("BeforePunchOut"))
            alAdminForms = db.getFormBeforePunchOut();
        else if (action.equals("AfterPunchOut"))
            alAdminForms = db.getFormAfterPunchOut();
        else if (action.equals("BeforeCheckIn") || action.equals("BeforeCheckIn1") || action.equals("BeforeCheckIn2"))
            alAdminForms = db.getFormBeforeCheckIn();
        else if (action.equals("BeforeCheckSearchList"))
            alAdminForms = db.getFormBeforeCheckIn();
        else if (action.equals("AfterCheckIn")) {
            alAdminForms = db.getFormAfterCheckIn();
        } else if (action.equals("BeforeCheckOut") || action.equals("BeforeCheckOut1"))
            alAdminForms = db.getFormBeforeCheckOut();
        else if (action.equals("AfterCheckOut") || action.equals("AfterCheckOut1")) {
            alAdminForms = db.getFormAfterCheckOut();
        } else if (action.equals("BeforeAddCustomer"))
            alAdminForms = db.getFormBeforeAddingCustomer();

        else if (action.equals("AfterAddCustomer"))
            alAdminForms = db.getFormAfterAddingCustomer();

        else if (action.equals("BeforeAddVisit") || action.equals("BeforeVisitCheck"))
            alAdminForms = db.getFormBeforeVisitCreation();

        else if (action.equals("AfterAddVisit") || action.equals("AfterVisitCheck"))
            alAdminForms = db.getFormAfterVisitCreation();

        else if (action.equals("BeforeUpdateCustomer")) {
            alAdminForms = db.getFormBeforeUpdateCustomer();
        } else if (action.equals("AfterUpdateCustomer")) {
            alAdminForms = db.getFormAfterUpdateCustomer();
        }

        // An action that matches no branch leaves alAdminForms as it was before this call.
        Constants.Log("FS", "action :" + action + "  form size :" + alAdminForms.size());
        DebugFile.generateFieldSenseDebugLog("Form number " + index);

        // Once index reaches the list size, the activity finishes, and FormId, FormName and XML
        // keep their earlier values. With 3 forms, index 0 to 2 loads a form and index 3 ends the
        // activity.
        if (index < alAdminForms.size()) {
            FormId = alAdminForms.get(index).getId();
            FormName = alAdminForms.get(index).getFormName();
            XML = alAdminForms.get(index).getFormXml();
        } else
            finish();

    }


    public void ParseXml(String XMLdata) {
        Constants.Log("Form", "XMLdata :" + XMLdata);
        try {
            // getBytes() encodes with the platform default charset. Passing a null encoding to
            // setInput lets the parser work it out from the stream.
            ByteArrayInputStream bais = new ByteArrayInputStream(XMLdata.getBytes());
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myparser = xmlFactoryObject.newPullParser();
            myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myparser.setInput(bais, null);
            parseXMLAndStoreIt(myparser);
            // Builds one list per parsed field, in alFields order, so the image list at position j
            // belongs to field j. Each list holds 5 empty customFormImage entries.
            alImageList = new ArrayList<List<customFormImage>>(alFields.size());
            for (int j = 0; j < alFields.size(); j++) {
                List<customFormImage> alist = new ArrayList<>();
                for (int i = 0; i < 5; i++)
                    alist.add(new customFormImage());
                alImageList.add(alist);
            }
            Constants.Log("form", "image list size :" + alImageList.size());
            DebugFile.generateFieldSenseDebugLog("Parsing forms for " + action);
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("Exception while parsing forms of " + action);
            DebugFile.generateFieldSenseDebugLog(e.toString());
        }
    }

    /**
     * Fills alFields from a fsform document. alFields must be non-null because it is cleared
     * first. Lookup fields are not added. They only label the linked sublists built from optgroup
     * elements.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        try {
            int event = myParser.getEventType();
            FormField currentField = null;
            List<String> dropdownList = null;
            String text = null;
            alFields.clear();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName() is null for TEXT events. name is only read in the tag cases.
                String name = myParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        Constants.Log("FS" + "\t", "start tag :" + name);
                        if (!name.equals("fsform")) {
                            if (name.equals("field")) {
                                currentField = new FormField();
                                dropdownList = new ArrayList<>();
                                String id = myParser.getAttributeValue(null, "id");
                                String hint = myParser.getAttributeValue(null, "hint");
                                String datatype = myParser.getAttributeValue(null, "datatype");
                                String cameraEnable = myParser.getAttributeValue(null, "cameraEnable");
                                String galleryEnable = myParser.getAttributeValue(null, "gallaryEnable");

                                Log.d("CamGalForm", "activity isCameraEnable = " + cameraEnable);
                                Log.d("CamGalForm", "activity isGalleryEnable = " + galleryEnable);

                                Gson myJson = new Gson();
                                Log.d("CamGalForm", "activity myParser = " + myJson.toJson(myJson, XmlPullParser.class));


                                String minlimit = myParser.getAttributeValue(null, "minlimit");
                                String maxlimit = myParser.getAttributeValue(null, "maxlimit");
                                String require = myParser.getAttributeValue(null, "required");
                                String editable = myParser.getAttributeValue(null, "editable");
                                String name1 = myParser.getAttributeValue(null, "name");
                                String geoenable = myParser.getAttributeValue(null, "geoenable");
                                String imageCaptionenable = myParser.getAttributeValue(null, "imageCaptionenable");
                                String listName = myParser.getAttributeValue(null, "listName");
                                String listType = myParser.getAttributeValue(null, "listType");
                                Constants.Log("Fs", "parse geoenable :" + myParser.getAttributeValue(null, "geoenable"));
                                // Values parsed before a failing attribute are kept; the rest keep these defaults
                                int intId = 0;
                                int intMinlimit = 0;
                                int intMaxlimit = 255;
                                int intRequire = 0;
                                int intEditable = 0;
                                int intgeoenable = 1;
                                int intimageCaptionenable = 0;
                                int intcameraEnable = 1;
                                int intgalleryEnable = 1;
                                try {
                                    // A field without an id keeps every numeric default, including
                                    // maxlimit 255 and camera, gallery and geo enabled as 1.
                                    if (id != null) {
                                        intId = Integer.parseInt(id);
                                        intMinlimit = Integer.parseInt(minlimit);
                                        intMaxlimit = Integer.parseInt(maxlimit);
                                        intRequire = Integer.parseInt(require);
                                        intEditable = Integer.parseInt(editable);
                                        intgeoenable = Integer.parseInt(geoenable);
                                        intimageCaptionenable = Integer.parseInt(imageCaptionenable);
                                        intcameraEnable = Integer.parseInt(cameraEnable);
                                        intgalleryEnable = Integer.parseInt(galleryEnable);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                Constants.Log("Fs", "parse hint :" + intgeoenable);
                                currentField.setCameraEnable(intcameraEnable);
                                currentField.setGalleryEnable(intgalleryEnable);
                                currentField.setId(intId);
                                currentField.setHint(hint);
                                currentField.setDatatype(datatype);
                                currentField.setMinlimit(intMinlimit);
                                currentField.setMaxlimit(intMaxlimit);
                                currentField.setRequire(intRequire);
                                currentField.setEditable(intEditable);
                                currentField.setName(name1);
                                currentField.setGeoenable(intgeoenable);
                                currentField.setListType(listType);
                                currentField.setImageCaptionenable(intimageCaptionenable);
                                currentField.setListName(listName);
                                // A Dropdown starts a new linked list and becomes the target for
                                // later optgroup sublists, which are matched by its name.
                                if (currentField.getDatatype().equalsIgnoreCase("Dropdown")) {
                                    currentLinkedDropdown = currentField.getName();
                                    linkedDropDownSingle = new ArrayList<LinkedDropDownManager.LinkedDropDownEntity>();
                                }
                                // A Lookup field is held as the label passed to
                                // searchAndPutSubList. Its fresh dropdownList collects options
                                // that are never attached to a field.
                                if (currentField.getDatatype().equalsIgnoreCase("Lookup")) {
                                    currentSublistLabel = currentField;
                                    dropdownList = new ArrayList<String>();
                                    Constants.Log("FS", "Parse forms :" + field + "\n currentSublistLabel :" + currentSublistLabel.toString());
                                }

                            } else if (name.equals("option")) {
                                // Options go to whichever list is current: the field's own list,
                                // or the group list that an optgroup start put in its place.
                                options = myParser.getAttributeValue(null, "value");
                                Constants.Log("FS", "Parse forms :" + field + "\n options :" + options);
                                if (options != null) {
                                    dropdownList.add(options);
                                }
                            } else if (name.equals("optgroup")) {
                                optgroup = myParser.getAttributeValue(null, "label");
                                // Replaces dropdownList, so options inside this group are kept
                                // apart from the enclosing field's options.
                                dropdownList = new ArrayList<String>();
                                Constants.Log("FS", "Parse forms :" + field + "\n optgroup :" + optgroup);
                            }
                        } else {
                            fsform = text;
                            SubmitCaption = myParser.getAttributeValue(null, "submitcaption");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        Constants.Log("FS", "END_TAG :" + name);
                        if (name.equals("field")) {
                            Constants.Log("FS", "parse at end tag :");
                            Constants.Log("FS", "al options :" + dropdownList.size());
                            // This check is case-sensitive, unlike the case-insensitive one at the
                            // start tag. The "Select <name>" entry is added first so it leads the
                            // option list.
                            if (currentField.getDatatype().equals("Dropdown")) {
                                currentField.setAlOptions("Select " + currentField.getName());


                                for (int i = 0; i < dropdownList.size(); i++) {
                                    LinkedDropDownManager.LinkedDropDownEntity entity = new LinkedDropDownManager.LinkedDropDownEntity();
                                    entity.setName(dropdownList.get(i));
                                    linkedDropDownSingle.add(entity);
                                }

                                currentField.setCompleteLinkedDropDowns(linkedDropDownSingle);


                            }
                            // Non-Lookup fields get their plain options and are added to alFields
                            // only when the closing tag arrives. A field still open is not in
                            // alFields yet.
                            if (!currentField.getDatatype().equalsIgnoreCase("Lookup")) {
                                for (int i = 0; i < dropdownList.size(); i++)
                                    currentField.setAlOptions(dropdownList.get(i));
                                alFields.add(currentField);
                            }
                        } else if (name.equals("optgroup")) {

                            // Turns the group's options into entities and attaches them to the
                            // linked tree under the optgroup label.
                            ArrayList<LinkedDropDownManager.LinkedDropDownEntity> sublistList = new ArrayList<LinkedDropDownManager.LinkedDropDownEntity>();
                            for (int i = 0; i < dropdownList.size(); i++) {
                                LinkedDropDownManager.LinkedDropDownEntity sublistEntity = new LinkedDropDownManager.LinkedDropDownEntity();
                                sublistEntity.setName(dropdownList.get(i));
                                sublistList.add(sublistEntity);
                            }

                            linkedDropDownSingle = LinkedDropDownManager.searchAndPutSubList(linkedDropDownSingle, sublistList, optgroup, currentSublistLabel);

                            // The sublist change is copied to every field already added whose name
                            // matches the current dropdown, ignoring case. A dropdown that has not
                            // closed yet is not updated here.
                            for (FormField temp : alFields) {
                                if (temp.getName().equalsIgnoreCase(currentLinkedDropdown)) {

                                    temp.setCompleteLinkedDropDowns(linkedDropDownSingle);
                                    Constants.Log("aktest", "inside alFields :" + alFields.toString());
                                }
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Holds the most recent text node, which is read when a fsform start tag
                        // is reached.
                        text = myParser.getText();
                        break;
                }
                event = myParser.next();
            }
            parsingComplete = false;
            Constants.Log("HandleXML", "alFields :" + alFields.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
