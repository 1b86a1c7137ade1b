/*
 * Stand-in for hishidama's zip library (jp.hishidama.zip), which no registry here serves. It
 * hands on to zip4j: it opens a password-protected zip, lists its entries and reads one.
 */
package jp.hishidama.zip;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;

public class ZipFile implements Closeable {
    private final net.lingala.zip4j.ZipFile mZipFile;
    private final String mEncoding;

    public ZipFile(String path, String encoding) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("No zip file, path=" + path);
        }
        mZipFile = new net.lingala.zip4j.ZipFile(file);
        mZipFile.setCharset(Charset.forName(encoding));
        mEncoding = encoding;
    }

    public void setPassword(byte[] password) throws IOException {
        mZipFile.setPassword(new String(password, mEncoding).toCharArray());
    }

    /**
     * zip4j checks each entry's CRC once it has been read whole, whatever is set here.
     */
    public void setCheckCrc(boolean checkCrc) {
    }

    public Enumeration<ZipEntry> getEntries() throws IOException {
        List<ZipEntry> entries = new ArrayList<>();
        for (FileHeader header : mZipFile.getFileHeaders()) {
            entries.add(new ZipEntry(header));
        }
        return Collections.enumeration(entries);
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return mZipFile.getInputStream(entry.getFileHeader());
    }

    @Override
    public void close() throws IOException {
        mZipFile.close();
    }
}
