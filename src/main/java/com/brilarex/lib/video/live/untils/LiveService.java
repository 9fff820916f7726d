/*
 * Runs as an unbound service that measures this app's network traffic and reports it by broadcast.
 * Start intents carry an int "cmd" extra: 1 starts a background counter, and 2 or 3 stop it. The
 * counter thread reads the app's received plus sent bytes once a second and broadcasts the growth
 * since it started as the "data" extra. A receiver registered on each start accepts stop commands
 * by broadcast; it then sends a final value of 0 and ends the service. The volatile flag shared by
 * these paths is what ends the counting loop.
 */
package com.brilarex.lib.video.live.untils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.IBinder;
import android.util.Log;

/**
 * description：网络监测服务类
 */
public class LiveService extends Service {


    /**
     * Written on the main thread by commands and the receiver and read by the counter loop;
     * volatile makes each change visible to that thread at its next loop check.
     */
    private volatile boolean inspectFlag;

    /**
     * Null before any counter has started and after a receiver stop; otherwise it may hold a
     * thread that has already finished.
     */
    Thread countThread;

    private CmdReceiver cmdReceiver;

    public LiveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command registers a new receiver in place of the one before it, so one at most
        // is registered, the one the field keeps.
        if (cmdReceiver != null) {
            unregisterReceiver(cmdReceiver);
        }
        cmdReceiver = new CmdReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.neusoft.yt.view.vedio.LiveService");

        registerReceiver(cmdReceiver, filter);

        // cmd 1 starts counting, 2 stops counting and ends the service, and 3 only stops counting.
        // A missing extra, or the null intent of a sticky restart, reads as 0 and does nothing.
        switch (intent == null ? 0 : intent.getIntExtra("cmd", 0)) {
            case 1:
                Log.i("cmd1", "cmd = 1，开始流量统计");
                inspectFlag = true;
                // Only one counting thread runs at a time. A repeated cmd 1 while it runs just sets
                // the flag again.
                if (countThread == null || !countThread.isAlive()) {
                    // The uid is looked up here and the baseline is taken in the CountThread
                    // constructor, so counts start from the moment of this command.
                    countThread = new Thread(new CountThread(getUid()));
                    countThread.start();
                }
                break;
            case 2:
                inspectFlag = false;
                // stopSelf leads to onDestroy, which unregisters the receiver, and the counter
                // ends at its next flag check.
                stopSelf();
                break;
            case 3:
                inspectFlag = false;
                Log.i("cmd2", "Thread stop cmd");
                break;
            default:
                break;
        }

        // The base class result decides how the system restarts the service after its process is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receiver-side stops have already cleared the field, so this unregisters only when the
        // service ends another way, which avoids a second unregister.
        if (cmdReceiver != null) {
            unregisterReceiver(cmdReceiver);
            cmdReceiver = null;
        }
    }

    /**
     * 用于获取流量统计的uid值
     *
     * @return
     */
    @SuppressLint("WrongConstant")
    private int getUid() {

        PackageManager packageManager = getPackageManager();

        ApplicationInfo applicationInfo = null;

        try {
            // If the package lookup fails, applicationInfo stays null and the return line throws.
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationInfo.uid;
    }

    /**
     * 广播接收者，等待退出直播的退出指令
     */
    private class CmdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same cmd codes as the start intent, but here 2 and 3 both stop counting,
            // interrupt the thread, broadcast a 0 total and stop the service; they differ only in
            // the order of these steps.
            int value = intent.getIntExtra("cmd", 0);
            Log.i("cmd2", "value:" + value);
            switch (value) {
                case 2:
                    inspectFlag = false;
                    // The receiver unregisters itself and nulls the field so that onDestroy does
                    // not unregister it a second time.
                    LiveService.this.unregisterReceiver(this);
                    cmdReceiver = null;
                    Log.i("wifi", "CmdReceiver stop!");
                    if (countThread != null && countThread.isAlive()) {
                        // The interrupt wakes the thread from its sleep; with the flag already
                        // false, it sends one more reading and then leaves its loop.
                        countThread.interrupt();
                        countThread = null;
                    }
                    // Sends a data value of 0 on the same action the counter uses.
                    Intent CountIntent = new Intent();
                    CountIntent.setAction("com.neusoft.yt.view.vedio.LiveHik");
                    CountIntent.putExtra("data", 0);
                    getApplicationContext().sendBroadcast(CountIntent);
                    LiveService.this.stopSelf();
                    break;
                case 3:
                    inspectFlag = false;
                    Log.i("wifi", "countThread isAlive:" + (countThread != null && countThread.isAlive()));
                    if (countThread != null && countThread.isAlive()) {
                        countThread.interrupt();
                        countThread = null;
                    }
                    Intent CountIntent1 = new Intent();
                    CountIntent1.setAction("com.neusoft.yt.view.vedio.LiveHik");
                    CountIntent1.putExtra("data", 0);
                    getApplicationContext().sendBroadcast(CountIntent1);

                    LiveService.this.unregisterReceiver(this);
                    cmdReceiver = null;
                    Log.i("wifi", "CountThread stop cmd Receive~");
                    LiveService.this.stopSelf();
                    break;
                default:
                    break;

            }
        }

    }//CMDReceiver

    /**
     * 此为网络监测耗时操作,目的是更新网络速度信息
     */
    class CountThread implements Runnable {
        private int uid;
        /**
         * Received plus sent bytes for the uid at the moment the counter was built; every report
         * is measured from this value.
         */
        long baseline;
        long lastData;

        public CountThread(int uid) {
            this.uid = uid;
            baseline = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        }

        @Override
        public void run() {

            Log.i("cmd", "CountThread() 启动--");
            while (inspectFlag) {
                try {
                    // An interrupt only cuts the wait short; the loop still reports once more and
                    // ends only when the flag is false.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // E.g. baseline 5,000,000 and total 5,300,000 give a data value of 300,000 bytes,
                // logged as about 292.97 KB.
                long total = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                Log.i("net_1", "total:" + total + " tmp:" + baseline + "   total - tmp=" + (total - baseline) / 1024.0);
                Intent intent = new Intent();
                intent.setAction("com.neusoft.yt.view.vedio.LiveHik");
                intent.putExtra("data", total - baseline);
                getApplicationContext().sendBroadcast(intent);
            }
            Log.i("cmd", "CountThread() 结束运行--");
        }
    }


    /**
     * 此为网络监测耗时操作
     */
    class InpectNetWorkType extends Thread {

        @Override
        public void run() {

            // Shares the flag with the counter; while the flag is true, this loop only writes a
            // log line every ten seconds.
            while (inspectFlag) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("service", "网络监测中!");
            }
        }
    }//InpectNetWorkType

}// Service
