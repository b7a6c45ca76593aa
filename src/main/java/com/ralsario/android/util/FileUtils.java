/*
 * File-system helpers for copying, moving, deleting and unzipping files, plus naming rules for
 * downloaded sales material. Paths are built by joining a directory string and a file name with no
 * separator added, so directory arguments must already end with one. copyFile and moveFile log
 * IOExceptions instead of throwing them, while unzip passes them to its caller.
 */
package com.ralsario.android.util;

import com.ralsario.android.sales.universal.Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Moves a file by copying its bytes and then deleting the source. A null outputFileName keeps
     * the input name. The source is deleted only if the copy finished without an IOException.
     */
    public static void moveFile(String inputPath, String inputFile,
                                String outputPath, String outputFileName) {
        InputStream in;
        OutputStream out;

        try {
            // Create output directory if it doesn't exist
            File dir = new File (outputPath);
            // A failed mkdirs is only logged. Opening the output file then fails and ends up in
            // the catch.
            if (!dir.exists() && !dir.mkdirs())
                Log.e(TAG, "Failed to create directory");

            in = new FileInputStream(inputPath + inputFile);
            if (outputFileName == null) {
                out = new FileOutputStream(outputPath + inputFile);
            } else {
                out = new FileOutputStream(outputPath + outputFileName);
            }

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // Flush and close output stream
            out.flush();
            out.close();

            // Delete the original file
            if (!new File(inputPath + inputFile).delete())
                Log.e(TAG, "Failed to delete file");
        }

        catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void deleteFile(String filePath, String fileName) {
        // Delete the original file
        if (!new File(filePath + fileName).delete())
            Log.e(TAG, "Failed to delete file");
    }


    /**
     * Same byte copy as moveFile, but it always keeps the input name and leaves the source in
     * place. Unlike the other helpers here, it is an instance method.
     */
    public void copyFile(String inputPath, String inputFile, String outputPath) {


        InputStream in;
        OutputStream out;
        try {

            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                if (!dir.mkdirs()) {
                    Log.e(TAG, "Failed to create output directory");
                }
            }


            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // Flush and close output stream
            out.flush();
            out.close();


        }

        catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete removes only
     * empty directories.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        if (!fileOrDirectory.delete())
            Log.e(TAG, "Failed to delete file");
    }

    /**
     * Empties the directory but keeps it. Nested directories are emptied by recursion before they
     * are deleted themselves.
     */
    public static void purgeDirectory(File directory) {
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so there is
        // nothing to purge.
        if (files == null) return;

        for (File file: files) {
            if (file.isDirectory()) {
                purgeDirectory( file );
            }

            if (!file.delete())
                Log.e(TAG, "Failed to delete file");
        }
    }

    public static String fileNameFromId(String string, String extension) {
        return string + "." + extension;
    }

    public static String fileNameFromTitle(String title, String extension) {
        // Only spaces are replaced: "Q3 Report" with "pdf" becomes "Q3_Report.pdf".
        return title.replace(" ", "_") + "." + extension;
    }

    /**
     * Returns "Sales Materials/<company id>/<department>" using the company from the application's
     * global cache, so that cache must hold a company before this is called.
     */
    public static String getDepartmentFolderRelativePath(String department) {
        return "Sales Materials/" +
                Application.getGlobalCache().getCompany().getId() + "/" + department;
    }

    public static boolean isFileDownloaded(String filepath) {
        try {
            File mFile = new File(filepath);
            return mFile.exists();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Extracts every entry under targetDirectory, creating parent folders as needed and
     * overwriting existing files. Any IOException stops extraction, and entries written before it
     * stay on disk.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zipInputStream =
                new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            String canonicalTarget = targetDirectory.getCanonicalPath();
            for(;;) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if(entry == null) break;

                File file = new File(targetDirectory, entry.getName());

                // Reject entries that would resolve outside of the target directory
                String canonicalFile = file.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry such as "../x" is refused.
                // Comparing against the target plus a separator stops a sibling such as "target2"
                // from passing the prefix test.
                if (!canonicalFile.equals(canonicalTarget)
                        && !canonicalFile.startsWith(canonicalTarget + File.separator))
                    throw new IOException(
                            "Zip entry is outside of the target directory: " + entry.getName());

                // A directory entry is its own folder. A file entry needs its parent, since
                // archives may list files without separate directory entries.
                File dir = entry.isDirectory() ? file : file.getParentFile();
                if(!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException(
                            "Failed to ensure directory: " + dir.getAbsolutePath());

                if(entry.isDirectory())
                    continue;

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    for(;;) {
                        // Reads end at the end of the current entry, not the whole archive, so
                        // each file gets only its own bytes.
                        int n = zipInputStream.read(buffer);
                        if(n == -1) break;
                        fileOutputStream.write(buffer, 0, n);
                    }
                } finally {
                    fileOutputStream.close();
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    public static void createDirIfNotThere(File localDir) {
        if (!localDir.exists()) {
            // The mkdirs result is ignored, so the directory may still be missing afterwards.
            localDir.mkdirs();
        }
    }
}
