/*
 * Draws a sky plot of satellites in an image view: the normal image content first, then the grid
 * layer, then the satellite layer on top. The chart size is kept in the static width and height,
 * which Grid and SatelliteLayout read to scale their radius. The static cutoff holds the elevation
 * mask that Grid draws as a ring. When the layout width is not a fixed size, onMeasure copies the
 * measured size into these statics. updateConstellation hands a new satellite map to the satellite
 * layer and requests a redraw.
 */
package aero.geosystems.rv.ui.components.constellation;

import aero.geosystems.rv.shared.service.SatVisibility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;

public class ConstellationView extends ImageView {
    /**
     * These are static, so every instance of the view shares and overwrites them, and the layers
     * read width to size the chart.
     */
    public static float width, height;
    /**
     * Elevation cutoff in degrees, because Grid converts it with toRadians; a value of zero or
     * less draws no cutoff ring.
     */
    public static double cutoff = 0;
    public ConstellationView(Context context) {
        super(context);
    }

    private Grid mGrid = new Grid();
    private SatelliteLayout mSatelliteLayout = new SatelliteLayout();
    private boolean mFitMeasure;

    public ConstellationView(Context context, AttributeSet attrs){
        super(context, attrs);


        TypedArray a = context.obtainStyledAttributes(attrs,new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
        });


        // getLayoutDimension gives a fixed pixel size, or the negative MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) constant; the second argument is used when the attribute is absent.
        width = a.getLayoutDimension(0,-1);
        height = a.getLayoutDimension(1,-2);
        a.recycle();
        // A negative width means the real size is known only after measuring.
        mFitMeasure = width < 0;
        Log.d("satview" , "w=[" +width +"]"+  "  h=[" + height +"]");
    }

    public ConstellationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setElevCutoff(double c)
    {
        cutoff = c;
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mGrid.render(canvas);
        mSatelliteLayout.render(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = this.getPaddingLeft() + this.getPaddingRight() + getSuggestedMinimumWidth();

        int w = resolveSizeAndState(desiredWidth,widthMeasureSpec,1);
        int desiredHeight = MeasureSpec.getSize(w) + getPaddingBottom() + getPaddingTop();

        // The requested height is the resolved width, so under an AT_MOST or UNSPECIFIED height
        // spec the view comes out square; for example, width 600 with height at most 900 gives
        // 600.
        int h = resolveSizeAndState(MeasureSpec.getSize(w),heightMeasureSpec,0);

        setMeasuredDimension(w,h);
        // Only take the measured size when the layout gave no fixed dimension
        if(mFitMeasure){
            width=w;
            height=h;
        }
        Log.d("satview" , "onMeasure w=[" +w +"]"+  "  h=[" + h +"]");
    }

    /**
     * The map is kept by reference and its values are read on the next draw.
     */
    public void updateConstellation(Map<Integer, SatVisibility> satelliteForChart){
        mSatelliteLayout.updateSattelitesView(satelliteForChart);
        invalidate();
    }
}
