/*
 * Stores H5WebViewActivity's root layout, web view and three state views, found by id in source at
 * construction, and nulls them again in unbind. The target field is cleared first, so unbind works
 * only once.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds the views of H5WebViewActivity by resource id.
 */
public final class H5WebViewActivity_ViewBinding implements Unbinder {
  private H5WebViewActivity target;

  @UiThread
  public H5WebViewActivity_ViewBinding(H5WebViewActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    // webView must be the com.tencent.smtt.sdk WebView, not android.webkit.WebView, or the type
    // check throws.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // errorView, loadingView and contentView are bound as plain View without a type check.
    target.errorView = Utils.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
  }

  @Override
  public void unbind() {
    H5WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.webView = null;
    target.errorView = null;
    target.loadingView = null;
    target.contentView = null;
  }
}
