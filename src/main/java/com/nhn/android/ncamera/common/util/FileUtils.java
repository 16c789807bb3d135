/*
 * Checks storage, creates and clears folders, and deletes, measures, names and copies files, all
 * through java.io.File and the external storage of Environment.
 */
package com.nhn.android.ncamera.common.util;

import android.os.Environment;
import android.os.StatFs;

import com.nhn.android.ncamera.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and storage helpers.
 */
public class FileUtils
{
	private static final String TAG = "FileUtils";

	public static boolean isStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardMounted() { return isStorageMounted(); }

	public static File getDefaultStorageDir() { return Environment.getExternalStorageDirectory(); }

	/** The removable card's root where the system names one, else the default storage. */
	public static String getMicroSdPath()
	{
		String secondary = System.getenv("SECONDARY_STORAGE");
		// SECONDARY_STORAGE can list several roots joined by colons;
		// "/storage/sdcard1:/storage/usb" gives "/storage/sdcard1".
		return secondary != null ? secondary.split(":")[0] : getDefaultStorageDir().getAbsolutePath();
	}

	public static long getExternalFreeSize()
	{
		StatFs stat = new StatFs(getDefaultStorageDir().getPath());
		// Bytes free for this app on the default storage.
		return stat.getAvailableBytes();
	}

	/** Creates the directory and its parents; true when it exists afterwards. */
	public static boolean ensureDirectory(String path)
	{
		File dir = new File(path);
		// An existing directory returns true without mkdirs; a plain file at the path makes mkdirs
		// fail, giving false.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static void prepareDirectory(String path) { ensureDirectory(path); }

	/** Creates the folders above the file; throws IllegalStateException when they can't be made. */
	public static void createParentFolders(String filePath)
	{
		File parent = new File(filePath).getParentFile();
		// A bare file name has no parent, so nothing is created and nothing is thrown.
		if (parent != null && !ensureDirectory(parent.getPath())) {
			throw new IllegalStateException("cannot create " + parent);
		}
	}

	/** Deletes the files inside the directory, keeping the directory. */
	public static void clearDirectory(String path)
	{
		File[] files = new File(path).listFiles();
		// Null when the path is missing or is not a directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first because File.delete removes only empty directories;
				// failed deletes are ignored.
				clearDirectory(file.getPath());
			}
			file.delete();
		}
	}

	public static boolean deleteFile(String path) { return path != null && new File(path).delete(); }

	public static boolean isExistingFile(String path) { return path != null && new File(path).isFile(); }

	/**
	 * 0 when the file does not exist.
	 */
	public static long getFileSize(String path) { return new File(path).length(); }

	public static String getFileName(String path) { return new File(path).getName(); }

	/** The part after the last dot of the name, or "" when there is none. */
	public static String getExtension(String path)
	{
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// Example: "a/b.tar.gz" gives "gz" and ".hidden" gives "hidden"; the name is taken first,
		// so "dir.x/file" gives "".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static boolean copyFile(String from, String to)
	{
		// An existing destination is overwritten; try-with-resources closes both streams on every
		// path.
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "copyFile " + from + " -> " + to + ": " + e);
			return false;
		}
	}
}
