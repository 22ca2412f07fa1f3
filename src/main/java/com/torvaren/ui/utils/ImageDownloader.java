/*
 * Reads an image file fully into memory when the handler is requested and wraps the bytes in a
 * Vaadin download handler. It returns null when the path is null or the file cannot be read, so
 * callers can pick a fallback.
 */
package com.torvaren.ui.utils;

import com.vaadin.flow.server.streams.DownloadHandler;
import com.vaadin.flow.server.streams.DownloadResponse;
import com.vaadin.flow.server.streams.InputStreamDownloadHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class ImageDownloader {

    private static final Logger log = LoggerFactory.getLogger(ImageDownloader.class);

    public static DownloadHandler getDownloadHandler(String imagePath) {

        if (imagePath == null) {
            log.debug("Image url is null");
            return null;
        }

        InputStreamDownloadHandler handler = null;
        // Reading eagerly means a missing file is detected here, not later when the browser
        // fetches the image.
        byte[] data = readExternalFile(imagePath);
        if (data != null) {
            handler = new InputStreamDownloadHandler(event -> {
                try {
                    // Each request gets a new ByteArrayInputStream over the same captured array,
                    // so the image can be served repeatedly; name and content type are left null
                    // and the length -1 leaves the size unspecified.
                    return new DownloadResponse(new ByteArrayInputStream(data), null, null, -1);
                } catch (Exception e) {
                    log.debug("Error downloading image", e);
                    return null;
                }
            }) {
                // Images behind a modal dialog, such as the header avatar while Settings is
                // open, must still load.
                @Override
                public boolean isAllowInert() {
                    return true;
                }
            };
        }
        return handler;
    }

    private static byte[] readExternalFile(String filePath) {
        byte[] data = null;
        Resource resource = new FileSystemResource(filePath);
        // If the file is absent or unreadable, or an IOException occurs while reading, this
        // returns null rather than throwing.
        if (resource.exists() && resource.isReadable()) {
            try (InputStream inputStream = resource.getInputStream()) {
                data = inputStream.readAllBytes();
            } catch (IOException e) {
                log.debug("Error reading file", e);
            }
        }
        return data;
    }

}
