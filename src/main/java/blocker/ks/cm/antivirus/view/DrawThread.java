/*
 * Background render loop for a CircleProgressView's surface. While running is true, each pass
 * locks the surface canvas, hands it to the view's doDraw and posts it, then sleeps so that a pass
 * takes at least 20 ms.
 */
package blocker.ks.cm.antivirus.view;

import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;

final class DrawThread extends Thread {
    /**
     * Checked once per pass, so clearing it ends the loop after the current frame.
     */
    boolean running;
    private CircleProgressView view;
    private SurfaceHolder holder;

    public DrawThread(CircleProgressView view, SurfaceHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public final void run() {
        while (running) {
            long beginTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                // A canvas is locked only when the surface exists and is valid; otherwise the pass
                // draws nothing but still waits.
                synchronized (holder) {
                    Surface surface = holder.getSurface();
                    if (surface != null) {
                        if (surface.isValid()) {
                            canvas = holder.lockCanvas(null);
                        }
                    }
                    if (canvas != null) {
                        view.doDraw(canvas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if doDraw throws, so a locked canvas is always posted and released.
                if (holder != null && canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                    }
                }
            }
            long costTime = System.currentTimeMillis() - beginTime;
            // Example: a 5 ms frame sleeps 15 ms. Frames of 20 ms or more get no sleep.
            if (costTime < 20) {
                try {
                    Thread.sleep(20 - costTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
