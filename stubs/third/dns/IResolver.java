// Replacement for the HTTP-DNS library's resolver interface: one source of address records.
package third.dns;

import java.io.IOException;

public interface IResolver {

    /** The records found for host; empty when the source has none. */
    Record[] resolve(String host) throws IOException;
}
