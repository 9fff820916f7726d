/*
 * A small working replacement for the Fragmentation library (me.yokeyword.fragmentation), written
 * for this app from its callers. Only the members the app calls are here.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * What a fragment handled by SupportActivity / SupportFragment offers.
 */
public interface ISupportFragment {

    /** Launch modes for start(ISupportFragment, int). */
    int STANDARD = 0;
    /** Reuses the instance of the same class already in the stack, closing what lies above it. */
    int SINGLETASK = 2;

    /** Result codes for setFragmentResult; the same values as Activity.RESULT_*. */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    /** Called each time the fragment becomes what the user sees. */
    void onSupportVisible();

    /** Called each time the fragment stops being what the user sees. */
    void onSupportInvisible();

    /** Called once, right after the first onSupportVisible. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Returns true when the back press was consumed. */
    boolean onBackPressedSupport();

    /** Sets the result handed to the fragment that called startForResult, when this one closes. */
    void setFragmentResult(int resultCode, Bundle bundle);

    /** Receives the result of a fragment started with startForResult. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
