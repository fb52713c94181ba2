/*
 * Binds a JDK HttpServer to port 0, so the system picks a free port, which tests read through
 * port(). A single handler at "/" serves every path: it drains the body, records the request, then
 * answers 200. Tests change reply between calls, read requests afterwards, and close it when done.
 */
package com.hikvision.sso.client;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A service directory or CAS server of a test's own on 127.0.0.1: it answers every request with
 * reply and keeps each request as "METHOD uri body".
 */
public final class TestServer implements AutoCloseable {

    /**
     * A copy-on-write list because handler threads append to it while the test thread reads it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * volatile, so a reply the test sets is seen by the handler thread on the next request.
     */
    public volatile String reply;

    private final HttpServer server;

    public TestServer(String reply) throws IOException {
        this.reply = reply;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(body.toByteArray(), StandardCharsets.UTF_8));
            // reply is read per request rather than once at construction, so a change takes effect
            // on the very next call.
            byte[] bytes = this.reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which can differ from the string length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
