package in.qlc.model.appointments;

/**
 * An appointment's place in the day's reordered list; only named by DslvList.
 */
public class AppointmentsPostion {
}
