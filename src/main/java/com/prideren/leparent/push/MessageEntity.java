/*
 * Mutable holder for one push message, with a getter and setter per field and no validation of its
 * own.
 */
package com.prideren.leparent.push;

/**
 * A push message as PushMsgDao keeps it. status: 0 unread, 1 read.
 */
public class MessageEntity {

    /**
     * Setting the id enforces no uniqueness or format here.
     */
    private String id;
    private String type;
    private String title;
    private String content;
    private String msg;
    /**
     * A newly constructed entity has status 0, so it counts as unread until setStatus(1) is
     * called.
     */
    private int status;
    /**
     * The time is kept as text, and this class imposes no format on it.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
