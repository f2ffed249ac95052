/*
 * Prepares a packaged library on disk by copying an asset into a file in app storage and
 * extracting a zip archive into the directory that holds it. It also hands out two private
 * directories. unzip looks for the archive at the directory path plus the file name, so the
 * archive must already be there, for example copied by copyLibraryToInternalStorage. The
 * supported-version set is filled once in a static block and holds the two SDKVersion values.
 */
package com.velvetec.oobeelib.utils;

import android.content.Context;

import com.velvetec.oobeelib.log.OBLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DexUtils {

    public static final String VELVETEC_LIB_PACKAGE = "VelveTecLibrary.zip";

    public static final String DEFAULT_SDK_VERSION = Constant.SDKVersion.SDK_2_6_0;
    public static final Set<String> SUPPORTED_SDK_VERSIONS = new HashSet<>();

    static {
        SUPPORTED_SDK_VERSIONS.add(Constant.SDKVersion.SDK_2_5_0);
        SUPPORTED_SDK_VERSIONS.add(Constant.SDKVersion.SDK_2_6_0);
    }

    /**
     * getDir with mode 0 (MODE_PRIVATE) creates the directory if it is absent; Android stores it
     * as "app_dex" under the app's data directory. The odex variant below works the same way.
     */
    public static File getOptimizedDexPath(Context context) {
        return context.getApplicationContext().getDir("dex", 0);
    }

    public static File getOptimizedOutDexPath(Context context) {
        return context.getApplicationContext().getDir("odex", 0);
    }

    /**
     * Copies the asset byte for byte, overwriting outputFile. On an IOException the error is
     * logged and outputFile is deleted, so the caller finds no partly written file.
     */
    public static void copyLibraryToInternalStorage(Context context, File outputFile, String assetName) {
        BufferedInputStream libInputStream = null;
        BufferedOutputStream bos = null;
        try {
            libInputStream = new BufferedInputStream(context.getAssets().open(assetName));
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            final int BUFFER_SIZE = 1024;
            byte[] data = new byte[BUFFER_SIZE];
            int count;
            // read returns -1 at the end of the asset, which ends the loop. Each pass writes only
            // the count bytes actually read, so a short last block is not padded.
            while ((count = libInputStream.read(data, 0, BUFFER_SIZE)) > 0) {
                bos.write(data, 0, count);
            }
            // Closing flushes the last buffered bytes; the output file is complete only after this
            // close.
            bos.close();
            libInputStream.close();
        } catch (IOException e) {
            OBLog.e("Can not copy " + assetName + ". Details: " + e.getMessage());
            if (libInputStream != null) {
                try {
                    libInputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    OBLog.e("Can not close libInputStream. Details: " + closeError.getMessage());
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeError) {
                    OBLog.e("Can not close the output stream. Details: " + closeError.getMessage());
                }
            }
            outputFile.delete();
        }
    }

    /**
     * Extracts every entry into the directory that holds the archive and returns true. It returns
     * false on the first IOException, including a missing archive, and leaves the entries written
     * so far in place.
     */
    public static boolean unzip(String directory, String zipFileName) {
        try {
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];

            // make sure the directory path ends with a separator
            if (!directory.endsWith(File.separator)) {
                directory += File.separator;
            }

            FileInputStream is;
            ZipInputStream zis;
            is = new FileInputStream(directory + zipFileName);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            // The trailing separator keeps a sibling such as "/data/libx" from passing the prefix
            // test for "/data/lib".
            String targetDirectory = new File(directory).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                // Entry names can contain ".." parts: with directory "/data/lib/", the name
                // "../a.dex" resolves to "/data/a.dex" and is skipped below.
                String filename = ze.getName();
                OBLog.d("Extracting '" + filename + "' from " + zipFileName);

                // skip entries that would be written outside of the target directory
                if (!new File(directory + filename).getCanonicalPath().startsWith(targetDirectory)) {
                    OBLog.w("Skipping entry '" + filename + "' outside of target directory from " + zipFileName);
                    continue;
                }

                if (ze.isDirectory()) {
                    File outputDir = new File(directory + filename);

                    // mkdirs also returns false when the directory already exists, so this warning
                    // does not always mean failure; extraction continues either way.
                    if (!outputDir.mkdirs()) {
                        OBLog.w("Can not create directory " + outputDir.getName() + " from " + zipFileName);
                    }

                    continue;
                }

                // No parent directories are created here. A file entry whose folder had no earlier
                // directory entry makes this throw, and the whole call returns false.
                FileOutputStream fmd = new FileOutputStream(directory + filename);
                int count;
                // read returns -1 at the end of the current entry, not of the whole archive.
                while ((count = zis.read(buffer)) != -1) {
                    fmd.write(buffer, 0, count);
                }
                OBLog.d("Extract '" + filename + " successfully");
                fmd.close();

                zis.closeEntry();
            }

            zis.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            OBLog.e("Error when extract dex files from " + zipFileName);
            return false;
        }
    }

    /**
     * Returns true without inspecting the context.
     */
    public static boolean isLoadedVelveTecSdks(Context context) {
        return true;
    }
}
