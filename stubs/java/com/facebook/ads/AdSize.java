/*
 * Stand-in for the Audience Network banner size (com.facebook.ads.AdSize): the served SDK's classes
 * fail the JVM's bytecode verifier under Robolectric. Only the size that the app asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
