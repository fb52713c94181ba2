/*
 * Stand-in for the two platform servers that the library talks to and that can't be had here:
 * - the service directory: GET <any context>/svrService/v1/service/{componentId}/{serviceType} looks
 *   the service up in stubs/services.properties ({componentId}.{serviceType}=<context path>);
 * - the CAS server's keep-alive: POST <any context>/ssoService/v1/keepAlive with {"CTGT":"..."}
 *   answers a success that carries the CTGT back. It is a plain stand-in and keeps no sessions.
 * Run from the project's root: java stubs/PlatformServer.java [port]   (8001 unless given)
 * It listens on 127.0.0.1 and prints one line for each request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    private static final Pattern SERVICE = Pattern.compile(".*/svrService/v1/service/([^/]+)/([^/]+)");
    private static final Pattern CTGT = Pattern.compile("\"CTGT\"\\s*:\\s*\"([^\"\\\\]+)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8001;
        Properties services = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("stubs/services.properties"))) {
            services.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, services));
        server.start();
        System.out.println("service directory and CAS keep-alive on http://127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, Properties services) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        Matcher service = SERVICE.matcher(path);
        if ("GET".equals(method) && service.matches()) {
            String context = services.getProperty(service.group(1) + "." + service.group(2));
            reply = context == null
                    ? "{\"code\":\"0x00510001\",\"msg\":\"service not found\",\"data\":null}"
                    : "{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"serviceNodeCode\":\"" + service.group(1)
                            + "-node-1\",\"configs\":[{\"key\":\"@context\",\"value\":\"" + context + "\"}]}}";
        } else if ("POST".equals(method) && path.endsWith("/ssoService/v1/keepAlive")) {
            Matcher ctgt = CTGT.matcher(body);
            reply = ctgt.find()
                    ? "{\"code\":\"0\",\"msg\":\"success\",\"data\":{\"CTGT\":\"" + ctgt.group(1) + "\"}}"
                    : "{\"code\":\"0x00510002\",\"msg\":\"CTGT is required\",\"data\":null}";
        } else {
            status = 404;
            reply = "{\"code\":\"0x00510404\",\"msg\":\"not found\",\"data\":null}";
        }
        System.out.println(method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body)
                + " -> " + status + " " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
