// Stands in for MVPArms' IModel.
package com.jess.arms.mvp

interface IModel {
  fun onDestroy()
}
