// Part of the backend stand-in (see Backend.java): the price templates, need reports and quotes.
package server;

public class Budget {
    private final Backend backend;

    Budget(Backend backend) {
        this.backend = backend;
    }
}
