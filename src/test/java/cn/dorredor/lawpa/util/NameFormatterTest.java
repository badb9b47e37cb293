package cn.dorredor.lawpa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mobile numbers (also the default user name) and real names are masked for display. */
@RunWith(RobolectricTestRunner.class)
public class NameFormatterTest {

    @Test
    public void onlyMobileNumbersLoseTheirMiddleDigits() {
        assertEquals("138****5678", NameFormatter.format("13812345678"));
        // a name the user chose is shown as it is
        assertEquals("王律师", NameFormatter.format("王律师"));
        assertEquals("", NameFormatter.format(""));
        // what the login and register screens reject is no mobile number either
        assertFalse(PhoneUtils.isValidPhone("1381234567"));
        assertFalse(PhoneUtils.isValidPhone("138123456789"));
        assertFalse(PhoneUtils.isValidPhone("23812345678"));
        assertEquals("1381234567", NameFormatter.format("1381234567"));
    }

    @Test
    public void realNamesKeepOnlyTheirFirstCharacter() {
        assertEquals("张*", NameFormatter.maskName("张三"));
        assertEquals("欧***", NameFormatter.maskName("欧阳娜娜"));
        assertEquals("李", NameFormatter.maskName("李"));
    }
}
