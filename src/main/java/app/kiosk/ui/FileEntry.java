package app.kiosk.ui;

/**
 * A file shown by the kiosk with the MD5 it had when last seen (kioskEntries.xml), to mark it new or changed.
 */
public final class FileEntry {
    public final String path;
    public final String md5;

    public FileEntry(String path, String md5) {
        this.path = path;
        this.md5 = md5;
    }
}
