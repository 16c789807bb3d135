package com.nhn.android.device.camera.stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device's media recorder (android.media.MediaRecorder) writing its output file,
 * which Robolectric's ShadowMediaRecorder doesn't: start creates the file with a 3GPP "ftyp" box,
 * stop appends an "mdat" box whose size grows with the recorded time (15 frames a second of 512
 * bytes, at least one frame). The states are ShadowMediaRecorder's.
 * Use with {@code @Config(shadows = ShadowFileMediaRecorder.class)}.
 */
@Implements(MediaRecorder.class)
public class ShadowFileMediaRecorder extends ShadowMediaRecorder {
	private static final int FRAME_BYTES = 512;
	private long startTime;

	@Implementation
	@Override
	protected void start() {
		super.start();
		startTime = System.currentTimeMillis();
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			writeBox(out, "ftyp", "3gp4\0\0\0\0isom3gp4".getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new IllegalStateException("can't write " + getOutputPath(), e);
		}
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		long frames = Math.max(1, (System.currentTimeMillis() - startTime) * 15 / 1000);
		try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
			// The mdat payload is zero bytes, sized only by elapsed time and capped at 10000
			// frames, unlike android.media.MediaRecorder, which writes the encoded audio and video
			// it captured.
			writeBox(out, "mdat", new byte[(int) Math.min(frames, 10000) * FRAME_BYTES]);
		} catch (IOException e) {
			throw new IllegalStateException("can't write " + getOutputPath(), e);
		}
	}

	private static void writeBox(FileOutputStream out, String type, byte[] payload) throws IOException {
		int size = 8 + payload.length;
		out.write(new byte[] {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size});
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(payload);
	}
}
