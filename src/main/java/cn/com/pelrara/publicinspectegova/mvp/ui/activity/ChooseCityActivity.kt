/*
 * Shows a city picker whose first row is the device's current location, followed by a
 * letter-sorted list of cities, a search box and a side letter index, and opens the chosen city's
 * web page. initData builds the views and asks the presenter to locate and to load the list. The
 * results come back through showLocation, showLocating, showLocateFailed, showCityList and
 * showLoadFailed. locationCity is one shared object that sits at row 0 of displayCities, vueCities
 * backs both search and selectCity, and currentState decides what a tap on row 0 does. showCity
 * saves the city and opens the "/app/h5" route, and the H5_LOAD_FINISH event then applies the city
 * config and finishes, or offers a dialog on failure.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import timber.log.Timber

import cn.com.pelrara.publicinspect.lib.BaseActivity
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.app.share.initAnalytics
import cn.com.pelrara.publicinspectegova.component.ChooseCityComponentImpl
import cn.com.pelrara.publicinspectegova.presenter.ChooseCityModule
import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract
import cn.com.pelrara.publicinspectegova.mvp.presenter.ChooseCityPresenter
import cn.com.pelrara.publicinspectegova.mvp.ui.adapter.CityAdapter
import cn.com.pelrara.publicinspectegova.mvp.ui.widget.SideLetterBar
import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import java.net.URLEncoder

import javax.inject.Inject

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.simple.eventbus.Subscriber

class ChooseCityActivity : BaseActivity<ChooseCityPresenter>(), SwipeRefreshLayout.OnRefreshListener, LocationContract.View2 {

    /**
     * currentState is kept here rather than per instance, so a new ChooseCityActivity starts with
     * whatever value the last one left.
     */
    companion object {
        val stateLocationSuccess = "STATE_LOCATION_SUCCESS"
        val stateLocating = "STATE_LOCATING"
        val stateLocateFailed = "STATE_LOCATE_FAILED"
        var currentState = stateLocating
    }

    /**
     * The only row-0 object. The location callbacks change its fields in place and redraw the list
     * rather than replacing it.
     */
    private val locationCity = CityBean()
    /**
     * Holds every isVue city from the last load at every level. Search and selectCity read it.
     */
    private val vueCities: ArrayList<CityBean> = arrayListOf(locationCity)
    /**
     * The same instance backs the search adapter, so clearing and refilling it followed by
     * notifyDataSetChanged updates the results list.
     */
    private val searchResults  = ArrayList<CityBean>()
    /**
     * Backs the main adapter and the side letter index: locationCity first, then level-2 cities
     * and parents built from level-3 cities, sorted by firstLetter.
     */
    val displayCities   = ArrayList<CityBean>()

    /**
     * Filled by inject in setupActivityComponent. initRecyclerViews installs it on the city list.
     */
    @Inject
    lateinit var mLayoutManager : RecyclerView.LayoutManager
    @BindView(R.id.cityRecyclerView) lateinit var cityRecyclerView: RecyclerView
    @BindView(R.id.errorView) lateinit var errorView: TextView
    @BindView(R.id.contentView) lateinit var contentView: SwipeRefreshLayout
    @BindView(R.id.searchResultRecyclerView)
    lateinit var searchResultRecyclerView: RecyclerView
    @BindView(R.id.et_search) lateinit var etSearch: EditText
    @BindView(R.id.tvLetterOverlay) lateinit var tvLetterOverlay: TextView
    @BindView(R.id.sideLetterBar) lateinit var sideLetterBar: SideLetterBar
    @BindView(R.id.tv_search_cancel) lateinit var tvSearchCancel: TextView
    /**
     * 定位成功后是否自动选择定位城市
     */
    private var autoClick = false
    /**
     * 用户已选的城市
     */
    private var selectedCity : CityBean? = null
    /**
     * 权限请求工具
     */
    private var rxPermissions: RxPermissions? = null
    /**
     * 加载进度框
     */
    private var tipDialog: QMUITipDialog? = null
    /**
     * 城市服务连接失败对话框
     */
    private var networkDialog: QMUIDialog? = null

    /**
     * The views are built before the presenter is called, because every presenter callback
     * dereferences cityRecyclerView.adapter with !!.
     */
    override fun initData(savedInstanceState: Bundle?) {
        intent?.apply {
            autoClick = getBooleanExtra("isAutoClick", false)
        }
        initRecyclerViews()
        initSideLetterBar()
        initSearchBar()
        contentView.setOnRefreshListener(this)

        presenter!!.requestLocation()
        // Stays hidden until showCityList makes it visible. showLoadFailed keeps it hidden and
        // shows errorView instead.
        contentView.visibility = View.GONE
        presenter!!.loadCityList(false)
        // Tapping the error view hides it and loads the list again; a load error shows the view
        // once more through showLoadFailed.
        errorView.onClick {
            errorView.visibility = View.GONE
            currentState = stateLocating
            presenter!!.loadCityList(false)
            // The row is set back to locating, so locate again as a pull to refresh does.
            presenter!!.relocate()
        }
    }

    /**
     * Returns this activity to code that holds it only as the contract view.
     */
    override fun getActivity(): Activity {
        return this
    }

    private fun initSearchBar() {
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Empty text only hides the results. searchResults keeps its old entries until the
                // next non-empty text clears it.
                if(s == null || s.isEmpty()){
                    searchResultRecyclerView.visibility = View.GONE
                    return
                }
                searchResultRecyclerView.visibility = View.VISIBLE
                searchResults.clear()
                // The matching test is a case-sensitive substring test on the name or on its
                // toneless pinyin with no separator. For example, a name whose pinyin is "beijing"
                // matches "jing".
                val searchResult = searchResults
                // Skips locationCity, which vueCities holds until showCityList first replaces the
                // list; searching before that matches nothing and draws an empty result list.
                vueCities.filter { it !== locationCity }.forEach{city ->
                    if (city.cityName!!.contains(s.toString())
                            || PinyinHelper.convertToPinyinString(city.cityName,"",PinyinFormat.WITHOUT_TONE)
                                    .contains(s.toString())){
                        searchResult.add(city)
                    }
                }
                searchResultRecyclerView.adapter!!.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Clearing the text also fires afterTextChanged with empty input, which hides the results
        // as well.
        tvSearchCancel.onClick {
            etSearch.text = null
            etSearch.clearFocus()
            searchResultRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Maps a letter to the first row after row 0 whose firstLetter is the same or later in string
     * order. For example, with rows [location, A, B, D], "C" stops at index 3 (D), and "Z" passes
     * every row, so it reaches size and falls back to 0.
     */
    private fun initSideLetterBar() {
        sideLetterBar.setOverlay(tvLetterOverlay)
        sideLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                var i = 0
                for (city in displayCities) {
                    // The current-city entry always jumps to row 0, whatever the list holds.
                    if (letter == "当前") {
                        i = 0
                        break
                    } else if (i > 0 && city.firstLetter!!.compareTo(letter) >= 0)
                        break
                    i++
                }
                // 没有匹配的字母时回到列表顶部
                if (i == displayCities.size) i = 0
                (cityRecyclerView.layoutManager as LinearLayoutManager).apply {
                    scrollToPositionWithOffset(i, 0)
                    setStackFromEnd(false)
                }

            }
        })
    }

    private fun initRecyclerViews() {
        // Row 0 text shown before any location result arrives.
        locationCity.cityName = getString(R.string.locating)
        locationCity.firstLetter = getString(R.string.current_city)
        cityRecyclerView.apply {
            ArmsUtils.configRecyclerView(this, mLayoutManager)
            layoutManager = mLayoutManager
            // The adapter holds displayCities by reference, so showCityList refreshes it with
            // notifyDataSetChanged.
            adapter = CityAdapter(displayCities, object : CityAdapter.OnCityClickListener{
                override fun onClickCity(city: CityBean, position: Int) {
                    // Row 0 acts on currentState. While locating, a tap does nothing. After a
                    // failure, a tap shows locating again and retries. After a success, a tap
                    // selects the located city.
                    if (position == 0) {
                        when (currentState) {
                            stateLocating -> {
                            }
                            stateLocateFailed -> {
                                currentState = stateLocating
                                cityRecyclerView.adapter!!.notifyDataSetChanged()
                                presenter!!.relocate()
                            }
                            stateLocationSuccess ->
                                selectCity(city)
                        }
                    } else {
                        selectCity(city)
                    }
                }
            } )
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(this@ChooseCityActivity, DividerItemDecoration.VERTICAL))
        }

        searchResultRecyclerView.apply {
            ArmsUtils.configRecyclerView(this, LinearLayoutManager(this@ChooseCityActivity))
            // Search results skip the row-0 logic and select directly.
            adapter = CityAdapter(searchResults, true, object : CityAdapter.OnCityClickListener{
                override fun onClickCity(city: CityBean, position: Int) {
                    selectCity(city)
                }
            } )
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(this@ChooseCityActivity, DividerItemDecoration.VERTICAL))
        }
    }

    /**
     * 用户选定城市
     */
    private fun selectCity(city: CityBean) {
        vueCities.filter { i -> i.cityCode == city.cityCode }.isEmpty()
        val allCites = vueCities.filter { i -> i.cityCode == city.cityCode || i.seniorCode == city.cityCode }
                .sortedWith(compareBy<CityBean> { it.level })
        if (allCites.isEmpty()) {
            Toast.makeText(this, "您所在的城市暂未开放相关服务！", Toast.LENGTH_SHORT).show()
        } else {
            if (allCites.size == 1) {
                presenter!!.selectCity(allCites[0])
            } else {
                QMUIDialog.MenuDialogBuilder(this)
                        .addItems(allCites.map{it.cityName}.toTypedArray()) { dialogInterface: DialogInterface, i: Int ->
                            presenter!!.selectCity(allCites[i])
                            dialogInterface.dismiss()
                        }
                        .show()
            }
        }
    }

    /**
     * When launched with a "city" extra, back re-enters that city through showCity instead of
     * closing this screen.
     */
    override fun onBackPressed() {
        (intent.getSerializableExtra("city") as CityBean?)?.apply {
            showCity(this)
        } ?: super.onBackPressed()
    }

    /**
     * Stores the city for h5LoadFinish. If it equals the saved current city and another activity
     * is open, this screen just finishes. When nothing parses from the saved value, currentCity is
     * null and that early exit is skipped.
     */
    override fun showCity(city: CityBean) {
        selectedCity = city
        val currentCity = PreferenceHelper.getString(this,"CURRENT_CITY_BEAN", "")
                .run{
                    ArmsUtils.obtainAppComponentFromContext(this@ChooseCityActivity).gson()
                            .fromJson(this, CityBean::class.java)
                }
        Timber.d(ArmsUtils.obtainAppComponentFromContext(this).appManager().activityList.size.toString())
        if (currentCity != null &&
                city.cityCode == currentCity.cityCode &&
                ArmsUtils.obtainAppComponentFromContext(this).appManager().activityList.size > 1) {
            finish()
            return
        }
        if (city.isVue) {
            // This loading tip stays up until h5LoadFinish calls hideLoading.
            showResult(false, "正在加载" + city.cityName + "城市配置")
            var vueIndexUrl: String?
            vueIndexUrl = city.serverUrl + CityConfig.indexPath
            // The query carries the code and the UTF-8 URL-encoded name. For example, a name "A B"
            // is sent as "A+B".
            vueIndexUrl += "?cityCode=" + city.cityCode + "&cityName=" + URLEncoder.encode(city.cityName, "utf-8")
            Timber.d("城市页面地址:" + vueIndexUrl)
            // The count is raised before saving, so the stored JSON carries the new value.
            city.enterTimes++
            PreferenceHelper.saveString(this, "CURRENT_CITY_BEAN",
                    ArmsUtils.obtainAppComponentFromContext(this).gson().toJson(city))
            initAnalytics(this, city.cityName)
            Timber.d("进入城市：" + city)
            ARouter.getInstance().build("/app/h5")
                    .withBoolean("isShowToolbar", false)
                    .withString("url", vueIndexUrl)
                    .withBoolean("isFullscreen", false)
                    .navigation()
        } else {
            Toast.makeText(this, "您所选择的城市暂未开放服务！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the event posted on this tag. It reads selectedCity with !!, so showCity must have
     * run first. On success it applies the city config, sets the push tag to the city code and
     * closes. On failure it shows a non-cancelable dialog whose first action dismisses the dialog
     * so the user can pick again.
     */
    @Subscriber(tag = "H5_LOAD_FINISH")
    fun h5LoadFinish(loadStatus: Boolean) {
        Timber.d(Thread.currentThread().name)
        Timber.tag(tag).d(tag, "进入VUE界面")
        hideLoading()
        if (loadStatus) {
            CityConfig.apply(selectedCity!!)
            JPushInterface.setTags(this, 0, setOf(selectedCity!!.cityCode.toString()))
            finish()
        } else {
            networkDialog = QMUIDialog.MessageDialogBuilder(this)
                    .setTitle(R.string.tip)
                    .setMessage("无法连接到" + selectedCity!!.cityName + "所在服务，是否切换其他城市？")
                    .addAction(R.string.btn_ok, QMUIDialogAction.ActionListener { dialog, _ ->
                        dialog.dismiss()
                    })
                    .addAction(R.string.btn_exit_app, QMUIDialogAction.ActionListener { dialog, _ ->
                        dialog.dismiss()
                        System.exit(0)
                    })
                    .show()
            networkDialog?.setCancelable(false)
        }
    }

    /**
     * True when the list already has the city's own code or its parent's code, which lets
     * showCityList add each parent only once. A null list gives false.
     */
    private fun containsCity(city: CityBean, currentCities: List<CityBean>?): Boolean {
        return currentCities != null &&
                currentCities.count { it.cityCode == city.seniorCode || it.cityCode == city.cityCode } > 0
    }

    /**
     * Rebuilds displayCities. Only isVue cities count, and levels other than 2 and 3 never reach
     * the display. For each level-3 city with no parent present, a parent row is made from
     * seniorCode and seniorName. For example, two level-3 cities under code 200, with no level-2
     * city 200, add one parent row: the second finds code 200 through containsCity.
     */
    override fun showCityList(cities: List<CityBean>) {
        contentView.visibility = View.VISIBLE
        displayCities.clear()
        displayCities.add(locationCity)
        val cityMap = cities.asSequence()
                .filter { i -> i.isVue }
                .groupBy { i -> i.level }
        val secondLevelCities = cityMap[2]
        val thirdLevelCities = cityMap[3]
        val display = ArrayList<CityBean>()
        // cityMap[2] is null when the list has no level-2 cities.
        display.addAll(secondLevelCities.orEmpty())
        thirdLevelCities?.forEach { city ->
            if (!containsCity(city, display)) {
                val cityBean = CityBean().apply {
                    cityCode = city.seniorCode
                    cityName = city.seniorName
                    // The letter is the first character of the toneless pinyin, uppercased. For
                    // example, "nanjing" gives "N".
                    firstLetter = PinyinHelper.convertToPinyinString(cityName, "", PinyinFormat.WITHOUT_TONE)
                        .substring(0, 1)
                        .toUpperCase()
                }
                display.add(cityBean)
            }
        }
        // Only display is sorted, so locationCity stays at row 0.
        if (display.size > 1) display.sortWith(compareBy<CityBean> { it.firstLetter })
        displayCities.addAll(display)
        // Unlike displayCities, this keeps level-3 cities, so search and selectCity can reach
        // children.
        vueCities.clear()
        vueCities.addAll(cities.filter { i -> i.isVue })
        cityRecyclerView!!.adapter!!.notifyDataSetChanged()
    }


    /**
     * && binds tighter than ||, so the location is auto-selected when no city is configured (code
     * ≤ 0 and name null) or when autoClick is set. selectCity then needs the located code to match
     * a loaded city's code or seniorCode.
     */
    override fun showLocation(location: BDLocation) {
        currentState = stateLocationSuccess
        locationCity.cityName = location.city
        locationCity.cityCode = location.cityCode.toInt()
        cityRecyclerView!!.adapter!!.notifyDataSetChanged()
        if (CityConfig.toCityBean().cityCode <= 0 && CityConfig.toCityBean().cityName == null || autoClick) selectCity(locationCity)
    }

    /**
     * Resets row 0 to its placeholder text and state, which blocks taps on row 0 until a result
     * arrives.
     */
    override fun showLocating() {
        currentState = stateLocating
        locationCity.cityName = getString(R.string.locating)
        cityRecyclerView!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * The failure text tells the user that a tap on row 0 retries. onClickCity handles that tap.
     */
    override fun showLocateFailed() {
        currentState = stateLocateFailed
        locationCity.cityName = getString(R.string.located_faile_retry)
        cityRecyclerView!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Only isSuccess false does anything: it shows a loading tip with the message. true shows
     * nothing.
     */
    override fun showResult(isSuccess: Boolean,message: String) {
        if (!isSuccess){
            tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(message)
                    .create()
            tipDialog!!.show()
        }
    }

    /**
     * The new dialog replaces the tipDialog reference, and hideLoading dismisses whichever one is
     * stored.
     */
    override fun showLoading() {
        tipDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        tipDialog!!.show()
    }

    /**
     * The swipe spinner stops in hideLoading. Row 0 goes back to locating while a new fix is
     * requested.
     */
    override fun onRefresh() {
        presenter!!.loadCityList(true)
        currentState = stateLocating
        presenter!!.relocate()
    }

    /**
     * errorView's click listener from initData retries the load.
     */
    override fun showLoadFailed(message: String) {
        contentView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.text = message
    }

    /**
     * Also ends the pull-to-refresh spinner, so one call covers both loading indicators.
     */
    override fun hideLoading() {
        if (tipDialog != null) {
            tipDialog!!.dismiss()
            tipDialog = null
        }
        if (contentView.isRefreshing) {
            contentView.isRefreshing = false
        }
    }

    /**
     * A null message fails the checkNotNull before any toast is shown.
     */
    override fun showMessage(message: String) {
        com.jess.arms.utils.Preconditions.checkNotNull(message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns null until setRxPermissions is called. onDestroy sets it back to null.
     */
    override fun getRxPermissions(): RxPermissions? {
        return rxPermissions
    }

    fun setRxPermissions(rxPermissions: RxPermissions?) {
        this.rxPermissions = rxPermissions
    }

    /**
     * Dismisses any open dialogs before the window goes away and clears their references.
     * super.onDestroy runs last.
     */
    override fun onDestroy() {
        com.jess.arms.base.DefaultAdapter.releaseAllHolder(cityRecyclerView)
        com.jess.arms.base.DefaultAdapter.releaseAllHolder(searchResultRecyclerView)
        this.rxPermissions = null
        if (tipDialog != null) {
            tipDialog!!.dismiss()
            tipDialog = null
        }
        if (networkDialog != null) {
            networkDialog!!.dismiss()
            networkDialog = null
        }
        super.onDestroy()
    }

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_choose_city
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        ChooseCityComponentImpl.builder()
                .appComponent(appComponent)
                .chooseCityModule(ChooseCityModule(this))
                .build()
                .inject(this)
    }
}
