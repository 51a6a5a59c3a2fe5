/*
 * Makes a blocking HTTP GET with ten-second connect and read timeouts and returns the whole body
 * decoded as UTF-8. It must run off the main thread. An error status makes getInputStream throw an
 * IOException, which reaches the caller. The connection is disconnected in every case.
 */
package com.u2.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking GET that returns the body text.
 */
public class NetworkManage {

    private static final NetworkManage INSTANCE = new NetworkManage();

    private NetworkManage() {
    }

    public static NetworkManage getInstance() {
        return INSTANCE;
    }

    public String doGetHttpResponse(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once. This way a multi-byte character
            // split across two 4096-byte reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
