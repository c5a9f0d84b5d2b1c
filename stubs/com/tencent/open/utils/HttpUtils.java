/*
 * Stand-in for the QQ connect SDK's com.tencent.open.utils.HttpUtils, not the real library: only
 * its two exception types, which IRequestListener names.
 */
package com.tencent.open.utils;

public class HttpUtils {

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
