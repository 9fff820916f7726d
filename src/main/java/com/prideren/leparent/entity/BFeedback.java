package com.prideren.leparent.entity;

/**
 * Carries only the id returned for submitted feedback.
 */
public class BFeedback {

    //    data	jsonOject	意见标识	- feedbackId 意见标识
    public String feedbackId;
}
