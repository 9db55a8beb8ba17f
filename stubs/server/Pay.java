// Part of the backend stand-in (see Backend.java): goods, invite codes, orders and pay results, the version check and uploads.
package server;

public class Pay {
    private final Backend backend;

    Pay(Backend backend) {
        this.backend = backend;
    }
}
