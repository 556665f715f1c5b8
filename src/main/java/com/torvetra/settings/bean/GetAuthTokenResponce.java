/*
 * Response holder with static nested Head, holding status code and message strings, and Body,
 * holding token, expiration and current time strings. Because they are static, Head and Body can
 * be created without an outer GetAuthTokenResponce instance, unlike the inner Body of
 * GetAuthTokenResponseBean. Every value is a string stored and returned unchanged.
 */
package com.torvetra.settings.bean;

public final class GetAuthTokenResponce {


    private Head head;
    private Body body;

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

    public static class Head {
        /**
         * The status code is a String, so compare it with equals rather than ==.
         */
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
            return "Head{" +
                    "statuscode='" + statuscode + '\'' +
                    ", statusmsg='" + statusmsg + '\'' +
                    '}';
        }
    }

    public static class Body{
        private String current_time;
        private String token;
        /**
         * Expiration and current time are kept as text. Nothing here parses them or checks whether
         * the token is still valid.
         */
        private String expiration;
        public String getCurrent_time() {
            return current_time;
        }
        public String getExpiration() {
            return expiration;
        }
        public String getToken() {
            return token;
        }
        public void setCurrent_time(String current_time) {
            this.current_time = current_time;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            // Prints token first, which is not the field declaration order.
            return "Body{" +
                    "token='" + token + '\'' +
                    ", expiration='" + expiration + '\'' +
                    ", current_time='" + current_time + '\'' +
                    '}';
        }
    }

}
