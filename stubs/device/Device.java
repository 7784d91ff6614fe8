package device;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.calsalio.stickhero.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL11;

import dormerix.core_gui.UIScreen;
import dormerix.system.OpenGLRenderer;

/**
 * Stand-in for the phone: launches AppActivity under Robolectric, gives its OpenGLRenderer a
 * 480 x 800 GL surface (GL11Stub) and draws frames at a display's pace, delivers touches to the
 * renderer view as MotionEvents, and lets Robolectric's MediaPlayer play as the audio output.
 */
public class Device {
    public static final int WIDTH = 480, HEIGHT = 800;
    public static final long FRAME_MS = 16;

    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;
    public final OpenGLRenderer view;
    private final GL11 gl = GL11Stub.create();
    private long m_nLastFrame = 0;
    private long m_nDownTime = 0;

    public Device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        view = (OpenGLRenderer) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The surface gets a null EGLConfig and a fixed 480 x 800 size whatever the window, and it
        // is never recreated.
        view.onSurfaceCreated(gl, null);
        view.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /** One frame; the display draws no faster than one frame in FRAME_MS. */
    public void frame() {
        // Frames come only from these calls, on the calling thread. A GLSurfaceView on a phone
        // draws by itself on its own GL thread.
        long nWait = m_nLastFrame + FRAME_MS - System.currentTimeMillis();
        if (nWait > 0) {
            try {
                Thread.sleep(nWait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        m_nLastFrame = System.currentTimeMillis();
        view.onDrawFrame(gl);
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++)
            frame();
    }

    /** Draws frames for about ms milliseconds of real time. */
    public void run(long ms) {
        long nEnd = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < nEnd)
            frame();
    }

    public String screen() {
        UIScreen s = UIScreen.GetCurrentScreen();
        return s == null ? null : s.getClass().getSimpleName();
    }

    /** Draws frames until the named screen is current; false when ms of real time pass first. */
    public boolean waitFor(String name, long ms) {
        long nEnd = System.currentTimeMillis() + ms;
        while (!name.equals(screen())) {
            if (System.currentTimeMillis() > nEnd)
                return false;
            frame();
        }
        return true;
    }

    private void touch(int action, float x, float y) {
        long nNow = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            m_nDownTime = nNow;
        MotionEvent e = MotionEvent.obtain(m_nDownTime, nNow, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    public void down(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A press and release at one place, a frame apart. */
    public void tap(float x, float y) {
        down(x, y);
        frame();
        up(x, y);
        frame();
    }
}
