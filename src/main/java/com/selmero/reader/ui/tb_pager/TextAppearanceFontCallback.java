package com.selmero.reader.ui.tb_pager;

import android.graphics.Typeface;

public abstract class TextAppearanceFontCallback {

  /**
   * Called when the font has been successfully retrieved.
   */
  public abstract void onFontRetrieved(Typeface typeface, boolean isLastCallback);

  /**
   * Called when font retrieval has failed.
   */
  public abstract void onFontRetrievalFailed(int reason);

}
