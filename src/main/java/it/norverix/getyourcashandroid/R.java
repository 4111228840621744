package it.norverix.getyourcashandroid;

public final class R {
    private R() {}

    public static final class array {
        public static final int com_google_android_gms_fonts_certs = 2130903040;

        public static final int com_google_android_gms_fonts_certs_dev = 2130903041;

        public static final int com_google_android_gms_fonts_certs_prod = 2130903042;

        private array() {}
    }

    public static final class color {
        public static final int black = 2131099681;

        public static final int black_ppdad = 2131099682;

        public static final int brownGrey = 2131099689;

        public static final int darkishBlue = 2131099696;

        public static final int grey = 2131099743;

        public static final int gycMain = 2131099744;

        public static final int ic_launcher_gyc_background = 2131099747;

        public static final int imperial_red = 2131099748;

        public static final int lightGreen = 2131099749;

        public static final int macaroniAndCheese = 2131100085;

        public static final int neutral_dark_green = 2131100271;

        public static final int neutral_green = 2131100272;

        public static final int neutral_very_dark_green = 2131100273;

        public static final int purple_200 = 2131100284;

        public static final int purple_500 = 2131100285;

        public static final int purple_700 = 2131100286;

        public static final int quick_silver = 2131100287;

        public static final int raisin_black = 2131100288;

        public static final int red = 2131100289;

        public static final int red_bold = 2131100290;

        public static final int rich_black = 2131100291;

        public static final int slimy_green = 2131100298;

        public static final int teal_200 = 2131100305;

        public static final int teal_700 = 2131100306;

        public static final int titlebar_bg = 2131100307;

        public static final int toolbar_bg = 2131100308;

        public static final int white = 2131100311;

        private color() {}
    }

    public static final class dimen {
        public static final int Theme_GetYourCashAndroid_ButtonNeutral_paddingHorizontal = 2131165184;

        public static final int Theme_GetYourCashAndroid_ButtonNeutral_paddingVertical = 2131165185;

        public static final int Theme_GetYourCashAndroid_ButtonNeutral_textSize = 2131165186;

        public static final int button_corner_radius = 2131165269;

        public static final int fab_margin = 2131165332;

        public static final int ppad_btn_margin = 2131165887;

        public static final int ppad_btn_textsize = 2131165888;

        public static final int ppad_h_padding = 2131165889;

        public static final int titlebar_round_size = 2131165891;

        public static final int transaction_feedback_side_margin = 2131165900;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_border_bottom = 2131230841;

        public static final int bg_danger_rounded_rectangular_shape_32 = 2131230842;

        public static final int bg_gyc = 2131230843;

        public static final int bg_rounded_rectangular_shape = 2131230844;

        public static final int bg_rounded_rectangular_shape_32 = 2131230845;

        public static final int bg_white_rounded_rectangular_shape_32 = 2131230846;

        public static final int button_background = 2131230855;

        public static final int button_background_confirm = 2131230856;

        public static final int button_background_warning = 2131230857;

        public static final int ic_backspace = 2131230864;

        public static final int ic_baseline_help_outline_24 = 2131230865;

        public static final int ic_baseline_print_24 = 2131230866;

        public static final int ic_cancel = 2131230867;

        public static final int ic_chevron_down = 2131230868;

        public static final int ic_chevron_right = 2131230869;

        public static final int ic_chevron_up = 2131230870;

        public static final int ic_close = 2131230873;

        public static final int ic_mc_logo = 2131230878;

        public static final int ic_menu_item_circle = 2131230879;

        public static final int ic_outline_check_circle_24 = 2131230884;

        public static final int ic_outline_failed_circle_outline_24 = 2131230885;

        public static final int ic_password_hide = 2131230886;

        public static final int ic_password_show = 2131230887;

        public static final int ic_printer = 2131230888;

        public static final int ic_visa_logo = 2131230890;

        public static final int logo = 2131230891;

        public static final int round_bg = 2131230963;

        public static final int round_bg_dark = 2131230964;

        public static final int round_empty_bg = 2131230965;

        private drawable() {}
    }

    public static final class font {
        public static final int montserrat = 2131296256;

        public static final int montserrat_bold = 2131296257;

        private font() {}
    }

    public static final class id {
        public static final int PayFragment = 2131361799;

        public static final int TransactionFeedbackFragment = 2131361807;

        public static final int TransactionListFragment = 2131361808;

        public static final int activity = 2131361864;

        public static final int btn_account_request = 2131361895;

        public static final int btn_close = 2131361896;

        public static final int btn_login = 2131361897;

        public static final int btn_logout = 2131361898;

        public static final int btn_new_payment = 2131361899;

        public static final int btn_ppad_0 = 2131361900;

        public static final int btn_ppad_00 = 2131361901;

        public static final int btn_ppad_1 = 2131361902;

        public static final int btn_ppad_2 = 2131361903;

        public static final int btn_ppad_3 = 2131361904;

        public static final int btn_ppad_4 = 2131361905;

        public static final int btn_ppad_5 = 2131361906;

        public static final int btn_ppad_6 = 2131361907;

        public static final int btn_ppad_7 = 2131361908;

        public static final int btn_ppad_8 = 2131361909;

        public static final int btn_ppad_9 = 2131361910;

        public static final int btn_ppad_cancel = 2131361911;

        public static final int btn_print = 2131361912;

        public static final int btn_switch_open_item = 2131361913;

        public static final int btn_transaction_feedback_print = 2131361914;

        public static final int button_pay = 2131361916;

        public static final int et_login_email = 2131361995;

        public static final int et_login_password = 2131361996;

        public static final int footer_device = 2131362013;

        public static final int imageView = 2131362038;

        public static final int imageView2 = 2131362039;

        public static final int img_logo_detail = 2131362040;

        public static final int img_transaction_status = 2131362041;

        public static final int linearLayout = 2131362060;

        public static final int ll_bottom = 2131362063;

        public static final int ll_invalid = 2131362064;

        public static final int menu_daily_closure = 2131362093;

        public static final int menu_pay = 2131362094;

        public static final int menu_transactions = 2131362095;

        public static final int nav_graph = 2131362131;

        public static final int nav_host_fragment_content_main = 2131362133;

        public static final int nav_view = 2131362134;

        public static final int pb_loading = 2131362168;

        public static final int progress_loading = 2131362177;

        public static final int rv_transaction_list = 2131362189;

        public static final int til_email = 2131362297;

        public static final int til_password = 2131362298;

        public static final int titlebar = 2131362303;

        public static final int toolbar = 2131362305;

        public static final int top_bar_logo = 2131362308;

        public static final int txt_amount = 2131362318;

        public static final int txt_circuit_bottom = 2131362319;

        public static final int txt_circuit_top = 2131362320;

        public static final int txt_date = 2131362321;

        public static final int txt_hour = 2131362322;

        public static final int txt_pan = 2131362323;

        public static final int txt_titlebar = 2131362324;

        public static final int txt_transactionId = 2131362325;

        public static final int txt_transaction_status = 2131362326;

        public static final int video_transaction_feedback = 2131362333;

        private id() {}
    }

    public static final class layout {
        public static final int activity_inactive_user = 2131558428;

        public static final int activity_login = 2131558429;

        public static final int activity_main = 2131558430;

        public static final int activity_splash = 2131558431;

        public static final int content_main = 2131558432;

        public static final int fragment_pay = 2131558449;

        public static final int fragment_transaction_feedback = 2131558450;

        public static final int fragment_transaction_list = 2131558451;

        public static final int listitem_loading = 2131558452;

        public static final int sidebar_header_layout = 2131558513;

        public static final int transaction_item = 2131558515;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_main = 2131689472;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher_gyc = 2131755008;

        public static final int ic_launcher_gyc_foreground = 2131755009;

        public static final int ic_launcher_gyc_round = 2131755010;

        private mipmap() {}
    }

    public static final class navigation {
        public static final int nav_graph = 2131820544;

        private navigation() {}
    }

    public static final class raw {
        /**  failure notification sound
         * */
        public static final int transaction_ko_audio = 2131951616;

        /**  success notification sound
         * */
        public static final int transaction_ok_audio = 2131951617;

        private raw() {}
    }

    public static final class string {
        public static final int account_request = 2132017179;

        public static final int action_settings = 2132017180;

        public static final int app_name = 2132017182;

        public static final int btn_ppad_closure = 2132017190;

        public static final int btn_ppad_void = 2132017191;

        public static final int btn_transaction_hide_text = 2132017192;

        public static final int btn_transaction_show_text = 2132017193;

        public static final int cancel = 2132017194;

        public static final int close = 2132017199;

        public static final int confirm = 2132017201;

        public static final int daily_closure_confirm_message = 2132017202;

        public static final int daily_closure_title = 2132017203;

        public static final int email = 2132017204;

        public static final int empty_value = 2132017205;

        public static final int error = 2132017206;

        public static final int esito_transazione = 2132017209;

        public static final int foreground_service_text = 2132017213;

        public static final int foreground_service_title = 2132017214;

        public static final int hello_blank_fragment = 2132017215;

        public static final int invalid_credentials = 2132017218;

        public static final int iv_cd_getyourcash_logo = 2132017220;

        public static final int label_circuit = 2132017221;

        public static final int label_idtransaction = 2132017222;

        public static final int login = 2132017223;

        public static final int navigation_drawer_close = 2132017321;

        public static final int navigation_drawer_open = 2132017322;

        public static final int network_error_message = 2132017323;

        public static final int network_error_title = 2132017324;

        public static final int new_payment = 2132017325;

        public static final int next = 2132017326;

        public static final int ok = 2132017327;

        public static final int password = 2132017328;

        public static final int pay = 2132017334;

        public static final int paymeny = 2132017335;

        public static final int previous = 2132017336;

        public static final int question_account_request = 2132017337;

        public static final int question_forgotten_password = 2132017338;

        public static final int reprint_bill = 2132017339;

        public static final int retry = 2132017340;

        public static final int transaction_result_ko = 2132017348;

        public static final int transaction_result_ok = 2132017349;

        public static final int transactions = 2132017350;

        public static final int tv_field_name_password = 2132017351;

        public static final int tv_field_name_username = 2132017352;

        public static final int tv_transaction_list_title = 2132017353;

        public static final int unauthorized = 2132017354;

        private string() {}
    }

    public static final class style {
        public static final int FragmentPayButton = 2132082972;

        public static final int Theme_GetYourCashAndroid = 2132083225;

        public static final int Theme_GetYourCashAndroid_AppBarOverlay = 2132083226;

        public static final int Theme_GetYourCashAndroid_ButtonDark = 2132083227;

        public static final int Theme_GetYourCashAndroid_ButtonNeutral = 2132083228;

        public static final int Theme_GetYourCashAndroid_NoActionBar = 2132083229;

        public static final int Theme_GetYourCashAndroid_PopupOverlay = 2132083230;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132213760;

        public static final int data_extraction_rules = 2132213761;

        private xml() {}
    }
}
