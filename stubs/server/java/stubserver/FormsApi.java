// Stand-in for the company's server: custom forms and their submissions.
package stubserver;

final class FormsApi {

    private FormsApi() {
    }

    static void register(StubServer s) {
    }
}
