package stubs;

/**
 * Stand-in for the host's float-button provider (content://com.torvetra.floatbutton.float/...):
 * the private-space password, the float ball's state and the disguise shortcut's flag, kept as
 * they are given.
 */
public class FloatButtonProvider extends TableProvider {
    public static final String AUTHORITY = "com.torvetra.floatbutton.float";

    @Override
    protected String[] tables() {
        return new String[]{"CREATE TABLE private_password (password TEXT)",
                "CREATE TABLE item_state (state INTEGER)",
                "CREATE TABLE floatbtn (memo INTEGER)"};
    }
}
