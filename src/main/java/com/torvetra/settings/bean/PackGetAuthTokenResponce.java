/*
 * Pairs a GetAuthTokenResponce object with an int code so both travel as one value; code stays 0
 * and the response stays null until set.
 */
package com.torvetra.settings.bean;

public class PackGetAuthTokenResponce {
    private GetAuthTokenResponce authTokenResponce;
    private int code;
    public PackGetAuthTokenResponce() {
        super();
    }

    public GetAuthTokenResponce getAuthTokenResponce() {
        return authTokenResponce;
    }

    public int getCode() {
        return code;
    }

    public void setAuthTokenResponce(GetAuthTokenResponce authTokenResponce) {
        this.authTokenResponce = authTokenResponce;
    }

    public void setCode(int code) {
        this.code = code;
    }


    @Override
    public String toString() {
        // Embeds authTokenResponce through its own toString, or as authTokenResponce=null when
        // unset.
        return "PackGetAuthTokenResponce{" +
                "authTokenResponce=" + authTokenResponce +
                ", code=" + code +
                '}';
    }
}
