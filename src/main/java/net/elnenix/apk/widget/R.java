package net.elnenix.apk.widget;

public final class R {
    public static final class attr {
        public static final int call_button_background_clor = 2130772048;
        public static final int call_button_text_appearance = 2130772047;
        public static final int center_button_text = 2130772055;
        public static final int center_image = 2130772041;
        public static final int clickable_text_appearance = 2130772046;
        public static final int column_count = 2130772029;
        public static final int column_count_landscape = 2130772031;
        public static final int column_count_portrait = 2130772030;
        public static final int footer_button_text_appearance = 2130772049;
        public static final int footer_buttons_background_color = 2130772053;
        public static final int footer_center_button_image = 2130772051;
        public static final int footer_left_button_image = 2130772050;
        public static final int footer_right_button_image = 2130772052;
        public static final int grid_paddingBottom = 2130772036;
        public static final int grid_paddingLeft = 2130772033;
        public static final int grid_paddingRight = 2130772034;
        public static final int grid_paddingTop = 2130772035;
        public static final int item_margin = 2130772032;
        public static final int left_button_text = 2130772054;
        public static final int left_image = 2130772039;
        public static final int list_view_background = 2130772066;
        public static final int list_view_dynamic_text_appearance = 2130772065;
        public static final int list_view_name_appearance = 2130772063;
        public static final int list_view_right_text_text_appearance = 2130772067;
        public static final int list_view_static_text_appearance = 2130772064;
        public static final int list_view_title_appearance = 2130772062;
        public static final int list_view_txn_button_background_color = 2130772070;
        public static final int list_view_txn_button_text_appearance = 2130772069;
        public static final int list_view_txn_button_text_color = 2130772071;
        public static final int list_view_txn_status_text_appearance = 2130772068;
        public static final int name_appearance = 2130772044;
        public static final int new_price_appearance = 2130772060;
        public static final int old_price_appearance = 2130772061;
        public static final int other_details_background_color = 2130772042;
        public static final int plain_text_appearance = 2130772045;
        public static final int right_button_text = 2130772056;
        public static final int right_image = 2130772040;
        public static final int textColor = 2130772038;
        public static final int titleText = 2130772037;
        public static final int title_appearance = 2130772043;
        public static final int webView_background_color = 2130772057;
        public static final int webview_font = 2130772059;
        public static final int webview_font_color = 2130772058;
    }
    public static final class color {
        public static final int custom_theme_color = 2131034159;
        public static final int text_black = 2131034154;
        public static final int text_white = 2131034156;
        public static final int title_msg_background = 2131034158;
        public static final int white = 2131034157;
        public static final int workshop_border_color = 2131034155;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165185;
        public static final int activity_vertical_margin = 2131165186;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837615;
    }
    public static final class id {
        public static final int bgImgLayout = 2131099892;
        public static final int border = 2131099890;
        public static final int callButton = 2131099781;
        public static final int centerButton = 2131099788;
        public static final int centerButtonImg = 2131099787;
        public static final int centerButtonLayout = 2131099786;
        public static final int center_image = 2131099814;
        public static final int circlesLay = 2131099774;
        public static final int clickableLayout = 2131099778;
        public static final int clickableText = 2131099780;
        public static final int dynamicLayout = 2131099896;
        public static final int dynamicText = 2131099826;
        public static final int footerLay = 2131099771;
        public static final int hScrollview = 2131099772;
        public static final int image = 2131099749;
        public static final int leftButton = 2131099785;
        public static final int leftButtonImg = 2131099784;
        public static final int leftButtonLayout = 2131099783;
        public static final int left_image = 2131099812;
        public static final int left_image_layout = 2131099811;
        public static final int mainLay = 2131099889;
        public static final int message = 2131099817;
        public static final int multileTextView = 2131099824;
        public static final int name = 2131099750;
        public static final int name2 = 2131099898;
        public static final int newPrice = 2131099776;
        public static final int oldPrice = 2131099777;
        public static final int otherDetailsLayout = 2131099773;
        public static final int plainText = 2131099779;
        public static final int priceLayout = 2131099687;
        public static final int rightButton = 2131099791;
        public static final int rightButtonImg = 2131099790;
        public static final int rightButtonLayout = 2131099789;
        public static final int rightTopBigtext = 2131099894;
        public static final int rightTopPriceText = 2131099893;
        public static final int rightTopSmallText = 2131099895;
        public static final int rightTopText = 2131099897;
        public static final int right_image = 2131099816;
        public static final int right_text = 2131099823;
        public static final int search_image = 2131099815;
        public static final int slideImage = 2131099899;
        public static final int statictext = 2131099825;
        public static final int textImgLayout = 2131099813;
        public static final int title = 2131099775;
        public static final int translucentImg = 2131099891;
        public static final int txnCancelButton = 2131099829;
        public static final int txnStatus = 2131099828;
        public static final int txnStatusViewLayout = 2131099827;
        public static final int webview = 2131099782;
    }
    public static final class layout {
        public static final int details_view = 2130903074;
        public static final int header_title_view = 2130903079;
        public static final int list_view = 2130903084;
        public static final int single_item_view = 2130903103;
        public static final int single_item_view_2 = 2130903104;
        public static final int snap_image_view = 2130903105;
    }
    public static final class string {
        public static final int action_settings = 2131230725;
        public static final int app_name = 2131230726;
        public static final int hello_world = 2131230727;
        public static final int sans_serif_condensed = 2131230791;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296262;
        public static final int AppTheme = 2131296263;
        public static final int CustomTheme = 2131296273;
        public static final int Theme_Transparent = 2131296272;
        public static final int titlemsg_text_appearance = 2131296274;
    }
    public static final class styleable {
        public static final int[] TitleProps = {
            2130772037, 2130772038, 2130772039, 2130772040,
            2130772041
        };
        public static final int TitleProps_titleText = 0;
        public static final int TitleProps_textColor = 1;
        public static final int TitleProps_left_image = 2;
        public static final int TitleProps_right_image = 3;
        public static final int TitleProps_center_image = 4;
        public static final int[] DetailViewProps = {
            2130772042, 2130772043, 2130772044, 2130772045,
            2130772046, 2130772047, 2130772048, 2130772049,
            2130772050, 2130772051, 2130772052, 2130772053,
            2130772054, 2130772055, 2130772056, 2130772057,
            2130772058, 2130772059, 2130772060, 2130772061
        };
        public static final int DetailViewProps_other_details_background_color = 0;
        public static final int DetailViewProps_title_appearance = 1;
        public static final int DetailViewProps_name_appearance = 2;
        public static final int DetailViewProps_plain_text_appearance = 3;
        public static final int DetailViewProps_clickable_text_appearance = 4;
        public static final int DetailViewProps_call_button_text_appearance = 5;
        public static final int DetailViewProps_call_button_background_clor = 6;
        public static final int DetailViewProps_footer_button_text_appearance = 7;
        public static final int DetailViewProps_footer_left_button_image = 8;
        public static final int DetailViewProps_footer_center_button_image = 9;
        public static final int DetailViewProps_footer_right_button_image = 10;
        public static final int DetailViewProps_footer_buttons_background_color = 11;
        public static final int DetailViewProps_left_button_text = 12;
        public static final int DetailViewProps_center_button_text = 13;
        public static final int DetailViewProps_right_button_text = 14;
        public static final int DetailViewProps_webView_background_color = 15;
        public static final int DetailViewProps_webview_font_color = 16;
        public static final int DetailViewProps_webview_font = 17;
        public static final int DetailViewProps_new_price_appearance = 18;
        public static final int DetailViewProps_old_price_appearance = 19;
        public static final int[] ListViewProps = {
            2130772062, 2130772063, 2130772064, 2130772065,
            2130772066, 2130772067, 2130772068, 2130772069,
            2130772070, 2130772071
        };
        public static final int ListViewProps_list_view_title_appearance = 0;
        public static final int ListViewProps_list_view_name_appearance = 1;
        public static final int ListViewProps_list_view_static_text_appearance = 2;
        public static final int ListViewProps_list_view_dynamic_text_appearance = 3;
        public static final int ListViewProps_list_view_background = 4;
        public static final int ListViewProps_list_view_right_text_text_appearance = 5;
        public static final int ListViewProps_list_view_txn_status_text_appearance = 6;
        public static final int ListViewProps_list_view_txn_button_text_appearance = 7;
        public static final int ListViewProps_list_view_txn_button_background_color = 8;
        public static final int ListViewProps_list_view_txn_button_text_color = 9;
        public static final int[] StaggeredGridView = {
            2130772029, 2130772030, 2130772031, 2130772032,
            2130772033, 2130772034, 2130772035, 2130772036
        };
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
    }
}
