/*
 * Shows the camera preview and decodes its frames one at a time on a background task until a frame
 * yields a code, then beeps and returns the text. surfaceCreated opens the camera and registers
 * this activity for preview frames. onPreviewFrame starts a decode only when none is running,
 * guarded by the decoding flag. onPostExecute either clears the flag so the next frame is tried,
 * or calls found, which ends the activity. The camera is released on pause and when the surface
 * goes, and releaseCamera may be called twice without harm.
 */
package com.zentebex.mm;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The code scanner: the camera preview, each frame decoded (QR and bar codes) until one holds a
 * code, which goes back under "result" after a beep. iv_input opens EditCodeActivity to type the
 * code instead.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Null whenever no camera is held: before surfaceCreated, after a failed open and after
	 * releaseCamera.
	 */
	private Camera camera;
	/**
	 * True while a decode task runs or after a code is found. Frames only reach this activity on
	 * the main thread that opened the camera, and onPostExecute also runs there, so only that
	 * thread touches the flag; frames that arrive while it is set are dropped.
	 */
	private boolean decoding;
	/**
	 * One reader is shared by every decode; the decoding flag keeps at most one task using it at a
	 * time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_input).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CaptureActivity.this, EditCodeActivity.class).putExtra("codeName", "条形码"));
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera is busy; both cases, like a failure in setPreviewDisplay, end in the catch
			// with no camera held.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed first so that no frame reaches this activity from a camera
			// that is being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		// Read here on the main thread; the task needs width and height to know how the frame's
		// bytes are laid out.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				return decode(data, size.width, size.height);
			}

			@Override
			protected void onPostExecute(Result result) {
				// A miss clears the flag so the next frame starts a new task; a hit leaves it set,
				// so no further decode begins before finish takes effect.
				if (result == null) {
					decoding = false;
				} else {
					found(result.getText());
				}
			}
		}.execute();
	}

	/** The code a YUV preview frame holds, or null. */
	Result decode(byte[] data, int width, int height) {
		// The crop is the whole frame, and only the first width*height bytes are read as
		// luminance: for example, 640x480 reads 307200 bytes and ignores the colour bytes after
		// them.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset on every path so that state decodeWithState kept for one frame does not carry
			// into the next.
			reader.reset();
		}
	}

	private void found(String text) {
		// create returns null when the sound cannot be prepared; the result is then returned
		// without a beep.
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.start();
		}
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}
}
