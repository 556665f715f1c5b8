/*
 * Models a response with two parts: a Head with a status code and message, and a Body with account
 * fields such as godin_id, token, nick_name and photo data. Every value, including times and
 * codes, is kept as a String. Both parts stay null until their setters run, so callers must handle
 * null from getBody() or getHead(). The nested classes are static, so they can be created without
 * an HttpResult instance.
 */
package com.torvetra.settings.bean;

public  final class HttpResult {

    private Body body;
    private Head head;
    public Body getBody() {
        return body;
    }

    public Head getHead() {
        return head;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * A flat set of ten string fields, each with a getter and a setter; nothing is parsed,
     * converted or checked, so create_time, current_time and expiration keep whatever text was
     * set.
     */
    public static class Body {

        private String create_time;
        private String godin_id;
        private String imei;
        /**
         * Named nick_name here, while UserInfo uses nickname, so copying between the two classes
         * needs this field mapped by hand.
         */
        private String nick_name;
        private String photo_md5;
        private String photo_url;
        private String virtual_lock;
        private String current_time;
        private String expiration;
        private String token;

        public String getCreate_time() {
            return create_time;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getGodin_id() {
            return godin_id;
        }

        public String getImei() {
            return imei;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhoto_md5() {
            return photo_md5;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public String getToken() {
            return token;
        }

        public String getVirtual_lock() {
            return virtual_lock;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setCurrent_time(String current_time) {
            this.current_time = current_time;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setGodin_id(String godin_id) {
            this.godin_id = godin_id;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setPhoto_md5(String photo_md5) {
            this.photo_md5 = photo_md5;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setVirtual_lock(String virtual_lock) {
            this.virtual_lock = virtual_lock;
        }

        @Override
        public String toString() {
            // Lists all ten fields in declaration order, each in quotes, so an unset field prints
            // as 'null'.
            return "Body{" +
                    "create_time='" + create_time + '\'' +
                    ", godin_id='" + godin_id + '\'' +
                    ", imei='" + imei + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", photo_md5='" + photo_md5 + '\'' +
                    ", photo_url='" + photo_url + '\'' +
                    ", virtual_lock='" + virtual_lock + '\'' +
                    ", current_time='" + current_time + '\'' +
                    ", expiration='" + expiration + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }

    /**
     * The status part of the response; statuscode is a String, so checking it against a number
     * needs a string comparison or a parse.
     */
    public  static  class Head {

        private String statuscode;
        private String statusmsg;
        public String getStatuscode() {
            return statuscode;
        }
        public String getStatusmsg() {
            return statusmsg;
        }
        public void setStatuscode(String statuscode) {
            this.statuscode = statuscode;
        }
        public void setStatusmsg(String statusmsg) {
            this.statusmsg = statusmsg;
        }

        @Override
        public String toString() {
            // Prints both status values in quotes, for example statuscode='0'.
            return "Head{" +
                    "statuscode='" + statuscode + '\'' +
                    ", statusmsg='" + statusmsg + '\'' +
                    '}';
        }
    }

}
