/*
 * Wraps an upload either as a file on disk or as an in-memory byte array, giving WebUtils a name,
 * a MIME type and the bytes.
 */
package com.quanetia.cloud.sdk;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * 上传文件的文件项
 */
public class FileItem {

    private String fileName;
    private File file;
    private byte[] content;

    public FileItem(File file) {
        this.file = file;
        this.fileName = file.getName();
    }

    public FileItem(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 按文件名猜测的MIME类型，猜不出时为application/octet-stream
     */
    public String getMimeType() {
        // Guessed from the name's extension only, e.g. "photo.png" gives image/png.
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    public byte[] getBytes() throws IOException {
        // In-memory content wins; otherwise the whole file is read again on every call.
        return content != null ? content : Files.readAllBytes(file.toPath());
    }

}
