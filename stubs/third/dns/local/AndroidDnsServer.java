// Replacement for the HTTP-DNS library's system resolver: names looked up through InetAddress.
package third.dns.local;

import android.content.Context;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;

import third.dns.IResolver;
import third.dns.Record;

public final class AndroidDnsServer {

    private AndroidDnsServer() {
    }

    public static IResolver defaultResolver(Context context) {
        return AndroidDnsServer::lookup;
    }

    private static Record[] lookup(String host) throws IOException {
        InetAddress[] addresses = InetAddress.getAllByName(host);
        Record[] records = new Record[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            int type = addresses[i] instanceof Inet6Address ? Record.TYPE_AAAA : Record.TYPE_A;
            records[i] = new Record(addresses[i].getHostAddress(), type, 600);
        }
        return records;
    }
}
