package com.pribevan.mars.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XxteaCipherTest {
    @Test
    public void encryptedTextComesBackOnlyWithItsKey() {
        String sealed = XxteaCipher.encrypt("player 1234, ünïcode", "MARS");

        assertNotEquals("player 1234, ünïcode", sealed);
        assertEquals("player 1234, ünïcode", XxteaCipher.decrypt(sealed, "MARS"));
        assertNotEquals("player 1234, ünïcode", XxteaCipher.decrypt(sealed, "SRAM"));
    }
}
