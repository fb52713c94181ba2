/*
 * Drives refreshTGTByRefreshTgtInterval with a session made as a dynamic proxy over a HashMap. The
 * assertion's principal name carries the ticket TGC-1 after its && fields. Calls within the
 * interval return null and contact no server. Once the stored tracker is aged by reflection, the
 * handler posts the ticket to keepAlive and returns the server's reply. With the server closed, a
 * due refresh returns null rather than throwing.
 */
package com.hikvision.sso.client.keepalive.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hikvision.sso.client.FreshLibrary;
import com.hikvision.sso.client.TestServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.jasig.cas.client.validation.Assertion;
import org.junit.Test;

public class DefaultKeepAliveHandlerTest {

    /** Puts the session's tracker back by more than the 5-minute interval. */
    private static void age(Object tracker) throws Exception {
        // Reads the private long field by reflection, so renaming it or changing its type breaks
        // this helper.
        Field lastReflashTime = tracker.getClass().getDeclaredField("lastReflashTime");
        lastReflashTime.setAccessible(true);
        // 300001 ms is one millisecond past five minutes (300000 ms).
        lastReflashTime.setLong(tracker, System.currentTimeMillis() - 300001);
    }

    @Test
    public void refreshesTheTicketOnceTheIntervalHasPassed() throws Exception {
        TestServer cas = new TestServer("{\"code\":\"0\",\"data\":{\"CTGT\":\"TGC-1\"}}");
        FreshLibrary library = FreshLibrary.with("cas.frameworkType=web").write("conf/config.properties",
                "@bic.cas.ip=127.0.0.1\n@bic.cas.port=" + cas.port() + "\n@bic.cas.protocol=http\n@bic.cas.context=/cas");
        Object handler = library.create(DefaultKeepAliveHandler.class);
        Map<String, Object> attributes = new HashMap<>();
        // getAttribute reads from the map, and every other method is treated as a put of its first
        // two arguments, which fits setAttribute.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpSession.class}, (proxy, method, args) -> method.getName().equals("getAttribute")
                        ? attributes.get(args[0]) : attributes.put((String) args[0], args[1]));
        // The principal's name is admin&&1&&2&&3&&TGC-1. The posted CTGT below shows that TGC-1 is
        // taken from it.
        Assertion assertion = () -> () -> "admin&&1&&2&&3&&TGC-1";

        // The first call stores a tracker under lastRefreshTime and, being within the interval,
        // does not refresh.
        assertNull(library.callOn(handler, "refreshTGTByRefreshTgtInterval", session, assertion));
        assertNull(library.callOn(handler, "refreshTGTByRefreshTgtInterval", session, assertion));
        assertTrue(cas.requests.isEmpty());

        // Ages the tracker stored by the first call, so the next call is due.
        age(attributes.get("lastRefreshTime"));
        assertEquals(cas.reply, library.callOn(handler, "refreshTGTByRefreshTgtInterval", session, assertion));
        assertEquals(Arrays.asList("POST /cas/ssoService/v1/keepAlive {\"CTGT\":\"TGC-1\"}"), cas.requests);

        cas.close();
        // The server is closed, so this due refresh fails and comes back as null.
        age(attributes.get("lastRefreshTime"));
        assertNull(library.callOn(handler, "refreshTGTByRefreshTgtInterval", session, assertion));
        library.close();
    }
}
