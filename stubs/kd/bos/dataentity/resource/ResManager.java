/*
 * Stand-in for the host platform: resource texts are given in the code itself, so the text is
 * returned as it is, with %s filled from the arguments when there are any.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
