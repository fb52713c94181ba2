/*
 * Each case sets or leaves unset the system property cas.support.native before
 * DevelopmentStateHandler is loaded in a fresh library, then passes an address to dealing. When
 * the property is off, the address returns unchanged. When it is on, the protocol, IP and port
 * come from cas.support.native.*, and the @ is kept. The property is cleared in finally so it
 * cannot leak into other tests.
 */
package com.hikvision.sso.client.service;

import static org.junit.Assert.assertEquals;

import com.hikvision.sso.client.FreshLibrary;

import org.junit.Test;

/** Native mode, which DevelopmentStateHandler reads once, when a fresh library loads it. */
public class DevelopmentStateHandlerTest {

    private static final String NATIVE_ADDRESS = "cas.support.native.protocol=https\ncas.support.native.port=8443\n";

    private static Object dealing(String casSupportNative, String casClientProperties) throws Exception {
        try (FreshLibrary library = FreshLibrary.with(casClientProperties)) {
            // Set after the library is written but before the first call, which loads the class.
            if (casSupportNative != null) {
                System.setProperty("cas.support.native", casSupportNative);
            }
            return library.call(DevelopmentStateHandler.class, "dealing", "http://@localhost:8080");
        } finally {
            System.clearProperty("cas.support.native");
        }
    }

    @Test
    public void offPassesTheRequestsAddressThrough() throws Exception {
        assertEquals("http://@localhost:8080", dealing(null, NATIVE_ADDRESS + "cas.support.native.ip=127.0.0.1"));
    }

    @Test
    public void onGivesTheConfiguredAddress() throws Exception {
        assertEquals("https://@127.0.0.1:8443", dealing("true", NATIVE_ADDRESS + "cas.support.native.ip=127.0.0.1"));
    }

    @Test(expected = NullPointerException.class)
    public void onWithoutAnIpThrows() throws Exception {
        dealing("true", NATIVE_ADDRESS);
    }
}
