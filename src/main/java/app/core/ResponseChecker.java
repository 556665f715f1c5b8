package app.core;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * getResult runs this before isValid and the 200 check. Returning true makes getResult return
 * null.
 */
public  abstract class ResponseChecker {
    /**
     *
     * @param response  request response
     * @return true to interrupt handling of the response, false to continue
     */
    public abstract boolean check(Response<ResponseBody> response);
}
