// Stands in for MVPArms' IPresenter.
package com.jess.arms.mvp

interface IPresenter {
  fun onStart()
  fun onDestroy()
}
