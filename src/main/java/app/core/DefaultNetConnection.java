/*
 * Concrete connection that builds Retrofit at construction and hands out service proxies; its
 * abstract hooks return null.
 */
package app.core;

import retrofit2.Call;

public class DefaultNetConnection extends NetConnection {

    public DefaultNetConnection() {
        initRetrofit();
    }

    /**
     * This works only if construction saw a non-empty Config.serverAddress.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    @Override
    Call createCall(Object api) {
        return null;
    }

    @Override
    public Class getRequestClass() {
        return null;
    }

    @Override
    public Class getResultClass() {
        return null;
    }
}
