/*
 * Caches bitmaps in an LruCache sized by bytes, under the key "kind:key", so one image can be held
 * once per kind. put stores into memory and, for kinds 4 and 5, also writes the bitmap to a file
 * named after the key's last path part. get returns a live bitmap from memory and drops recycled
 * ones; for kinds 4 and 5 it reloads from the file and puts the result back in memory. The remove
 * methods only touch memory, so filtered bitmaps return from disk on the next get.
 */
package com.nhn.android.ncamera.common.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.BitmapUtils;
import com.nhn.android.ncamera.common.util.FileUtils;

import java.io.File;

/**
 * The app's image cache, keyed by image and kind: 1 = a photo scaled to the screen, 2 = a photo
 * scaled for a thumbnail source, 4 = the full-screen filter preview, 5 = the filter grid thumbnail.
 * Bitmaps stay in memory, and the filtered kinds (4, 5) are also written under basePath, so a bitmap
 * dropped or recycled in memory is read back from its file.
 */
public class BitmapCache
{
	private static final String TAG = BitmapCache.class.getSimpleName();

	/** Root folder of the cached image files. */
	public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.nhn.android.ncamera/cache";

	private static final BitmapCache instance = new BitmapCache();

	/** A cached bitmap with its size when it was put, which stays the same after a recycle. */
	private static final class Entry
	{
		final Bitmap bitmap;
		/**
		 * Stored once at put time: LruCache keeps a running byte total, and sizeOf must report the
		 * same size for an entry when it leaves as when it came in.
		 */
		final int bytes;

		Entry(Bitmap bitmap)
		{
			this.bitmap = bitmap;
			this.bytes = bitmap.getByteCount();
		}
	}

	private final LruCache<String, Entry> memory;

	private BitmapCache()
	{
		// An eighth of the heap, counted in bytes.
		int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		memory = new LruCache<String, Entry>(maxBytes) {
			@Override
			protected int sizeOf(String key, Entry value)
			{
				return value.bytes;
			}
		};
	}

	public static BitmapCache getInstance()
	{
		return instance;
	}

	private static String memoryKey(String key, int kind)
	{
		// Example: kind 4 with key "/a/photo.jpg" gives "4:/a/photo.jpg".
		return kind + ":" + key;
	}

	/**
	 * The size an image of this kind is made for: 1 and 4 the screen, 2 and 5 a third of the screen
	 * width, square.
	 */
	public Rect getSizeRect(int kind)
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		if (kind == 2 || kind == 5) {
			// Example: a 1080x1920 screen gives a 360x360 square; max keeps the side at least 1 on
			// a tiny display. Every kind other than 2 and 5 gets the full screen.
			int side = Math.max(1, Math.min(dm.widthPixels, dm.heightPixels) / 3);
			return new Rect(0, 0, side, side);
		}
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	/** The file a cached image of this kind is kept in: the kind's folder plus the name's last part. */
	public static String getFilePath(String sizedName, int kind)
	{
		String folder;
		if (kind == 4) {
			folder = basePath + "/filter_kind_image/";
		} else if (kind == 5) {
			folder = basePath + "/filter_mini_kind_image/";
		} else {
			folder = basePath + "/";
		}
		// Only the file name is kept: "/DCIM/x/photo.jpg" of kind 4 goes to basePath +
		// "/filter_kind_image/photo.jpg", so keys with the same file name share one file.
		return folder + new File(sizedName).getName();
	}

	private static boolean isKeptOnDisk(int kind)
	{
		return kind == 4 || kind == 5;
	}

	/** The live bitmap kept for key and kind, from memory or else from its file; null when none. */
	public Bitmap get(String key, int kind)
	{
		if (key == null) {
			return null;
		}
		String mk = memoryKey(key, kind);
		Entry entry = memory.get(mk);
		if (entry != null && !entry.bitmap.isRecycled()) {
			return entry.bitmap;
		}
		// A recycled bitmap is removed so it is never returned and its slot can be refilled from
		// the file.
		if (entry != null) {
			memory.remove(mk);
		}
		if (isKeptOnDisk(kind)) {
			String path = getFilePath(key, kind);
			if (new File(path).isFile()) {
				Bitmap bm = BitmapFactory.decodeFile(path);
				if (bm != null) {
					// The decoded bitmap goes back into memory, so the next get skips the file
					// read.
					memory.put(mk, new Entry(bm));
					return bm;
				}
			}
		}
		return null;
	}

	public void put(Bitmap bitmap, String key, int kind)
	{
		if (bitmap == null || key == null || bitmap.isRecycled()) {
			return;
		}
		// Replaces any earlier bitmap under the same key and kind.
		memory.put(memoryKey(key, kind), new Entry(bitmap));
		if (isKeptOnDisk(kind)) {
			String path = getFilePath(key, kind);
			// No save is tried when the folder can't be made; ".png" in any case selects PNG,
			// everything else JPEG.
			boolean written = FileUtils.ensureDirectory(new File(path).getParent())
					&& (path.toLowerCase().endsWith(".png") ? BitmapUtils.savePngToFile(path, bitmap)
							: BitmapUtils.saveJpegToFile(path, bitmap));
			// A failed write is only logged; the bitmap stays cached in memory.
			if (!written) {
				Logger.warn(TAG, "could not write " + path);
			}
		}
	}

	public static Bitmap getCachedBitmap(String key, int kind)
	{
		return instance.get(key, kind);
	}

	/** Drops every bitmap of this kind from memory. */
	public static void remove(int kind)
	{
		String prefix = kind + ":";
		// Iterates a snapshot copy, so removing entries does not disturb the loop. "4:" never
		// matches "14:" because the prefix must start the key.
		for (String mk : instance.memory.snapshot().keySet()) {
			if (mk.startsWith(prefix)) {
				instance.memory.remove(mk);
			}
		}
	}

	/** Drops the bitmaps kept under this key, of every kind. */
	public static void remove(String key)
	{
		// Matches every memory key ending in ":" + key, whatever its kind.
		String suffix = ":" + key;
		for (String mk : instance.memory.snapshot().keySet()) {
			if (mk.endsWith(suffix)) {
				instance.memory.remove(mk);
			}
		}
	}

	/** Empties memory and the cached files. */
	public void clear()
	{
		memory.evictAll();
		// Only the two filter folders are emptied, the only places put writes files.
		FileUtils.clearDirectory(basePath + "/filter_kind_image/");
		FileUtils.clearDirectory(basePath + "/filter_mini_kind_image/");
	}
}
