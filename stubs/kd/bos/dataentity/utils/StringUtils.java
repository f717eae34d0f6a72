/*
 * Stand-in for the host platform: null-safe string tests.
 */
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }
}
