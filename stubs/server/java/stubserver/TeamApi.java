package stubserver;

// Placeholder until the team endpoints are written.
final class TeamApi {
    static void register(Server server) { }
}
