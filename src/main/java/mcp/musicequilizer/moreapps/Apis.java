package mcp.musicequilizer.moreapps;

import java.util.ArrayList;

/**
 * The more-apps server: Host is its base URL, a setting (system property "moreapps.host") that
 * points at a server on this machine; GLOB_ID is this app's id on it.
 */
public class Apis {

    public static String Host = System.getProperty("moreapps.host", "http://127.0.0.1:8080/");
    public static String GLOB_ID = "mcp.musicequilizer";

    /**
     * Filled from the server and kept across screens. A failed request leaves it as it was.
     */
    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
}
