/*
 * Read-only status of a reply. statuscode is kept as a string, so leading zeros survive and codes
 * must be compared as text.
 */
package com.torvetra.settings.bean;

/**
 * The head of every server reply: {"statuscode":"000000","statusmsg":"..."}.
 */
public class Head {
    private String statuscode;
    private String statusmsg;

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    @Override
    public String toString() {
        return "Head{statuscode='" + statuscode + "', statusmsg='" + statusmsg + "'}";
    }
}
