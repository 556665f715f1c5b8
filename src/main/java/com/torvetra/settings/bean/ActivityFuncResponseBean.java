/*
 * Response bean holding a Head object and an int status, which is 0 until setStatus is called.
 */
package com.torvetra.settings.bean;

public class ActivityFuncResponseBean {

    private Head head;

    private int status;

    public Head getHead() {
        return head;
    }

    public int getStatus() {
        return status;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
