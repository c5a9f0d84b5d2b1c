/*
 * Holds two custom permission name strings as constants, grouped in a nested permission class.
 */
package com.lorvalio.demo;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String RECEIVE_PERMISSION = "com.yishifh.mhj.gdt.qq.RECEIVE_PERMISSION";
        /**
         * 自定义权限
         */
        public static final String SEND_PERMISSION = "com.yishifh.mhj.gdt.qq.SEND_PERMISSION";
    }
}
