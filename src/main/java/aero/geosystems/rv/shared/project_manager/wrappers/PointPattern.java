/*
 * Maps each constant to a reflective handle on a public no-argument getter of Point, so a caller
 * can read one point value by taking the constant's Method and invoking it on a Point. The handles
 * are resolved once, when the enum class is initialized. A getter that cannot be found leaves that
 * constant's Method null instead of stopping initialization.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

import java.lang.reflect.Method;

public enum PointPattern {

    POINT_THRU_NUMBER(new MethodWrapper(Point.class, "getId")),
    POINT_NAME(new MethodWrapper(Point.class, "getPointName")),
    POINT_TIME(new MethodWrapper(Point.class, "getTime")),
    POINT_LATITUDE(new MethodWrapper(Point.class, "getLatitude")),
    POINT_LONGITUDE(new MethodWrapper(Point.class, "getLongitude")),
    POINT_HEIGHT(new MethodWrapper(Point.class, "getHeight")),
    POINT_LATITUDE_SD(new MethodWrapper(Point.class, "getLatitudeSd")),
    POINT_LONGITUDE_SD(new MethodWrapper(Point.class, "getLongitudeSd")),
    POINT_HEIGHT_SD(new MethodWrapper(Point.class, "getHeightSd")),
    POINT_SOL_TYPE(new MethodWrapper(Point.class, "getSolutionType")),
    POINT_ANTENNA_HEIGHT(new MethodWrapper(Point.class, "getAntennaHeight")),
    POINT_COMMENT(new MethodWrapper(Point.class, "getNote")),
    POINT_ICON_NAME(new MethodWrapper(Point.class, "getIconName"));

    private final MethodWrapper pointMethodWrapper;
    public static final String SEPARATOR = ";";

    PointPattern(MethodWrapper method) {
        this.pointMethodWrapper = method;
    }

    public MethodWrapper getPointMethodWrapper() {
        return pointMethodWrapper;
    }

    public static class MethodWrapper {

        public Method method;

        /**
         * getMethod finds public methods, inherited ones included, by exact name and parameter
         * types. With no parameterTypes given, it matches only the no-argument overload.
         */
        public MethodWrapper(Class<?> clazz, String name, Class<?>... parameterTypes) {
            try {
                this.method = clazz.getMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // A missing method prints its stack trace and leaves the handle null, so getMethod
                // can return null and callers must check before invoking.
                method = null;
            }
        }

        public final Method getMethod() {
            return method;
        }
    }
}
