/*
 * Gson-mapped model of a coupon list response. The payload under data holds a coupon_list array,
 * and each element is a CouponItem with a nested use_condition object parsed into UseCodition.
 * Annotated fields take the JSON key named in their @SerializedName, so renaming a Java field is
 * harmless but changing the annotation string stops it from being filled. Keys missing from the
 * response leave object fields null and numeric fields at 0, so callers must check getData and
 * getCouponList for null before iterating.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CouponListBean extends BaseBean {
    /**
     * Unannotated, so Gson reads it from the key named data under its default field naming.
     */
    private CouponItemData data;

    public CouponItemData getData() {
        return data;
    }

    public class CouponItemData implements Serializable {
        private static final long serialVersionUID = 8263606972457177648L;

        @SerializedName("coupon_list")
        private List<CouponItem> couponList;

        public List<CouponItem> getCouponList() {
            return couponList;
        }
    }

    /**
     * One coupon entry. useStatus is its only mutable field, and setUseStatus lets callers change
     * it locally after parsing.
     */
    public class CouponItem implements Serializable{
        private static final long serialVersionUID = 3542021565370067989L;

        @SerializedName("coupon_id")
        private int couponId;
        @SerializedName("coupon_name")
        private String couponName;
        @SerializedName("use_condition")
        private UseCodition useCondition;
        /**
         * The usable window arrives as two long values, while expiredTime below arrives as text,
         * so the two cannot be compared without parsing the string first.
         */
        @SerializedName("coupon_use_time_start")
        private long useTimeStart;
        @SerializedName("coupon_use_time_end")
        private long useTimeEnd;
        @SerializedName("coupon_type")
        private int couponType;
        @SerializedName("expired_time")
        private String expiredTime;
        @SerializedName("use_status")
        private int useStatus;
        @SerializedName("use_game_name")
        private String useGameName;

        public String getUseGameName() {
            return useGameName;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }

        public int getCouponType() {
            return couponType;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public int getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public UseCodition getUseCondition() {
            return useCondition;
        }

        public long getUseTimeStart() {
            return useTimeStart;
        }

        public long getUseTimeEnd() {
            return useTimeEnd;
        }
    }

    /**
     * Money thresholds and the discount arrive as strings that callers must parse. startTime and
     * endTime map to reg_limit_start_time and reg_limit_end_time, not to the coupon's own use
     * window held in CouponItem.
     */
    public class UseCodition implements Serializable {
        @SerializedName("max_money")
        private String maxMoney;//最大的限额
        @SerializedName("reach_money")
        private String reachMoney;
        @SerializedName("deduction_money")
        private String deductionMoney;
        @SerializedName("discount")
        private String discount;
        @SerializedName("reg_limit_start_time")
        private long startTime;
        @SerializedName("reg_limit_end_time")
        private long endTime;

        public String getMaxMoney() {
            return maxMoney;
        }

        public String getReachMoney() {
            return reachMoney;
        }

        public String getDeductionMoney() {
            return deductionMoney;
        }

        public String getDiscount() {
            return discount;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
