/*
 * Pins InputValidator's rules with boundary cases. The login password passes at six and nine
 * characters. It fails at five or seventeen, with a space, or with Chinese characters. A mobile
 * number needs eleven digits and a valid second digit. Rule 6 accepts Chinese and Latin letters
 * but not a digit.
 */
package com.zd.driver.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /** LoginActivity refuses a password that fails this before sending the login request */
    @Test
    public void loginPasswordRule() {
        assertTrue(InputValidator.isValidPassword("123456"));
        assertTrue(InputValidator.isValidPassword("Abc_1234!"));
        assertFalse(InputValidator.isValidPassword("12345"));
        assertFalse(InputValidator.isValidPassword("12345678901234567"));
        assertFalse(InputValidator.isValidPassword("123 456"));
        assertFalse(InputValidator.isValidPassword("密码123456"));
    }

    /** The forms' phone check, remark emoji rollback and the consignee name filter (rule 6) */
    @Test
    public void formRules() {
        assertTrue(InputValidator.isMobileNumber("13800000000"));
        assertFalse(InputValidator.isMobileNumber("12800000000"));
        assertFalse(InputValidator.isMobileNumber("1380000000"));
        assertFalse(InputValidator.isMobileNumber("020-12345678"));
        // An emoji written as a surrogate pair counts, and so does a symbol inside the basic
        // plane. Full-width Chinese punctuation, ASCII punctuation and digits do not count.
        assertTrue(InputValidator.containsEmoji("已送达\uD83D\uDE00"));
        assertTrue(InputValidator.containsEmoji("好\u2600"));
        assertFalse(InputValidator.containsEmoji("货物完好，已签收! No.12"));
        assertTrue(InputValidator.matchesRule6("张三Li"));
        assertFalse(InputValidator.matchesRule6("张三1"));
    }
}
