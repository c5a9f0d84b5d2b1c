/*
 * Stand-in for the MIIT/MSA device-id SDK's IdSupplier (com.bun.miitmdid.interfaces), not the real
 * library: only the OAID getter the project reads.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
