package cn.dorredor.lawpa.util;

/**
 * Names and mobile numbers for display.
 * format: a mobile number (also the default user name) shows its first 3 and last 4 digits
 * ("13812345678" -> "138****5678"); any other text is returned unchanged, so a real name can be
 * shown and edited as it is.
 * maskName: keeps the first character and masks the rest ("张三" -> "张*", "欧阳娜娜" -> "欧***").
 */
public class NameFormatter {

    public static String format(String name) {
        if (PhoneUtils.isValidPhone(name)) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    public static String formatUsername(String name) { return format(name); }

    public static String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder masked = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }
}
