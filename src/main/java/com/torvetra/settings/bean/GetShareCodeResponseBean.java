/*
 * Response bean with a Head object and an inner Body holding activity id, godin_id, register count
 * and share code as strings, plus an is_show flag. Nothing here parses register_count. A caller
 * needing a number must convert it: Integer.parseInt("5") gives 5, and a null or non-numeric value
 * throws NumberFormatException.
 */
package com.torvetra.settings.bean;

public class GetShareCodeResponseBean {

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
     * Non-static inner class, so a Body is created through an enclosing bean, as in bean.new
     * Body().
     */
    public class Body{

        private String activity_id ;
        private String godin_id ;
        private String register_count ;
        private String share_code ;
        /**
         * Defaults to false when never set. It is read through is_show(), which keeps the field's
         * name instead of a bean-style isShow name.
         */
        private boolean  is_show ;

        public String getActivity_id() {
            return activity_id;
        }

        public String getGodin_id() {
            return godin_id;
        }

        public String getRegister_count() {
            return register_count;
        }

        public String getShare_code() {
            return share_code;
        }

        public boolean is_show() {
            return is_show;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setGodin_id(String godin_id) {
            this.godin_id = godin_id;
        }

        public void setIs_show(boolean is_show) {
            this.is_show = is_show;
        }

        public void setRegister_count(String register_count) {
            this.register_count = register_count;
        }

        public void setShare_code(String share_code) {
            this.share_code = share_code;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "activity_id='" + activity_id + '\'' +
                    ", godin_id='" + godin_id + '\'' +
                    ", register_count='" + register_count + '\'' +
                    ", share_code='" + share_code + '\'' +
                    ", is_show=" + is_show +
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
