/*
 * Stand-in for the Tencent GDT ad-attribution SDK (com.qq.gdt.action.GDTAction), not the real
 * library. It sends nothing: every call is kept as one line in REPORTED (action type, then its
 * JSON parameters if any), which a test can read.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    /** What was reported, oldest first, e.g. "PURCHASE {\"value\":600}". */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String secretKey) {
        REPORTED.add("init " + userActionSetId);
    }

    public static void logAction(String actionType) {
        REPORTED.add(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        REPORTED.add(actionType + " " + actionParam);
    }
}
