/*
 * Checks the CAS server URL prefix that DefaultCasServerUrlGenerator builds for each
 * cas.frameworkType, using one config.properties that holds both the @bic.cas and @bic.centerCas
 * keys.
 */
package com.hikvision.sso.client.keepalive.service.impl;

import static org.junit.Assert.assertEquals;

import com.hikvision.sso.client.FreshLibrary;

import org.junit.Test;

public class DefaultCasServerUrlGeneratorTest {

    private static Object prefix(String frameworkType) throws Exception {
        // Each call loads its own fresh library and folder, so state cached for one framework type
        // cannot carry into the next. The two IP lists are in opposite orders, so the expected
        // first IP shows which key set was read.
        try (FreshLibrary library = FreshLibrary.with("cas.frameworkType=" + frameworkType).write("conf/config.properties",
                "@bic.cas.ip=127.0.0.1,localhost\n@bic.cas.port=8001\n@bic.cas.protocol=http\n@bic.cas.context=/cas\n"
                        + "@bic.centerCas.ip=localhost,127.0.0.1\n@bic.centerCas.port=8443\n@bic.centerCas.protocol=https\n"
                        + "@bic.centerCas.context=/center")) {
            return library.callOn(library.create(DefaultCasServerUrlGenerator.class), "getCasServerUrlPrefix");
        }
    }

    @Test
    public void eachFrameworkTypeReadsItsCasKeysAndTakesTheFirstIp() throws Exception {
        assertEquals("http://127.0.0.1:8001/cas/ssoService/v1", prefix("web"));
        assertEquals("https://localhost:8443/center/ssoService/v1", prefix("backend"));
        // A type that is neither web nor backend gets the same prefix as web.
        assertEquals("http://127.0.0.1:8001/cas/ssoService/v1", prefix("other"));
    }
}
