// Stand-in for the company's server: messages.
package stubserver;

final class MessageApi {

    private MessageApi() {
    }

    static void register(StubServer s) {
    }
}
