/*
 * Makes a reduced JPEG copy of an image file. loadScaledBitmap first reads only the bounds to
 * choose a sample size, then decodes at that size in RGB_565 and passes the bitmap to
 * compressAndSave. That method re-encodes it until the JPEG is no more than about 200 KB and
 * decodes those bytes back into the returned bitmap. It also writes the bitmap to a private cache
 * directory, under the MD5 of the source path plus ".jpg". deleteCachedImage removes a cached file
 * by that name.
 */
package blocker.com.alterel.security.log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.security.Md5Hash;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public final class ImageCompressor {

	private static String cacheDir() {
		// Rebuilt on each call from the application's private files directory.
		return AntiharassApplication.getContext().getFilesDir() + "/antifraud/fraud_img/";
	}

	public static void enableNativeAlloc(BitmapFactory.Options options) {
		try {
			// Sets the field only where reflection finds it; otherwise the exception is swallowed
			// and the options stay unchanged.
			Field f = BitmapFactory.Options.class.getField("inNativeAlloc");
			f.setBoolean(options, true);
		} catch (Exception e) {}
	}

	public static Bitmap loadScaledBitmap(final String path) {
		Bitmap result = null;
		BitmapFactory.Options options;

		final float widthThresh = 480.0f;
		final float heightThresh = 800.0f;

		int scale = 1;
		Bitmap temp = null;

		// Reads only the image bounds.
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, options);

		// Decoding bounds sets outWidth and outHeight to -1 when the file cannot be read, and then
		// null is returned.
		if (options.outWidth != -1 && options.outHeight != -1) {
			// The sample size comes from the longer side: landscape against 480, portrait against
			// 800. For example, 1920x1080 gives 4 and 1080x1920 gives 2 (2.4 truncated). Square
			// images and sides under the limits keep 1.
			if (options.outWidth > options.outHeight) {
				if (options.outWidth > widthThresh) {
					scale = (int)(options.outWidth / widthThresh);
				}
			} else if (options.outWidth < options.outHeight) {
				if (options.outHeight > heightThresh) {
					scale = (int)(options.outHeight / heightThresh);
				}
			}
			scale = scale > 0 ? scale : 1;

			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			temp = BitmapFactory.decodeFile(path, options);
			if (null != temp) {
				// Naming the file by the path's hash means the same source path always overwrites
				// the same cache file.
				String md5 = Md5Hash.md5Hex(path);
				result = compressAndSave(temp, md5 + ".jpg");
			}
		}

		return result;
	}

	private static Bitmap compressAndSave(Bitmap bitmap, String saveName) {
		if (null == bitmap) return null;

		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		Bitmap result = null;

		try {
			baos = new ByteArrayOutputStream();

			int quality = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			// The size is measured in whole KB by integer division, so anything up to 200 KB plus
			// 1023 bytes ends the loop. Each retry re-encodes from scratch: first at 100, then 92,
			// 84, and so on.
			while(baos.toByteArray().length / 1024 > 200) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				quality -= 8;
			}

			byte[] bytes = baos.toByteArray();
			bais = new ByteArrayInputStream(bytes);
			// The returned bitmap is decoded from the compressed bytes, so it carries the JPEG
			// loss.
			result = BitmapFactory.decodeStream(bais, null, null);

			if (null != saveName) {
				FileOutputStream fos = null;
				try {
					File cacheFileDir = new File(cacheDir());
					if (!cacheFileDir.exists()) {
						cacheFileDir.mkdirs();
					}

					File cacheFilePath = new File(cacheFileDir, saveName);
					if (!cacheFilePath.exists()) {
						cacheFilePath.createNewFile();
					}

					fos = new FileOutputStream(cacheFilePath);
					// Saved at quality 95. On an IOException the trace is printed and the decoded
					// bitmap is still returned.
					result.compress(Bitmap.CompressFormat.JPEG, 95, fos);

					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (null != fos) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			try {
				baos.close();
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static void deleteCachedImage(String fileName) {
		// The name is resolved inside the cache directory; a missing file is ignored, and the
		// delete result is not checked.
		File image = new File(cacheDir(), fileName);
		if (image.exists()) {
			image.delete();
		}
	}
}
