/*
 * A plain holder tying an icon id to its label and resource name; the constructor's name argument
 * becomes iconLabel.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public class PointIconModel {

    public int id;
    public String iconLabel;
    public String resourceName;

    public PointIconModel(int id, String name, String iconResource) {
        this.id = id;
        this.iconLabel = name;
        this.resourceName = iconResource;
    }
}
