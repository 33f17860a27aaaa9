/*
 * Butter Knife binding for SelfTestingActivity: the constructor finds the result list and the
 * progress bar in the source view and stores them in the activity's fields, and unbind nulls both
 * fields and the held target.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;

/**
 * Binds the views of SelfTestingActivity by resource id.
 */
public final class SelfTestingActivity_ViewBinding implements Unbinder {
  private SelfTestingActivity target;

  @UiThread
  public SelfTestingActivity_ViewBinding(SelfTestingActivity target, View source) {
    this.target = target;

    target.list_test_result = Utils.findRequiredViewAsType(source, R.id.list_test_result, "field 'list_test_result'", ListView.class);
    target.pbarChecking = Utils.findRequiredViewAsType(source, R.id.update_progress_bar, "field 'pbarChecking'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelfTestingActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_test_result = null;
    target.pbarChecking = null;
  }
}
