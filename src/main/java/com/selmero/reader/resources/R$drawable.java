/*
 * Maps drawable resource names to platform-assigned integer identifiers, resolved to images only
 * through the platform's drawable lookup; as inlined compile-time constants, changed values need
 * callers recompiled, and the private constructor prevents instantiation.
 */
package com.selmero.reader.resources;

public final class R$drawable {
   public static final int bg_blr = 2131230815;
   public static final int bg_dashed = 2131230816;
   public static final int bg_item = 2131230818;
   public static final int bg_item_90 = 2131230819;
   public static final int bg_tlr = 2131230820;
   public static final int dialog_bg = 2131230839;
   public static final int dialog_bottom_bg = 2131230841;
   public static final int et1_bg = 2131230846;
   public static final int et_bg = 2131230847;
   public static final int shape1_bg = 2131230887;
   public static final int shape_bg = 2131230888;
   public static final int shelf_button = 2131230892;

   private R$drawable() {
   }
}
