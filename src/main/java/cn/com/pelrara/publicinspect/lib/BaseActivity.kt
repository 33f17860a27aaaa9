/*
 * Base class for presenter-backed activities. `onCreate` first injects ARouter fields and then
 * asks the subclass for a layout id through `initView`. It inflates that layout and binds
 * ButterKnife views, and then always calls `initData`. The class exposes a `BehaviorSubject` of
 * `ActivityEvent` for lifecycle binding and builds an activity-scoped cache on first request.
 * `onDestroy` releases the ButterKnife binding and the presenter.
 */
package cn.com.pelrara.publicinspect.lib

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.View
import butterknife.ButterKnife
import butterknife.Unbinder
import com.jess.arms.base.delegate.IActivity
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.lifecycle.ActivityLifecycleable
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

abstract class BaseActivity<P : com.jess.arms.mvp.IPresenter> : AppCompatActivity(), IActivity, ActivityLifecycleable {
  private var cache: Cache<String, Any>? = null
  private var unbinder: Unbinder? = null
  protected val tag = javaClass.simpleName
  var presenter: P? = null
  /**
   * A BehaviorSubject hands its latest event to each new subscriber, so late subscribers still
   * learn the current lifecycle state.
   */
  private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

  /**
   * Synchronized so that two concurrent first calls build only one cache. After the first build,
   * the same instance is returned for the life of the activity.
   */
  @Synchronized
  override fun provideCache(): Cache<String, Any> {
    if (cache == null)
      cache = com.jess.arms.utils.ArmsUtils.obtainAppComponentFromContext(this).cacheFactory().build(com.jess.arms.integration.cache.CacheType.ACTIVITY_CACHE) as Cache<String, Any>
    return cache!!
  }

  override fun provideLifecycleSubject(): Subject<ActivityEvent> {
    return lifecycleSubject
  }

  override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
    //先由ThirdViewUtil创建View，返回null时交给父类处理
    val view = com.jess.arms.utils.ThirdViewUtil.convertAutoView(name, context, attrs)
    return view ?: super.onCreateView(name, context, attrs)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate, so routed fields are already set when initView and
    // initData read them.
    com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this)
    super.onCreate(savedInstanceState)
    try {
      val layoutId = initView(savedInstanceState)
      // A zero id skips both inflation and binding. In that case unbinder stays null, which
      // onDestroy tolerates.
      if (layoutId != 0) {
        setContentView(layoutId)
        // Binding must follow setContentView, because ButterKnife looks up views that only exist
        // once the layout is inflated.
        unbinder = ButterKnife.bind(this)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // initData() runs even when inflating or binding failed above.
    initData(savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unbinder.EMPTY is excluded, so unbind is called only on a binding that actually holds views.
    if (unbinder != null && unbinder !== Unbinder.EMPTY)
      unbinder!!.unbind()
    unbinder = null
    if (presenter != null)
      presenter!!.onDestroy()
    this.presenter = null
  }

  override fun useEventBus(): Boolean {
    return true
  }

  override fun useFragment(): Boolean {
    return true
  }
}
