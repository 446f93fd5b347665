// Stand-in for the more-apps server, which is the maker's and can't be had: see README, "stubs/".
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Serves GET /smile_hd_studio_exit_1/{id} on 127.0.0.1 with {"data":[{"application_name",
 * "application_link", "icon"}]}, one entry for each app name it is given, or the status set in
 * status with an empty body.
 * Run: mvn -q exec:java -Dexec.mainClass=host.MoreAppsServer -Dexec.args="8080 'App One' 'App Two'"
 */
public class MoreAppsServer {

    public int status = 200;
    public String[] apps;
    private final HttpServer server;

    public MoreAppsServer(int port, String... apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/smile_hd_studio_exit_1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = status == 200 ? list().getBytes("UTF-8") : new byte[0];
                exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The base URL to give Apis.Host. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private String list() {
        try {
            JSONArray data = new JSONArray();
            for (String app : apps) {
                String id = app.toLowerCase().replace(' ', '.');
                data.put(new JSONObject().put("application_name", app)
                        .put("application_link", "market://details?id=" + id)
                        .put("icon", id + ".png"));
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        String[] apps = new String[args.length - 1];
        System.arraycopy(args, 1, apps, 0, apps.length);
        System.out.println("Serving " + apps.length + " apps at " + new MoreAppsServer(Integer.parseInt(args[0]), apps).host());
    }
}
