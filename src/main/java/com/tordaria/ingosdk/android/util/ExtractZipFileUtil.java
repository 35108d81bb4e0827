package com.tordaria.ingosdk.android.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ExtractZipFileUtil {

    private static final Logger logger = new Logger(ExtractZipFileUtil.class);

    /**
     * This function will extract an InputStream representing a zip file and extract all
     * entries into the parms directory below the specified destination directory.  Given
     * the name of a zip file, this function will first check to see if there is a
     * <zipFileName>.ok file in that parms directory indicating that the zip file was
     * previously extracted successfully.
     *
     * @param zipFileIStream - the zip file as an InputStream
     * @param destination - the destination directory for the zip archive extraction
     * @param zipFileName - the name of the zip file that was extracted
     * @param updateZip - boolean indicating whether or not zip files should be updated if they exist
     * @return the parms directory as a String if the zip archive was extracted successfully,
     *         otherwise it returns null
     */
    public static String extract(InputStream zipFileIStream, String destination, String zipFileName, boolean updateZip) {
        // The trailing separator lets names be appended directly. Destination "/data/x" and
        // zipFileName "USA" give the marker "/data/x/parms/USA.ok".
        String parmDir = destination + File.separator + "parms" + File.separator;
        // An existing marker skips extraction even when updateZip is true. In that case the stream
        // is neither read nor closed here.
        if (new File(parmDir + zipFileName + ".ok").exists()) {
            return parmDir;
        }
        else {
            ZipInputStream zipInputStream = null;
            try {
                zipInputStream = new ZipInputStream(zipFileIStream);
                ZipEntry ze;

                while ((ze = zipInputStream.getNextEntry()) != null) {
                    extractZipEntry(zipInputStream, ze, destination, updateZip);
                }
            }
            catch (IOException e) {
                logger.error("Received an IOException while trying to extract the zip file at " + zipFileIStream, e);
                // No marker is written on failure, so the next call extracts again. Entries
                // already written stay on disk.
                return null;
            }
            finally {
                // Closing the ZipInputStream also closes the caller's stream.
                IOUtils.safeClose(zipInputStream);
            }
            // Reached only after every entry was written. If the marker cannot be created, the
            // failure is only logged and the next call extracts again.
            createZipExtractionOkMarker(parmDir, zipFileName);
            return parmDir;
        }
    }

    /**
     * This function will extract a ZipEntry from the specified zip archive InputStream
     * to a specified extract directory.  All of the necessary subdirectories are created
     * to preserve the directory structure that is packaged into the zip file.  If the
     * target file already exists, it will be updated if updateZip == true, and ignored if
     * updateZip == false.
     *
     * NOTE:  The first element of the entry name is replaced by "parms".  For example,
     * "USA/driverslicense/front/imageparms.xml" will go to
     * "<destination>/parms/driverslicense/front/imageparms.xml"
     *
     * @param zipInputStream - the zip archive as an input stream
     * @param zipEntry - the ZipEntry from the zip archive to be extracted
     * @param destination - the destination folder for the extract
     * @param updateZip - indicates whether or not already existing files should be replaced
     * @throws IOException if the entry could not be read or written
     */
    private static void extractZipEntry(ZipInputStream zipInputStream, ZipEntry zipEntry, String destination, boolean updateZip) throws IOException {
        final int BUFFER_SIZE = 2048;

        try {
            // we discard the first element of the entry name and unpack directly into parms/*
            String name = zipEntry.getName();
            // An entry with no slash has nothing left after its first element, so it is skipped.
            if (name.indexOf("/") < 0) {
                return;
            }
            // The slash is kept, so "USA/a.xml" becomes "parms/a.xml" with no added separator.
            String zipEntryTargetFileName = "parms" + name.substring(name.indexOf("/"));

            String entryFile = destination + File.separator + zipEntryTargetFileName;
            File f = new File(entryFile);
            String parmsPath = new File(destination, "parms").getCanonicalPath();
            String targetPath = f.getCanonicalPath();
            if (!targetPath.equals(parmsPath) && !targetPath.startsWith(parmsPath + File.separator)) {
                throw new IOException("Zip entry is outside the parms directory: " + name);
            }
            // handle directories
            if (zipEntry.isDirectory()) {
                if (f.exists()) {
                    if (!updateZip) {
                        return;
                    }
                    // File.delete removes only an empty directory. A populated one stays, and
                    // mkdirs is then skipped.
                    f.delete();
                }

                if (!f.exists()) {
                    f.mkdirs();
                }
                return;
            }

            // create directory of target file if necessary
            if (!f.getParentFile().exists()) {
                // A file entry may come before its directory entry, or have none, so parents are
                // created here.
                f.getParentFile().mkdirs();
            }

            // if updateZip==false, ignore if file exists
            if (f.exists()) {
                if (!updateZip) {
                    return;
                }
                f.delete();
            }

            // update the file
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(entryFile);
                bos = new BufferedOutputStream(fos, BUFFER_SIZE);
                byte[] buf = new byte[BUFFER_SIZE];

                while (true) {
                    // -1 marks the end of the current entry, not of the whole archive.
                    int len = zipInputStream.read(buf, 0, buf.length);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buf, 0, len);
                }
                bos.flush();
            }
            finally {
                // Closing the buffered stream also closes fos.
                IOUtils.safeClose(bos);
            }
        }
        finally {
            // Runs on every exit, including the early returns, so a skipped entry is closed before
            // the next getNextEntry.
            IOUtils.safeCloseEntry(zipInputStream);
        }
    }

    /**
     * This function simply creates a zip extraction ok file for the zip parameter file, marking
     * that the zip file was extracted successfully.
     *
     * @param parmDir - the parameter directory for where the extracted enties will live
     * @param parmFileName - the name of the zip file that was extracted
     */
    private static void createZipExtractionOkMarker(String parmDir, String parmFileName) {
        String zipExtractionOkMarker = parmDir + parmFileName + ".ok";
        FileWriter fw = null;
        try {
            File zeom = new File(zipExtractionOkMarker);
            zeom.createNewFile();
            fw = new FileWriter(zeom, true);
            fw.write("initialized");
            IOUtils.safeFlush(fw);
        }
        catch(IOException e) {
            logger.warn("Received an IOException while trying to the zipExtractionOkMarker file to " + zipExtractionOkMarker, e);
        }
        finally {
            IOUtils.safeClose(fw);
        }
    }
}
