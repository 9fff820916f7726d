/*
 * Second-level page that shows a document bundled with the app in a WebView below a titled
 * toolbar. getLayoutId names the layout whose two views onViewCreated looks up by id before it
 * sets the title and loads the page.
 */
package com.prideren.leparent.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseSwipeBackFragment;
import com.prideren.leparent.widget.topbar.TitleToolbar;

/**
 * 监护人:设置-关于-用户协议, shown from assets/protocol.html.
 */
public class WebFragment extends BaseSwipeBackFragment {

    public static WebFragment newInstance() {
        WebFragment fragment = new WebFragment();
        // An empty arguments bundle is set so that getArguments() returns a bundle rather than
        // null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleToolbar titleToolbar = view.findViewById(R.id.title_toolbar);
        titleToolbar.setTitle(getString(R.string.my_protocol));
        WebView webView = view.findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_fragment;
    }
}
