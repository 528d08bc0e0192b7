/*
 * Stand-in for the Wearable Support Library's WatchFaceStyle, which no registry serves. What the
 * face asks of it is for the host's system UI, which is not rebuilt here, so nothing is kept.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    public static class Builder {

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            return this;
        }

        /**
         * Returns an empty style; the library's builder carries the settings above into the style
         * it builds.
         */
        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
