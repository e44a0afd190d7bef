/*
 * Pins the account rules in Constants with fixed inputs: the format of the password hash sent to
 * the server, and the password and email checks that the sign-up, log-in and reset screens rely
 * on.
 */
package com.vb.ontheweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vb.ontheweb.AppTestCase;
import com.vb.ontheweb.util.Constants;

import org.junit.Test;

/** The rules sign-up, log-in and reset rest on: what the server is sent and what the app lets through. */
public class AccountRulesTest extends AppTestCase {

    @Test
    public void md5IsLowerCaseHexWithLeadingZeros() {
        // The expected digests are 32 lowercase hex characters; the "01" in the first shows that a
        // byte below 0x10 keeps its zero.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Constants.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Constants.md5(""));
    }

    @Test
    public void passwordNeedsEightCharactersAndADigit() {
        assertTrue(Constants.isPasswordValid("abcdefg1"));
        // Seven characters with a digit fail, eight without a digit fail, and null gives false
        // instead of throwing.
        assertFalse(Constants.isPasswordValid("abcdef1"));
        assertFalse(Constants.isPasswordValid("abcdefgh"));
        assertFalse(Constants.isPasswordValid(null));
    }

    @Test
    public void emailNeedsAUserAndADottedDomain() {
        assertTrue(Constants.isEmailValid("asha.rao+1@mail.example.com"));
        // Each bad input is the failure message, so a failing case names itself.
        for (String bad : new String[] {"asha.example.com", "asha@", "@example.com", "asha@example", "asha rao@example.com", "", null}) {
            assertFalse(bad, Constants.isEmailValid(bad));
        }
    }
}
