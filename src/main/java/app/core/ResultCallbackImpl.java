/*
 * Adapts Retrofit's Callback to ResultListener. Transport failures and non-200 responses go to
 * onError, and a 200 response goes to onSuccess with the code and the body. The default handlers
 * only print.
 */
package app.core;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultCallbackImpl<T> implements ResultListener<T>, Callback<T> {


    @Override
    public void onSuccess(int requestCode, T response) {
        System.out.println("=====请求成功====="+requestCode);
    }

    @Override
    public void onError(Throwable e) {
        System.out.println("====请求失败======");
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null) {
            Log.e("CallbackImp","-------response is null-------");
            onError(new Throwable("-1"));
        }else {
            int resultCode = response.code();
            Log.i("CallbackImp","-------onResponse code-------" + resultCode);
            if (resultCode != 200) {

                // The Throwable's message is the status code as text, for example "404"; a null
                // response uses "-1".
                onError(new Throwable(resultCode + ""));
            } else {

                onSuccess(resultCode, response.body());
            }
        }
    }
}
