// Stand-in for RxTool's RxDataTool: written from this app's calls.
package com.vondear.rxtool;

public class RxDataTool {

    /** The number in the string, or 0 when it is not one. */
    public static long stringToLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
