/*
 * Reads a whole stream into a String line by line and closes the stream afterwards.
 */
package com.velvetec.oobeelib.utils;

import android.os.Build;

import com.velvetec.oobeelib.log.OBLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utilites {

    public static String convertStreamToString(InputStream is) {
        if (is != null) {
            // Bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line;
            try {
                // Each line, the last one included, is followed by a separator, so "a\r\nb" yields
                // "a\nb\n" on Android.
                while ((line = reader.readLine()) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        sb.append(line).append(System.lineSeparator());
                    } else {
                        sb.append(line).append("\n");
                    }
                }
            } catch (IOException e) {
                // An IOException mid-read is logged, and the text read so far is still returned.
                OBLog.e("An exception occured while converting a stream to string. Details: {0}" + e.getMessage());
            } finally {
                try {
                    is.close();
                    reader.close();
                } catch (IOException e) {
                    OBLog.e("An exception occured while converting a stream to string. Details: {0}" + e.getMessage());
                }
            }

            return sb.toString();
        }

        // A null stream gives null rather than "".
        return null;
    }
}
