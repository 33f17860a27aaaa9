// Stands in for MVPArms' IView.
package com.jess.arms.mvp

interface IView {
  fun showLoading() {}
  fun hideLoading() {}
  fun showMessage(message: String)
}
