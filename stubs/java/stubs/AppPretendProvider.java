package stubs;

/**
 * Stand-in for the host's app-pretend provider (content://com.torvetra.app.pretend/app_pretend):
 * the name and icon an app of the space is disguised under, kept as they are given.
 */
public class AppPretendProvider extends TableProvider {
    public static final String AUTHORITY = "com.torvetra.app.pretend";

    @Override
    protected String[] tables() {
        return new String[]{"CREATE TABLE app_pretend (package TEXT, pretend_name TEXT, on_pretend_path TEXT)"};
    }
}
