/*
 * Looks up the four child views of an InputItem row holder by id in a source view and writes them
 * into the holder, then clears them on unbind. The constructor must run before unbind, and unbind
 * may succeed only once.
 */
package com.prideren.leparent.widget.item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

public class InputItem$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor; null marks the bindings as cleared.
   */
  private InputItem.ViewHolder target;

  @UiThread
  public InputItem$ViewHolder_ViewBinding(InputItem.ViewHolder target, View source) {
    this.target = target;

    // Throws if no view with this id exists in source or it is not of the given class; the quoted
    // field name appears in the error.
    target.inputCounselTitle = Utils.findRequiredViewAsType(source, R.id.input_counselTitle, "field 'inputCounselTitle'", TextView.class);
    target.inputCounselContent = Utils.findRequiredViewAsType(source, R.id.input_counselContent, "field 'inputCounselContent'", EditText.class);
    target.imgClearIcon = Utils.findRequiredViewAsType(source, R.id.img_clearIcon, "field 'imgClearIcon'", ImageView.class);
    target.tvCounselContent = Utils.findRequiredViewAsType(source, R.id.tv_counselContent, "field 'tvCounselContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputItem.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputCounselTitle = null;
    target.inputCounselContent = null;
    target.imgClearIcon = null;
    target.tvCounselContent = null;
  }
}
