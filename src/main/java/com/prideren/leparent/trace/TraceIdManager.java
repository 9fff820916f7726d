/*
 * Holds the process-wide navigation and action state that TraceHelper copies into each trace. Page
 * code records the current page and the finished page's id, duration and start time, and each
 * custom action shifts the action ids along.
 */
package com.prideren.leparent.trace;

/**
 * ​页面和动作ID管理器
 */
public class TraceIdManager {

    private static TraceIdManager instance;
    private String lastPageId;
    private String lastPageDuration;
    private long lastPageStartTime;
    private String currentPageId;
    private String lastActionId = "";
    private String currentActionId = "";

    /**
     * Created lazily once; later calls return the same instance.
     */
    public static TraceIdManager getInstance() {
        if (instance == null) {
            synchronized (TraceIdManager.class) {
                if (instance == null) {
                    instance = new TraceIdManager();
                }
            }
        }
        return instance;
    }

    private TraceIdManager() {
        lastPageId = "";
        currentPageId = "";
        lastPageDuration = "";
        lastPageStartTime = 0;
    }

    public void setCurrentPageId(String moduleId) {
        currentPageId = moduleId;
    }

    public void setLastPageInfo(String pageId, String pageDuration, long pageStartTime) {
        lastPageId = pageId;
        lastPageDuration = pageDuration;
        lastPageStartTime = pageStartTime;
    }

    //记录当前和之前的ActionId
    public void setCurrentActionId(String actionId) {
        // Order matters: the old current id must be moved to the last slot before it is
        // overwritten, so the pair always spans two consecutive calls.
        lastActionId = currentActionId;
        currentActionId = actionId;
    }

    public String getLastPageId() {
        return lastPageId;
    }

    public String getLastPageDuration() {
        return lastPageDuration;
    }

    public long getLastPageStartTime() {
        return lastPageStartTime;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public String getLastActionId() {
        return lastActionId;
    }

    public String getCurrentActionId() {
        return currentActionId;
    }
}
