package stubs;

/**
 * Stand-in for the host's push-message provider (content://com.torvetra_space.pushMessage/messages):
 * it keeps the messages it is given.
 */
public class PushMessageProvider extends TableProvider {
    public static final String AUTHORITY = "com.torvetra_space.pushMessage";

    @Override
    protected String[] tables() {
        return new String[]{"CREATE TABLE messages (ID INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT,"
                + " custom TEXT, time TEXT, url TEXT, openedActivity TEXT, key1 TEXT, value1 TEXT, key2 TEXT,"
                + " value2 TEXT, key3 TEXT, value3 TEXT, unRead TEXT, type TEXT)"};
    }
}
