package com.zenbevio.secure.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture patterns as text: each cell is its digit row * 3 + column (0-8) in drawing order, so a
 * Z over the top row, the middle and the bottom row is "0124678".
 */
public class LockPatternUtils {

    /**
     * Raw List: any element that is not a LockPatternView.Cell throws ClassCastException. null
     * gives an empty string.
     */
    public static String patternToString(List pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Object o : pattern) {
            LockPatternView.Cell cell = (LockPatternView.Cell) o;
            sb.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return sb.toString();
    }

    /**
     * Characters outside '0'-'8' are skipped, not rejected, so "0a1" gives the same cells as "01".
     * null gives an empty list.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
        if (string == null) {
            return result;
        }
        for (int i = 0; i < string.length(); i++) {
            int b = string.charAt(i) - '0';
            if (b >= 0 && b <= 8) {
                // For example, '5' gives row 1, column 2.
                result.add(LockPatternView.Cell.of(b / 3, b % 3));
            }
        }
        return result;
    }
}
