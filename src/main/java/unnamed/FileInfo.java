/*
 * Holder of a read file that ResultTask sends back as the path, content and empty fields of its
 * reply.
 */
package unnamed;

/**
 * The target file as read: where it is, its text, and whether that text is empty.
 */
public final class FileInfo {

    public final String path;
    public final String content;
    public final Boolean empty;

    public FileInfo(String path, String content, Boolean empty) {
        this.path = path;
        this.content = content;
        this.empty = empty;
    }
}
