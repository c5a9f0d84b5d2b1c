/*
 * Obtains the device OAID through MdidSdkHelper. getDeviceIds starts the SDK with this object as
 * its listener, and the SDK later calls OnSupport. OnSupport passes the OAID to the AppIdsUpdater
 * from the constructor, but only when a supplier is present and the device reports support.
 */
package com.obteria.sdk.tools;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        this._listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        // The init result is only logged, because the OAID itself arrives later through OnSupport.
        int nres = CallFromReflect(cxt);
        LogUtils.d( "nres:" + nres);

    }

    private int DirectCall(Context cxt) {
        return 0;
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean IsSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        if (!IsSupport) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        public void OnIdsAvalid(String oaid);
    }
}
