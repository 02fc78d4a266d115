/*
 * Backs the add-expense screen: it fills the category spinner from the local database, moves
 * values between edit fields and the expense being built, creates a file for a camera photo,
 * validates the entry and counts its attached images. The expense lives in the static field
 * newExpense, shared by every instance and by the static helpers, so setNewExpense must run before
 * the spinner, text helpers, validation or image count use it. context must be set before
 * setCategorySpinner, isCameraAvailable and checkValidation, and activity before createImageFile.
 * The spinner and the text helpers also set the expense's edited flag.
 */
package in.qlc.attendanceNLeave.expense_viewmodels;

import static android.Manifest.permission.CAMERA;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import in.qlc.fieldsense.DatabaseHandler;
import in.qlc.fieldsense.R;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;
import in.qlc.model.report.expense.NewImageExpense;
import in.qlc.model.report.expense.eCategoryName;
import in.qlc.utils.CommonValues;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddNewExpense_viewModel extends ViewModel {
    static  String TAG="AddNewExpense_viewModel";
    public AppCompatActivity activity;
    public Context context;
    public String mCurrentPhotoPath;
    private ArrayList<NewExpense> expenseList;
    /**
     * Static, so a single expense is shared by all instances of this view model and is not tied to
     * any one view model's lifetime.
     */
    public static NewExpense newExpense;
    /**
     * Filled by setCategorySpinner; after it runs, index 0 is the placeholder, so spinner
     * positions match list indexes.
     */
    public ArrayList<ExpenseCategory> listExpenseCategory;
    public ArrayList<String> imageName = new ArrayList<>();

    public ArrayList<String> getImageName() {
        return imageName;
    }

    public void setImageName(ArrayList<String> imageName) {
        this.imageName = imageName;
    }

    public NewExpense getNewExpense() {
        return newExpense;
    }

    public void setNewExpense(NewExpense newExpense) {
        AddNewExpense_viewModel.newExpense = newExpense;
    }

    public ArrayList<NewExpense> getExpenseList() {
        return expenseList;
    }

    public void setExpenseList(ArrayList<NewExpense> expenseList) {
        this.expenseList = expenseList;
    }


    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Loads every category through DatabaseHandler, puts a placeholder first and binds the list to
     * the spinner with the platform's simple spinner layouts; calling it again reloads the list
     * and replaces the adapter and listener.
     */
    public void setCategorySpinner(Spinner spinner){
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        listExpenseCategory =(ArrayList<ExpenseCategory>) databaseHandler.fnGetAllCategoriesForExpense();
        // placeholder entry shown first in the spinner
        ExpenseCategory categoryNew = new ExpenseCategory();
        categoryNew.setCategoryName("Select");
        categoryNew.setId(0);
        // Inserting at index 0 shifts each loaded category up by one, so the first stored category
        // shows at position 1.
        listExpenseCategory.add(0, categoryNew);
        ArrayAdapter<ExpenseCategory> adapter_category = new ArrayAdapter<ExpenseCategory>(context, android.R.layout.simple_spinner_item, listExpenseCategory);
        adapter_category.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter_category);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The spinner position is used directly as the list index to build a fresh
                // category object.
                eCategoryName eCategoryName = new eCategoryName();
                eCategoryName.setId(listExpenseCategory.get(position).getId());
                eCategoryName.setCategoryName(listExpenseCategory.get(position).getCategoryName());
                // The edited flag is cleared when the chosen name equals the expense's current
                // name ignoring case, even if an earlier edit had set it, and is set otherwise;
                // for example, choosing "Travel" while the expense holds "travel" leaves it
                // unedited.
                if(eCategoryName.getCategoryName().equalsIgnoreCase(newExpense.getExp_category_name())){
                    newExpense.setEditted(false);
                }
                else{
                    newExpense.setEditted(true);
                }
                newExpense.seteCategoryName(eCategoryName);
                newExpense.setExp_category_name(eCategoryName.getCategoryName());
                Log.d(TAG, "CategoryName is changed");

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Shows the amount through String.valueOf, so 50 appears as "50.0".
     */
    public static void setExpAmt(EditText editText,double expAmt){
        editText.setText(String.valueOf(expAmt));
    }
    /**
     * Parses the field into the shared expense and returns the value. Empty text or a lone "."
     * gives 0. Any other text goes to Double.parseDouble, which throws NumberFormatException if
     * the text is not a number, leaving the expense unchanged. Each call that gets past parsing
     * sets the edited flag, even when the amount has not changed.
     */
    public static double getExpAmt(EditText editText){
        double expAmt =0;
        if(editText.getText().length() >0  && !editText.getText().toString().equalsIgnoreCase(".")) {
            expAmt = Double.parseDouble(editText.getText().toString());
            Log.d(TAG, "AddNewExpense exp amt = " + expAmt);
        }

        newExpense.setAmountSpent(expAmt);
        newExpense.setEditted(true);
        return expAmt;
    }

    /**
     * Null text leaves the field as it is rather than clearing it.
     */
    public static void setText(EditText editText, String text){
        if(text!=null) {
            editText.setText(String.valueOf(text));
        }
    }

    /**
     * Copies the field's text into the shared expense according to the view id: the heading field
     * sets the expense name, the note field sets the description, and any other field is only
     * read. The text is returned in every case.
     */
    public static String getText(EditText editText){
        String resultVal = editText.getText().toString();
        int viewId = editText.getId();
        if (viewId == R.id.et_head) {
            Log.d(TAG, "AddNewExpense exp head = " + resultVal);
            newExpense.setExpenseName(resultVal);
            newExpense.setEditted(true);
        } else if (viewId == R.id.note) {
            Log.d(TAG, "AddNewExpense exp note = " + resultVal);
            newExpense.setDescription(resultVal);
            newExpense.setEditted(true);
        }
        return editText.getText().toString();
    }

    /**
     * True only when the camera runtime permission is granted; nothing here checks for camera
     * hardware.
     */
    public boolean isCameraAvailable(){
        return ContextCompat.checkSelfPermission(context, CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates an empty file in the app's external pictures directory, named JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp in the device's default time zone and an underscore, then digits
     * added by File.createTempFile, then .jpg. Its absolute path is kept in mCurrentPhotoPath for
     * later use.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Checks the shared expense in a fixed order and stops at the first failure with one toast: a
     * time must be set, then for type 1 the customer and visit temp ids must not be "0", then the
     * category must not match the select text, the heading must not be empty, and the amount must
     * pass. Types other than 1 skip the customer and visit checks.
     */
    public boolean checkValidation(){


        if(newExpense.getExpenseTimeInLong() == 0){
            CommonValues.showCustomToast(context, getContext().getString(R.string.Please_select_date_and_time));
            return false;
        }
        if(newExpense.getExpenseType() !=  2) {
            if (newExpense.getExpenseType() ==  1) {
                if (newExpense.getCustomerTempId().equals("0")) {
                    CommonValues.showCustomToast(context, getContext().getString(R.string.Please_add_customer));
                    return false;
                }
                if (newExpense.getAppointmentTempId().equals("0")) {
                    CommonValues.showCustomToast(context, getContext().getString(R.string.Please_add_visit));
                    return false;
                }
            }
        }
        Log.d(TAG, "add new exp , category = "+newExpense.getExp_category_name() );
        // The category name is compared, ignoring case, with the text of the R.string.select
        // resource.
        if(newExpense.getExp_category_name().equalsIgnoreCase(getContext().getResources().getString(R.string.select))){
            CommonValues.showCustomToast(context, getContext().getResources().getString(R.string.Please_add_category));
            return false;
        }

        if((newExpense.getExpenseName() == null) || (newExpense.getExpenseName().length() == 0)){
            CommonValues.showCustomToast(context, getContext().getResources().getString(R.string.Please_add_heading));
            return false;
        }
        // An amount of 0 gets its own message; any other value under 1, such as 0.5 or a negative
        // amount, fails the next check instead, so the smallest amount accepted is 1.
        if(newExpense.getAmountSpent() == 0){
            CommonValues.showCustomToast(context, getContext().getResources().getString(R.string.Please_add_amount));
            return false;
        }
        if(newExpense.getAmountSpent() < 1){
            CommonValues.showCustomToast(context, getContext().getResources().getString(R.string.Please_add_amount_below));
            return false;
        }


        return true;
    }

    /**
     * Counts the shared expense's images whose record state is not 3; for example, states 0, 3 and
     * 1 give 2. It first logs the collection as JSON through Gson. Any exception during the count,
     * such as a null image collection, is caught and printed, and the count reached so far is
     * returned.
     */
    public  int getSelectedImagesCount() {
        int imageUploadedOrSelected = 0;
        try {
            if (newExpense.getAllExpenseImages().size() > 0) {
                Log.d("removeImg","getSelectedImagesCount getAllExpenseImages = "+new Gson().toJson(newExpense.getAllExpenseImages()));

                // images in record state 3 are not counted
                for (NewImageExpense newImageExpense : newExpense.getAllExpenseImages()){
                    if(newImageExpense.getRecordState() != 3){
                        imageUploadedOrSelected++;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

            return imageUploadedOrSelected;
    }
}
