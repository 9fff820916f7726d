/*
 * Builds a full-size overlay that shows one live-video playback state at a time by toggling a
 * progress spinner, a play icon, a retry label and a status text inside an inflated control
 * layout. Every constructor runs initView, which reads optional XML attributes (title text, toast
 * flag, pause flag), applies the PLAY_INIT state, then lets those attributes override it before
 * adding the inflated view centred. Callers then drive the display with setPlayVideoState and
 * attach click handlers to the play icon and retry label. A separate toast strip is shown or
 * hidden on its own and can also be dismissed by its close icon.
 */
package com.prideren.leparent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prideren.leparent.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingVideoLayout extends LinearLayout {

    private Context context;
    private ProgressBar progressView;
    private TextView stateText;
    private ImageView playIcon;
    private LinearLayout controlLayout;
    /**
     * Both flags default to false when there are no attributes or an attribute is absent, and they
     * are only read during initView.
     */
    private boolean isPause,isShowToast;
    private TextView retry;
    private LinearLayout toastLayout;
    private ImageView deleteToastIcon;
    /**
     * Inflated with a null parent, so the XML root's own layout_ attributes are ignored and the
     * params passed to addView decide its size.
     */
    private View rootView;

    //直播播放状态
    @Retention(RetentionPolicy.SOURCE)
    public @interface LivePlayState {
        int PLAY_INIT = -1;
        int PLAY_LOADING = 0;
        int PLAY_PLAYING = 1;
        int PLAY_STOP = 2;
        int PLAY_ERROR = 3;
        int OTHER_ERROR = 4;
    }

    public LoadingVideoLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public LoadingVideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadingVideoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        this.context = context;
        String text = null;
        // When the view is built from code, attrs is null, so the title stays null and both flags
        // stay false.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.video_loading);
            text = typedArray.getString(R.styleable.video_loading_livePlayTitle);
            isShowToast = typedArray.getBoolean(R.styleable.video_loading_isShowLivePlayToast,false);
            isPause = typedArray.getBoolean(R.styleable.video_loading_isPauseState, false);
            typedArray.recycle();//回收
        }
        rootView = View.inflate(context, R.layout.layout_video_live, null);
        stateText = rootView.findViewById(R.id.video_live_state_test);
        retry = rootView.findViewById(R.id.video_live_retry_text);
        progressView = rootView.findViewById(R.id.video_live_progress);
        playIcon = rootView.findViewById(R.id.video_play_icon);
        controlLayout = rootView.findViewById(R.id.video_control_live_layout);
        toastLayout = rootView.findViewById(R.id.video_live_toast);
        deleteToastIcon = rootView.findViewById(R.id.video_live_delete_toast_icon);
        // INVISIBLE hides the toast but keeps its space in the layout, and nothing here shows it
        // again except setShowToastLayout(true).
        deleteToastIcon.setOnClickListener(view -> toastLayout.setVisibility(INVISIBLE));

        // PLAY_INIT comes first, so the livePlayTitle and isPauseState attributes below take effect
        // over its init text and visibility.
        setPlayVideoState(LivePlayState.PLAY_INIT);//默认初始值PLAY_INIT
        if (text !=null) {
            stateText.setText(text);
        }

        // With no attributes, PLAY_INIT first shows the play icon, then setPauseState(false) swaps
        // it for the spinner while the init text stays, so the default look is a spinner with the
        // init label.
        setPauseState(isPause); //播放状态，自定义属性
        setShowToastLayout(isShowToast);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;//将控件显示在布局中心 也可以在xml配置属性
        addView(rootView, params);
    }

    /**
     * A null listener is ignored, so passing null cannot clear a listener set earlier.
     */
    public void setPlayIconOnclickListener(OnClickListener onClickListener) {
        if (onClickListener == null || playIcon == null) {
            return;
        }
        playIcon.setOnClickListener(onClickListener);
    }

    public void setRetryOnclickListener(OnClickListener onClickListener) {
        if (onClickListener == null || playIcon == null) {
            return;
        }
        retry.setOnClickListener(onClickListener);
    }

    /**
     * Only the icon, spinner and retry visibility change here; the status text is left as it is.
     */
    private void setPauseState(boolean isPause) {

        controlLayout.setVisibility(VISIBLE);
        retry.setVisibility(GONE);
        if (isPause) {
            playIcon.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
        } else {
            playIcon.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
        }
    }

    public void setLoadText(String text) {
        if (stateText != null) {
            stateText.setText(text);
        }
    }

    /**
     * Every branch except PLAY_PLAYING sets the visibility of all four views and the label, so
     * moving from playing back to any other state fully redraws the controls.
     */
    public void setPlayVideoState(@LivePlayState int playState) {
        switch (playState) {
            case LivePlayState.PLAY_INIT:
                controlLayout.setVisibility(VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                setLoadText(context.getString(R.string.text_video_state_init));
                break;
            case LivePlayState.PLAY_LOADING:

                controlLayout.setVisibility(VISIBLE);
                playIcon.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                setLoadText(context.getString(R.string.text_video_state_loading));
                break;
            // Only the container is hidden; the children and the label keep their previous values
            // until another state is set.
            case LivePlayState.PLAY_PLAYING:
                controlLayout.setVisibility(GONE);
                break;
            case LivePlayState.PLAY_STOP:
                controlLayout.setVisibility(VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                setLoadText(context.getString(R.string.text_video_state_stop));
                break;
            case LivePlayState.PLAY_ERROR:
                controlLayout.setVisibility(VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                setLoadText(context.getString(R.string.text_video_load_error));
                break;
            case LivePlayState.OTHER_ERROR:
                controlLayout.setVisibility(VISIBLE);
                playIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                setLoadText(context.getString(R.string.text_video_load_other_error));
                break;
            // Unknown values fall back to the same display as PLAY_INIT.
            default:
                controlLayout.setVisibility(VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                setLoadText(context.getString(R.string.text_video_state_init));
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the toast's space, so hiding it does not shift the other
     * views.
     */
    public void setShowToastLayout(boolean isShow) {
        if (isShow) {
            toastLayout.setVisibility(VISIBLE);
        }
        else {
            toastLayout.setVisibility(INVISIBLE);
        }
    }


}
