package unnamed;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONTokener;

/** A provider's Xtream panel, reached through player_api.php with the playlist's credentials. */
public class XtreamClient {
    public String baseUrl;
    public String username;
    public String password;

    /** Returns a client when the URL carries username and password parameters, else null. */
    public static XtreamClient create(String config) {
        Uri uri = Uri.parse(config == null ? "" : config.trim());
        String username = uri.isHierarchical() ? uri.getQueryParameter("username") : null;
        String password = uri.isHierarchical() ? uri.getQueryParameter("password") : null;
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        XtreamClient client = new XtreamClient();
        client.baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
        client.username = username;
        client.password = password;
        return client;
    }

    /** The action's answer: a JSONArray, a JSONObject or another JSON value. */
    public Object fetch(String action) throws JSONException {
        String url = baseUrl + "/player_api.php?username=" + MediaPlaylistHelper.urlEncode(username)
                + "&password=" + MediaPlaylistHelper.urlEncode(password) + "&action=" + action;
        return new JSONTokener(FluxDeviceManager.request(url, "GET", null, null, "FluxTV-Android/1.1.8-mobile")).nextValue();
    }
}
