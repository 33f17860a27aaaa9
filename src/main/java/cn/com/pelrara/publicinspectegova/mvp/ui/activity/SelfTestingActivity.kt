/*
 * Runs diagnostic checks on a background AsyncTask as soon as the screen opens, then lists what
 * they report. CheckTask builds a CheckList of one activity check and two server checks. It steps
 * a CheckRunner through them and stores each non-empty result map in testResults. An exception
 * ends the run and adds one error row, and rows gathered before it are kept. onPostExecute then
 * hides the progress bar and binds a TestResultAdapter over testResults on the main thread.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import butterknife.BindView
import cn.com.pelrara.publicinspect.lib.check.ActivityCheck
import cn.com.pelrara.publicinspect.lib.check.CheckList
import cn.com.pelrara.publicinspect.lib.check.CheckRunner
import cn.com.pelrara.publicinspect.lib.check.ServerCheck
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.component.SelfTestingComponentBuilder
import cn.com.pelrara.publicinspectegova.di.module.SelfTestingModule
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract
import cn.com.pelrara.publicinspectegova.mvp.presenter.SelfTestingPresenter
import cn.com.pelrara.publicinspectegova.mvp.ui.adapter.TestResultAdapter
import cn.com.pelrara.publicinspect.lib.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class SelfTestingActivity : BaseActivity<SelfTestingPresenter>(), EmptyContract.View2 {

    private var resultAdapter: TestResultAdapter? = null
    @BindView(R.id.list_test_result)
    lateinit var list_test_result: ListView
    @BindView(R.id.update_progress_bar)
    lateinit  var pbarChecking:ProgressBar

    /**
     * Rows are written by doInBackground and read by showResults only after it returns; the error
     * row uses the name and value keys.
     */
    private val testResults = ArrayList<HashMap<String,String>>()

    /**
     * The task is held here so onDestroy can cancel it.
     */
    private var checkTask: CheckTask? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        SelfTestingComponentBuilder.builder().appComponent(appComponent).selfTestingModule(SelfTestingModule(this)).build().inject(this)
    }
    override fun initData(savedInstanceState: Bundle?) {
        checkTask = CheckTask()
        checkTask?.execute()
    }

    override fun onDestroy() {
        // The checks stop with the screen, so they no longer hold or update it.
        checkTask?.cancel(true)
        super.onDestroy()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_self_testing
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }
    /**
     * The params are Unit and no progress is published; the Int result is a fixed marker.
     */
    inner class CheckTask : AsyncTask<Unit, Any, Int>(){
        override fun doInBackground(vararg params: Unit): Int {
            return runChecks(*params)
        }

        override fun onPostExecute(result: Int) {
            showResults(result)
        }



        protected fun runChecks(vararg params: Unit): Int {

            // The try covers both building the list and iterating it, so a throw from any check
            // skips all remaining ones.
            try {
                val checklst = CheckList()
                checklst.add(ActivityCheck(this@SelfTestingActivity))
                // CityConfig.serverUrl is force-unwrapped, so a null value throws here and is
                // caught below, where the failure is listed as a row.
                checklst.add(ServerCheck(CityConfig.baseUrl, "Acme服务器"))
                checklst.add(ServerCheck(CityConfig.serverUrl!!, "城市服务器"))
                val runner = CheckRunner(checklst)
                runner.start()
                // Each pass reads current().result() and then calls next(), until isFinished
                // reports true.
                while (!runner.isFinished) {
                    val hs = runner.current().result()
                    // Null or empty maps are skipped, so a check with nothing to report adds no
                    // row.
                    if (hs != null && hs.size != 0) {
                        testResults.add(hs)
                        Log.d("selfTesting", "add")
                        Log.i("selfTesting", "add")
                    }
                    runner.next()
                }
            } catch (e: Exception) {
                Log.e("selfTesting", "SelfTestingAsyncTask", e)
                // The row text embeds the exception's toString, which usually means its class name
                // and message.
                testResults.add(hashMapOf("name" to "自检", "value" to "检测中断: $e"))
            }

            // The value is constant, and showResults does not read it.
            return 1
        }
        protected fun showResults(result: Int) {
            // This runs on the main thread after the background work finishes, so it can touch
            // views.
            pbarChecking?.visibility=View.GONE

            // Each call builds a new adapter over the same testResults list.
            resultAdapter = TestResultAdapter(this@SelfTestingActivity, testResults)

            list_test_result?.adapter=resultAdapter

            resultAdapter?.notifyDataSetChanged()
        }
    }
}
