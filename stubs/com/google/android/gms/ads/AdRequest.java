/*
 * Stand-in for the ad service's AdRequest, so the app builds and runs without it. It asks for
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
