// Stand-in for the streaming-engine SDK's entry point (the real SDK is not available).
// Nothing is streamed: every call is logged under the tag "WhaleCloud", and start/stop report
// to the listener what a connected engine would.
package com.zjrx.jyengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.handle.GameHandle;
import com.zjrx.jyengine.input.tController;

public class WhaleCloud {
    private static final String TAG = "WhaleCloud";
    private static final WhaleCloud INSTANCE = new WhaleCloud();

    private JyGameStatusListener listener;

    public static WhaleCloud getInstance() {
        return INSTANCE;
    }

    // Made per post, so it follows the main looper even if that is replaced (as in tests).
    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public boolean isLegcyView() {
        return false;
    }

    public void initVideoView(JySurfaceView view) {
        Log.d(TAG, "initVideoView");
    }

    public void initVideoViewLegacy(SurfaceView view) {
        Log.d(TAG, "initVideoViewLegacy");
    }

    public void setGameRect(int left, int top, int right, int bottom) {
        Log.d(TAG, "setGameRect " + left + "," + top + "," + right + "," + bottom);
    }

    public void start(String gameData, JyGameStatusListener l) {
        Log.d(TAG, "start gameData=" + gameData);
        connect(l);
    }

    public void reconPlayGame(String gameData, JyGameStatusListener l) {
        Log.d(TAG, "reconPlayGame gameData=" + gameData);
        connect(l);
    }

    // Reports what a connected engine does once the game is up.
    private void connect(final JyGameStatusListener l) {
        listener = l;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                l.onGameStarting();
                l.onGameBegin();
                l.onEvent(54000, "");
            }
        });
    }

    public void stopGame() {
        Log.d(TAG, "stopGame");
        final JyGameStatusListener l = listener;
        listener = null;
        if (l != null) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    l.onGameStop();
                }
            });
        }
    }

    public void mute(boolean on) {
        Log.d(TAG, "mute " + on);
    }

    public void enableStats(boolean on) {
        Log.d(TAG, "enableStats " + on);
    }

    public boolean setServiceLevel(String level) {
        Log.d(TAG, "setServiceLevel " + level);
        return true;
    }

    public String getVersionName() {
        return "stand-in-1.0";
    }

    // Always four slots, filled with connected gamepads/joysticks, null where none.
    public GameHandle[] getHandleList() {
        GameHandle[] list = new GameHandle[4];
        int n = 0;
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device == null || n == list.length) {
                continue;
            }
            int sources = device.getSources();
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                list[n++] = new GameHandle(device);
            }
        }
        return list;
    }

    // Every key except back is sent to the game.
    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean down) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        Log.d(TAG, "handleKeyEvent down=" + down + " keyCode=" + keyCode);
        return true;
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        Log.d(TAG, "dispatchGenericMotionEvent action=" + event.getActionMasked()
                + " x=" + event.getX() + " y=" + event.getY());
        return true;
    }

    public void sendMouseStatus(MouseEvent event) {
        Log.d(TAG, "sendMouseStatus " + event);
    }

    public void sendGamepadStatus(tController controller) {
        Log.d(TAG, "sendGamepadStatus " + controller);
    }

    public void sendKeyBoardStatus(KeyEvent event) {
        Log.d(TAG, "sendKeyBoardStatus action=" + event.getAction() + " keyCode=" + event.getKeyCode());
    }
}
