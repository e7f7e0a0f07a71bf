/*
 * Scales TextView font sizes from a base size read once from resources and the account's text-size
 * level, and names the four size steps. The singleton reads the base size in its constructor,
 * falling back to 16 sp if the resource lookup throws.
 */
package com.belvalin.utils;

import android.widget.TextView;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.AccountManager;
import com.belvalin.res.R;

public final class TextSizeManager {

  private int textSizeSp = 0;
  public static TextSizeManager instance;

  /**
   * Synchronised so that concurrent first calls build only one instance and read the resource
   * once.
   */
  public static synchronized TextSizeManager getInstance() {
    if (instance == null) {
      instance = new TextSizeManager();
    }
    return instance;
  }

  private TextSizeManager() {
    try {
      textSizeSp = BelvaLinApp.getInstance().getResources().getInteger(R.integer.news_title_sp_size);
    } catch (Exception e) {
      // Fallback base size when the app or resource is unavailable.
      textSizeSp = 16;
    }
  }

  /**
   * Positions 0, 2 and 3 map to "s", "l" and "xl"; position 1 and any other value give "m".
   */
  public String getSizeName(int position) {
    String key;
    switch (position) {
      case 0:
        key = "s";
        break;
      case 2:
        key = "l";
        break;
      case 3:
        key = "xl";
        break;
      case 1:
      default:
        key = "m";
        break;
    }
    return key;
  }

  public void applyTextSize(TextView textView) {
    // Each level above 1 adds 15 percent of the base size and each level below 1 removes 15
    // percent, with a floor of 12 sp: base 16 at level 3 gives 20.8 sp, while level -1 gives 11.2,
    // which is raised to 12.
    textView.setTextSize(Math.max((1.0f + (AccountManager.getInstance().getTextSizeLevel() - 1) * 0.15f) * textSizeSp, 12));

  }
}
