/*
 * Maps point export fields to the Point getters that supply them, in two steps. getKey turns a
 * string resource id into a short field key through a static table. getMethod then turns that key
 * into a reflected Method from a per-instance table that the constructor fills. Both lookups throw
 * IllegalArgumentException for unknown input and list the table's values in the message.
 */
package aero.geosystems.rv.project_manager;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.wrappers.Point;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ExportMethodId {


	// Point constants
	private static Map<Integer, String> r2key = new HashMap<>();
	private static final String POINT_ID = "p_id";
	private static final String POINT_NAME = "p_name";
	private static final String POINT_TIME = "p_time";
	private static final String POINT_LATITUDE = "p_lat";
	private static final String POINT_LONGITUDE = "p_lon";
	private static final String POINT_HEIGHT = "p_hei";
	private static final String POINT_LATITUDE_RMS = "p_lat_r";
	private static final String POINT_LONGITUDE_RMS = "p_log_r";
	private static final String POINT_HEIGHT_RMS = "p_hei_r";
	private static final String POINT_SOLUTION_TYPE = "p_sol_t";
	private static final String POINT_ANTENNA_HEIGHT = "p_ant_h";
	private static final String POINT_COMMENT = "p_com";
	private static final String POINT_PICTOGRAM = "p_pic";
	/**
	 * Per instance, so each new ExportMethodId repeats all of the reflection lookups.
	 */
	private Map<String, Method> key2method = new HashMap<>();

	static {
		r2key.put(R.string.point_id, POINT_ID);
		r2key.put(R.string.point_name, POINT_NAME);
        r2key.put(R.string.point_time, POINT_TIME);
        r2key.put(R.string.point_latitude, POINT_LATITUDE);
        r2key.put(R.string.point_longitude, POINT_LONGITUDE);
        r2key.put(R.string.point_height, POINT_HEIGHT);
        r2key.put(R.string.point_latitude_rms, POINT_LATITUDE_RMS);
        r2key.put(R.string.point_longitude_rms, POINT_LONGITUDE_RMS);
        r2key.put(R.string.point_height_rms, POINT_HEIGHT_RMS);
        r2key.put(R.string.point_solution_type, POINT_SOLUTION_TYPE);
        r2key.put(R.string.point_antenna_height, POINT_ANTENNA_HEIGHT);
        r2key.put(R.string.point_comment, POINT_COMMENT);
        r2key.put(R.string.point_pictogram, POINT_PICTOGRAM);
	}


	public ExportMethodId() {

		// One try spans every registration, so if a getter is missing the lookups after it are
		// skipped, and getMethod later throws for their keys.
		try{
			register(POINT_ID, Point.class.getMethod("getId"));
			register(POINT_NAME, Point.class.getMethod("getPointName"));
            register(POINT_TIME, Point.class.getMethod("getTime"));
            register(POINT_LATITUDE, Point.class.getMethod("getLatitude"));
            register(POINT_LONGITUDE, Point.class.getMethod("getLongitude"));
            register(POINT_HEIGHT, Point.class.getMethod("getHeight"));
			register(POINT_LATITUDE_RMS, Point.class.getMethod("getLatitudeSd"));
			register(POINT_LONGITUDE_RMS, Point.class.getMethod("getLongitudeSd"));
			register(POINT_HEIGHT_RMS, Point.class.getMethod("getHeightSd"));
			register(POINT_SOLUTION_TYPE, Point.class.getMethod("getSolutionType"));
			register(POINT_ANTENNA_HEIGHT, Point.class.getMethod("getAntennaHeight"));
			register(POINT_COMMENT, Point.class.getMethod("getNote"));
			register(POINT_PICTOGRAM, Point.class.getMethod("getIconName"));
		} catch (NoSuchMethodException e){
			e.printStackTrace();
		}

	}

	/**
	 * Tests containsKey first so an unknown id throws instead of returning null; the message lists
	 * every known key.
	 */
	public static String getKey(int r_id){
		if (r2key.containsKey(r_id))
			return r2key.get(r_id);
		else
			throw new IllegalArgumentException("No such key in "+ Arrays.toString(r2key.values().toArray()));
	}


	/**
	 * Returns the key it stored, which lets a registration be used inline.
	 */
	private String register(String key, Method m){
		key2method.put(key, m);
		return key;
	}

	public Method getMethod(String key){

		if (key2method.containsKey(key))
			return key2method.get(key);
		else
			throw new IllegalArgumentException("No such key in "+ Arrays.toString(key2method.values().toArray()));
	}
}
