/*
 * Callback for network outcomes: JSON success with boolean result, reload, or error.
 */
package hdc.com.hdc.com.network;

import org.json.JSONObject;

public interface NetworkListener {

    public boolean onNetworkSuccess(JSONObject jsonImages);
    public void onNetworkReload();
    public void onNetworkError();

}
