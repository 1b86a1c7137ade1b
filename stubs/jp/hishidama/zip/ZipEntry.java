/*
 * Stand-in for hishidama's zip entry (see ZipFile): one entry of the zip as zip4j lists it.
 */
package jp.hishidama.zip;

import net.lingala.zip4j.model.FileHeader;

public class ZipEntry {
    private final FileHeader mFileHeader;

    ZipEntry(FileHeader fileHeader) {
        mFileHeader = fileHeader;
    }

    FileHeader getFileHeader() {
        return mFileHeader;
    }

    public boolean isDirectory() {
        return mFileHeader.isDirectory();
    }

    public String getName() {
        return mFileHeader.getFileName();
    }

    public long getSize() {
        return mFileHeader.getUncompressedSize();
    }
}
