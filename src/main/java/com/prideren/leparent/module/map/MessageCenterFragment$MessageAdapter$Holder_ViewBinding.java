/*
 * Binds the two text views of a message row to the holder's fields and clears them again on
 * unbind. The constructor looks up each view by id and throws, naming the field, if the view is
 * missing or has another type. unbind nulls the fields and may run only once.
 */
package com.prideren.leparent.module.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prideren.leparent.R;

public class MessageCenterFragment$MessageAdapter$Holder_ViewBinding implements Unbinder {
  private MessageCenterFragment.MessageAdapter.Holder target;

  @UiThread
  public MessageCenterFragment$MessageAdapter$Holder_ViewBinding(
      MessageCenterFragment.MessageAdapter.Holder target, View source) {
    this.target = target;

    target.itemMessageTime = Utils.findRequiredViewAsType(source, R.id.itemMessageTime, "field 'itemMessageTime'", TextView.class);
    target.itemMessageText = Utils.findRequiredViewAsType(source, R.id.itemMessageText, "field 'itemMessageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterFragment.MessageAdapter.Holder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemMessageTime = null;
    target.itemMessageText = null;
  }
}
