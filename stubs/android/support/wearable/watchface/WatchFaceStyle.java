/*
 * Stand-in for the Wearable Support Library's WatchFaceStyle, which no registry serves: it keeps
 * what the face asks of the host's system UI, which is not rebuilt here.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private int cardPeekMode;
    private int backgroundVisibility;
    private boolean showSystemUiTime;
    private boolean acceptsTapEvents;

    public static class Builder {

        private final WatchFaceStyle style = new WatchFaceStyle();

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            style.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            style.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            style.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            style.acceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return style;
        }
    }
}
