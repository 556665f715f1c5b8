/*
 * Reply model with a head for the status and a body with the update details; the Body getters
 * rename the snake_case fields to camel case.
 */
package com.torvetra.settings.bean;

/**
 * The reply of the update checks: head, and a body with the newer version's name, its download
 * url and what changed.
 */
public class UpdateVersionResponce {
    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    /**
     * Inside this class the name Head means this nested subclass, so getHead returns it. It adds
     * nothing and can be used wherever the shared Head is expected.
     */
    public static class Head extends com.torvetra.settings.bean.Head {
    }

    public static class Body {
        private String url;
        private String version_name;
        private String update_msg;

        public String getUrl() {
            return url;
        }

        public String getVersionName() {
            return version_name;
        }

        public String getUpdateMsg() {
            return update_msg;
        }

        @Override
        public String toString() {
            return "Body{url='" + url + "', version_name='" + version_name + "', update_msg='" + update_msg + "'}";
        }
    }
}
