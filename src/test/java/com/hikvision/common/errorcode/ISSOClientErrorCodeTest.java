/*
 * Checks that each ISSOClientErrorCode builds a BicRuntimeException carrying its hex code. Without
 * an argument the message stays plain; with an argument the text is appended after one space.
 */
package com.hikvision.common.errorcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ISSOClientErrorCodeTest {

    @Test
    public void exceptionsCarryTheCodeAndTheMessage() {
        BicRuntimeException plain = ISSOClientErrorCode.CONFIG_PROPERTIE_NOT_FIND.generateBicException();
        assertEquals("0x0023210c", plain.getErrorCode());
        assertEquals("component config.properties is not find.", plain.getMessage());

        BicRuntimeException appended = ISSOClientErrorCode.CAS_CLIENT_PROPERTIES_ERROR.generateBicException("x");
        assertEquals("0x00232111", appended.getErrorCode());
        assertEquals("cas-client.properties is not correct x", appended.getMessage());
    }
}
