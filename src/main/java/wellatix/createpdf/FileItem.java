package wellatix.createpdf;

/**
 * One row of the file list; lastModified is in milliseconds.
 */
public class FileItem {

    private String name;
    private String path;
    private Long lastModified;

    public FileItem(String name, String path, Long lastModified) {
        this.name = name;
        this.path = path;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Long getLastModified() {
        return lastModified;
    }
}
