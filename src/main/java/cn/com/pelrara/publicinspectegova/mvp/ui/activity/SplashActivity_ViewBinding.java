/*
 * Butter Knife binding for SplashActivity: the constructor looks up six views in the source view
 * and assigns them to the activity's fields, and unbind sets the same six fields and its own
 * target to null.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;

/**
 * Binds the views of SplashActivity by resource id.
 */
public final class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type, so a layout mismatch fails at bind time instead of as a later null.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.in_ll = Utils.findRequiredViewAsType(source, R.id.in_ll, "field 'in_ll'", LinearLayout.class);
    target.iv_light_dots = Utils.findRequiredViewAsType(source, R.id.iv_light_dots, "field 'iv_light_dots'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.welcome = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcome'", ImageView.class);
    target.rl_dots = Utils.findRequiredViewAsType(source, R.id.rl_dots, "field 'rl_dots'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // The target doubles as the bound flag: it is cleared below, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.in_ll = null;
    target.iv_light_dots = null;
    target.viewPager = null;
    target.welcome = null;
    target.rl_dots = null;
  }
}
