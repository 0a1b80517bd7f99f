/*
 * An empty class with no fields or methods; nothing here runs.
 */
package aero.geosystems.rv.ui.tools;

public class DialogsHelper {
}
