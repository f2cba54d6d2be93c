/*
 * Runs camera commands on the controller's camera thread: what 0 opens, 1 switches facing and 2
 * closes, and each ends in one listener callback. An open while a camera is held only logs. Every
 * message returns false, so the plain Handler's own handleMessage also runs, and it does nothing.
 */
package com.duapps.gifmaker.camera;

import android.os.Handler;
import android.os.Message;

import com.briromex.base.log.Logger;

class CameraMessageCallback implements Handler.Callback {
    final CameraController owner;
    CameraMessageCallback(CameraController icontroller) {
        owner = icontroller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 0: //open the camera，handleOpen
                Logger.info("BaseCamera", "open process");
                if (owner.camera != null) {
                    Logger.fatal("cant open camera twice!");
                    break;
                }
                try {
                    final int facing = msg.arg1;
                    //这个方法会初始化cameraInfo之类的参数
                    owner.setupCamera(facing);
                    // Success is reported only when the opened camera's facing equals the
                    // requested one.
                    if (owner.getFacing() == facing) {
                        owner.listener.onOpened(true);
                    } else {
                        owner.listener.onOpened(false);
                    }
                } catch (Exception e) {
                    // Releasing after any failure keeps camera null, so the camera != null guard
                    // does not block a later open.
                    owner.releaseCamera();
                    Logger.logException("BaseCamera", e);
                    owner.listener.onOpened(false);
                }
                break;
            case 1: {  //switch camera，handleSwitch
                final int newFacing = msg.arg1;
                // Read before setupCamera overwrites facingMode.
                final int oldFacing = owner.facingMode;
                // The current camera is closed, with the flash turned off, before the other one is
                // opened.
                owner.closeCameraNow();

                try {
                    owner.setupCamera(newFacing);
                    owner.listener.onSwitched(oldFacing, newFacing, true);
                } catch (Exception e1) {
                    // Releases a camera the failed setup opened, falls back to the old facing and
                    // reports (new, old, false). If that also fails, the camera is released and
                    // "to" is 2.
                    owner.releaseCamera();
                    try {
                        owner.setupCamera(oldFacing);
                        owner.listener.onSwitched(newFacing, oldFacing, false);
                    } catch (Exception e2) {
                        owner.releaseCamera();
                        owner.listener.onSwitched(newFacing, 2, false);
                    }
                }
                break;
            }
            case 2:  //close the camera，handleClose
                Logger.info("BaseCamera", "close process");
                owner.closeCameraNow();
                owner.listener.onClosed();
                break;
        }
        return false;
    }
}
