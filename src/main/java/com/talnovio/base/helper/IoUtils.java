/*
 * Reads, writes, finds and deletes files in the app's cache folder, reads assets, copies assets to
 * external storage, and deletes folder trees. The cache folder is resolved once and kept in the
 * shared static GlobalVariables.localCacheDir, so every cache method works on that one folder
 * after the first call. Cache lookups scan the folder listing for an exact name match instead of
 * opening the path directly. Reads funnel through readFromInputStream, which drains the stream,
 * closes it and turns empty content into null. Asset copies go through copy, which closes both
 * streams it is given.
 */
package com.talnovio.base.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.talnovio.base.GlobalVariables;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/**
	 * Used by copy both as the chunk array length and as the size of its buffered wrappers.
	 */
	private static final int BUFFER_SIZE = 2048;

	/**
	 * Returns the matching cache entry, or null when the name is null or no entry's name equals it
	 * exactly; String.equals makes the match case-sensitive.
	 */
	public static File getAppCacheFilePointer(Context context, String fileSystemFileName) {
		context = context.getApplicationContext();
		File resultingFile = null;
		if (fileSystemFileName != null) {
			File cacheDir = IoUtils.getAppCacheDir(context);
			for (File file : cacheDir.listFiles()) {
				if (file.getName().equals(fileSystemFileName)) {
					resultingFile = file;
					break;
				}
			}
		}
		return resultingFile;
	}

	/**
	 * Lazily fills the shared static field: the first caller's context decides the folder, and
	 * later calls return that same File without consulting their context.
	 */
	public static File getAppCacheDir(Context context) {
		context = context.getApplicationContext();
		if (GlobalVariables.localCacheDir == null) {
			GlobalVariables.localCacheDir = context.getCacheDir();
		}
		return GlobalVariables.localCacheDir;
	}

	/**
	 * Synchronized on the IoUtils class, so concurrent writers are serialized. FileOutputStream
	 * truncates an existing file, so a file with the same name is replaced, not appended to.
	 */
	public static synchronized void writeFileToAppCache(Context context, byte[] fileData, String fileSystemFileName) throws IOException {
		context = context.getApplicationContext();
		FileOutputStream outStream = null;
		try {
			File cacheFile = new File(IoUtils.getAppCacheDir(context), fileSystemFileName);
			outStream = new FileOutputStream(cacheFile);
			outStream.write(fileData);
			outStream.flush();
		} catch (FileNotFoundException ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			throw ex;
		} catch (IOException ex) {
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
			throw ex;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ex) {
					Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Exception caught: " + ex.toString());
					throw ex;
				}
			}
		}
	}

	/**
	 * Same scan as getAppCacheFilePointer, but any exception, including one from the listing, is
	 * printed and yields false.
	 */
	public static boolean existsFileFromAppCache(Context context, String fileSystemFileName) {
		boolean result = false;
		context = context.getApplicationContext();
		try {
			if (fileSystemFileName != null) {
				File cacheDir = IoUtils.getAppCacheDir(context);
				for (File file : cacheDir.listFiles()) {
					if (file.getName().equals(fileSystemFileName)) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null comes back when the name is null, nothing matches, the file is empty, or opening it
	 * fails; in that last case inStream stays null and readFromInputStream returns null for it.
	 */
	public static byte[] readFileFromAppCache(Context context, String fileSystemFileName) throws IOException {
		byte[] result = null;
		context = context.getApplicationContext();
		if (fileSystemFileName != null) {
			File cacheDir = IoUtils.getAppCacheDir(context);
			File resultingFile = null;
			for (File file : cacheDir.listFiles()) {
				if (file.getName().equals(fileSystemFileName)) {
					resultingFile = file;
					break;
				}
			}
			if (resultingFile != null) {
				BufferedInputStream inStream = null;
				try {
					inStream = new BufferedInputStream(new FileInputStream(resultingFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// readFromInputStream closes the stream itself
				result = readFromInputStream(inStream);
			}
		}
		return result;
	}

	/**
	 * The name is resolved relative to the assets root. A missing asset is logged as a warning and
	 * rethrown; other failures are printed and rethrown.
	 */
	public static byte[] readFileFromAssets(Context context, String fileSystemFileName) throws Exception {
		byte[] result = null;
		BufferedInputStream inStream = null;
		context = context.getApplicationContext();
		if (fileSystemFileName != null) {
			AssetManager mngr = context.getResources().getAssets();
			try {
				inStream = new BufferedInputStream(mngr.open(fileSystemFileName));
				result = readFromInputStream(inStream);
			} catch (FileNotFoundException e) {
				Log.w(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": The file " + fileSystemFileName + " was not found in the assets folder");
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				// readFromInputStream has already closed this stream; a second close on a
				// BufferedInputStream has no effect.
				if (inStream != null) {
					inStream.close();
				}
			}
		}
		return result;
	}

	/**
	 * Copies one byte per read() call into memory; the caller's buffered wrapper keeps this from
	 * hitting the underlying source per byte. The input stream is closed whether reading succeeds
	 * or fails.
	 */
	public static byte[] readFromInputStream(BufferedInputStream inStream) throws IOException {
		byte[] result = null;
		if (inStream != null) {
			ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
			int b = 0;
			try {
				while ((b = inStream.read()) != -1) {
					outByteStream.write(b);
					outByteStream.flush();
				}
				result = outByteStream.toByteArray();
			} catch (IOException ex) {
				throw ex;
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (outByteStream != null) {
						outByteStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			// An empty source returns -1 on the first read, toByteArray gives length 0, and that
			// becomes null, so callers see an empty file the same way as a missing one.
			if (result.length == 0) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Each entry listed under assetsFolder is copied into the destination folder under its own
	 * name. A failure on one file is logged and the loop moves on to the next. For example,
	 * "fonts" holding "a.ttf" copies asset "fonts/a.ttf", while "" uses the listed names
	 * unchanged.
	 */
	private void copyAllAssetsToExternalStorage(Context context, String assetsFolder, String destinationExternalStorageFolder) {
		context = context.getApplicationContext();
		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
			files = assetManager.list(assetsFolder);
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}
		for (int i = 0; i < files.length; i++) {
			try {
				// The listing names entries relative to the folder; they are opened from the assets root
				copyFileFromAssetsToExternalStorage(context, (assetsFolder.length() > 0 ? assetsFolder + "/" : "") + files[i], destinationExternalStorageFolder, files[i]);
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the target folder under the external storage root and creates missing parents with
	 * mkdirs before copying. The output stream is closed by copy.
	 */
	private void copyFileFromAssetsToExternalStorage(Context context, String sourceAssetFileName, String destinationFolder, String destinationFileName) throws Exception {
		context = context.getApplicationContext();
		if (sourceAssetFileName != null) {
			File sdCard = Environment.getExternalStorageDirectory();
			// For destinationFolder "docs" this is the storage root path followed by "/docs/".
			File dir = new File(sdCard.getAbsolutePath() + "/" + destinationFolder + "/");
			dir.mkdirs();
			File file = new File(dir, destinationFileName);
			AssetManager mngr = context.getResources().getAssets();
			BufferedInputStream inStream = null;
			try {
				inStream = new BufferedInputStream(mngr.open(sourceAssetFileName));
				FileOutputStream f = new FileOutputStream(file);
				copy(inStream, f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
		}
	}

	/**
	 * Copies in chunks of up to BUFFER_SIZE bytes and returns the total moved; for instance chunks
	 * of 2048, 2048 and 904 give 5000. Close failures are only logged, unlike writeFileToAppCache,
	 * which rethrows them.
	 */
	public static int copy(InputStream input, OutputStream output) throws Exception, IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		int count = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			// Pushes the buffered bytes still held by out into the target stream before it is
			// closed.
			out.flush();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				Log.e(e.getMessage(), e.toString());
			}
			try {
				in.close();
			} catch (IOException e) {
				Log.e(e.getMessage(), e.toString());
			}
		}
		return count;
	}

	/**
	 * @param folder of the folder to be deleted related to external storage
	 */
	public static void deleteDirectoryExternalStorage(String folder) {
		// The folder is appended to the root path as given, and the boolean from deleteDirectory
		// is dropped.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/" + folder);
		deleteDirectory(dir);
	}

	/**
	 * Depth-first: a folder's contents are removed before the folder, because File.delete only
	 * removes empty folders. Failed child deletions are ignored, but they leave the folder
	 * non-empty, so the final delete then returns false. A path that doesn't exist returns false;
	 * a plain file is just deleted.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// A plain file, or a folder that can't be read, lists no entries
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}
}
