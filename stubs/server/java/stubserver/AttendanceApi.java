// Stand-in for the company's server: attendance, time-out and change requests.
package stubserver;

final class AttendanceApi {

    private AttendanceApi() {
    }

    static void register(StubServer s) {
    }
}
