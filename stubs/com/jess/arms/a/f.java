// Stands in for MVPArms' DefaultAdapter.releaseAllHolder: releases the framework's BaseHolders in a list.
package com.jess.arms.a;

import android.support.v7.widget.RecyclerView;

public class f {
  /** The app's adapters hold no framework BaseHolder, so there is nothing to release. */
  public static void a(RecyclerView recyclerView) {
  }
}
