package in.qlc.model.appointments;

/**
 * An appointment's place in the day's reordered list, as DslvList sends it.
 */
public class AppointmentsPostion {

    private int appointmentId;

    private int appointmentPosition;

    public AppointmentsPostion(int appointmentId, int appointmentPosition) {
        this.appointmentId = appointmentId;
        this.appointmentPosition = appointmentPosition;
    }
}
