/*
 * Base for drawable layers: each one keeps an integer z-level and draws itself onto a given
 * canvas.
 */
package aero.geosystems.rv.ui.components.constellation;

import android.graphics.Canvas;

public abstract class Layer {
    public int z_level;

    protected Layer(int z_level)
    {
        this.z_level = z_level;
    }

    public int getZlevel() {
        return z_level;
    }

    public abstract void render(Canvas canvas);
}
