/*
 * Draws a map marker as a filled circle with a 4-pixel outline at the marker's projected screen
 * position. Colours and radius are requested from the marker under the smr.* keys, with this
 * renderer's configurable fields passed as the fallback argument.
 */
package aero.geosystems.rv.ui.igs_map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

public class SimpleMarkerRenderer implements IMarkerRenderer {
	public final static float DEFAULT_RADIUS = 24;
	public final static int DEFAULT_FG = 0xFF000000; // black
	public final static int DEFAULT_BG = 0xFFff0000; // red
	
	/**
	 * Keys under which render asks each marker for its own colours and radius.
	 */
	public final static String KEY_FG_COLOR = "smr.fg";
	public final static String KEY_BG_COLOR = "smr.bg";
	public final static String KEY_RADIUS = "smr.radius";
	
	public int getBgColor() {
		return bgColor;
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	public int getFgColor() {
		return fgColor;
	}
	public void setFgColor(int fgColor) {
		this.fgColor = fgColor;
	}
	public float getRadius() {
		return radius;
	}
	public void setRadius(float r) {
		radius = r;
	}

	@Override
	public void render(final IgsMapView map, final Marker marker, final Canvas canvas) {
		// Paints are built fresh on each call, so setter changes show up on the next render.
		final Paint paintFg = new Paint();
		paintFg.setAntiAlias(true);
		paintFg.setColor(marker.getAttrib(KEY_FG_COLOR, fgColor));
		paintFg.setStyle(Paint.Style.STROKE);
		paintFg.setStrokeWidth(4);
		final Paint paintBg = new Paint();
		paintBg.setColor(marker.getAttrib(KEY_BG_COLOR, bgColor));
		paintBg.setStyle(Paint.Style.FILL);

		float r = marker.getAttrib(KEY_RADIUS, radius);
		
		Log.d("mapview", String.format("Rendering marker at %f,%f with %x fg %x bg and %f radius", 
				marker.getLocation().latitude, marker.getLocation().longitude, 
				paintFg.getColor(), paintBg.getColor(),
				r));
		// The location is projected to map coordinates, converted to screen pixels, then to a
		// float point for drawing.
		final PointF pt = map.toScreen(map.project(marker.getLocation())).toF(); 
		// Fill goes first so the outline is painted over it; both use the same radius, so the
		// stroke straddles the fill's edge.
		canvas.drawCircle(pt.x, pt.y, r, paintBg);
		canvas.drawCircle(pt.x, pt.y, r, paintFg);
	}

	/**
	 * Marker radius, in pixels.
	 */
	private float radius = DEFAULT_RADIUS;
	private int fgColor = DEFAULT_FG;
	private int bgColor = DEFAULT_BG;
}
