/*
 * OkHttp Dns that resolves a hostname through an ordered chain of UDP DNS servers, then falls back
 * to the system resolver when that chain yields no address. Whether the default locale's country
 * code is CHN decides the order of the chain, and the Context constructor appends the device's own
 * resolver last. Answers go into a static map shared by all instances, and lookup reads and writes
 * it while synchronized on the map itself. The lock is not held during resolution, so two threads
 * can resolve the same host at once; the later put is what stays cached.
 */
package com.u2.sdk.net;

import android.content.Context;
import android.util.ArrayMap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import third.dns.DnsManager;
import third.dns.IResolver;
import third.dns.NetworkInfo;
import third.dns.Record;
import third.dns.dns.DnsUdpResolver;
import third.dns.local.AndroidDnsServer;
import okhttp3.Dns;

public class U2HttpDns implements Dns {

    /**
     * Entries are only ever put, never removed or expired. A hostname keeps its first non-empty
     * answer for the life of the process.
     */
    private static final ArrayMap<String, ArrayList<InetAddress>> DNS_CACHE = new ArrayMap<>();

    /**
     * Stays null if building the DnsManager throws; lookup then skips straight to the system
     * resolver.
     */
    private DnsManager dnsManager;

    public U2HttpDns() {
        // getISO3Country gives a three-letter code, so only the CHN country selects the first
        // ordering of resolvers in each pair.
        boolean isZh = "CHN".equals(Locale.getDefault().getISO3Country());
        try {
            dnsManager = new DnsManager(
                    NetworkInfo.normal,
                    new IResolver[]{
                            isZh ? new DnsUdpResolver("223.5.5.5") : new DnsUdpResolver("8.8.4.4"),
                            isZh ? new DnsUdpResolver("114.114.114.114") : new DnsUdpResolver("8.8.8.8"),
                            isZh ? new DnsUdpResolver("119.29.29.29") : new DnsUdpResolver("223.5.5.5"),
                            isZh ? new DnsUdpResolver("8.8.4.4") : new DnsUdpResolver("114.114.114.114"),
                            isZh ? new DnsUdpResolver("8.8.8.8") : new DnsUdpResolver("119.29.29.29")
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the same five resolvers as the no-argument constructor, plus a resolver from the
     * given context as the sixth and last entry.
     */
    public U2HttpDns(Context context) {
        boolean isZh = "CHN".equals(Locale.getDefault().getISO3Country());
        try {
            dnsManager = new DnsManager(
                    NetworkInfo.normal,
                    new IResolver[]{
                            isZh ? new DnsUdpResolver("223.5.5.5") : new DnsUdpResolver("8.8.4.4"),
                            isZh ? new DnsUdpResolver("114.114.114.114") : new DnsUdpResolver("8.8.8.8"),
                            isZh ? new DnsUdpResolver("119.29.29.29") : new DnsUdpResolver("223.5.5.5"),
                            isZh ? new DnsUdpResolver("8.8.4.4") : new DnsUdpResolver("114.114.114.114"),
                            isZh ? new DnsUdpResolver("8.8.8.8") : new DnsUdpResolver("119.29.29.29"),
                            AndroidDnsServer.defaultResolver(context),
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        synchronized (DNS_CACHE) {
            // A cached list is reused only if it is non-empty and its first element is non-null;
            // otherwise the host is resolved again and the entry is replaced.
            if (DNS_CACHE.containsKey(hostname)) {
                ArrayList<InetAddress> inetAddresses = DNS_CACHE.get(hostname);
                if (inetAddresses != null && !inetAddresses.isEmpty() && null != inetAddresses.get(0))
                    return inetAddresses;
            }
        }

        ArrayList<InetAddress> inetAddressList = new ArrayList<>();
        if (dnsManager != null) {
            try {
                Record[] records = dnsManager.queryRecords(hostname);
                if (records != null && records.length > 0) {
                    for (Record record : records) {
                        // Each record value goes through InetAddress.getAllByName, which parses a
                        // literal address and resolves anything else through the platform.
                        // Addresses from every record are gathered into one list.
                        InetAddress[] inetAddresses = InetAddress.getAllByName(record.value);
                        for (InetAddress inetAddress : inetAddresses) {
                            if (inetAddress != null)
                                inetAddressList.add(inetAddress);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the system lookup fails, its UnknownHostException reaches the caller before the put
        // below, so an empty list is never stored.
        if (inetAddressList.isEmpty())
            inetAddressList.addAll(Dns.SYSTEM.lookup(hostname));
        synchronized (DNS_CACHE) {
            DNS_CACHE.put(hostname, inetAddressList);
        }
        return inetAddressList;
    }

}
