package org.alnotec.sri.lanka.travel;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Identifies one installation of the app: a random id made at the first call,
 * kept in the app's private files until its data are cleared.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Synchronized so that two first calls cannot both create the file and return different ids.
     */
    public synchronized static String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                // getBytes and new String below use the default charset, which is safe here
                // because a UUID string is plain ASCII.
                out.write(UUID.randomUUID().toString().getBytes());
                out.close();
            }
            RandomAccessFile in = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();
            return new String(bytes);
        } catch (IOException e) {
            // An I/O failure becomes unchecked, so callers get an exception, never null or an
            // empty id.
            throw new RuntimeException(e);
        }
    }
}
