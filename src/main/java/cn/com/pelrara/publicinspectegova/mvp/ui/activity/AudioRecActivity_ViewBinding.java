/*
 * Fills AudioRecActivity's view fields from a root view when constructed, and nulls them all again
 * in unbind. Each lookup uses Butter Knife's findRequiredView helpers, which throw when the id is
 * missing from the layout or, for the typed lookups, when the view has another class. The target
 * field links the two steps: unbind reads and clears it, so a second unbind throws.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pelrara.publicinspectegova.mvp.ui.widget.WaveView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;

/**
 * Binds the views of AudioRecActivity by resource id.
 */
public final class AudioRecActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as released.
   */
  private AudioRecActivity target;

  /**
   * Must run on the UI thread once the layout is in source; a required id absent from it throws
   * IllegalStateException naming the field.
   */
  @UiThread
  public AudioRecActivity_ViewBinding(AudioRecActivity target, View source) {
    this.target = target;

    // progressBarWrap, recCancelView, saveBtnView and lineView are bound as plain View with no
    // type check; the rest are cast to the class given.
    target.progressBarWrap = Utils.findRequiredView(source, R.id.progress_bar_wrap, "field 'progressBarWrap'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'waveView'", WaveView.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.recorder_chronometer, "field 'mChronometer'", Chronometer.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.recorder_tvCountDown, "field 'tvCountDown'", TextView.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
    target.switchtext = Utils.findRequiredViewAsType(source, R.id.switch_text, "field 'switchtext'", TextView.class);
    target.recCancel = Utils.findRequiredViewAsType(source, R.id.reccancel, "field 'recCancel'", ImageView.class);
    target.recCancelView = Utils.findRequiredView(source, R.id.reccancelview, "field 'recCancelView'");
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.recsave, "field 'saveBtn'", ImageView.class);
    target.saveBtnText = Utils.findRequiredViewAsType(source, R.id.save_btn_text, "field 'saveBtnText'", TextView.class);
    target.saveBtnView = Utils.findRequiredView(source, R.id.recsaveview, "field 'saveBtnView'");
    target.lineView = Utils.findRequiredView(source, R.id.lineview, "field 'lineView'");
  }

  @Override
  public void unbind() {
    AudioRecActivity target = this.target;
    // Clearing the field before nulling the views makes a repeated unbind fail at once instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Using any of these fields after unbind yields null.
    target.progressBarWrap = null;
    target.progressBar = null;
    target.waveView = null;
    target.mChronometer = null;
    target.tvCountDown = null;
    target.switchBtn = null;
    target.switchtext = null;
    target.recCancel = null;
    target.recCancelView = null;
    target.saveBtn = null;
    target.saveBtnText = null;
    target.saveBtnView = null;
    target.lineView = null;
  }
}
