package ralretec.dailiban.common;

import org.junit.Test;

import ralretec.dailiban.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the login and account jobs rest on: phone and password checks, masking, and the body decoding. */
public class UtilTest extends AppTest {

    @Test
    public void phoneAndPasswordChecks() {
        // the boundaries the jobs' own values (10 digits, second digit 0; 8 characters, no digit) leave out
        assertTrue(Util.checkMobilePhone("19912345678"));    // second digit 3-9
        assertFalse(Util.checkMobilePhone("12912345678"));
        assertFalse(Util.checkMobilePhone("139123456789"));  // 12 digits
        assertFalse(Util.checkMobilePhone("1391234567a"));

        assertTrue(Util.checkPwd("Abcdefghijklmn12"));       // 16
        assertFalse(Util.checkPwd("abc1234"));               // 7
        assertFalse(Util.checkPwd("Abcdefghijklmn123"));     // 17
        assertFalse(Util.checkPwd("12345678"));              // no letter
        assertFalse(Util.checkPwd("abc_12345"));             // other characters

        assertEquals("139****5678", Util.getHeidPhone("13912345678"));
    }

    @Test
    public void decodeTurnsBackNonAsciiOnly() {
        // what the server writes for {"message":"登录成功"}
        assertEquals("{\"message\":\"登录成功\"}", Util.decode("{\"message\":\"\\u767b\\u5f55\\u6210\\u529f\"}"));
        assertEquals("\u00e9", Util.decode("\\u00E9"));
        // JSON's own escapes stay, so the result still parses to the same text
        String kept = "{\"a\":\"q\\\"x\\\\y\\n\\u0041\\u001f\\/\"}";
        assertEquals(kept, Util.decode(kept));
        assertEquals("q\"x\\y\nA\u001f/", JsonUtil.getInstance().getStrByKey(Util.decode(kept), "a", null));
        // an escaped backslash before u is a backslash and the letters u767b
        assertEquals("\\\\u767b", Util.decode("\\\\u767b"));
        assertEquals("\\\\登", Util.decode("\\\\\\u767b"));
        // not an escape: too short or not hex
        assertEquals("\\u76", Util.decode("\\u76"));
        assertEquals("\\u76zz", Util.decode("\\u76zz"));
    }
}
