/*
 * Maps each dimension resource name to its platform-assigned integer identifier; the actual size
 * is obtained only by handing the identifier to the platform's dimension lookup, which returns a
 * pixel value for the current display. Fields are compile-time constants, so their numbers are
 * inlined into every reading class, and a changed value here needs those classes recompiled.
 * Fields appear in character-code order of their names, and the identifiers ascend in that same
 * order.
 */
package com.selmero.reader.resources;

public final class R$dimen {
   /**
    * Identifiers here share one numeric range, apart from the ranges the sibling color, drawable,
    * mipmap and string classes use, and no two fields in this class hold the same number.
    */
   public static final int board_banner_angle = 2131165262;
   public static final int board_banner_height = 2131165263;
   public static final int book_author_size = 2131165264;
   public static final int book_classify_size = 2131165265;
   public static final int book_cove_audio_size = 2131165266;
   public static final int book_cove_height_five = 2131165267;
   public static final int book_cove_height_four = 2131165268;
   public static final int book_cove_height_one = 2131165269;
   public static final int book_cove_height_shelf = 2131165270;
   public static final int book_cove_height_three = 2131165271;
   public static final int book_cove_height_two = 2131165272;
   public static final int book_cove_height_two_one = 2131165273;
   public static final int book_cove_width_five = 2131165274;
   public static final int book_cove_width_four = 2131165275;
   public static final int book_cove_width_one = 2131165276;
   public static final int book_cove_width_shelf = 2131165277;
   public static final int book_cove_width_three = 2131165278;
   public static final int book_cove_width_two = 2131165279;
   public static final int book_cove_width_two_one = 2131165280;
   public static final int book_intro_size = 2131165281;
   public static final int book_name_size = 2131165282;
   public static final int book_source_size = 2131165283;
   public static final int bookstore_page_end_margin = 2131165284;
   public static final int bookstore_page_item_card_padding = 2131165285;
   public static final int bookstore_page_start_margin = 2131165286;
   public static final int bottom_tab_height = 2131165287;
   public static final int bottom_tab_text_size = 2131165288;
   public static final int button_other_text_size = 2131165289;
   /**
    * Numbers are not contiguous: button_other_text_size is 2131165289 and the next field,
    * dialog_height, is 2131165344, a jump of 55, so never derive one identifier from another by
    * adding an offset.
    */
   public static final int dialog_height = 2131165344;
   public static final int dialog_left_right = 2131165345;
   public static final int dp_0 = 2131165348;
   public static final int dp_0_5 = 2131165349;
   public static final int dp_1 = 2131165350;
   /**
    * Because order follows character codes rather than numeric size, dp_10 (2131165351) is
    * followed by dp_100 (2131165352) and dp_103, and dp_11 only arrives at 2131165355; comparing
    * two identifiers says nothing about which dimension is larger.
    */
   public static final int dp_10 = 2131165351;
   /**
    * The 100 in dp_100 is only part of the name: the field holds 2131165352, and whatever size the
    * resource defines is known only after lookup, so this int must never be used as a length in
    * layout math.
    */
   public static final int dp_100 = 2131165352;
   public static final int dp_103 = 2131165353;
   public static final int dp_108 = 2131165354;
   public static final int dp_11 = 2131165355;
   public static final int dp_111 = 2131165356;
   public static final int dp_113 = 2131165357;
   public static final int dp_116 = 2131165358;
   public static final int dp_12 = 2131165359;
   public static final int dp_120 = 2131165360;
   public static final int dp_125 = 2131165361;
   public static final int dp_13 = 2131165362;
   public static final int dp_130 = 2131165363;
   public static final int dp_136 = 2131165364;
   public static final int dp_14 = 2131165365;
   public static final int dp_140 = 2131165366;
   public static final int dp_148 = 2131165367;
   public static final int dp_15 = 2131165368;
   public static final int dp_150 = 2131165369;
   public static final int dp_153 = 2131165370;
   public static final int dp_159 = 2131165371;
   public static final int dp_16 = 2131165372;
   public static final int dp_160 = 2131165373;
   public static final int dp_17 = 2131165374;
   public static final int dp_176 = 2131165375;
   public static final int dp_18 = 2131165376;
   public static final int dp_180 = 2131165377;
   public static final int dp_19 = 2131165378;
   public static final int dp_19_5 = 2131165379;
   public static final int dp_2 = 2131165380;
   public static final int dp_20 = 2131165381;
   public static final int dp_200 = 2131165382;
   public static final int dp_204 = 2131165383;
   public static final int dp_22 = 2131165384;
   public static final int dp_23 = 2131165385;
   public static final int dp_24 = 2131165386;
   public static final int dp_25 = 2131165387;
   public static final int dp_26 = 2131165388;
   public static final int dp_28 = 2131165389;
   public static final int dp_280 = 2131165390;
   public static final int dp_3 = 2131165391;
   public static final int dp_30 = 2131165392;
   public static final int dp_300 = 2131165393;
   public static final int dp_32 = 2131165394;
   public static final int dp_34 = 2131165395;
   public static final int dp_35 = 2131165396;
   public static final int dp_36 = 2131165397;
   public static final int dp_38 = 2131165398;
   public static final int dp_4 = 2131165399;
   public static final int dp_40 = 2131165400;
   public static final int dp_44 = 2131165401;
   public static final int dp_45 = 2131165402;
   public static final int dp_46 = 2131165403;
   public static final int dp_48 = 2131165404;
   public static final int dp_5 = 2131165405;
   public static final int dp_50 = 2131165406;
   public static final int dp_52 = 2131165407;
   public static final int dp_54 = 2131165408;
   public static final int dp_55 = 2131165409;
   public static final int dp_56 = 2131165410;
   public static final int dp_6 = 2131165411;
   public static final int dp_60 = 2131165412;
   public static final int dp_62 = 2131165413;
   public static final int dp_64 = 2131165414;
   public static final int dp_65 = 2131165415;
   public static final int dp_66 = 2131165416;
   public static final int dp_67 = 2131165417;
   public static final int dp_68 = 2131165418;
   public static final int dp_70 = 2131165419;
   public static final int dp_71 = 2131165420;
   public static final int dp_72 = 2131165421;
   public static final int dp_74 = 2131165422;
   public static final int dp_75 = 2131165423;
   /**
    * By the same ordering rule dp_75 (2131165423) comes before dp_7_5 (2131165424), since the
    * character '5' sorts below '_'; dp_9_5 likewise follows dp_92.
    */
   public static final int dp_7_5 = 2131165424;
   public static final int dp_8 = 2131165425;
   public static final int dp_80 = 2131165426;
   public static final int dp_85 = 2131165427;
   public static final int dp_88 = 2131165428;
   public static final int dp_90 = 2131165429;
   public static final int dp_92 = 2131165430;
   public static final int dp_9_5 = 2131165431;
   public static final int item_column_text_size = 2131165442;
   public static final int item_more_text_size = 2131165443;
   public static final int item_notice_content_size = 2131165444;
   public static final int item_notice_title_size = 2131165445;
   public static final int item_title_padding_top = 2131165446;
   public static final int item_title_text_size = 2131165447;
   public static final int navbar_item_width = 2131165499;
   public static final int page_left_margin = 2131165515;
   public static final int page_left_margin_card = 2131165516;
   public static final int page_right_margin = 2131165517;
   public static final int page_right_margin_card = 2131165518;
   public static final int px_1 = 2131165524;
   public static final int px_4 = 2131165525;
   /**
    * The sp_* block runs from 2131165526 to 2131165539 in steps of one, but sp_8 and sp_9 sit at
    * its end, after sp_24, because the names sort by character.
    */
   public static final int sp_10 = 2131165526;
   public static final int sp_11 = 2131165527;
   public static final int sp_12 = 2131165528;
   public static final int sp_13 = 2131165529;
   public static final int sp_14 = 2131165530;
   public static final int sp_15 = 2131165531;
   public static final int sp_16 = 2131165532;
   public static final int sp_17 = 2131165533;
   public static final int sp_18 = 2131165534;
   public static final int sp_20 = 2131165535;
   public static final int sp_22 = 2131165536;
   public static final int sp_24 = 2131165537;
   public static final int sp_8 = 2131165538;
   public static final int sp_9 = 2131165539;
   /**
    * Like every field here, state_bar_height is resolved at run time, so the size returned can
    * differ between devices or configurations while this identifier stays the same.
    */
   public static final int state_bar_height = 2131165540;
   public static final int tab_indicator_height = 2131165541;
   public static final int tab_indicator_radius = 2131165542;
   public static final int tab_indicator_width = 2131165543;
   public static final int title_bar_height = 2131165544;
   public static final int title_bar_title_back = 2131165545;
   public static final int title_bar_title_size = 2131165546;
   public static final int top_search_bg_height = 2131165555;
   public static final int top_search_height = 2131165556;

   /**
    * The private constructor is the only one, so no code outside this class can create an
    * instance.
    */
   private R$dimen() {
   }
}
