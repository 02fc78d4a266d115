// Stand-in for the company's server: customers, contacts and custom fields.
package stubserver;

final class CustomerApi {

    private CustomerApi() {
    }

    static void register(StubServer s) {
    }
}
