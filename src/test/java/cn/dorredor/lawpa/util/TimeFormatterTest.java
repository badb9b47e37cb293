package cn.dorredor.lawpa.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server times are epoch milliseconds, shown in the device's zone; picked dates go back as milliseconds. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverMillisAreShownInTheDeviceZone() {
        // 2023-11-14 22:13:20 UTC is already the 15th in Shanghai
        assertEquals("2023-11-15 06:13", TimeFormatter.format(1700000000000L));
        assertEquals("2023-11-15 18:13", TimeFormatter.format(1700000000000L + 12 * 3600000L));
        // most screens pass the "ct" text as it comes
        assertEquals("2023-11-15 06:13", TimeFormatter.format("1700000000000"));
        assertEquals("2023-11-15", TimeFormatter.formatDate("1700000000000"));
    }

    @Test
    public void pickedDateIsSentAsTheStartOfThatDay() {
        // the date picker writes month and day without leading zeros
        assertEquals(1709568000000L, TimeFormatter.toTimestamp("2024-3-5"));
        assertEquals("2024-03-05", TimeFormatter.formatDate(TimeFormatter.toTimestamp("2024-3-5")));
    }
}
