// Stand-in for the company's server: expense claims and approvals.
package stubserver;

final class ExpenseApi {

    private ExpenseApi() {
    }

    static void register(StubServer s) {
    }
}
