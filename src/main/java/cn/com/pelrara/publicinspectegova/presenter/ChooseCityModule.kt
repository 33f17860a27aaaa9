package cn.com.pelrara.publicinspectegova.presenter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract
import cn.com.pelrara.publicinspectegova.mvp.model.ChooseCityModel
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Exposes the city chooser view and model under the location contract, and builds its permission
 * helper and list layout manager.
 */
class ChooseCityModule(private val view: LocationContract.View2) {

    fun provideView(): LocationContract.View2 {
        return view
    }

    /**
     * Hands the concrete model out as the contract type, so callers depend only on
     * LocationContract.Model.
     */
    fun asModel(model: ChooseCityModel): LocationContract.Model {
        return model
    }

    /**
     * This helper and the layout manager below are both built from the view's activity.
     */
    fun createRxPermissions(): RxPermissions {
        return RxPermissions(view.getActivity())
    }

    fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(view.getActivity())
    }
}
