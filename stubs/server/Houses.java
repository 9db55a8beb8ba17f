// Part of the backend stand-in (see Backend.java): synced houses, shares, vendors and drawings.
package server;

public class Houses {
    private final Backend backend;

    Houses(Backend backend) {
        this.backend = backend;
    }
}
