package wellatix.createpdf;

/**
 * One cell of FinalSetup's grid: name is the image file, path the label shown on it, and selected
 * shows its delete button.
 */
public class SelectableItem {

    private String name;
    private String path;
    public boolean selected;

    public SelectableItem(String name, String path, boolean selected) {
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
