/*
 * Stand-in for the CAS client's org.jasig.cas.client.util.CommonUtils (a changed copy of which the
 * library is written against and which can't be had): only the member that the library calls.
 */
package org.jasig.cas.client.util;

import javax.servlet.http.HttpServletRequest;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** The request's scheme with "://", e.g. "http://". */
    public static String getProtocolFromRequest(HttpServletRequest request) {
        return request.getScheme() + "://";
    }
}
