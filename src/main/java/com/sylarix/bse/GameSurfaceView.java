/*
 * Runs the game's OpenGL ES 2 drawing on a thread of its own, which owns the EGL display, context
 * and window surface. The UI thread only changes flags and queues Runnables on GLThread under its
 * monitor, and each change calls notifyAll. The GL thread then runs queued events first, makes EGL
 * when a frame is due, reports size changes and calls drawFrame. Lifecycle, focus and touch
 * callbacks all become such changes or events. setRenderer must come before any other method,
 * since all of them go through glThread.
 */
package com.sylarix.bse;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Game surface drawn by a GL thread of its own. Engine calls from the UI thread are queued with
 * queueEvent and run on that thread, in order, before its next frame.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * All methods are called on the GL thread: getConfigSpec and surfaceCreated when EGL is made,
     * sizeChanged before a frame that follows a size change, and shutdown once as the thread ends.
     */
    public interface Renderer {
        int[] getConfigSpec();
        void surfaceCreated();
        void sizeChanged(int w, int h);
        void drawFrame();
        void shutdown();
    }

    private GLThread glThread;

    public GameSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * With continuous false a frame is drawn only after an event or a size change.
     */
    public void setRenderer(Renderer renderer, boolean continuous) {
        glThread = new GLThread(renderer, continuous);
        glThread.start();
    }

    public void queueEvent(Runnable r) {
        glThread.queueEvent(r);
    }

    /**
     * Called by the engine, through EngineProxy.swapBuffers, on the GL thread.
     */
    public void swapBuffers() {
        glThread.swap();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        glThread.setSurface(true);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        glThread.setSize(w, h);
    }

    /**
     * Returns once the GL thread has let the EGL surface go.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        glThread.setSurface(false);
    }

    public void onPause() {
        // The engine pause is queued before paused is set. Events run even while paused, so the
        // pause still reaches the engine even though frames stop.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EngineProxy.getInstance().pause();
            }
        });
        glThread.setPaused(true);
    }

    public void onResume() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EngineProxy.getInstance().resume();
            }
        });
        glThread.setPaused(false);
    }

    public void onStop() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EngineProxy.getInstance().Stop();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        glThread.setFocus(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Blocks the UI thread until the GL thread has released EGL and called renderer.shutdown,
        // unless the wait is interrupted.
        glThread.requestExitAndWait();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copied into finals now so the Runnable, which runs later on the GL thread, uses this
        // event's values.
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (action == MotionEvent.ACTION_DOWN)
                    EngineProxy.getInstance().touchStart(x, y);
                else if (action == MotionEvent.ACTION_MOVE)
                    EngineProxy.getInstance().touch(x, y);
                else if (action == MotionEvent.ACTION_UP)
                    EngineProxy.getInstance().touchEnd(x, y);
            }
        });
        // Returning true claims the gesture, so the moves and the up that follow a down are
        // delivered here too. Other actions are queued but do nothing.
        return true;
    }

    /**
     * Draws while it has a surface with a size, is not paused and its window has focus. The EGL
     * state is made and let go under the thread's lock, so surfaceDestroyed can wait for it.
     */
    private class GLThread extends Thread {
        private final Renderer renderer;
        private final boolean continuous;
        private final ArrayList<Runnable> events = new ArrayList<Runnable>();
        /**
         * All guarded by the monitor. drawRequested and sizeChanged are cleared when a frame is
         * taken, so with continuous false only new events or sizes cause frames.
         */
        private boolean hasSurface, paused, hasFocus, done, sizeChanged, drawRequested;
        private int width, height;
        private EGLDisplay display;
        private EGLContext context;
        private EGLSurface surface = EGL14.EGL_NO_SURFACE;

        GLThread(Renderer renderer, boolean continuous) {
            this.renderer = renderer;
            this.continuous = continuous;
        }

        @Override
        public void run() {
            try {
                guardedRun();
            } catch (InterruptedException e) {
            } finally {
                // However guardedRun ends, EGL is released under the lock and setSurface waiters
                // are woken before the renderer shuts down.
                synchronized (this) {
                    releaseEgl();
                    notifyAll();
                }
                renderer.shutdown();
            }
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                Runnable event = null;
                boolean created = false;
                boolean changed = false;
                int w, h;
                synchronized (this) {
                    while (true) {
                        if (done)
                            return;
                        // Released here, under the lock, so that the wait in surfaceDestroyed ends
                        // only after the window surface is no longer in use.
                        if (!hasSurface && surface != EGL14.EGL_NO_SURFACE) {
                            releaseEgl();
                            notifyAll();
                        }
                        // Events come before drawing, one per pass, even with no surface or while
                        // paused, and drawRequested makes a frame follow. For example, with
                        // continuous false a touch is run, then one frame is drawn if surface,
                        // size and focus allow.
                        if (!events.isEmpty()) {
                            event = events.remove(0);
                            drawRequested = true;
                            break;
                        }
                        if (hasSurface && !paused && hasFocus && width > 0 && height > 0
                                && (continuous || drawRequested || sizeChanged))
                            break;
                        wait();
                    }
                    // EGL is made lazily, only when a frame is due, and under the lock, so
                    // setSurface(false) never sees it half made.
                    if (event == null) {
                        if (surface == EGL14.EGL_NO_SURFACE) {
                            startEgl();
                            created = true;
                        }
                        // Read and cleared together under the lock, so a setSize that arrives
                        // during this frame sets sizeChanged again for the next pass.
                        changed = sizeChanged;
                        sizeChanged = drawRequested = false;
                    }
                    w = width;
                    h = height;
                }

                if (event != null) {
                    event.run();
                    continue;
                }
                // The extension string is read right after the context is made current. The two
                // booleans tell the engine whether PVRTC and S3TC texture compression are offered.
                if (created) {
                    renderer.surfaceCreated();
                    String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
                    EngineProxy.getInstance().setSupportInfo(
                            extensions != null && extensions.contains("GL_IMG_texture_compression_pvrtc"),
                            extensions != null && extensions.contains("GL_EXT_texture_compression_s3tc"));
                }
                if (changed)
                    renderer.sizeChanged(w, h);
                renderer.drawFrame();
            }
        }

        private void startEgl() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            // At most one config matching the renderer's spec is taken, and the context asks for
            // client version 2.
            EGL14.eglChooseConfig(display, renderer.getConfigSpec(), 0, configs, 0, 1, new int[1], 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
            surface = EGL14.eglCreateWindowSurface(display, configs[0], getHolder(),
                    new int[] { EGL14.EGL_NONE }, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        private void releaseEgl() {
            if (surface == EGL14.EGL_NO_SURFACE)
                return;
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            surface = EGL14.EGL_NO_SURFACE;
        }

        void swap() {
            EGL14.eglSwapBuffers(display, surface);
        }

        synchronized void queueEvent(Runnable r) {
            events.add(r);
            notifyAll();
        }

        synchronized void setSize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            notifyAll();
        }

        synchronized void setPaused(boolean value) {
            paused = value;
            notifyAll();
        }

        synchronized void setFocus(boolean value) {
            hasFocus = value;
            notifyAll();
        }

        synchronized void setSurface(boolean present) {
            hasSurface = present;
            notifyAll();
            try {
                // Waits only when the surface goes away, until the GL thread releases EGL. An
                // interrupt ends the wait early and stays set on the caller.
                while (!present && surface != EGL14.EGL_NO_SURFACE)
                    wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void requestExitAndWait() {
            synchronized (this) {
                // done stops the loop at its next check, and join then waits for run's finally to
                // finish.
                done = true;
                notifyAll();
            }
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
