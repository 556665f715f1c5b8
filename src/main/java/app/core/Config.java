/*
 * Process-wide settings held in static fields and read by the networking code; setConfig
 * overwrites the server address, token and debug flag for every reader at once.
 */
package app.core;

public class Config {

    public static boolean enabled = true;

    public static String token;
    public  static String serverAddress;
    public  static boolean debug = true;

    private static Config instance;

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public void setConfig(String serverAddress, String token, boolean debug){
        Config.serverAddress = serverAddress;
        Config.token = token;
        Config.debug = debug;
    }

}
