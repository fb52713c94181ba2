/*
 * Stand-in for the CAS client's org.jasig.cas.client.validation.Assertion, the result of a ticket
 * validation, which can't be had here: only the member that the library calls.
 */
package org.jasig.cas.client.validation;

import java.security.Principal;

public interface Assertion {

    /** The user that the ticket was validated for. */
    Principal getPrincipal();
}
