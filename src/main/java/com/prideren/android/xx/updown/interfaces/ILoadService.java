/*
 * Common lifecycle contract for a transfer service: configure it once with init, then start, pause
 * or remove all of its tasks.
 */
package com.prideren.android.xx.updown.interfaces;

import com.prideren.android.xx.updown.config.GlobalConfig;

public interface ILoadService {

    void init(GlobalConfig globalConfig);

    /** 开始任务 */

    void startAll();

    /** 暂停任务 */

    void pauseAll();

    /** 移除任务 */

    void removeAll();

    /** 移除任务，并删除文件 */

    void removeAll(boolean isDeleteFile);
}
