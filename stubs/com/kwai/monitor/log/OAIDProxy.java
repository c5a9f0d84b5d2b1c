/*
 * Stand-in for the Kuaishou ad-attribution SDK's OAIDProxy (com.kwai.monitor.log), not the real
 * library: the app hands its OAID to the SDK through it.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
