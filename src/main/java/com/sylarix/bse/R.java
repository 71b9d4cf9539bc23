package com.sylarix.bse;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int mpg=0x7f030001;
        public static final int resloading=0x7f030002;
    }
    public static final class raw {
        public static final int banner_for_mail=0x7f060000;
        public static final int splash=0x7f060001;
    }
    public static final class string {
        public static final int defaultmpgurl=0x7f07002f;
        public static final int IntentExtraMpgUrlName=0x7f07002d;
        public static final int MoreSylarixGamesMail=0x7f07002e;
        public static final int UriGPlayMpgUrlXml=0x7f070032;
        public static final int UriGPlayMarketingXml=0x7f070031;
        public static final int UriAmazonMpgUrlXml=0x7f070034;
        public static final int UriAmazonMarketingXml=0x7f070033;
        public static final int UriNookMpgUrlXml=0x7f070036;
        public static final int UriNookMarketingXml=0x7f070035;
        public static final int dlg_sdcard_notmounted=0x7f07001e;
        public static final int res_filename=0x7f07001f;
        public static final int apl_name=0x7f07001b;
        public static final int billing_cant_connect=0x7f07001c;
        public static final int billling_not_supported=0x7f07001d;
        public static final int pause_download=0x7f070020;
        public static final int resume_download=0x7f070021;
        public static final int download_complete=0x7f070022;
        public static final int start_game=0x7f070023;
        public static final int yes=0x7f070024;
        public static final int no=0x7f070025;
        public static final int cancel=0x7f070026;
        public static final int ok=0x7f070027;
        public static final int dlg_exitconfirm=0x7f070028;
        public static final int dlg_rate_message=0x7f070029;
        public static final int dlg_rate_rate=0x7f07002a;
        public static final int dlg_rate_later=0x7f07002c;
        public static final int dlg_rate_never=0x7f07002b;
        public static final int mail_noclients=0x7f070038;
        public static final int mail_title=0x7f070037;
        public static final int mail_getmore_gplay_recipient=0x7f07003a;
        public static final int mail_news_gplay_recipient=0x7f070039;
        public static final int mail_getmore_amazon_recipient=0x7f07003c;
        public static final int mail_news_amazon_recipient=0x7f07003b;
        public static final int mail_getmore_nook_recipient=0x7f07003e;
        public static final int mail_news_nook_recipient=0x7f07003d;
        public static final int mail_tf_subject_inapp=0x7f07003f;
        public static final int mail_tf_subject_full=0x7f070040;
        public static final int mail_news_subject=0x7f070042;
        public static final int mail_splash_subject=0x7f070041;
        public static final int mail_tf_body=0x7f070043;
        public static final int mail_news_body_inapp=0x7f070046;
        public static final int mail_splash_body_inapp=0x7f070045;
        public static final int mail_tf_body_inapp=0x7f070044;
        public static final int mail_news_body_full=0x7f07004a;
        public static final int mail_splash_body_full=0x7f070049;
        public static final int mail_tf_body_full=0x7f070048;
        public static final int mail_getmore_body_inapp=0x7f070047;
        public static final int mail_getmore_body_full=0x7f07004b;
        public static final int localmpgurl=0x7f070030;
    }
    public static final class id {
        public static final int main=0x7f090000;
        public static final int gameview=0x7f090001;
        public static final int waitBuying=0x7f090002;
        public static final int webView=0x7f090003;
        public static final int reslayout=0x7f090004;
        public static final int sylarix_splash=0x7f090005;
        public static final int button=0x7f090006;
        public static final int progressbar=0x7f090007;
        public static final int textview=0x7f090008;
        public static final int textview2=0x7f090009;
    }
    public static final class style {
        public static final int Widget=0x7f080006;
        public static final int Widget_ProgressBar=0x7f080007;
        public static final int Widget_ProgressBar_Small=0x7f080008;
    }
}
