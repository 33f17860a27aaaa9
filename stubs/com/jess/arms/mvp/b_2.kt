// Stands in for MVPArms' IPresenter.
package com.jess.arms.mvp

interface b_2 {
  fun onStart()
  fun onDestroy()
}
