package com.alritra.doudizhu.mayor;

public final class R {

	public static final class string {

        public static final int TXWBAPPKEY=0x7f04008f;
        public static final int TXWBAPPSecret=0x7f040090;
        public static final int TXWBAPPURL=0x7f040091;
        public static final int TYMLD_secretKey=0x7f0400ab;
        public static final int TY_secretKey=0x7f0400ac;
        public static final int WBAPPKEY=0x7f04008c;
        public static final int WBAPPSecret=0x7f04008d;
        public static final int WBAPPURL=0x7f04008e;
        public static final int WXAPPID=0x7f04008a;
        public static final int WXAPPKEY=0x7f04008b;
        public static final int aipay_appID=0x7f040096;
        public static final int aipay_appKey=0x7f040097;
        public static final int app_name=0x7f04003c;
        public static final int app_name_crazy=0x7f040042;
        public static final int app_name_dan=0x7f04003d;
        public static final int app_name_happy=0x7f040043;
        public static final int app_name_laizi=0x7f040044;
        public static final int app_name_momo=0x7f040040;
        public static final int app_name_tu=0x7f04003e;
        public static final int app_name_wannew=0x7f040041;
        public static final int app_name_win=0x7f040045;
        public static final int app_old_name=0x7f04003f;
        public static final int chinaMobile_appID=0x7f040098;
        public static final int chinaMobile_appKey=0x7f040099;
        public static final int chinaMobile_secretKey=0x7f04009a;
        public static final int chinaMobile_tuyou_appID=0x7f04009b;
        public static final int chinaMobile_tuyou_appKey=0x7f04009c;
        public static final int chinaMobile_tuyou_secretKey=0x7f04009d;
        public static final int chinaUnicom_appID=0x7f04009e;
        public static final int chinaUnicom_company=0x7f0400a1;
        public static final int chinaUnicom_cpid=0x7f0400a0;
        public static final int chinaUnicom_gameName=0x7f0400a3;
        public static final int chinaUnicom_prmCode=0x7f04009f;
        public static final int chinaUnicom_telephone=0x7f0400a2;
        public static final int clear_state=0x7f0400c8;
        public static final int client_360=0x7f04004a;
        public static final int client_360sns=0x7f04004b;
        public static final int client_91=0x7f04004f;
        public static final int client_EFT=0x7f040062;
        public static final int client_Egame=0x7f040064;
        public static final int client_EgameMLD=0x7f040063;
        public static final int client_TY=0x7f040066;
        public static final int client_TYMLD=0x7f040065;
        public static final int client_aipay=0x7f04005d;
        public static final int client_anzhi=0x7f040054;
        public static final int client_anzhuo=0x7f04005a;
        public static final int client_apphui=0x7f040055;
        public static final int client_baidu=0x7f04004e;
        public static final int client_beta=0x7f04005c;
        public static final int client_chinaMobile=0x7f04005e;
        public static final int client_chinaMobileTuYou=0x7f04005f;
        public static final int client_chinaUnicom=0x7f040060;
        public static final int client_default=0x7f040049;
        public static final int client_jd=0x7f040061;
        public static final int client_laohu=0x7f040067;
        public static final int client_lenovo=0x7f040057;
        public static final int client_liqu=0x7f04007b;
        public static final int client_mayi=0x7f040051;
        public static final int client_meizu=0x7f04007c;
        public static final int client_mi=0x7f040050;
        public static final int client_momo=0x7f040068;
        public static final int client_nduo=0x7f040059;
        public static final int client_nearme=0x7f04007a;
        public static final int client_qq=0x7f04004c;
        public static final int client_shizimao=0x7f04007f;
        public static final int client_sougou=0x7f04007d;
        public static final int client_alritra=0x7f04004d;
        public static final int client_wan=0x7f040052;
        public static final int client_wangmeng=0x7f04005b;
        public static final int client_wangyi=0x7f04007e;
        public static final int client_wannew=0x7f040053;
        public static final int client_weakChinaMobile=0x7f040069;
        public static final int client_yang=0x7f040056;
        public static final int client_youyi=0x7f040058;
        public static final int close=0x7f0400c7;
        public static final int crashed=0x7f0400c5;
        public static final int crashtitle=0x7f0400c4;
        public static final int datacache=0x7f0400ba;
        public static final int feixin_appId=0x7f0400b0;
        public static final int feixin_appKey=0x7f0400b1;
        public static final int g_class_name=0x7f040000;
        public static final int gameid=0x7f04006a;
        public static final int gc_billing_check_network=0x7f040018;
        public static final int gc_billing_cmgc_game_tag=0x7f04001b;
        public static final int gc_billing_dialog_cancel=0x7f040037;
        public static final int gc_billing_dialog_clear=0x7f040034;
        public static final int gc_billing_dialog_exit=0x7f040032;
        public static final int gc_billing_dialog_getting_verifycode=0x7f040039;
        public static final int gc_billing_dialog_getverifycode_again=0x7f040038;
        public static final int gc_billing_dialog_handling=0x7f04003a;
        public static final int gc_billing_dialog_point=0x7f04003b;
        public static final int gc_billing_dialog_positive=0x7f040036;
        public static final int gc_billing_dialog_reject=0x7f040035;
        public static final int gc_billing_dialog_sure=0x7f040033;
        public static final int gc_billing_error_network=0x7f040011;
        public static final int gc_billing_exit_tip=0x7f040030;
        public static final int gc_billing_fail=0x7f040014;
        public static final int gc_billing_fail_phone=0x7f04001d;
        public static final int gc_billing_fail_vericode=0x7f04001e;
        public static final int gc_billing_gamehall=0x7f04002b;
        public static final int gc_billing_get_vericode=0x7f04002d;
        public static final int gc_billing_info_sms_1=0x7f040008;
        public static final int gc_billing_info_sms_2=0x7f040009;
        public static final int gc_billing_info_sms_3=0x7f04000a;
        public static final int gc_billing_info_sms_4=0x7f04000b;
        public static final int gc_billing_info_sms_6=0x7f04000c;
        public static final int gc_billing_info_sms_7=0x7f04000d;
        public static final int gc_billing_info_sms_8=0x7f04000e;
        public static final int gc_billing_info_sms_9=0x7f04000f;
        public static final int gc_billing_info_sms_a=0x7f040010;
        public static final int gc_billing_invalid_china_mobile_card=0x7f04001c;
        public static final int gc_billing_is_no_network_tip=0x7f040031;
        public static final int gc_billing_is_no_sound=0x7f040004;
        public static final int gc_billing_islow_version=0x7f040003;
        public static final int gc_billing_more=0x7f04002a;
        public static final int gc_billing_more_time_error=0x7f040027;
        public static final int gc_billing_net_contacts=0x7f040028;
        public static final int gc_billing_net_contacts_error=0x7f040029;
        public static final int gc_billing_net_phone=0x7f040025;
        public static final int gc_billing_net_phone_2=0x7f040026;
        public static final int gc_billing_net_verifycode=0x7f040022;
        public static final int gc_billing_net_verifycode_1=0x7f040023;
        public static final int gc_billing_net_verifycode_2=0x7f040024;
        public static final int gc_billing_network_airplane=0x7f040019;
        public static final int gc_billing_network_multi=0x7f04001a;
        public static final int gc_billing_no_charge=0x7f04001f;
        public static final int gc_billing_no_network_tip=0x7f04002e;
        public static final int gc_billing_no_phone_number=0x7f040021;
        public static final int gc_billing_no_simcard=0x7f040016;
        public static final int gc_billing_no_vericode=0x7f040020;
        public static final int gc_billing_ok=0x7f040012;
        public static final int gc_billing_ok_history=0x7f040013;
        public static final int gc_billing_open_network_tip=0x7f04002f;
        public static final int gc_billing_package_id=0x7f040001;
        public static final int gc_billing_package_name=0x7f040002;
        public static final int gc_billing_purchase=0x7f04002c;
        public static final int gc_billing_require=0x7f040015;
        public static final int gc_billing_sending=0x7f040007;
        public static final int gc_billing_simcard_unavailable=0x7f040017;
        public static final int gc_billing_title=0x7f040005;
        public static final int gc_billing_title_2=0x7f040006;
        public static final int get_log_failed=0x7f0400cb;
        public static final int getting_log=0x7f0400c9;
        public static final int hello_world=0x7f0400c0;
        public static final int ios_isprisonbreak=0x7f040046;
        public static final int jd_appKey=0x7f0400aa;
        public static final int laohu_secretKey=0x7f0400ad;
        public static final int lenovo_appID=0x7f040094;
        public static final int lenovo_appKey=0x7f040095;
        public static final int localversion=0x7f0400c3;
        public static final int log=0x7f040087;
        public static final int loginurl=0x7f040084;
        public static final int main_channel_default=0x7f040081;
        public static final int menu_settings=0x7f0400c1;
        public static final int momo_appKey=0x7f0400ae;
        public static final int momo_appSecriet=0x7f0400af;
        public static final int net_error_tip=0x7f0400b9;
        public static final int newYinHe_appID=0x7f0400b2;
        public static final int newYinHe_clientID=0x7f0400b3;
        public static final int noservice=0x7f0400cc;
        public static final int paychannel_360=0x7f04006d;
        public static final int paychannel_360sns=0x7f04006e;
        public static final int paychannel_Egame=0x7f040073;
        public static final int paychannel_EgameMLD=0x7f040072;
        public static final int paychannel_TY=0x7f040075;
        public static final int paychannel_TYMLD=0x7f040074;
        public static final int paychannel_chinaMobile=0x7f040070;
        public static final int paychannel_chinaMobileTuYou=0x7f040071;
        public static final int paychannel_default=0x7f04006b;
        public static final int paychannel_laohu=0x7f040076;
        public static final int paychannel_lingYun=0x7f040079;
        public static final int paychannel_momo=0x7f040077;
        public static final int paychannel_alritra=0x7f04006c;
        public static final int paychannel_weakChinaMobile=0x7f040078;
        public static final int paychannel_xiaomi=0x7f04006f;
        public static final int product=0x7f040088;
        public static final int productdir=0x7f040089;
        public static final int report=0x7f0400c6;
        public static final int slogen1=0x7f0400b5;
        public static final int slogen2=0x7f0400b6;
        public static final int slogen3=0x7f0400b7;
        public static final int slogen4=0x7f0400b8;
        public static final int smbusinesscode=0x7f0400bc;
        public static final int smfillincode=0x7f0400be;
        public static final int smgamecode=0x7f0400bd;
        public static final int smphonenumber=0x7f0400bf;
        public static final int smtop2=0x7f0400bb;
        public static final int special_default=0x7f040080;
        public static final int starting_email=0x7f0400ca;
        public static final int startup=0x7f0400b4;
        public static final int sub_channel_default=0x7f040082;
        public static final int svnversion=0x7f040048;
        public static final int test=0x7f040086;
        public static final int title_activity_qqstart=0x7f0400c2;
        public static final int tokenurl=0x7f040085;
        public static final int urlserver=0x7f040083;
        public static final int version=0x7f040047;
        public static final int wannew_appID=0x7f040092;
        public static final int wannew_secretKey=0x7f040093;
        public static final int weakChinaMobile_appID=0x7f0400a6;
        public static final int weakChinaMobile_appKey=0x7f0400a7;
        public static final int xiaomi_appID=0x7f0400a4;
        public static final int xiaomi_appKey=0x7f0400a5;
        public static final int yyh_appID=0x7f0400a8;
        public static final int yyh_chnid=0x7f0400a9;
    }

	public static final class style {
		public static final int Theme_billing_dialog=0x7f050000;
    }

	public static final class drawable {
		public static final int icon=0x7f020000;
    }

	public static final class attr {

    }

	public static final class layout {
        public static final int gamemain=0x7f030000;
    }

	public static final class id {
		public static final int cmgameLoading=0x7f060002;
		public static final int main_flipper=0x7f060000;
		public static final int openglLayout=0x7f060001;
    }
}
