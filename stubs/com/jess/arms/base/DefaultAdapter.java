// Stands in for MVPArms' DefaultAdapter.releaseAllHolder: releases the framework's BaseHolders in a list.
package com.jess.arms.base;

import android.support.v7.widget.RecyclerView;

public class DefaultAdapter {
  /** The app's adapters hold no framework BaseHolder, so there is nothing to release. */
  public static void releaseAllHolder(RecyclerView recyclerView) {
  }
}
