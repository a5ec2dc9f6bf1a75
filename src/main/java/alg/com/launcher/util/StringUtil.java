/*
 * Parses whole numbers leniently: surrounding spaces are ignored, and null, empty or non-numeric
 * text, as well as overflow, all give 0.
 */
package alg.com.launcher.util;

public class StringUtil {

    /**
     * The number in value, or 0 where it is no number.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
