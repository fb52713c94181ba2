package com.hikvision.sso.client.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hikvision.sso.client.FreshLibrary;
import com.hikvision.sso.client.TestServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Scanner;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The login redirect, with the filter in Jetty as web.xml declares it and a service directory of the test's own. */
public class HikAuthenticationFilterTest {

    private TestServer directory;
    private FreshLibrary library;
    private Server jetty;
    private String host;

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The @context value /cas is what the redirect tests expect in front of /login.
        directory = new TestServer("{\"code\":\"0\",\"data\":{\"serviceNodeCode\":\"n1\","
                + "\"configs\":[{\"key\":\"@context\",\"value\":\"/cas\"}]}}");
        // componentId cas and service type casweb become the path segments of the directory lookup
        // checked in the first test. The suffix /login is appended to the context.
        library = FreshLibrary.with("cas.web.componentId=cas\ncas.web.service.type=casweb\ncas.web.loginUrl.suffix=/login")
                .write("conf/config.properties", "@bic.serviceDirectory.ip=127.0.0.1\n@bic.serviceDirectory.port="
                        + directory.port() + "\n@bic.serviceDirectory.protocol=http\n@bic.serviceDirectory.context=/platform");
        // Port 0 lets the system choose a free port, which is read back after start.
        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.getWriter().print("page " + request.getRequestURI());
            }
        }), "/*");
        // The filter class comes from the library's loader, so its static state belongs to this
        // test. The ignorePattern regex /public/ is searched for in the full request URL, query
        // included.
        context.addFilter((Class<? extends Filter>) library.loadClass(HikAuthenticationFilter.class.getName()), "/*",
                EnumSet.of(DispatcherType.REQUEST)).setInitParameter("ignorePattern", "/public/");
        jetty.setHandler(context);
        jetty.start();
        host = "127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    @After
    public void stop() throws Exception {
        jetty.stop();
        directory.close();
        library.close();
    }

    private HttpURLConnection get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        // Redirects are not followed, so the test sees the 302 and its Location header itself.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    @Test
    public void protectedRequestIsSentToTheLoginPageAtTheDirectorysContext() throws Exception {
        HttpURLConnection first = get("/anything?x=1");
        assertEquals(302, first.getResponseCode());
        assertEquals("http://" + host + "/cas/login?service=" + URLEncoder.encode("http://" + host + "/anything?x=1", "UTF-8"),
                first.getHeaderField("Location"));
        // The second protected request still redirects, yet the log below holds a single GET, so
        // the context was cached after the first lookup.
        assertEquals(302, get("/other").getResponseCode());
        // The GET has an empty body, hence the trailing space in the recorded entry.
        assertEquals(Arrays.asList("GET /platform/svrService/v1/service/cas/casweb "), directory.requests);
    }

    @Test
    public void concurrentRequestsThroughTwoHostsEachGetTheirOwnLoginPage() throws Exception {
        int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
        try (Socket form = new Socket("127.0.0.1", port)) {
            // The form's body comes in two parts, so this request waits in the filter while the other one passes.
            OutputStream out = form.getOutputStream();
            out.write(("POST /form HTTP/1.1\r\nHost: localhost:" + port + "\r\nContent-Type: application/x-www-form-urlencoded"
                    + "\r\nContent-Length: 3\r\nConnection: close\r\n\r\nx").getBytes("UTF-8"));
            // Gives Jetty time to dispatch the form request into the filter before the second
            // request starts.
            Thread.sleep(500);
            // The other request, handled while the form waits, must get a login URL for its own
            // host, 127.0.0.1.
            assertTrue(get("/other").getHeaderField("Location").startsWith("http://" + host + "/cas/login?"));
            // Sends the last two bytes, completing the body x=1, so the waiting request can
            // finish.
            out.write("=1".getBytes("UTF-8"));
            try (Scanner reply = new Scanner(form.getInputStream(), "UTF-8")) {
                assertTrue(reply.useDelimiter("\\A").next().contains("Location: http://localhost:" + port + "/cas/login?"));
            }
        }
    }

    @Test
    public void ignoredPathPassesWithoutAskingTheDirectory() throws Exception {
        // /public/ matches the ignorePattern, so the request reaches the servlet and returns 200
        // rather than a redirect.
        HttpURLConnection connection = get("/public/hello.html");
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
            assertEquals("page /public/hello.html", body.nextLine());
        }
        // The ignored path passes without any directory lookup.
        assertTrue(directory.requests.isEmpty());
    }
}
