package hdc.com.Object;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification, made from one element of the "Notifications" array. The message is HTML.
 */
public class ObjNotify {

    private String message;
    private String createAt;
    private boolean isLinkClickAble;

    public ObjNotify(JSONObject jsonObject) throws JSONException {
        message = jsonObject.getString("Message");
        createAt = jsonObject.optString("CreatedAt");
        isLinkClickAble = jsonObject.optBoolean("IsLinkClickable");
    }

    public String getMessage() {
        return message;
    }

    public String getCreateAt() {
        return createAt;
    }

    public boolean isLinkCLickAble() {
        return isLinkClickAble;
    }
}
