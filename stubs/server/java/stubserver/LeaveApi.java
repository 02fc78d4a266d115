// Stand-in for the company's server: leave applications and approvals.
package stubserver;

final class LeaveApi {

    private LeaveApi() {
    }

    static void register(StubServer s) {
    }
}
