package hdc.com.Object;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo or video of a feed, made from one element of the "Photos" array. It travels between
 * screens in intent extras, so it is Serializable.
 */
public class ObjPhoto implements Serializable {

    private int imageId;
    private String title;
    private String imageUrl;
    private int likes;
    private int comments;
    private boolean isVideo;
    private String youtubeId;
    // the feed page this photo was loaded with
    private int page;

    public ObjPhoto(JSONObject jsonObject) throws JSONException {
        imageId = jsonObject.getInt("Id");
        title = jsonObject.getString("Title");
        imageUrl = jsonObject.getString("ImageUrl");
        likes = jsonObject.optInt("Likes");
        comments = jsonObject.optInt("Comments");
        isVideo = jsonObject.optBoolean("IsVideo");
        youtubeId = jsonObject.optString("YoutubeId");
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
