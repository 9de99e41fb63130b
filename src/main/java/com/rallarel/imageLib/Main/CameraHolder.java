/*
 * Connects a camera to a SurfaceView through the surface lifecycle. The constructor registers this
 * object as the holder's callback. surfaceCreated opens the camera chosen in cameraId and starts
 * the preview. surfaceDestroyed and release stop it and free it. Call getTypeOfCamerasAvailable
 * before the surface is created, or camera 0 is opened.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Opens the back camera (or the first one) into camera and starts its preview on the surface
 * while the surface exists.
 */
public class CameraHolder implements SurfaceHolder.Callback {
	/**
	 * Null while no camera is open. Other code must check it before use.
	 */
	public Camera camera;
	/**
	 * Defaults to 0 until getTypeOfCamerasAvailable runs. It is left unchanged when no back camera
	 * exists.
	 */
	private int cameraId;

	public CameraHolder(Activity activity, SurfaceView surfaceView) {
		surfaceView.getHolder().addCallback(this);
	}

	/**
	 * Chooses the back camera where the device has one.
	 */
	public void getTypeOfCamerasAvailable() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Counting down and overwriting on each match leaves the lowest-numbered back camera. With
		// cameras 0 and 2 facing back, the result is 0.
		for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// If open failed, camera is still null and release does nothing. If a later step
			// failed, the opened camera is freed.
			release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	/**
	 * Safe to call repeatedly; after the first call camera is null.
	 */
	public void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
