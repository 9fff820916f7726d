/*
 * Test screen that starts an RTSP live-play test when created, and stops it when destroyed before
 * calling RtspClient.initLib.
 */
package com.dalsabex.mcrsdk.test;

import android.app.Activity;
import android.os.Bundle;

import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.prideren.base.R;

public class TestActivity extends Activity {

    RtspClientTest rtspClientTest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.attr.actionBarDivider);

        TestRtspClient();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Relies on onCreate having assigned rtspClientTest; the field starts out null.
        rtspClientTest.TestStopRealPlay();

        RtspClient.initLib();
    }

    private void TestRtspClient() {
        rtspClientTest = new RtspClientTest();
        rtspClientTest.TestStartRealPlay();
    }
}
