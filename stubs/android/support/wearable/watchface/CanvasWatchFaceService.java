/*
 * Stand-in for the Wearable Support Library's CanvasWatchFaceService, which no registry serves.
 * invalidate() draws a frame at once on the surface holder's canvas when one can be locked;
 * a host without a surface calls onDraw on a canvas of its own.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * The frame is drawn before invalidate returns; the library's invalidate only schedules a
         * redraw.
         */
        public void invalidate() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    onDraw(canvas, holder.getSurfaceFrame());
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
