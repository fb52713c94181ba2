/*
 * Both public methods hand off to send, which opens an HttpURLConnection to the URL and writes a
 * body only for POST. It turns any status of 400 or more into an IOException that names the
 * method, the URL and the status. Otherwise it decodes the response bytes as UTF-8, and it
 * disconnects on every path.
 */
package com.hikvision.sso.client.config.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP(S) calls to the platform's services, with the JVM's default trust. Each returns the
 * response body; a failed connection or an error status throws.
 */
public class HttpClientSSLUtils {

    public static String doGetDefaultSecurity(String url) throws IOException {
        return send(url, "GET", null);
    }

    public static String doPostDefaultSecurity(String url, String jsonBody) throws IOException {
        return send(url, "POST", jsonBody);
    }

    private static String send(String url, String method, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // A null body is how GET is told apart from POST: doOutput stays off, and no
            // Content-Type or request body is sent.
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and reads the status line. Any status below 400
            // falls through and its body is read as a success.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException(method + " " + url + " answered " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1. The whole body is held in
                // memory before decoding, so a multibyte UTF-8 character split between two chunks
                // still decodes correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs after the return and after any throw, including the IOException for an error
            // status.
            connection.disconnect();
        }
    }
}
