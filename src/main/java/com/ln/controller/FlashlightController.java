package com.ln.controller;

import android.hardware.Camera;

/**
 * Turns the camera's torch on and off; the camera is held from the first use until release().
 */
public class FlashlightController {
	private Camera camera;
	private boolean on;

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		if (camera == null) {
			// Opened on the first call, even one turning the torch off. It stays held until
			// release.
			camera = Camera.open();
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		// The flash mode is set first, then the preview is started or stopped to match it.
		if (on) {
			camera.startPreview();
		} else {
			camera.stopPreview();
		}
		this.on = on;
	}

	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		on = false;
	}
}
