package com.github.barteksc.pdfviewer.thumbnails;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * Hands out the page thumbnails that {@link ThumbnailsLoader} saved in a thumbnails folder.
 */
public class ThumbnailsProvider {

    @Nullable
    private final File thumbnailsDir;
    @Nullable
    private final SecretKey secretKey;
    private final Set<Integer> blurredPages;

    /**
     * @param thumbnailsDir the folder of thumbnail files, null when the document has none
     * @param secretKey     the key the thumbnail files are encrypted with, null when they are plain
     * @param blurredPages  indexes of the locked pages, whose thumbnails are shown blurred
     */
    public ThumbnailsProvider(@Nullable File thumbnailsDir, @Nullable SecretKey secretKey, Collection<Integer> blurredPages) {
        this.thumbnailsDir = thumbnailsDir;
        this.secretKey = secretKey;
        this.blurredPages = new HashSet<>(blurredPages);
    }

    /**
     * The path of the page's thumbnail, or null when there is none.
     */
    @Nullable
    public String getThumbnail(int pageIndex) {
        if (thumbnailsDir == null) return null;
        File file = new File(thumbnailsDir, ThumbnailsLoader.Companion.createThumbnailFileName(pageIndex, secretKey));
        return file.exists() ? file.getPath() : null;
    }

    @Nullable
    public SecretKey getSecretKey() {
        return secretKey;
    }

    public boolean shouldBeBlurred(int pageIndex) {
        return blurredPages.contains(pageIndex);
    }
}
