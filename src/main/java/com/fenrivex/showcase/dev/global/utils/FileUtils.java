package com.fenrivex.showcase.dev.global.utils;

import com.fenrivex.showcase.dev.encryption.KeyStoreWrapper;
import com.fenrivex.showcase.dev.java.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;

/**
 * The app's folder of downloaded documents and their encryption. An encrypted file holds the
 * 16-byte IV followed by the AES/CTR ciphertext (the layout of the player's FileLoader), under the
 * key of {@link KeyStoreWrapper}.
 */
public class FileUtils {
    private static final String PDF_DIR = "pdfs";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Receives the progress of an encryption, 0 to 100.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * The folder exists after this call.
     */
    public static File getPdfFilesDir() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), PDF_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * Encrypts the stream into the file. With a contentLength below 1 the progress is reported only
     * at the end.
     */
    public static void encryptInputStream(int contentLength, InputStream inputStream, File outputFile,
                                          ProgressListener progressListener) throws Exception {
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(outputFile)) {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new KeyStoreWrapper(MyApplication.getInstance()).getAesKey());
            out.write(cipher.getIV());

            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(cipher.update(buffer, 0, read));
                total += read;
                if (contentLength > 0 && progressListener != null) {
                    int progress = (int) (total * 100 / contentLength);
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        progressListener.onProgress(progress);
                    }
                }
            }
            out.write(cipher.doFinal());
        }
        if (progressListener != null)
            progressListener.onProgress(100);
    }

    /**
     * Encrypts a plain file in place. Folders are left as they are.
     */
    public static void encryptFile(File file, ProgressListener progressListener) throws Exception {
        if (file.isDirectory())
            return;
        File encryptedFile = new File(file.getParentFile(), file.getName() + "_encrypting");
        encryptInputStream((int) file.length(), new FileInputStream(file), encryptedFile, progressListener);
        if (!file.delete() || !encryptedFile.renameTo(file))
            throw new IOException("Unable to replace " + file + " by its encrypted copy");
    }
}
