/*
 * Connects the views of the video recording screen to fields of VideoRecordActivity, following
 * ButterKnife's binding pattern. The constructor runs on an already inflated view tree under
 * source and stores each of nine looked-up, cast views in its activity field. unbind later clears
 * those same fields and drops the target. The fields are therefore non-null only between
 * construction and the first unbind, and a second unbind fails.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;
import cn.com.pelrara.util.videorecoder.VideoProgressView;

public final class VideoRecordActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity; the first unbind nulls it, which is how a repeated
   * call is detected.
   */
  private VideoRecordActivity target;

  @UiThread
  public VideoRecordActivity_ViewBinding(VideoRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent under source or the view is not
    // of the given class, so a layout change shows up here instead of as a later null.
    target.btnsWrap = Utils.findRequiredViewAsType(source, R.id.controller_btn_wrap, "field 'btnsWrap'", RelativeLayout.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_btn_start, "field 'btnStart'", Button.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_btn_stop, "field 'btnStop'", Button.class);
    target.btnCancle = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_btn_cancle, "field 'btnCancle'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_btn_save, "field 'btnSave'", Button.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_fl, "field 'frameLayout'", FrameLayout.class);
    target.videoProgressView = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_progress, "field 'videoProgressView'", VideoProgressView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.libVideoRecorder_tv_tips, "field 'tvTips'", TextView.class);
    target.videoPlayView = Utils.findRequiredViewAsType(source, R.id.libPlayVideo_videoView, "field 'videoPlayView'", VideoView.class);
  }

  @Override
  public void unbind() {
    VideoRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnsWrap = null;
    target.btnStart = null;
    target.btnStop = null;
    target.btnCancle = null;
    target.btnSave = null;
    target.frameLayout = null;
    target.videoProgressView = null;
    target.tvTips = null;
    target.videoPlayView = null;
  }
}
