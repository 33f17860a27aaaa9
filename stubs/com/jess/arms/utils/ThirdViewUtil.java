// Stands in for MVPArms' ThirdViewUtil.convertAutoView: swaps in AutoLayout views when AutoLayout is
// present. It is not here, so no view is swapped and the activity inflates as usual.
package com.jess.arms.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ThirdViewUtil {
  private ThirdViewUtil() {
  }

  public static View convertAutoView(String name, Context context, AttributeSet attrs) {
    return null;
  }
}
