/*
 * Mutable request bean holding device and user identifiers, an int activity_id, an event string
 * and an optional Attach of photo, share and channel strings. Accessors only store and return
 * references, with no checks. Unset strings and attach stay null, and activity_id stays 0.
 */
package com.torvetra.settings.bean;

public class ActivityFuncRequestBean {

    private String imei;
    private String app_version;
    private String godin_id;
    private String number;
    /**
     * Typed int here, while GetShareCodeRequestBean and GetRgeisterCountRequestBean carry
     * activity_id as a String, so a value moved between them needs converting, e.g. 12 to "12".
     */
    private int activity_id;
    private String event;
    private Attach attach;

    /**
     * Non-static inner class, so creating one needs an enclosing request, written bean.new
     * Attach(). Each Attach holds an implicit reference to the request it was created from, which
     * need not be the one later passed to setAttach.
     */
    public class  Attach{
        private String photo;
        private String share_source;
        private String suffix;
        private String channel;
        private String share_code;

        public String getChannel() {
            return channel;
        }

        public String getPhoto() {
            return photo;
        }

        public String getShare_code() {
            return share_code;
        }

        public String getShare_source() {
            return share_source;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setShare_code(String share_code) {
            this.share_code = share_code;
        }

        public void setShare_source(String share_source) {
            this.share_source = share_source;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    public int getActivity_id() {
        return activity_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public Attach getAttach() {
        return attach;
    }

    public String getEvent() {
        return event;
    }

    public String getGodin_id() {
        return godin_id;
    }

    public String getImei() {
        return imei;
    }

    public String getNumber() {
        return number;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Stores the reference as given, so later changes to that Attach object show up in this
     * request.
     */
    public void setAttach(Attach attach) {
        this.attach = attach;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
