package cn.dorredor.lawpa.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money between the server and the screen. The server sends and takes integer fen (cents); the
 * screens show and take yuan.
 * fen -> yuan text: whole yuan without decimals, otherwise two decimals
 * ("10000" -> "100", "12950" -> "129.50", "5" -> "0.05", "-300" -> "-3").
 * yuan text -> fen: a plain integer string, rounded half up to the fen
 * ("12.5" -> "1250", "100" -> "10000", "0.015" -> "2").
 */
public class MoneyUtil {

    public static String format(String fen) {
        BigDecimal yuan = new BigDecimal(fen.trim()).movePointLeft(2);
        if (yuan.signum() == 0 || yuan.stripTrailingZeros().scale() <= 0) {
            return yuan.setScale(0, RoundingMode.UNNECESSARY).toPlainString();
        }
        return yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(long fen) {
        return format(String.valueOf(fen));
    }

    public static String toCents(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(String fen) { return format(fen); }

    public static String formatAmount(long fen) { return format(fen); }

    public static String formatPrice(String fen) { return format(fen); }

    public static String formatPrice(long fen) { return format(fen); }

    public static String toYuan(String fen) { return format(fen); }

    public static String toDisplayAmount(String fen) { return format(fen); }

    public static String yuanToFen(String yuan) { return toCents(yuan); }

    public static String toSubmitAmount(String yuan) { return toCents(yuan); }
}
