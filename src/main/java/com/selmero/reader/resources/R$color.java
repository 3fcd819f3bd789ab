/*
 * Maps each color resource name to the integer identifier the platform assigns it; callers pass
 * these identifiers to the platform's resource lookup to get the real color, so no color value is
 * stored in this class. Every field is a static final int set from a literal, which makes it a
 * compile-time constant that javac copies into each class that reads it. Changing a number here
 * therefore has no effect on callers compiled earlier until they are rebuilt.
 */
package com.selmero.reader.resources;

/**
 * Final and with only a private constructor, the class serves purely as a namespace for constants
 * and can never be instantiated or extended.
 */
public final class R$color {
   /**
    * These are handles, not ARGB colors: passing app_theme_color straight to a setter that expects
    * a color would draw the int 2131099678 read as ARGB instead of the themed color, so resolve it
    * through a resource lookup first.
    */
   public static final int app_theme2_color = 2131099677;
   public static final int app_theme_color = 2131099678;
   public static final int app_theme_select_color = 2131099679;
   public static final int app_theme_select_color_bg_text_color = 2131099680;
   /**
    * The numbers are not dense: after 2131099680 the next field is 2131099685, so code must never
    * step from one identifier to another by arithmetic or loop over a numeric range of them.
    */
   public static final int bg_bottom_dialog_color = 2131099685;
   public static final int bg_center_dialog_color = 2131099686;
   public static final int bg_cheek_color = 2131099687;
   public static final int bg_color = 2131099688;
   public static final int bg_shelf_bottom_menu = 2131099689;
   public static final int black = 2131099690;
   public static final int book_author_color = 2131099691;
   public static final int book_classify_color = 2131099692;
   public static final int book_cove_default_bg = 2131099693;
   public static final int book_intro_color = 2131099694;
   public static final int book_name_color = 2131099695;
   public static final int book_source_color = 2131099696;
   public static final int bottom_tab_bg_color = 2131099697;
   public static final int button_add_book_shelf_text_color = 2131099704;
   public static final int button_content_bg_color = 2131099705;
   public static final int button_no_add_book_shelf_text_color = 2131099708;
   public static final int button_other_text_color = 2131099709;
   public static final int button_tenant_select_text_color = 2131099710;
   public static final int chapter_title_color = 2131099715;
   public static final int classify_item_font_color = 2131099716;
   public static final int comment_user_name_color = 2131099723;
   public static final int comment_user_time_color = 2131099724;
   public static final int four_level_color = 2131099752;
   public static final int frame_dialog_color = 2131099753;
   public static final int import2_bg_color = 2131099756;
   public static final int import_bg_color = 2131099757;
   public static final int import_content_bg = 2131099758;
   public static final int import_hint_text_color = 2131099759;
   public static final int import_stroke_bg_color = 2131099760;
   public static final int import_text_color = 2131099761;
   public static final int item_banner_point_nor = 2131099762;
   public static final int item_banner_point_select = 2131099763;
   public static final int item_bg_color = 2131099764;
   public static final int item_bg_stroke_color = 2131099765;
   public static final int item_column_text_color = 2131099770;
   public static final int item_more_text_color = 2131099771;
   public static final int item_notice_content_color = 2131099772;
   public static final int item_notice_title_color = 2131099773;
   public static final int item_select_masking_color = 2131099774;
   public static final int item_title_text_color = 2131099775;
   public static final int msg_point_out = 2131099788;
   public static final int one2_level_color = 2131099817;
   public static final int one_level_color = 2131099818;
   public static final int segment_line_color = 2131099842;
   public static final int shelf_scan_local_path_bg = 2131099843;
   public static final int swipe_refresh_color = 2131099844;
   /**
    * All values in this class are distinct, so each one can serve as a map key or, being a
    * constant expression, as a switch case label; the eight switch_* fields from here on rise by
    * exactly one each, from 2131099851 to 2131099858.
    */
   public static final int switch_thumb_off_color = 2131099851;
   public static final int switch_thumb_on_color = 2131099852;
   public static final int switch_thumb_stroke_off_color = 2131099853;
   public static final int switch_thumb_stroke_on_color = 2131099854;
   public static final int switch_track_off_color = 2131099855;
   public static final int switch_track_on_color = 2131099856;
   public static final int switch_track_stroke_off_color = 2131099857;
   public static final int switch_track_stroke_on_color = 2131099858;
   public static final int text_activity_color = 2131099859;
   public static final int text_four_level_color = 2131099860;
   public static final int text_one2_level_color = 2131099861;
   public static final int text_one_level_color = 2131099862;
   public static final int text_selector_color = 2131099863;
   public static final int text_selector_default_color = 2131099864;
   public static final int text_three_level_color = 2131099865;
   public static final int text_two_level_color = 2131099866;
   public static final int three_level_color = 2131099867;
   public static final int title_bar_bg_color = 2131099868;
   public static final int title_bar_title_color = 2131099869;
   public static final int toast_bg_color = 2131099870;
   public static final int toast_text_color = 2131099871;
   public static final int transparent = 2131099874;
   public static final int two_level_color = 2131099875;
   public static final int white = 2131099901;

   private R$color() {
   }
}
