// Replacement for the HTTP-DNS library's manager: answers IP literals at once, asks resolvers in order.
package third.dns;

import java.io.IOException;
import java.util.regex.Pattern;

public class DnsManager {

    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%[\\w.]+)?$");

    private final NetworkInfo info;
    private final IResolver[] resolvers;

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.info = info == null ? NetworkInfo.normal : info;
        this.resolvers = resolvers == null ? new IResolver[0] : resolvers.clone();
    }

    /**
     * An IP literal is its own answer and sends no query. A name goes to each resolver in turn; the
     * first non-empty answer wins. When none answers, the result is empty, or the last error is
     * thrown if a resolver failed.
     */
    public Record[] queryRecords(String host) throws IOException {
        if (host == null || host.trim().isEmpty()) {
            throw new IOException("empty host");
        }
        String name = host.trim();
        if (name.startsWith("[") && name.endsWith("]")) {
            name = name.substring(1, name.length() - 1);
        }
        if (IPV4.matcher(name).matches()) {
            return new Record[]{new Record(name, Record.TYPE_A, Integer.MAX_VALUE)};
        }
        if (IPV6.matcher(name).matches()) {
            return new Record[]{new Record(name, Record.TYPE_AAAA, Integer.MAX_VALUE)};
        }
        IOException lastError = null;
        for (IResolver resolver : resolvers) {
            if (resolver == null) {
                continue;
            }
            try {
                Record[] records = resolver.resolve(name);
                if (records != null && records.length > 0) {
                    return records;
                }
            } catch (IOException e) {
                lastError = e;
            } catch (RuntimeException e) {
                lastError = new IOException(e);
            }
        }
        if (lastError != null) {
            throw lastError;
        }
        return new Record[0];
    }
}
