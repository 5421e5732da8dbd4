/*
 * Holds log tags, the API and site base URLs, endpoint paths and a font asset path. Strings
 * containing %d or %s are format templates whose placeholders take arguments in the order they
 * appear.
 */
package hdc.com.hdc.com.utils;

public class Constants {
    public final static String TAG = "MMFUNNY";
    public final static String tag_service = "MMFUNNY_service";
    /**
     * Ends with a slash, so the relative paths below join to it directly, as TERM_AND_SERVICE
     * does.
     */
    public final static String SERVER= "https://api.site.example/";
    public final static String DOMAIN = "https://site.example/";
    public static final String TERM_AND_SERVICE = SERVER+"tos";
    /**
     * Absolute URL; %d takes an integer comment target id.
     */
    public static final String FEED_COMMENT = "https://api.site.example/comment/%d";
    public static final String FEED_FACEBOOK_COMMENT =DOMAIN+"fun/%s";
    public static final String FEED_LIKE_SHARE = DOMAIN+"fun/%s";
    public final static String LOGIN = "api/user/login?accessToken=%s";
    public final static String USER_INFO = "api/user/info?userId=%s";
    public final static String NOTIFI = "api/user/notifications?fromId=%s";
    public final static String NOTIFI_UNREAD = "api/user/noti";

    public final static String GET_CONFIG = "api/client/open?version=1";
    /**
     * Four arguments in order: an int page, then sort, nsfw and hd as strings.
     */
    public final static String LIST_IMAGE = "api/photo/list?page=%d&sort=%s&nsfw=%s&hd=%s&video=true";
    public final static String PHOTO_DETAIL = "api/photo/details?photoId=%s";
    public final static String REGISTER = "api/client/register";
    public final static String UPLOAD_PHOTO = "api/photo/post";
    public final static String UPLOAD_QUOTA = "api/photo/quota";
    /**
     * The id must be an integer for %d; up and undo fill the two %s slots.
     */
    public final static String VOTE_PHOTO = "api/photo/vote?id=%d&up=%s&undo=%s";
    public final static String PHOTO_UNREAD_COUNT = "/api/photo/unread?fromId=%d";
    public final static String USER_PHOTO_UPLOADED = "api/user/photos?userId=%s&page=%d&nsfw=%s&hd=%s";
    public static final String FONT_PATH ="fonts/ZawgyiOne2008.ttf";
    //meme image
    public final static String LIST_MEME = "/api/meme/list";

}
