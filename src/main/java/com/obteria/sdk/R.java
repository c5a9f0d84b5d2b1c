package com.obteria.sdk;

public final class R {
    public static final class color {
        public static final int green = 0x7f08001b;
        public static final int white = 0x7f08001a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f06003a;
        public static final int activity_vertical_margin = 0x7f06003b;
    }
    public static final class string {
        public static final int action_settings = 0x7f090076;
        public static final int app_name = 0x7f090075;
        public static final int exit_t = 0x7f09007c;
        public static final int login_t = 0x7f090078;
        public static final int logout_t = 0x7f09007b;
        public static final int pass_t = 0x7f09007a;
        public static final int pay_t = 0x7f090079;
        public static final int version_t = 0x7f090077;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070009;
        public static final int AppTheme = 0x7f07000a;
    }
}
