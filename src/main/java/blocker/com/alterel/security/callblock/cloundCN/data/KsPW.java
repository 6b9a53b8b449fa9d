package blocker.com.alterel.security.callblock.cloundCN.data;

/**
 * Key of the binary number-query protocol, shared with the query server (here the local stand-in
 * server).
 */
public final class KsPW {
    public static final byte[] KEY = System.getProperty("antiharass.query.key", "antiharass-query").getBytes();

    private KsPW() {
    }
}
