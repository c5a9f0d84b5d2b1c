/*
 * Gson model of an online report response: data gives next_online_push_cycle as a long and a
 * conv_id string, the same kinds of values UserBean's user data holds under online_push_cycle and
 * conv_id.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class OnLineBean extends BaseBean{
    private OnLineData data;

    public OnLineData getData() {
        return data;
    }

    public class OnLineData{
        @SerializedName("next_online_push_cycle")
        private long nextOnlinePushCycle;
        @SerializedName("conv_id")
        private String convId;

        public long getNextOnlinePushCycle() {
            return nextOnlinePushCycle;
        }

        public String getConvId() {
            return convId;
        }
    }
}
