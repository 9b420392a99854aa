package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for TakePhoto's TakePhotoImpl (camera and gallery, not served by the registry). Picks
 * through Android's own ACTION_PICK and shoots through ACTION_IMAGE_CAPTURE (the camera's small
 * picture, as a file:// output Uri may not leave the app); the picture is copied to a file,
 * centre-cropped to the aspect and output size, compressed (JPEG, at most maxPixel on a side and
 * maxSize bytes) when compression is on, off the main thread, and handed to the listener as a
 * TResult on the main thread.
 */
public class TakePhotoImpl implements TakePhoto {
	static final int RC_PICK = 1008;
	static final int RC_CAPTURE = 1003;

	private final Activity activity;
	private final TakeResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CropOptions cropOptions;
	private CompressConfig compressConfig;
	private Uri outPutUri;

	public TakePhotoImpl(Activity activity, TakeResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onPickMultipleWithCrop(int limit, CropOptions options) {
		cropOptions = options;
		outPutUri = null;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, RC_PICK);
	}

	@Override
	public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
		cropOptions = options;
		this.outPutUri = outPutUri;
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_CAPTURE);
	}

	@Override
	public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
		compressConfig = config;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode != RC_PICK && requestCode != RC_CAPTURE) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.takeCancel();
			return;
		}
		final boolean picked = requestCode == RC_PICK;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final TResult result = TResult.of(take(picked, data));
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.takeSuccess(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.takeFail(null, e.toString());
						}
					});
				}
			}
		}).start();
	}

	private TImage take(boolean picked, Intent data) throws IOException {
		long now = System.currentTimeMillis();
		File source = new File(activity.getCacheDir(), "take_" + now + ".jpg");
		if (picked) {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			try {
				write(in, source);
			} finally {
				in.close();
			}
		} else {
			save((Bitmap) data.getExtras().get("data"), source);
		}
		File cropped = outPutUri != null ? new File(outPutUri.getPath())
				: new File(activity.getCacheDir(), "crop_" + now + ".jpg");
		save(crop(decode(source, cropOptions.getOutputX(), cropOptions.getOutputY()), cropOptions), cropped);
		source.delete();
		TImage image = new TImage(cropped.getPath());
		if (compressConfig != null) {
			File compressed = new File(activity.getCacheDir(), "compress_" + now + ".jpg");
			int max = compressConfig.getMaxPixel();
			compress(decode(cropped, max, max), compressed);
			image.setCompressPath(compressed.getPath());
			if (!compressConfig.isEnableReserveRaw()) {
				cropped.delete();
			}
		}
		return image;
	}

	/** 按目标大小抽样解码 */
	private static Bitmap decode(File file, int width, int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			throw new IOException("not an image: " + file);
		}
		return bitmap;
	}

	/** 居中裁出 aspectX:aspectY，再缩放到 outputX x outputY */
	private static Bitmap crop(Bitmap src, CropOptions o) {
		int w = src.getWidth();
		int h = src.getHeight();
		int cw = w;
		int ch = w * o.getAspectY() / o.getAspectX();
		if (ch > h) {
			ch = h;
			cw = h * o.getAspectX() / o.getAspectY();
		}
		Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
		return Bitmap.createScaledBitmap(part, o.getOutputX(), o.getOutputY(), true);
	}

	/** 边长不超过 maxPixel，质量逐步降低直到不超过 maxSize */
	private void compress(Bitmap bitmap, File out) throws IOException {
		int max = compressConfig.getMaxPixel();
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > max) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * max / side,
					bitmap.getHeight() * max / side, true);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		OutputStream os = new FileOutputStream(out);
		try {
			bytes.writeTo(os);
		} finally {
			os.close();
		}
	}

	private static void save(Bitmap bitmap, File out) throws IOException {
		out.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} finally {
			os.close();
		}
	}

	private static void write(InputStream in, File out) throws IOException {
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
		} finally {
			os.close();
		}
	}
}
