package com.hikvision.sso.client.multiline;

import static org.junit.Assert.assertEquals;

import com.hikvision.sso.client.FreshLibrary;
import com.hikvision.sso.client.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The cas-web context cache and the service directory lookup behind it. */
public class CasWebMultiLineHandlerTest {

    private TestServer directory;
    private FreshLibrary library;

    private static String reply(String context) {
        return "{\"code\":\"0\",\"data\":{\"serviceNodeCode\":\"n1\",\"configs\":[{\"key\":\"@context\",\"value\":\"" + context + "\"}]}}";
    }

    @Before
    public void start() throws Exception {
        directory = new TestServer(reply("/cas"));
        library = FreshLibrary.with("");
        library.call(CasWebMultiLineHandler.class, "setServiceDirectoryIp", "127.0.0.1,localhost");
        library.call(CasWebMultiLineHandler.class, "setServiceDirectoryPort", String.valueOf(directory.port()));
        library.call(CasWebMultiLineHandler.class, "setServiceDirectoryProtocol", "http");
        library.call(CasWebMultiLineHandler.class, "setServiceDirectoryContext", "/platform");
        library.call(CasWebMultiLineHandler.class, "setCasWebComponentId", "cas");
        library.call(CasWebMultiLineHandler.class, "setCasWebServiceType", "casweb");
    }

    @After
    public void stop() throws Exception {
        directory.close();
        library.close();
    }

    private Object casWebUrl(String serverNameAndPort) throws Exception {
        return library.call(CasWebMultiLineHandler.class, "getAndRefreshCasWebUrl", serverNameAndPort, "http://");
    }

    private void expireTheCache() throws Exception {
        // A cache time of 0 plus a short sleep makes every entry older than the limit, so the next
        // call looks up again.
        library.call(CasWebMultiLineHandler.class, "setCacheTime", "0");
        Thread.sleep(5);
    }

    @Test
    public void oneLookupPerHostWithinTheCacheTimeAndANewOneAfterIt() throws Exception {
        assertEquals("http://a:1/cas", casWebUrl("a:1"));
        assertEquals("http://a:1/cas", casWebUrl("a:1"));
        assertEquals("http://b:2/cas", casWebUrl("b:2"));
        // Two hosts give two lookups; the repeat for a:1 was answered from the cache.
        assertEquals(2, directory.requests.size());
        directory.reply = reply("/cas2");
        expireTheCache();
        // After expiry, the new context /cas2 is fetched for a:1.
        assertEquals("http://a:1/cas2", casWebUrl("a:1"));
        assertEquals(3, directory.requests.size());
    }

    @Test
    public void blankContextKeepsTheOldEntryAndFailsWithoutOne() throws Exception {
        casWebUrl("a:1");
        directory.reply = reply(" ");
        expireTheCache();
        // The directory was asked again, but the blank context was refused, so a:1 keeps /cas.
        assertEquals("http://a:1/cas", casWebUrl("a:1"));
        assertEquals(2, directory.requests.size());
        // b:2 has no older entry to fall back on, so the blank context raises 0x00212102.
        assertEquals("0x00212102", FreshLibrary.errorCodeOf(() -> casWebUrl("b:2")));
    }

    @Test
    public void replyWithoutDataGivesTheRoot() throws Exception {
        directory.reply = "{\"code\":\"0x1\",\"msg\":\"not found\",\"data\":null}";
        // A reply with null data yields the host followed by a single slash and no context.
        assertEquals("http://a:1/", casWebUrl("a:1"));
    }

    @Test
    public void failedLookupThrowsItsCode() throws Exception {
        directory.close();
        // With the directory closed the request cannot connect, so the lookup raises 0x00212101.
        assertEquals("0x00212101", FreshLibrary.errorCodeOf(() -> casWebUrl("a:1")));
    }

    @Test
    public void nativeContextIsUsedWithoutTheDirectory() throws Exception {
        // cas.support.native.context supplies the context directly; this library has no directory
        // settings, yet the result still comes back.
        try (FreshLibrary nativeLibrary = FreshLibrary.with("cas.support.native.context=/native")) {
            assertEquals("http://a:1/native",
                    nativeLibrary.call(CasWebMultiLineHandler.class, "getAndRefreshCasWebUrl", "a:1", "http://"));
        }
    }
}
