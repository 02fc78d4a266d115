// Stand-in for the company's server: profile and settings.
package stubserver;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(StubServer s) {
    }
}
