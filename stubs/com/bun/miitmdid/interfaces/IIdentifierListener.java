/*
 * Stand-in for the MIIT/MSA device-id SDK's IIdentifierListener (com.bun.miitmdid.interfaces),
 * not the real library.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
