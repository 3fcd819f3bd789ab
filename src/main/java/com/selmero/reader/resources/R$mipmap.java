/*
 * Holds integer identifiers for mipmap image resources, resolved through the platform's resource
 * lookup; the private constructor prevents instantiation.
 */
package com.selmero.reader.resources;

public final class R$mipmap {
   public static final int default_head = 2131623936;
   public static final int defualt_banner = 2131623939;
   public static final int defualt_book = 2131623940;
   public static final int defualt_square = 2131623941;
   public static final int icon_audio = 2131623942;

   private R$mipmap() {
   }
}
