package gr.ixnoria.vivagr;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface showing the camera preview. Each preview frame goes to previewCallback, and autofocus
 * is started with autoFocusCallback. A null camera (busy or absent) shows an empty surface.
 * The camera is released by the hosting activity, not here.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;

		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mHolder.getSurface() == null || mCamera == null)
			return;

		// The preview is stopped before it is restarted on the changed surface.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
		}

		startPreview(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera in onPause.
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
			// The screen is locked to portrait, while the sensor delivers landscape.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCallback);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
