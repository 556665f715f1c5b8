package stubs;

/**
 * Stand-in for the launcher's gesture-lock provider
 * (content://com.privatespace.torvetra.glauncher.gesturecode/gesture): whether a gesture password
 * is set and on, kept as it is given.
 */
public class GestureProvider extends TableProvider {
    public static final String AUTHORITY = "com.privatespace.torvetra.glauncher.gesturecode";

    @Override
    protected String[] tables() {
        return new String[]{"CREATE TABLE gesture (pwd TEXT, pwd_setted TEXT, is_lockon TEXT)"};
    }
}
