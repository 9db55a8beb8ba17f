// Part of the backend stand-in (see Backend.java): feedback, tutorials and the Sandu bind.
package server;

public class Misc {
    private final Backend backend;

    Misc(Backend backend) {
        this.backend = backend;
    }
}
