/*
 * Holds fixed integer resource identifiers in nested classes grouped by resource type, in the
 * shape of an Android R class. The attr, anim and style groups are empty. One drawable and a set
 * of string identifiers carry values, and each string value is distinct.
 */
package com.alritra.main;

/** Stub resource class for the application. */
public final class IR {

    /**
     * Empty, so no attribute identifiers can be referenced through IR.attr.
     */
    public static final class attr {
    }

    public static final class anim {
    }

    public static final class drawable {
        /**
         * Drawable identifiers begin with 0x7f02, while string identifiers below all begin with
         * 0x7f04, so the two types never share a value.
         */
        public static final int icon = 0x7f020000;
    }

    /**
     * The constants are not in numeric order. A lookup through Resources with one of these ids
     * resolves only if it matches the id in the packaged resource table.
     */
    public static final class string {
        public static final int WXAPPID = 0x7f04008a;
        public static final int WXAPPKEY = 0x7f04008b;

        /**
         * Names are used as they stand; each maps to a single fixed id, with no two constants
         * sharing a value.
         */
        public static final int app_name = 0x7f04003c;
        public static final int client_360 = 0x7f04004a;
        public static final int crashtitle = 0x7f0400c4;
        public static final int client_91 = 0x7f04004f;
        public static final int client_anzhi = 0x7f040054;
        public static final int client_apphui = 0x7f040055;
        public static final int client_baidu = 0x7f04004e;
        public static final int client_default = 0x7f040049;
        public static final int client_mayi = 0x7f040051;
        public static final int client_mi = 0x7f040050;
        public static final int client_qq = 0x7f04004c;
        public static final int client_alritra = 0x7f04004d;
        public static final int client_wan = 0x7f040052;
        public static final int client_wannew = 0x7f040053;
        public static final int client_yang = 0x7f040056;
        public static final int feixin_appId = 0x7f0400b0;
        public static final int feixin_appKey = 0x7f0400b1;
        public static final int gameid = 0x7f04006a;
        public static final int log = 0x7f040087;
        public static final int loginurl = 0x7f040084;
        public static final int main_channel_default = 0x7f040081;
        public static final int newYinHe_appID = 0x7f0400b2;
        public static final int newYinHe_clientID = 0x7f0400b3;
        public static final int paychannel_360 = 0x7f04006d;
        public static final int paychannel_chinaMobileTuYou = 0x7f040071;
        public static final int paychannel_default = 0x7f04006b;
        public static final int paychannel_alritra = 0x7f04006c;
        public static final int paychannel_xiaomi = 0x7f04006f;
        public static final int product = 0x7f040088;
        public static final int slogen1 = 0x7f0400b5;
        public static final int slogen2 = 0x7f0400b6;
        public static final int slogen3 = 0x7f0400b7;
        public static final int slogen4 = 0x7f0400b8;
        public static final int special_default = 0x7f040080;
        public static final int sub_channel_default = 0x7f040082;
        public static final int test = 0x7f040086;
        public static final int version = 0x7f040047;
        public static final int wannew_appID = 0x7f040092;
        public static final int wannew_secretKey = 0x7f040093;
        public static final int weakChinaMobile_appID = 0x7f0400a6;
        public static final int weakChinaMobile_appKey = 0x7f0400a7;
    }

    /**
     * Empty, like attr and anim.
     */
    public static final class style {
    }
}
