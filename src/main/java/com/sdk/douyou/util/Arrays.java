/*
 * Reports whether an object array holds a given element by a linear scan.
 */
package com.sdk.douyou.util;

/**
 *
 *  Array的工具类
 *
 */
public class Arrays {
    /// 判断数组中是否存在指定的元素
    public static boolean contain(Object[] array, Object element) {
        // A null or empty array holds nothing.
        if (array == null || array.length == 0) {
            return false;
        } else {
            for (Object ele : array) {
                if (ele.equals(element)) {
                    return true;
                }
            }
            return false;
        }
    }
}
