// Stand-in for the handwriting library's Utils: the one array check its callers use.
package com.zhitongyunle.xh_handwriting.utils;

public class Utils {

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
