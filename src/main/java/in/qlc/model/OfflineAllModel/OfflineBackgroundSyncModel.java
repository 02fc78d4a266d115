/*
 * Bundles everything a background sync hands back in one object. It holds lists for forms, leave,
 * holiday and week-off masters, admin forms, purposes, territories, expense categories and
 * industries. It also holds the offline visits, expenses and punch entries, plus per-record
 * errors, the customer-state change lists and user slider data. Several field types are nested
 * classes borrowed from ResponseResult and CustomerIdResponce, so changes to those classes change
 * what this model holds. Every field starts null, and each setter stores the reference it is given
 * without copying.
 */
package in.qlc.model.OfflineAllModel;

import in.qlc.DatabaseTables.Attendance;
import in.qlc.DatabaseTables.FormList;
import in.qlc.DatabaseTables.HolidayMaster;
import in.qlc.DatabaseTables.LeaveMaster;
import in.qlc.DatabaseTables.Purpose;
import in.qlc.DatabaseTables.Shift_WeekOff;
import in.qlc.DatabaseTables.Visits;
import in.qlc.forms.AdminForms;
import in.qlc.model.CustomerIdResponce;
import in.qlc.model.Territory;
import in.qlc.model.customer.Industry;
import in.qlc.model.report.expense.ExpenseCategory;
import in.qlc.model.report.expense.NewExpense;

import java.util.ArrayList;

public class OfflineBackgroundSyncModel {

    /**
     * The field FormList shares its name with its element type. The accessors spell the type as
     * in.qlc.DatabaseTables.FormList, which is the same class as the imported FormList.
     */
    private ArrayList<FormList> FormList;
    /**
     * Entries are ResponseResult.ErrorList, an inner class of ResponseResult, so new ones need an
     * enclosing ResponseResult instance.
     */
    private ArrayList<ResponseResult.ErrorList>errorList;

    private ArrayList <LeaveMaster> LeaveMasterList;
    private ArrayList <HolidayMaster> HolidayMasterList;
    private ArrayList <Shift_WeekOff> UserWeekOffList;
    /**
     * The AdminForms field is named after its own element type. Inside this class, a bare
     * AdminForms in an expression refers to the field, not the class.
     */
    private ArrayList<AdminForms> AdminForms;

    /**
     * The field is named after its type, ResponseResult.OfflineCustomerState. That type holds the
     * ids of territory customers that were newly added and those that were deleted.
     */
    private ResponseResult.OfflineCustomerState OfflineCustomerState;
    private ArrayList<Visits> offlineVisits;
    private ArrayList<NewExpense> offlineExpense;

    private ArrayList<Purpose> PurposeList;
    private ArrayList<Territory> TerritoryList;
    /**
     * ExpenseList holds ExpenseCategory entries rather than expenses. Expense records themselves
     * live in offlineExpense as NewExpense.
     */
    private ArrayList<ExpenseCategory> ExpenseList;
    private ArrayList<Industry> IndustryList;

    /**
     * The slider data type is nested in CustomerIdResponce and is held here as a single object,
     * not a list.
     */
    private CustomerIdResponce.UserSliderData userSliderData;
    /**
     * The punch entries are Attendance rows, the same element type OfflineResponce and
     * OfflineDataMap use for offlinePunchEntry.
     */
    private ArrayList<Attendance> offlinePunchEntry;


    public ArrayList<in.qlc.DatabaseTables.FormList> getFormList() {
        return FormList;
    }

    public void setFormList(ArrayList<in.qlc.DatabaseTables.FormList> formList) {
        FormList = formList;
    }

    public void setErrorList(ArrayList<ResponseResult.ErrorList> errorList) {
        this.errorList = errorList;
    }

    public ArrayList<ResponseResult.ErrorList> getErrorList() {
        return errorList;
    }

    public ArrayList<LeaveMaster> getLeaveMasterList() {
        return LeaveMasterList;
    }

    public void setLeaveMasterList(ArrayList<LeaveMaster> leaveMasterList) {
        LeaveMasterList = leaveMasterList;
    }

    public ArrayList<HolidayMaster> getHolidayMasterList() {
        return HolidayMasterList;
    }

    public void setHolidayMasterList(ArrayList<HolidayMaster> holidayMasterList) {
        HolidayMasterList = holidayMasterList;
    }

    public ArrayList<Shift_WeekOff> getUserWeekOffList() {
        return UserWeekOffList;
    }

    public void setUserWeekOffList(ArrayList<Shift_WeekOff> userWeekOffList) {
        UserWeekOffList = userWeekOffList;
    }

    public ResponseResult.OfflineCustomerState getOfflineCustomerState() {
        return OfflineCustomerState;
    }

    public void setOfflineCustomerState(ResponseResult.OfflineCustomerState offlineCustomerState) {
        OfflineCustomerState = offlineCustomerState;
    }


    public ArrayList<Visits> getOfflineVisits() {
        return offlineVisits;
    }

    public void setOfflineVisits(ArrayList<Visits> offlineVisits) {
        this.offlineVisits = offlineVisits;
    }

    public ArrayList<NewExpense> getOfflineExpense() {
        return offlineExpense;
    }

    public void setOfflineExpense(ArrayList<NewExpense> offlineExpense) {
        this.offlineExpense = offlineExpense;
    }

    public ArrayList<Purpose> getPurposeList() {
        return PurposeList;
    }

    public void setPurposeList(ArrayList<Purpose> purposeList) {
        PurposeList = purposeList;
    }

    public ArrayList<Territory> getTerritoryList() {
        return TerritoryList;
    }

    public void setTerritoryList(ArrayList<Territory> territoryList) {
        TerritoryList = territoryList;
    }

    public ArrayList<ExpenseCategory> getExpenseList() {
        return ExpenseList;
    }

    public void setExpenseList(ArrayList<ExpenseCategory> expenseList) {
        ExpenseList = expenseList;
    }

    public ArrayList<Industry> getIndustryList() {
        return IndustryList;
    }

    public void setIndustryList(ArrayList<Industry> industryList) {
        IndustryList = industryList;
    }

    public CustomerIdResponce.UserSliderData getUserSliderData() {
        return userSliderData;
    }

    public void setUserSliderData(CustomerIdResponce.UserSliderData userSliderData) {
        this.userSliderData = userSliderData;
    }

    public ArrayList<AdminForms> getAdminForms() {
        return AdminForms;
    }

    public void setAdminForms(ArrayList<AdminForms> adminForms) {
        AdminForms = adminForms;
    }

    public ArrayList<Attendance> getOfflinePunchEntry() {
        return offlinePunchEntry;
    }

    public void setOfflinePunchEntry(ArrayList<Attendance> offlinePunchEntry) {
        this.offlinePunchEntry = offlinePunchEntry;
    }
}
