package com.prideren.leparent.module.h5.bean;

public class LcAddUploadDone {

    /**
     * data : responceData
     * taskId : tas
     */

    public String data;
    public String taskId;
}
