// Stand-in for the company's server: my team.
package stubserver;

final class TeamApi {

    private TeamApi() {
    }

    static void register(StubServer s) {
    }
}
