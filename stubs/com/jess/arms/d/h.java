// Stands in for MVPArms' ThirdViewUtil.convertAutoView: swaps in AutoLayout views when AutoLayout is
// present. It is not here, so no view is swapped and the activity inflates as usual.
package com.jess.arms.d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class h {
  private h() {
  }

  public static View a(String name, Context context, AttributeSet attrs) {
    return null;
  }
}
