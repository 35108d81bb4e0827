/*
 * Stores and reads scanned check images, ID images, a void image and a serialized A2iA result in
 * the app's private files directory. Each of these is a plain named file, written through
 * writeByteFile and read through readBytes. Card art sits in a card_art subfolder with one file
 * per card ID. createArtFolder must run before writeCardArt can create files there, and
 * cleanCardArtDirectory prunes that folder to a given set of IDs.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;

import com.tordaria.ingosdk.android.asynctask.model.A2iAOutputWrapper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * This class simply encapsulates file operations. It creates and manages the
 * check and ID images and the cached card art. This class is dependent on an
 * instance of the {@link android.content.Context} class.
 * 
 */
public class FilesUtil {

	private static final Logger logger = new Logger(
			FilesUtil.class);

	/**
	 * Card art files are named by card ID, so any file whose name is not in cardIds is deleted.
	 * With files a and b and cardIds [a], only b goes, and an empty list empties the folder. Null
	 * arguments or a missing folder change nothing.
	 */
	public static void cleanCardArtDirectory(Context context, List<String> cardIds) {
		if (context == null || cardIds == null) {
			return;
		}
		File cardArtDir = new File(context.getFilesDir().getAbsolutePath()
			    + File.separator + "card_art");
		if (cardArtDir.exists()) {
			File[] existingFiles = cardArtDir.listFiles();
			for (File file : existingFiles) {
				if (!cardIds.contains(file.getName())) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Creates just the single card_art level under the app files directory, and returns true when
	 * the folder is already there.
	 */
	public static boolean createArtFolder(Context context) {
		File cardArtDir = new File(context.getFilesDir().getAbsolutePath()
			    + File.separator + "card_art");
		if (!cardArtDir.exists()) {
			return cardArtDir.mkdir();
		}
		else {
			return true;
		}
	}

	public static boolean isCardArtCached(Context context, String cardId) {
		if (context == null || cardId == null) {
			return false;
		}
		File cardArt = new File(getCardArtFileName(context, cardId));
		return cardArt.exists();
	}

	/**
	 * Returns a zero-length array, never null, for null arguments, a missing file or any
	 * exception. Otherwise the file is copied in 4096-byte chunks until read returns -1.
	 */
	public static byte[] loadCardArt(Context context, String cardId) {
		byte[] data = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			if (context == null || cardId == null) {
				logger.error("Trying to load card art, but the context or hash id was null"); 
    			return new byte[0];
			}
			File cardArt = new File(getCardArtFileName(context, cardId));
			if (!cardArt.exists()) {
				logger.error("Trying to load card art " + cardId + ", but file doesnt exist"); 
    			return new byte[0];
			}
			fis = new FileInputStream(cardArt);
			byte[] buf = new byte[4096];
			baos = new ByteArrayOutputStream();
			for (int readNum; (readNum = fis.read(buf)) != -1;) {
				baos.write(buf, 0, readNum);
			}
			data = baos.toByteArray();
		}
		catch (Exception e) {
			logger.error("Exception when loading card art!", e);
			data = new byte[0];
		}
		finally {
			IOUtils.safeClose(fis);
			IOUtils.safeClose(baos);
		}
		return data;
	}

	/**
	 * fileName is a bare name inside the app files directory, as openFileInput takes it. Only
	 * IOException is caught, so a missing file gives an empty array, but other runtime errors
	 * propagate.
	 */
	public static byte[] readBytes(String fileName, Context context) {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			byte[] buf = new byte[4096];
			// The buffer is created before the file is opened, so the return below still has it
			// when opening fails.
			baos = new ByteArrayOutputStream();
			fis = context.openFileInput(fileName);
			for (int readNum; (readNum = fis.read(buf)) != -1;) {
				baos.write(buf, 0, readNum);
			}
		}
		catch (IOException e) {
			logger.error("IOException Reading Check Bytes", e);
		}
		finally {
			IOUtils.safeClose(baos);
			IOUtils.safeClose(fis);
		}

		// Whatever was read so far, or a zero-length array if nothing could be buffered.
		return baos == null ? new byte[0] : baos.toByteArray();
	}

	/**
	 * Writes the wrapper with Java object serialization into a2ia_output, replacing any earlier
	 * copy. A wrapper that is not Serializable raises an IOException, and the method returns
	 * false.
	 */
	public static boolean writeA2iaOutputWrapper(final Context context, A2iAOutputWrapper a2iaOutput) {
		ObjectOutputStream oos = null;
		FileOutputStream os = null;
		try {
			os = context.openFileOutput("a2ia_output", Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(os);
			oos.writeObject(a2iaOutput);
			return true;
		}
		catch (IOException e) {
			logger.error("IOException Writing A2IA Output", e);
			return false;
		}
		finally {
			IOUtils.safeClose(oos);
			IOUtils.safeClose(os);
		}
	}

	/**
	 * Overwrites filename in the app files directory and returns false on an IOException. A null
	 * bytes array throws a NullPointerException instead, since only IOException is caught.
	 */
	public static boolean writeByteFile(final Context context,
			final String filename, final byte[] bytes) {
		FileOutputStream os = null;
		try {
			os = context.openFileOutput(filename, Context.MODE_PRIVATE);
			os.write(bytes);
			os.flush();
		}
		catch (IOException e) {
			logger.error("IOException Writing Check Bytes", e); 
			return false;
		}
		finally {
			IOUtils.safeClose(os);
		}
		return true;
	}

	/**
	 * Failures are only logged. Without the folder from createArtFolder, opening the stream fails
	 * and nothing is written, and a null context ends in the same catch.
	 */
	public static void writeCardArt(Context context, String cardId, byte[] data) {
		File cardArt;
		BufferedOutputStream stream = null;
		try {
			cardArt = new File(getCardArtFileName(context, cardId));
			stream = new BufferedOutputStream(new FileOutputStream(cardArt));
			stream.write(data);
			stream.flush();
			stream.close();
		}
		catch (Exception e) {
			logger.error("Error caching card art", e);
		}
		finally {
			IOUtils.safeClose(stream);
		}
	}

	/**
	 * Deletes the back check image file.
	 * 
	 * @see android.content.Context#deleteFile(String)
	 */
	public static boolean deleteBackCheckFile(final Context context) {
		return context.deleteFile("back");
	}

	/**
	 * Deletes the front check image file.
	 * 
	 * @see android.content.Context#deleteFile(String)
	 */
	public static boolean deleteFrontCheckFile(final Context context) {
		return context.deleteFile("front");
	}

	public static byte[] getBackCheckBytes(Context context) {
		return FilesUtil.readBytes("back", context);
	}

	/**
	 * Absolute path of the same file that getBackCheckBytes and writeBackCheckBytes reach by bare
	 * name through the Context file methods.
	 */
	public static String getBackCheckFileName(Context context) {
		return context.getFilesDir() + File.separator
				+ "back";
	}

	public static byte[] getBackIdBytes(Context context) {
		return FilesUtil.readBytes("back_id", context);
	}

	/**
	 * Throws FileNotFoundException when no back image has been written, and the caller must close
	 * the returned stream.
	 */
	public static InputStream getBackJpgInputStream(Context context)
			throws FileNotFoundException {
		InputStream is = null;
		is = context.openFileInput("back");
		return is;
	}

	/**
	 * Builds filesDir/card_art/cardId. The card ID becomes the file name, and
	 * cleanCardArtDirectory relies on this when matching files against IDs.
	 */
	private static String getCardArtFileName(Context context, String cardId) {
		return context.getFilesDir().getAbsolutePath()
				+ File.separator + "card_art" + File.separator + cardId;
	}

	public static byte[] getFrontCheckBytes(Context context) {
		return FilesUtil.readBytes("front", context);
	}

	public static String getFrontCheckFileName(Context context) {
		return context.getFilesDir() + File.separator
				+ "front";
	}

	public static byte[] getFrontIdBytes(Context context) {
		return FilesUtil.readBytes("front_id", context);
	}

	public static InputStream getFrontJpgInputStream(Context context)
			throws FileNotFoundException {
		InputStream is = null;
		is = context.openFileInput("front");
		return is;
	}

	public static byte[] getVoidBytes(Context context) {
		return FilesUtil.readBytes("void", context);
	}

	/**
	 * Only wraps the path, so the file need not exist yet.
	 */
	public static File getVoidFile(Context context) {
		File file = new File(FilesUtil.getVoidFileName(context));
		return file;
	}

	public static String getVoidFileName(Context context) {
		return context.getFilesDir() + File.separator
				+ "void";
	}

	/**
	 * @param bytes
	 *            the bytes to write to the back check file
	 * @return {@code true} if bytes are written successfully to
	 *         the back check file; otherwise, {@code false}.
	 */
	public static boolean writeBackCheckBytes(final Context context,
			final byte[] bytes) {
		boolean isBackWritten = FilesUtil.writeByteFile(context,
				"back", bytes);
		return isBackWritten;
	}

	/**
	 * The front_id and back_id files written here are read back by getFrontIdBytes and
	 * getBackIdBytes.
	 */
	public static boolean writeBackIdBytes(Context context, byte[] data) {

		return writeByteFile(context, "back_id", data);

	}

	public static boolean writeFrontCheckBytes(final Context context,
			final byte[] bytes) {
		return FilesUtil.writeByteFile(context,
				"front", bytes);
	}

	public static boolean writeFrontIdBytes(Context context, byte[] data) {

		return writeByteFile(context, "front_id", data);

	}

	/**
	 * Writes the void image that getVoidBytes reads and getVoidFile points to.
	 */
	public static boolean writeVoidBytes(Context context, byte[] data) {

		return writeByteFile(context, "void", data);

	}

}
