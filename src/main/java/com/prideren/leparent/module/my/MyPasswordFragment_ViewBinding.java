/*
 * Binds MyPasswordFragment's toolbar, its two password fields with their containers, and their
 * clear icons, and unbinds them again. The constructor looks each view up by id in the root view
 * and stores it in the fragment. Only the two clear icons get a debouncing click listener, and
 * both are routed to onViewClicked. unbind clears the fragment's fields and those two listeners,
 * and may be called only once.
 */
package com.prideren.leparent.module.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.topbar.TitleToolbar;

public class MyPasswordFragment_ViewBinding implements Unbinder {
  private MyPasswordFragment target;

  /**
   * Kept here so unbind can remove the clear icons' listeners.
   */
  private View imgClear1View;
  private View imgClear2View;

  /**
   * Every lookup throws if its id is missing from source or the view has the wrong type, and the
   * quoted text names the field in that error.
   */
  @UiThread
  public MyPasswordFragment_ViewBinding(final MyPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TitleToolbar.class);
    target.edt1 = Utils.findRequiredViewAsType(source, R.id.edt1, "field 'edt1'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_clear1, "field 'imgClear1' and method 'onViewClicked'");
    target.imgClear1 = Utils.castView(view, R.id.img_clear1, "field 'imgClear1'", ImageView.class);
    imgClear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewPassword1 = Utils.findRequiredViewAsType(source, R.id.view_password1, "field 'viewPassword1'", RelativeLayout.class);
    target.edt2 = Utils.findRequiredViewAsType(source, R.id.edt2, "field 'edt2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_clear2, "field 'imgClear2' and method 'onViewClicked'");
    target.imgClear2 = Utils.castView(view, R.id.img_clear2, "field 'imgClear2'", ImageView.class);
    imgClear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewPassword2 = Utils.findRequiredViewAsType(source, R.id.view_password2, "field 'viewPassword2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPasswordFragment target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;
    target.edt1 = null;
    target.imgClear1 = null;
    target.viewPassword1 = null;
    target.edt2 = null;
    target.imgClear2 = null;
    target.viewPassword2 = null;

    // Detaching the listeners removes their references to the fragment.
    imgClear1View.setOnClickListener(null);
    imgClear1View = null;
    imgClear2View.setOnClickListener(null);
    imgClear2View = null;
  }
}
