/*
 * Maps string resource names to their platform-assigned integer identifiers; text is obtained only
 * by passing an identifier to the platform's string lookup, such as getString on a Context or
 * Resources. Though every name begins with ic_ or icon_, each field here is a string resource, so
 * it yields text rather than an image and must go through the string lookup, not a drawable one.
 * Fields are compile-time constants inlined into each reading class, so a changed value takes
 * effect there only after that class is recompiled.
 */
package com.selmero.reader.resources;

public final class R$string {
   /**
    * The fifty ic_* fields form one unbroken run from 2131755073 to 2131755122, and the icon_*
    * fields continue directly at 2131755123; all values in the class are distinct, so each can act
    * as a map key or a switch case label.
    */
   public static final int ic_about = 2131755073;
   public static final int ic_activity = 2131755074;
   public static final int ic_add = 2131755075;
   public static final int ic_bi = 2131755076;
   public static final int ic_bluetooth = 2131755077;
   public static final int ic_certificate = 2131755078;
   public static final int ic_clear = 2131755079;
   public static final int ic_close = 2131755080;
   public static final int ic_data = 2131755081;
   public static final int ic_home = 2131755082;
   public static final int ic_identity = 2131755083;
   public static final int ic_listening = 2131755084;
   /**
    * Each ic_menu_bottom_* entry is followed by a _select twin whose identifier is exactly one
    * higher, for example 2131755085 and 2131755086 for brightness; the pairing exists only in the
    * names, so code that swaps between the two must name both fields rather than add 1.
    */
   public static final int ic_menu_bottom_brightness = 2131755085;
   public static final int ic_menu_bottom_brightness_select = 2131755086;
   public static final int ic_menu_bottom_catalogue = 2131755087;
   public static final int ic_menu_bottom_catalogue_select = 2131755088;
   public static final int ic_menu_bottom_setting = 2131755089;
   public static final int ic_menu_bottom_setting_select = 2131755090;
   public static final int ic_menu_bottom_sign = 2131755091;
   public static final int ic_menu_bottom_sign_select = 2131755092;
   public static final int ic_mine_msg = 2131755093;
   public static final int ic_more_mm = 2131755094;
   public static final int ic_personalbook = 2131755095;
   public static final int ic_player1 = 2131755096;
   public static final int ic_player2 = 2131755097;
   public static final int ic_qr_code = 2131755098;
   public static final int ic_rank_title_left = 2131755099;
   public static final int ic_rank_title_right = 2131755100;
   public static final int ic_read_record = 2131755101;
   /**
    * ic_recommend_1 to ic_recommend_3 are three separate constants, 2131755102 through 2131755104;
    * choosing one by index needs an explicit array or switch over the fields, since nothing here
    * links a number to a field.
    */
   public static final int ic_recommend_1 = 2131755102;
   public static final int ic_recommend_2 = 2131755103;
   public static final int ic_recommend_3 = 2131755104;
   public static final int ic_scan = 2131755105;
   public static final int ic_see_add_shelf = 2131755106;
   public static final int ic_see_in = 2131755107;
   public static final int ic_see_like = 2131755108;
   public static final int ic_see_out = 2131755109;
   public static final int ic_see_share = 2131755110;
   public static final int ic_see_share2 = 2131755111;
   public static final int ic_setting = 2131755112;
   public static final int ic_teams_logo = 2131755113;
   public static final int ic_tip = 2131755114;
   public static final int ic_topping = 2131755115;
   public static final int ic_update = 2131755116;
   public static final int ic_user = 2131755117;
   public static final int ic_video_h_v = 2131755118;
   public static final int ic_video_v_h = 2131755119;
   public static final int ic_volume_down = 2131755120;
   public static final int ic_volume_up = 2131755121;
   public static final int ic_wifi = 2131755122;
   public static final int icon_action_line = 2131755123;
   public static final int icon_afferent = 2131755124;
   public static final int icon_already_add_book_shelf = 2131755125;
   public static final int icon_arrow_down = 2131755126;
   public static final int icon_arrow_down1 = 2131755127;
   public static final int icon_arrow_down2 = 2131755128;
   public static final int icon_arrow_left = 2131755129;
   public static final int icon_arrow_left1 = 2131755130;
   public static final int icon_arrow_right = 2131755131;
   public static final int icon_arrow_right1 = 2131755132;
   public static final int icon_arrow_right2 = 2131755133;
   public static final int icon_arrow_up = 2131755134;
   public static final int icon_arrow_up1 = 2131755135;
   /**
    * The icon_audio_* fields span 2131755136 to 2131755146 in name order; each is still text that
    * has to be fetched through the string lookup.
    */
   public static final int icon_audio_loading = 2131755136;
   public static final int icon_audio_pause = 2131755137;
   public static final int icon_audio_pause1 = 2131755138;
   public static final int icon_audio_player = 2131755139;
   public static final int icon_audio_player_add15 = 2131755140;
   public static final int icon_audio_player_catalog = 2131755141;
   public static final int icon_audio_player_double_speed = 2131755142;
   public static final int icon_audio_player_next = 2131755143;
   public static final int icon_audio_player_priv = 2131755144;
   public static final int icon_audio_player_reduce15 = 2131755145;
   public static final int icon_audio_player_regular_time = 2131755146;
   public static final int icon_bookmark = 2131755147;
   /**
    * icon_bookmark2 sits here by name but holds 2131755406, far above its neighbours, so
    * declaration order in this class does not match numeric order for every field.
    */
   public static final int icon_bookmark2 = 2131755406;
   public static final int icon_bottom_menu_group_to = 2131755148;
   public static final int icon_bottom_menu_private_read = 2131755149;
   public static final int icon_bottom_menu_private_read_clear = 2131755150;
   public static final int icon_bottom_menu_stick_top = 2131755151;
   public static final int icon_bottom_menu_stick_top_clear = 2131755152;
   public static final int icon_briefcase = 2131755153;
   public static final int icon_check = 2131755154;
   public static final int icon_check1 = 2131755155;
   public static final int icon_close = 2131755156;
   public static final int icon_comment = 2131755157;
   public static final int icon_delete = 2131755158;
   public static final int icon_delete1 = 2131755159;
   public static final int icon_detail = 2131755160;
   public static final int icon_dialog_copy = 2131755161;
   public static final int icon_dialog_idea = 2131755162;
   public static final int icon_dialog_scribing = 2131755163;
   public static final int icon_dialog_scribing_clear = 2131755164;
   public static final int icon_dialog_search = 2131755165;
   public static final int icon_dialog_share = 2131755166;
   public static final int icon_edit = 2131755167;
   public static final int icon_exit = 2131755168;
   public static final int icon_function_book_info_img = 2131755169;
   public static final int icon_function_book_list_img = 2131755170;
   public static final int icon_function_bookmark_img_a = 2131755171;
   public static final int icon_function_bookmark_img_m = 2131755172;
   public static final int icon_function_download_img = 2131755173;
   public static final int icon_function_error_img = 2131755174;
   public static final int icon_function_private_img = 2131755175;
   public static final int icon_group_folder = 2131755176;
   public static final int icon_group_to_shelf = 2131755177;
   public static final int icon_help = 2131755178;
   public static final int icon_import = 2131755179;
   public static final int icon_instructions = 2131755180;
   public static final int icon_like = 2131755181;
   public static final int icon_like1 = 2131755182;
   public static final int icon_like1_no = 2131755183;
   public static final int icon_location = 2131755184;
   /**
    * The six icon_main_tab_* names come in plain and _selected pairs on adjacent identifiers, such
    * as 2131755193 and 2131755194 for shelf; a tab switching state must pick the matching pair
    * member by its field name.
    */
   public static final int icon_main_tab_classify = 2131755185;
   public static final int icon_main_tab_classify_selected = 2131755186;
   public static final int icon_main_tab_fast_see = 2131755187;
   public static final int icon_main_tab_fast_see_selected = 2131755188;
   public static final int icon_main_tab_group = 2131755189;
   public static final int icon_main_tab_group_selected = 2131755190;
   public static final int icon_main_tab_mine = 2131755191;
   public static final int icon_main_tab_mine_selected = 2131755192;
   public static final int icon_main_tab_shelf = 2131755193;
   public static final int icon_main_tab_shelf_selected = 2131755194;
   public static final int icon_main_tab_store = 2131755195;
   public static final int icon_main_tab_store_selected = 2131755196;
   public static final int icon_medal = 2131755197;
   public static final int icon_mine = 2131755198;
   public static final int icon_more = 2131755199;
   public static final int icon_more2 = 2131755200;
   public static final int icon_no_like = 2131755201;
   public static final int icon_no_like1 = 2131755202;
   public static final int icon_no_like1_no = 2131755203;
   public static final int icon_off = 2131755204;
   public static final int icon_on = 2131755205;
   public static final int icon_open = 2131755206;
   public static final int icon_points = 2131755207;
   public static final int icon_preview_close = 2131755208;
   public static final int icon_preview_open = 2131755209;
   public static final int icon_private = 2131755210;
   public static final int icon_ranking = 2131755211;
   public static final int icon_reader_group = 2131755212;
   public static final int icon_restore = 2131755213;
   /**
    * icon_select, icon_select1 and icon_select2 hold 2131755214 to 2131755216; the digit suffixes
    * carry no meaning in code, so each must be referenced through its own field.
    */
   public static final int icon_select = 2131755214;
   public static final int icon_select1 = 2131755215;
   public static final int icon_select2 = 2131755216;
   public static final int icon_select_center = 2131755217;
   public static final int icon_select_normal = 2131755218;
   public static final int icon_select_text = 2131755219;
   public static final int icon_setting = 2131755220;
   public static final int icon_sign = 2131755221;
   public static final int icon_sort_donw = 2131755222;
   public static final int icon_sort_up = 2131755223;
   public static final int icon_tel = 2131755224;
   public static final int icon_time = 2131755225;
   public static final int icon_upload = 2131755226;
   /**
    * icon_volume_close and icon_volume_open take consecutive identifiers 2131755227 and
    * 2131755228, the highest in the class except icon_bookmark2.
    */
   public static final int icon_volume_close = 2131755227;
   public static final int icon_volume_open = 2131755228;

   /**
    * The private constructor is the only one, so no instance of this class can be created from
    * outside it.
    */
   private R$string() {
   }
}
