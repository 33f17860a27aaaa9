/*
 * Connects ChooseCityActivity's eight view fields to the views with matching ids in source at
 * construction, and clears them again in unbind. Every lookup here is type-checked, so a view of
 * another class under one of these ids throws IllegalStateException naming the field. unbind
 * clears target first, so a second call throws.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;
import cn.com.pelrara.publicinspectegova.mvp.ui.widget.SideLetterBar;

/**
 * Binds the views of ChooseCityActivity by resource id.
 */
public final class ChooseCityActivity_ViewBinding implements Unbinder {
  private ChooseCityActivity target;

  @UiThread
  public ChooseCityActivity_ViewBinding(ChooseCityActivity target, View source) {
    this.target = target;

    target.cityRecyclerView = Utils.findRequiredViewAsType(source, R.id.cityRecyclerView, "field 'cityRecyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", SwipeRefreshLayout.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvLetterOverlay = Utils.findRequiredViewAsType(source, R.id.tvLetterOverlay, "field 'tvLetterOverlay'", TextView.class);
    // sideLetterBar must be the app's own SideLetterBar class; a layout using another view under
    // that id fails the type check.
    target.sideLetterBar = Utils.findRequiredViewAsType(source, R.id.sideLetterBar, "field 'sideLetterBar'", SideLetterBar.class);
    target.tvSearchCancel = Utils.findRequiredViewAsType(source, R.id.tv_search_cancel, "field 'tvSearchCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseCityActivity target = this.target;
    // target was cleared by the first unbind, so calling unbind again reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityRecyclerView = null;
    target.errorView = null;
    target.contentView = null;
    target.searchResultRecyclerView = null;
    target.etSearch = null;
    target.tvLetterOverlay = null;
    target.sideLetterBar = null;
    target.tvSearchCancel = null;
  }
}
