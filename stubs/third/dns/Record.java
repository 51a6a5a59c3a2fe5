// Replacement for the HTTP-DNS library's record: one address answered for a name.
package third.dns;

public class Record {

    public static final int TYPE_A = 1;
    public static final int TYPE_AAAA = 28;

    /** The address as text, e.g. "127.0.0.1". */
    public final String value;
    public final int type;
    /** Seconds the answer may be kept. */
    public final int ttl;

    public Record(String value, int type, int ttl) {
        this.value = value;
        this.type = type;
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "Record{value=" + value + ", type=" + type + ", ttl=" + ttl + "}";
    }
}
