package cn.dorredor.lawpa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server counts money in fen; the screens show and take yuan. */
@RunWith(RobolectricTestRunner.class)
public class MoneyUtilTest {

    @Test
    public void fenFromTheServerAreShownAsYuan() {
        assertEquals("100", MoneyUtil.format("10000"));
        assertEquals("10", MoneyUtil.format(1000));
        assertEquals("129.50", MoneyUtil.format("12950"));
        assertEquals("0.05", MoneyUtil.format("5"));
        // a free service or an empty balance
        assertEquals("0", MoneyUtil.format("0"));
    }

    @Test
    public void yuanTypedIntoPriceFieldsAreSentAsWholeFen() {
        assertEquals("10000", MoneyUtil.toCents("100"));
        // no loss through binary fractions (19.99 * 100 is 1998.999... as a double)
        assertEquals("1999", MoneyUtil.toCents("19.99"));
        assertEquals("2", MoneyUtil.toCents("0.015"));
        assertEquals("0", MoneyUtil.toCents("0"));
        // the refund screen parses the result with Integer.parseInt
        assertEquals(12950, Integer.parseInt(MoneyUtil.toCents("129.5")));
        // a saved price shows again as the yuan that were typed
        assertEquals("129.50", MoneyUtil.format(MoneyUtil.toCents("129.5")));
    }
}
