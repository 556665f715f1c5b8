/*
 * Retrofit contract for a streaming GET to a per-call URL, delivered as an RxJava Observable.
 */
package app.core;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String content);
}
