/*
 * Base class for HTTP requests made through Retrofit over one OkHttpClient. A subclass names the
 * service interface and the result type and builds a Call. getResult then runs execute
 * synchronously, lets the optional ResponseChecker stop handling, checks isValid and status 200,
 * and parses the body with Gson. Retrofit is rebuilt from the static Config.serverAddress on each
 * request, so a new address takes effect on the next call. Any path that does not end in a parsed
 * 200 response returns null.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;

/**
 * 网络请求封装类
 *
 *
 */
public abstract class NetConnection<T, RE, RS> {

    private static String TAG = NetConnection.class.getSimpleName();
    private ResponseChecker checker;
    private OkHttpClient httpClient;
    protected Retrofit retrofit;
    private Gson parser = new Gson();
    /**
     * Set by setRequest; a null request makes execute and getResult return null without any
     * network call.
     */
    RE request;
    RS result;

    public NetConnection() {
        // shouldGzip runs inside this constructor, before any subclass field initialisers, so an
        // override must not depend on subclass fields.
        initClient();
    }

    private void initClient() {
        try {
            if (shouldGzip()) {
                httpClient = new OkHttpClient().newBuilder()
                        .addInterceptor(new GzipInterceptor())
                        .build();
            } else {
                httpClient = new OkHttpClient().newBuilder().build();
            }
        } catch (Exception e) {
            // A failure while building the client is logged only when Config.enabled is set, and
            // httpClient stays null.
            if (Config.enabled) {
                Logger.logDebug(TAG, "%s", e.getMessage());
            }
        }
    }

    /**
     *
     * @param request retrofit 服务实例
     * @return 请求调用
     */
    abstract Call createCall(T request);


    public void setChecker(ResponseChecker checker) {
        this.checker = checker;
    }


    void enqueue(String url, Subscriber<ResponseBody> subscribe) {
        initRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        if (Config.enabled) {
            Logger.logErrorFormatted("NetProtocolFactory", "base net:%s", url);
        }
        Observable<ResponseBody> call = apiService.download(url);
        // Subscribing starts the download; the Subscriber receives the ResponseBody and is
        // responsible for closing it.
        call.subscribe(subscribe);
    }


    /**
     *
     * @return use gzip
     */
    boolean shouldGzip() {
        return false;
    }

    /**
     *
     * @param response server response
     * @return is response valid
     */
    boolean isValid(Response<ResponseBody> response) {
        return true;
    }

    /**
     *
     * @return web api result
     * @throws IOException network error
     */
    Response<ResponseBody> execute() throws IOException {
        if (getRequest() == null) {
            return null;
        }


        // Rebuilding here picks up the current Config.serverAddress. If the address is empty, the
        // Retrofit built earlier, if any, is reused.
        initRetrofit();
        T iApi = retrofit.create(getRequestClass());
        Call<ResponseBody> call = createCall(iApi);
        if (call != null) {
            return call.execute();
        }
        return null;
    }
    
    public void setRequest(RE request) {
        this.request = request;
    }

    public RE getRequest() {
        return request;
    }
    
    RS getResult() throws IOException {
        Response<ResponseBody> response = execute();
        if (response != null) {
            // If the checker returns true, handling ends with null before validity or status are
            // checked.
            if (checker != null && checker.check(response)) {
                return null;
            }
            if (isValid(response)) {
                if (response.code() == 200) {
                    // Only status 200 is parsed, and body().string() reads the whole body into
                    // memory; for example, a 204 or 500 response returns null.
                    return parser.fromJson(response.body().string(), getResultClass());
                }
            }
        }
        return null;
    }



    /**
     * Gzips request bodies but skips requests that have no body or already set Content-Encoding.
     * It is installed only when shouldGzip returns true.
     */
    final class GzipInterceptor implements Interceptor {

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink writes the gzip trailer; without that step the body
                    // would be cut short.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }

        private RequestBody buffer(final RequestBody body) throws IOException {
            // The compressed bytes are produced here, in memory, so the wrapped body can report an
            // exact length instead of -1.
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);

            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return buffer.size();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // snapshot copies the bytes without consuming the buffer, so the body can be
                    // written again, for example on a retry.
                    sink.write(buffer.snapshot());
                }
            };
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null
                    || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), buffer(gzip(originalRequest.body())))
                    .build();
            return chain.proceed(compressedRequest);
        }
    }

    public abstract Class<T> getRequestClass();

    public abstract Class<RS> getResultClass();

    public void initRetrofit() {

        // With an empty address nothing is built, and retrofit keeps its old value, which may be
        // null.
        if (TextUtils.isEmpty(Config.serverAddress)) {
            Logger.logErrorFormatted("BaseNetConnection","---------ServerAddress null-------------");
        } else {
            // The scalars converter comes first so String and primitive bodies are handled as
            // plain text, and Gson handles the rest. Retrofit also requires the base URL to end in
            // "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.serverAddress)
                    .client(httpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        }
}


}
