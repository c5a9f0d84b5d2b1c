/*
 * Stand-in for the JiYan carrier one-click login SDK's OperatorType (com.ixrenix.jiyansdk.utils),
 * not the real library: the three mainland carriers.
 */
package com.ixrenix.jiyansdk.utils;

public enum OperatorType {
    /** 中国电信 */
    CTCC,
    /** 中国移动 */
    CMCC,
    /** 中国联通 */
    CUCC;

    /**
     * "CTCC", "CMCC" or "CUCC"; "" for no known carrier.
     */
    public static String getString(OperatorType type) {
        return type == null ? "" : type.name();
    }
}
