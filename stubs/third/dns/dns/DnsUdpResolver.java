// Replacement for the HTTP-DNS library's UDP resolver: one A-record query to a DNS server on port 53.
package third.dns.dns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import third.dns.IResolver;
import third.dns.Record;

public class DnsUdpResolver implements IResolver {

    private static final int PORT = 53;
    private static final int TIMEOUT_MS = 2000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String serverIp;

    /** serverIp must be an IP literal, so that no lookup is needed to reach the server. */
    public DnsUdpResolver(String serverIp) {
        this.serverIp = serverIp;
    }

    @Override
    public Record[] resolve(String host) throws IOException {
        int id = RANDOM.nextInt(0x10000);
        byte[] query = buildQuery(id, host);
        byte[] buffer = new byte[1500];
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            InetAddress server = InetAddress.getByName(serverIp);
            socket.send(new DatagramPacket(query, query.length, server, PORT));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            return parseAnswer(id, buffer, reply.getLength());
        } finally {
            socket.close();
        }
    }

    private static byte[] buildQuery(int id, String host) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id);
        out.write(0x01); // recursion desired
        out.write(0x00);
        out.write(0x00); // one question
        out.write(0x01);
        for (int i = 0; i < 6; i++) {
            out.write(0x00); // no answer, authority or additional records
        }
        for (String label : host.split("\\.")) {
            if (label.isEmpty()) {
                continue;
            }
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 63) {
                throw new IOException("label too long: " + label);
            }
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0x00);
        out.write(0x00); // type A
        out.write(Record.TYPE_A);
        out.write(0x00); // class IN
        out.write(0x01);
        return out.toByteArray();
    }

    private static Record[] parseAnswer(int id, byte[] data, int length) throws IOException {
        try {
            if (length < 12 || u16(data, 0) != id || (data[2] & 0x80) == 0) {
                throw new IOException("not a reply to this query");
            }
            int rcode = data[3] & 0x0F;
            if (rcode == 3) {
                return new Record[0]; // no such name
            }
            if (rcode != 0) {
                throw new IOException("DNS server error " + rcode);
            }
            int questions = u16(data, 4);
            int answers = u16(data, 6);
            int pos = 12;
            for (int i = 0; i < questions; i++) {
                pos = skipName(data, pos) + 4;
            }
            List<Record> records = new ArrayList<>();
            for (int i = 0; i < answers; i++) {
                pos = skipName(data, pos);
                int type = u16(data, pos);
                int ttl = (int) (((long) u16(data, pos + 4) << 16 | u16(data, pos + 6)) & 0x7FFFFFFFL);
                int rdLength = u16(data, pos + 8);
                pos += 10;
                if (pos + rdLength > length) {
                    throw new IOException("truncated answer");
                }
                if (type == Record.TYPE_A && rdLength == 4) {
                    String ip = (data[pos] & 0xFF) + "." + (data[pos + 1] & 0xFF) + "."
                            + (data[pos + 2] & 0xFF) + "." + (data[pos + 3] & 0xFF);
                    records.add(new Record(ip, Record.TYPE_A, ttl));
                }
                pos += rdLength;
            }
            return records.toArray(new Record[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("malformed DNS reply", e);
        }
    }

    private static int skipName(byte[] data, int pos) {
        while (true) {
            int len = data[pos] & 0xFF;
            if ((len & 0xC0) == 0xC0) {
                return pos + 2; // compressed: a pointer ends the name
            }
            if (len == 0) {
                return pos + 1;
            }
            pos += len + 1;
        }
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) << 8 | (data[pos + 1] & 0xFF);
    }
}
