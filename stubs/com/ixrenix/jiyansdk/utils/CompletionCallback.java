/*
 * Stand-in for the JiYan carrier one-click login SDK's CompletionCallback
 * (com.ixrenix.jiyansdk.utils), not the real library: result on success, exception on failure.
 */
package com.ixrenix.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T result, JiYanException e);
}
