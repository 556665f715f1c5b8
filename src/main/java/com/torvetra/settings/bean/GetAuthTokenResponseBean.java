/*
 * Response bean with a Head object and a non-static inner Body holding token, expiration and
 * current time strings. toString joins head and body through their own toString methods and prints
 * null for either one when it is unset.
 */
package com.torvetra.settings.bean;

public class GetAuthTokenResponseBean {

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

    /**
     * Inner, not static: in Java, creating a Body needs an enclosing bean, as in bean.new Body(),
     * and each Body keeps a reference to that bean.
     */
    public class Body{

        private String token;

        private String expiration;

        private String current_time;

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
            return "Body{" +
                    "token='" + token + '\'' +
                    ", expiration='" + expiration + '\'' +
                    ", current_time='" + current_time + '\'' +
                    '}';
        }
    }
    @Override
    public String toString() {
        return "GetAuthTokenResponseBean{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }
}
