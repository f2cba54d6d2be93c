/*
 * Default listener the controller starts with, so events can be sent before setListener is called;
 * every method ignores its event.
 */
package com.duapps.gifmaker.camera;

class NoopCameraListener implements CameraController.CameraListener{
    final CameraController owner;

    NoopCameraListener(CameraController icontroller) {
        owner = icontroller;
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onFlashSet(boolean isOn, boolean success) {

    }

    @Override
    public void onOpened(boolean success) {

    }

    @Override
    public void onSwitched(int from, int to, boolean success) {

    }
}
