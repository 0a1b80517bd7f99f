/*
 * Draws one marker as a drawable placed so that a chosen pixel of the image, the pointer, sits on
 * the marker's projected screen position. The image id and pointer come from the marker's own
 * attributes when it has them, otherwise from this renderer's settings. When the map view asks for
 * point names, the marker's name is drawn near the image before the image itself.
 */
package aero.geosystems.rv.ui.igs_map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ImageMarkerRenderer implements IMarkerRenderer {
    /**
     * Specify renderer key for marker drawing Point,
     * which marks the place on the image which maps to marker's exact location
     *
     */
    public static final String KEY_IMAGE_DRAW_POINT = "imr.draw_point";

    public static final String KEY_IMAGE_ID = "imr.image";

    /**
     * Defaults for every marker without its own image id or draw point; IgsMapView fills them from
     * layout attributes.
     */
    private int             imageId = 0;

    private int pointerX = 0;
    private int pointerY = 0;

    public int getPointerX() {
        return pointerX;
    }

    public void setPointerX(int pointerX) {
        this.pointerX = pointerX;
    }

    public int getPointerY() {
        return pointerY;
    }

    public void setPointerY(int pointerY) {
        this.pointerY = pointerY;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public void render(IgsMapView mapView, Marker marker, Canvas canvas) {
        Drawable image;
        try {
            // A missing drawable resource skips this marker and leaves the canvas unchanged.
            image = mapView.getResources().getDrawable(marker.getAttrib(KEY_IMAGE_ID, imageId));
        } catch( Resources.NotFoundException x ) {
            return;
        }
        Log.d(IgsMapView.LOGTAG, String.format("Rendering %f;%f with pointer at %d,%d. Size is %d,%d",
                marker.getLocation().latitude, marker.getLocation().longitude,
                pointerX, pointerY, image.getIntrinsicWidth(), image.getIntrinsicHeight()));
        Point drawPoint = marker.getAttrib(KEY_IMAGE_DRAW_POINT, new Point(pointerX, pointerY));
        Point imageXY = mapView.toScreen(mapView.project(marker.getLocation())).toI();
        // The pointer is subtracted so that it lands on the marker: marker at screen (100, 200),
        // pointer (16, 32) and a 32x32 image give the rectangle (84, 168) to (116, 200).
        Rect rect = new Rect(imageXY.x - drawPoint.x, imageXY.y - drawPoint.y,
                             imageXY.x - drawPoint.x + image.getIntrinsicWidth(),
                             imageXY.y - drawPoint.y + image.getIntrinsicHeight());
        image.setBounds(rect);

        if (mapView.getRenderPointName()) {
            String pointname = marker.getAttrib("imr.key_point_name", "");
            // Text is drawn before the image, so any overlap is covered by the image.
            canvas.drawText(pointname, imageXY.x+drawPoint.x/2, imageXY.y-drawPoint.y*4/3, mapView.pointNamePaint);
        }

        image.draw(canvas);
    }
}
