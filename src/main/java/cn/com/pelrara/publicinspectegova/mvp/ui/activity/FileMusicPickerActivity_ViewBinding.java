/*
 * Looks up FileMusicPickerActivity's label, animated list and three round buttons in source at
 * construction and stores them in the activity's fields; unbind clears them again. Each lookup is
 * type-checked and throws IllegalStateException when the id is missing or the class differs.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIAnimationListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.pelrara.publicinspectegova.R;

/**
 * Binds the views of FileMusicPickerActivity by resource id.
 */
public final class FileMusicPickerActivity_ViewBinding implements Unbinder {
  private FileMusicPickerActivity target;

  @UiThread
  public FileMusicPickerActivity_ViewBinding(FileMusicPickerActivity target, View source) {
    this.target = target;

    target.fileIndetor = Utils.findRequiredViewAsType(source, R.id.file_indetor, "field 'fileIndetor'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", QMUIAnimationListView.class);
    // The fields cacelbtn, okbtn and deletebtn differ in name from their ids cancelButton,
    // okayButton and delButton; only the id decides the lookup, and the quoted string is used just
    // in error messages.
    target.cacelbtn = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cacelbtn'", QMUIRoundButton.class);
    target.okbtn = Utils.findRequiredViewAsType(source, R.id.okayButton, "field 'okbtn'", QMUIRoundButton.class);
    target.deletebtn = Utils.findRequiredViewAsType(source, R.id.delButton, "field 'deletebtn'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    FileMusicPickerActivity target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileIndetor = null;
    target.listview = null;
    target.cacelbtn = null;
    target.okbtn = null;
    target.deletebtn = null;
  }
}
