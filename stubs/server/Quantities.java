// Part of the backend stand-in (see Backend.java): the material quantities of a need report.
package server;

public class Quantities {
    private final Backend backend;

    Quantities(Backend backend) {
        this.backend = backend;
    }
}
