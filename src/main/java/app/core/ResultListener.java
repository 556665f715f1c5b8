package app.core;

public interface ResultListener<T> {

    //onSuccess,the result must be valid
    void onSuccess(int requestCode, T addressBookBLResult);

    /**
     * Receives transport failures and non-200 status codes.
     */
    void onError(Throwable msg);
}
