package wellatix.createpdf;

/**
 * One cell of FinalSetup's grid: the image file, the label shown on it, and whether its delete
 * button shows.
 */
public class SelectableItem {

    private String imagePath;
    private String label;
    public boolean selected;

    public SelectableItem(String imagePath, String label, boolean selected) {
        this.imagePath = imagePath;
        this.label = label;
        this.selected = selected;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLabel() {
        return label;
    }
}
