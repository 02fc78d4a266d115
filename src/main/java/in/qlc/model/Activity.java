/*
 * Plain data holder for an activity record. It keeps the activity text and description, two Time
 * values, the User who created it and a User in assignedId, an outcome id and a status, with a
 * getter and setter for each and a readable toString.
 */
package in.qlc.model;

import in.qlc.model.user.User;

public class Activity {

    private String activity;
    private Time activityDateTime;
    private User assignedId;
    private User createdBy;
    private Time createdOn;
    private String description;
    /**
     * Both ints default to 0 when never set, so 0 cannot be told apart from an unset value.
     */
    private int outComeId;
    private int status;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Time getActivityDateTime() {
        return activityDateTime;
    }

    public void setActivityDateTime(Time activityDateTime) {
        this.activityDateTime = activityDateTime;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public Time getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Time createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOutComeId() {
        return outComeId;
    }

    public void setOutComeId(int outComeId) {
        this.outComeId = outComeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // assignedId is not part of this text, although every other field is.
        return "Activity [activity=" + activity + ", activityDateTime=" + activityDateTime + ", createdBy=" + createdBy + ", createdOn=" + createdOn + ", description=" + description + ", outComeId=" + outComeId + ", status=" + status + "]";

    }

    public User getAssignedId() {
        return assignedId;
    }

    public void setAssignedId(User assignedId) {
        this.assignedId = assignedId;
    }

}
