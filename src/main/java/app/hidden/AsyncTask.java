package app.hidden;

/**
 * The work of an AsyncChain: emits its results through the emitter.
 */
public interface AsyncTask<T> {
    void call(Emitter<T> emitter);
}
