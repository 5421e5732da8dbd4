package hdc.com.Object;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One meme template, made from one element of the "Memes" array of DataServices.getListMeme.
 */
public class ObjMeme {

    private String title;
    private String imageUrl;
    private int usedTime;

    public ObjMeme(JSONObject jsonObject) throws JSONException {
        title = jsonObject.getString("Title");
        imageUrl = jsonObject.getString("ImageUrl");
        usedTime = jsonObject.optInt("UsedTime");
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getUsedTime() {
        return usedTime;
    }
}
