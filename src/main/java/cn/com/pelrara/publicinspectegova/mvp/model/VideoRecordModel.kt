/*
 * A model with no data methods of its own, bound to BlankContract. It only hands the repository
 * manager to BaseModel. Its @JvmField fields are public and start as null.
 */
package cn.com.pelrara.publicinspectegova.mvp.model

import android.app.Application
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract
import com.google.gson.Gson
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel

class VideoRecordModel(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), BlankContract.Model {

    @JvmField
    var mGson: Gson? = null
    @JvmField
    var mApplication: Application? = null


    public override fun onDestroy() {
        super.onDestroy()
    }
}
