// Stand-in for the company's server: the notification actions.
package stubserver;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register(StubServer s) {
    }
}
