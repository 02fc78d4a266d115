// Stand-in for the company's server: visits and their outcomes.
package stubserver;

final class VisitApi {

    private VisitApi() {
    }

    static void register(StubServer s) {
    }
}
