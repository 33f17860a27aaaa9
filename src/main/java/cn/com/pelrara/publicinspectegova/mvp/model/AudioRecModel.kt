package cn.com.pelrara.publicinspectegova.mvp.model

import android.app.Application
import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract
import com.google.gson.Gson
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel

/**
 * Model of the audio recording screen; recording needs no data from it, so gson and application
 * are taken as the factory hands them and not kept.
 */
class AudioRecModel(repositoryManager: IRepositoryManager, gson: Gson?, application: Application?) : BaseModel(repositoryManager), AudioRecContract.Model
