/*
 * Stand-in for the MIIT/MSA device-id SDK (com.bun.miitmdid.core.MdidSdkHelper), not the real
 * library. There is no device-id service here: InitSdk tells the listener "not supported" with no
 * supplier (the caller then gets no OAID) and returns INIT_ERROR_DEVICE_NOSUPPORT.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** Returned by InitSdk: this device offers no id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
