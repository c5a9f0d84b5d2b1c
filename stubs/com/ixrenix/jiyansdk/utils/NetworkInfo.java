/*
 * Stand-in for the JiYan carrier one-click login SDK's NetworkInfo (com.ixrenix.jiyansdk.utils),
 * not the real library: the carrier of the SIM, from its MCC+MNC (TelephonyManager.getSimOperator).
 */
package com.ixrenix.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkInfo {

    /**
     * null when there is no SIM operator or it is none of the three carriers.
     */
    public static OperatorType getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm == null ? null : tm.getSimOperator();
        if (simOperator == null) {
            return null;
        }
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.CUCC;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.CTCC;
            default:
                return null;
        }
    }
}
