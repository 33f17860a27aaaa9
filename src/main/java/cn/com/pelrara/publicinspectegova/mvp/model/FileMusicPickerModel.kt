/*
 * Lists audio files from the device's external media store as an RxJava stream. loadFiles queries
 * MediaStore for audio rows ordered by title key and turns each DATA path into a File. It then
 * re-sorts the files by name and emits at most the first 30 in one onNext. The Application
 * supplies the content resolver until onDestroy nulls it.
 */
package cn.com.pelrara.publicinspectegova.mvp.model

import android.app.Application
import android.provider.MediaStore
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract
import com.google.gson.Gson
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import java.io.File

class FileMusicPickerModel(repositoryManager: IRepositoryManager, gson: Gson?, application: Application?) : BaseModel(repositoryManager), FileUploadContract.Model {


    private var mGson: Gson? = null
    private var mApplication: Application? = null

    init {
        this.mGson = gson
        this.mApplication = application
    }

    /**
     * The query runs when the Observable is subscribed, on the subscriber's thread unless a
     * scheduler is applied.
     */
    override  fun loadFiles(): Observable<MutableList<File>> = Observable.create<MutableList<File>> { source ->


        val fileList = mutableListOf<File>()

                val cursor = mApplication!!.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null,
                        MediaStore.Audio.Media.TITLE_KEY)
                while (cursor.moveToNext()) {
                    // The null projection requests every column, and getColumnIndexOrThrow throws
                    // if DATA is absent.
                    val data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                    fileList.add(File(data))
                }

                cursor.close()
        // The title-key order is replaced by a case-sensitive name comparison, so "b.mp3" sorts
        // after "Z.mp3".
        if (fileList.size > 1) {
            //SORTING
            fileList.sortWith(Comparator<File> { first, second -> first.name.compareTo(second.name) })
        }
        val audioList = mutableListOf<File>()

        // Only indexes 0 to 29 are kept: 45 sorted files give 30, and 12 files give all 12.
        fileList.forEachIndexed { index, file ->
            if (index < 30)
                audioList.add(file)
        }
        source.onNext(audioList)

    }


    override fun onDestroy() {
        super.onDestroy()
        mGson = null
        mApplication = null
    }

}
