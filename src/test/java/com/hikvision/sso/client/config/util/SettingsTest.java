/*
 * Each test loads the library afresh through FreshLibrary over its own cas-client.properties and
 * conf files. It then calls the static settings methods by reflection and compares their results.
 * The tests cover reading both files under component.base.path, the exact-case lookup of
 * casServerLoginUrl, and a webapp segment taking its root from @componentPath. They also cover the
 * codes thrown for a missing config.properties, a blank login suffix and an empty @componentPath.
 */
package com.hikvision.sso.client.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hikvision.sso.client.FreshLibrary;
import com.hikvision.sso.client.filter.HikAuthenticationFilter;

import org.junit.Test;

/** ConfigUtils, ReadConfigUtils, InstallationConfigUtils and CasClientConfig over their files. */
public class SettingsTest {

    @Test
    public void readsCasClientPropertiesAndTheConfigUnderComponentBasePath() throws Exception {
        try (FreshLibrary library = FreshLibrary.with("cas.server.login.url=http://127.0.0.1:8001/cas/login")
                .write("conf/config.properties", "@bic.cas.ip=127.0.0.1")) {
            // FreshLibrary.with writes component.base.path as the library's own folder, so the
            // root must equal library.root.
            assertEquals(library.root.toString(), library.call(ReadConfigUtils.class, "getRootCompont"));
            assertEquals("127.0.0.1", library.call(ReadConfigUtils.class, "getProperty", "@bic.cas.ip"));
            assertEquals("http://127.0.0.1:8001/cas/login",
                    library.call(CasClientConfig.class, "getCasClientConfig", "casServerLoginUrl"));
            // A key differing only in case yields null, so lookups are case-sensitive.
            assertNull(library.call(CasClientConfig.class, "getCasClientConfig", "casServerLoginURL"));
        }
    }

    @Test
    public void webappRootComesFromComponentPathInInstallationProperties() throws Exception {
        // Two libraries are opened. component only supplies the config.properties that the webapp
        // library's installation.properties points at, and the port is then read from there.
        try (FreshLibrary component = FreshLibrary.with("").write("conf/config.properties", "@bic.cas.port=8001");
                FreshLibrary library = FreshLibrary.with("component.segment.type=webapp")
                        .write("conf/installation.properties", "@componentPath=" + component.root)) {
            assertEquals(component.root.toString(), library.call(ReadConfigUtils.class, "getRootCompont"));
            assertEquals("8001", library.call(ReadConfigUtils.class, "getProperty", "@bic.cas.port"));
        }
    }

    @Test
    public void missingFilesAndBlankKeysThrowTheirCodes() throws Exception {
        // library has no conf/config.properties and a blank login URL suffix. webapp declares
        // @componentPath with nothing after it.
        try (FreshLibrary library = FreshLibrary.with("cas.web.loginUrl.suffix= ");
                FreshLibrary webapp = FreshLibrary.with("component.segment.type=webapp")
                        .write("conf/installation.properties", "@componentPath=")) {
            // No conf/config.properties exists under the root, so the lookup fails with
            // 0x0023210c.
            assertEquals("0x0023210c", FreshLibrary.errorCodeOf(() -> library.call(ReadConfigUtils.class, "getProperty", "@bic.cas.ip")));
            Object filter = library.create(HikAuthenticationFilter.class);
            // The filter is created through the fresh library, so it reads this library's blank
            // suffix and throws 0x0023210f.
            assertEquals("0x0023210f", FreshLibrary.errorCodeOf(() -> library.callOn(filter, "getCasWebLoginUrl", "a:1", "http://")));
            // An empty @componentPath leaves a webapp segment without a root, giving 0x00232109.
            assertEquals("0x00232109", FreshLibrary.errorCodeOf(() -> webapp.call(ReadConfigUtils.class, "getRootCompont")));
        }
    }
}
