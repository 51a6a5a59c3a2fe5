// Replacement for the HTTP-DNS library's network description; only the ordinary network is used.
package third.dns;

public class NetworkInfo {

    public static final int NET_UNKNOWN = 0;

    /** An ordinary network: no special resolver choice. */
    public static final NetworkInfo normal = new NetworkInfo(NET_UNKNOWN);

    public final int netType;

    public NetworkInfo(int netType) {
        this.netType = netType;
    }
}
