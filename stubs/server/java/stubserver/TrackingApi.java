// Stand-in for the company's server: travel logs, app-launch counts and analytics events.
package stubserver;

final class TrackingApi {

    private TrackingApi() {
    }

    static void register(StubServer s) {
    }
}
