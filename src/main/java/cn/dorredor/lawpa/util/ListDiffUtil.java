package cn.dorredor.lawpa.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the first list that the second does not contain, in the first list's order.
 */
public class ListDiffUtil {

    public static List<String> difference(List<String> list, List<String> other) {
        List<String> result = new ArrayList<>();
        for (String item : list) {
            if (!other.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
