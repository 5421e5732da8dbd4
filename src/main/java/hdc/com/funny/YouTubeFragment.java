package hdc.com.funny;

import android.app.Activity;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The player fragment of a video page. ImageAndVideoFragment keeps the player it was handed, so
 * it can pause and release it when the page is left.
 */
public class YouTubeFragment extends YouTubePlayerSupportFragment {

    public YouTubePlayer player;

    public static YouTubeFragment newInstance(String youtubeId, Activity activity) {
        return new YouTubeFragment();
    }
}
