/*
 * Stand-in for the YouTube Android Player API's support player fragment, which no registry
 * serves. The player is a device: this fragment shows a black frame and, once it is started after
 * initialize, hands the listener a player that records what it is told.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            YouTubePlayer.OnInitializedListener initializedListener = listener;
            listener = null;
            initializedListener.onInitializationSuccess(this, new RecordingPlayer(), false);
        }
    }

    /**
     * Keeps the video it was told to load, whether it plays, its fullscreen flags and whether it
     * was released.
     */
    public static class RecordingPlayer implements YouTubePlayer {
        public String videoId;
        public int fullscreenFlags;
        public boolean playing;
        public boolean released;

        @Override
        public void loadVideo(String videoId) {
            checkNotReleased();
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public void play() {
            checkNotReleased();
            playing = true;
        }

        @Override
        public void pause() {
            checkNotReleased();
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            checkNotReleased();
            return playing;
        }

        @Override
        public void release() {
            playing = false;
            released = true;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenFlags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            fullscreenFlags |= flag;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }
    }
}
