/*
 * Static file utilities: zip packs a folder tree into one archive, unzip extracts an archive into
 * a folder and posts an UnzipCompletedEvent on the default EventBus, and the rest append text to a
 * file, list a folder's files or delete a folder's children. zip and zipFile share the static
 * parentPath, which zip sets before zipFile strips it from each absolute path to form entry names.
 * IOExceptions are logged under TAG; zip and unzip then return false.
 */
package com.obmedex.app.universal.utilities;

import android.util.Log;

import com.obmedex.app.universal.events.UnzipCompletedEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

public class FileHelper {
    /**
     * Prefix removed from each file's absolute path to build its entry name. It is static, so the
     * value from one zip call stays until the next zip call replaces it.
     */
    private static String parentPath = "";
    /**
     * Chunk size in bytes for every read and for the input buffer.
     */
    private static final int BUFFER_SIZE = 8192;
    private static String TAG = FileHelper.class.getName().toString();

    /**
     * Creates destinationFolder if needed and writes nameOfZipFile into it, overwriting any
     * existing file of that name. Returns true, or false after logging an IOException.
     */
    public static boolean zip(String filesToZipFolder, String destinationFolder, String nameOfZipFile, Boolean isSourceFolderNameInZip) {
        new File(destinationFolder).mkdirs();
        ZipOutputStream zOutputStream = null;
        try {
            // Joins with exactly one slash: "/out" and "/out/" both give "/out/a.zip" for the name
            // a.zip.
            String zipDestinationAndName = destinationFolder.endsWith("/") ? destinationFolder + nameOfZipFile : destinationFolder + "/" + nameOfZipFile;
            File zipFile = new File(zipDestinationAndName);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(zipFile);
            zOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream));

            // For folder /data/logs holding x.txt, true makes parentPath "/data/" and the entry
            // "logs/x.txt"; false makes it "/data/logs" and the entry "/x.txt".
            if (isSourceFolderNameInZip) {
                parentPath = new File(filesToZipFolder).getParent() + "/";
            } else {
                parentPath = filesToZipFolder;
            }

            zipFile(zOutputStream, filesToZipFolder);
            zOutputStream.close();
            return true;
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            return false;
        } finally {
            // Closing writes the zip's central directory; the success path closes in the try, so
            // errors on this close are ignored.
            if (zOutputStream != null) {
                try {
                    zOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    //Recursive call to zip all files under the folder
    private static void zipFile(ZipOutputStream zipOutputStream, String folderToZip) throws IOException {
        File[] listOfFiles = new File(folderToZip).listFiles();
        for (File file : listOfFiles) {
            // Subfolders are recursed into but get no entry of their own, so an empty folder
            // leaves nothing in the archive.
            if (file.isDirectory()) {
                zipFile(zipOutputStream, file.getPath());
            } else {
                byte[] fileByteData = new byte[BUFFER_SIZE];
                FileInputStream fileInputStream = new FileInputStream(file.getPath());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);
                try {
                    String fileNameInZip = file.getAbsolutePath();
                    fileNameInZip = fileNameInZip.replace(parentPath, "");
                    ZipEntry zipEntry = new ZipEntry(fileNameInZip);// path with zip folder
                    // putNextEntry also closes the previous entry, so entries are never closed
                    // explicitly.
                    zipOutputStream.putNextEntry(zipEntry);

                    int count;

                    while ((count = bufferedInputStream.read(fileByteData, 0, BUFFER_SIZE)) != -1) {
                        //Write the bytes read from the file into the zip output stream
                        zipOutputStream.write(fileByteData, 0, count);
                    }
                } finally {
                    bufferedInputStream.close();
                }
            }
        }
    }


    /**
     * Extracts each entry under unzippedDestinationFolder, creating folders as needed, and returns
     * true. Any IOException, including a rejected path, is logged and gives false; files already
     * written stay in place.
     */
    public static Boolean unzip(String zippedFilePath, String unzippedDestinationFolder) {

        List<String> unzippedFiles = new ArrayList<>();

        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(zippedFilePath)));

            ZipEntry zipEntry = null;
            byte[] buffer = new byte[BUFFER_SIZE];

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipFileName = zipEntry.getName();
                // Drops everything up to the first slash, so "pkg/a/b.bin" becomes "a/b.bin". A
                // name without a slash stays whole, because indexOf gives -1 and the substring
                // then starts at 0.
                String substringPart = zipFileName.substring(zipFileName.indexOf("/") + 1);
                File unzippedFile = new File(unzippedDestinationFolder, substringPart);
                // Reject entries that would be written outside the destination folder
                String destinationPath = new File(unzippedDestinationFolder).getCanonicalPath();
                String unzippedFilePath = unzippedFile.getCanonicalPath();
                // The equals case admits a top folder entry such as "pkg/", which strips to "" and
                // resolves to the destination itself.
                if (!unzippedFilePath.equals(destinationPath)
                        && !unzippedFilePath.startsWith(destinationPath + File.separator)) {
                    throw new FileNotFoundException("Invalid path: " + unzippedFile.getAbsolutePath());
                }
                File unzippedFileOrDir;
                if (zipEntry.isDirectory()) {
                    unzippedFileOrDir = unzippedFile;
                } else {
                    unzippedFileOrDir = unzippedFile.getParentFile();
                }
                // Paths are recorded before the folder check, but the list only leaves this method
                // in the event, which is posted only after every entry succeeds.
                unzippedFiles.add(unzippedFile.getAbsolutePath());
                if (!unzippedFileOrDir.isDirectory() && !unzippedFileOrDir.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + unzippedFileOrDir.getAbsolutePath());
                }
                if (zipEntry.isDirectory()) {
                    continue;
                }

                FileOutputStream outputStream = new FileOutputStream(unzippedFile);

                try {
                    int bytesRead;

                    // read returns -1 at the end of the current entry rather than the whole
                    // archive, so this loop copies exactly one entry.
                    while ((bytesRead = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    outputStream.close();
                }
            }
            EventBus.getDefault().post(new UnzipCompletedEvent(unzippedFiles));
            return true;
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Appends textToAppend plus the platform line separator, encoded with the default charset. The
     * file name is concatenated with no separator, so filePathInDevice must end with one. Errors
     * are logged, not thrown.
     */
    public static void saveToFile(String filePathInDevice, String textToAppend, String fileNameInDevice) {
        try {
            new File(filePathInDevice).mkdirs();

            File logsFile = new File(filePathInDevice + fileNameInDevice);
            if (!logsFile.exists()) {
                logsFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(logsFile, true);
            try {
                byte[] bytesText = (textToAppend + System.getProperty("line.separator")).getBytes();
                fileOutputStream.write(bytesText);
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Returns absolute paths of top-level regular files only; subfolders are neither listed nor
     * descended into.
     */
    public static List<String> filesInFolder(String filesToZipFolder) {
        List<String> filesToZip = new ArrayList<>();
        File[] listOfFiles = new File(filesToZipFolder).listFiles();
        for (File file : listOfFiles) {
            if (file.isFile())
                filesToZip.add(file.getAbsolutePath());
        }
        return filesToZip;
    }

    /**
     * Deletes direct children and ignores each delete result; a non-empty subfolder stays in place
     * because File.delete cannot remove it.
     */
    public static void deleteFilesInAFolder(String folderPath) {
        File[] listOfFiles = new File(folderPath).listFiles();
        for (File file : listOfFiles) {
            file.delete();
        }

    }
}
