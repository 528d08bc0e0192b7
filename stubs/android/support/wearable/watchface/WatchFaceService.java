/*
 * Stand-in for the Wearable Support Library's WatchFaceService, which no registry serves.
 * Wear OS, which drives a watch face, is not rebuilt: whoever hosts the face (Robolectric here)
 * calls the engine's callbacks, and the engine remembers the ambient mode and visibility last set.
 */
package android.support.wearable.watchface;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public class Engine extends WallpaperService.Engine {

        private boolean inAmbientMode;
        private boolean visible;

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        /**
         * The ambient state is kept only when an override calls super, whereas the library tracks
         * it itself before invoking this callback.
         */
        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        public final boolean isInAmbientMode() {
            return inAmbientMode;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        /** The style is for the host's system UI, which this stand-in doesn't draw. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}
