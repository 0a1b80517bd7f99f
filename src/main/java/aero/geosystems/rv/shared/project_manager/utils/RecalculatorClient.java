/*
 * Converts a WGS84 position, given as latitude and longitude in radians plus a height, into
 * MSK_OMSK planar x and y and an H77 height. It chains calls on one Recalculator instance, whose
 * public fields carry each step's output into the next. The SK42 variant always throws
 * UnsupportedOperationException.
 */
package aero.geosystems.rv.shared.project_manager.utils;

import ralmevan.GlobalCoordSystem;
import ralmevan.LocalCoordSystem;
import ralmevan.Recalculator;
import ralmevan.SystemSwitch;

public class RecalculatorClient {

    public static double[] wgs84_to_msk55(double latrad, double lonrad, double height) {
        double xo,yo,zo;
        double x95,y95,z95;
        double b95,l95;
        double xOmsk, yOmsk, H77;

        Recalculator recalculator = new Recalculator();

        /* Преобразование WGS84 -> СК95 */

        recalculator.BLHtoXYZ(GlobalCoordSystem.SYSTEM_WGS84, latrad, lonrad);

        xo = recalculator.xo;
        yo = recalculator.yo;
        zo = recalculator.zo;

        // XYZtoXYZ is given no coordinates, so it works on the geocentric values BLHtoXYZ left in
        // the instance. Moving it earlier would change its input.
        recalculator.XYZtoXYZ(SystemSwitch.WGS84_TO_SK95);

        x95 = recalculator.xo;
        y95 = recalculator.yo;
        z95 = recalculator.zo;

        recalculator.XYZtoBL(GlobalCoordSystem.SYSTEM_SK95, x95, y95, z95);

        b95 = recalculator.Bo;
        l95 = recalculator.Lo;

        /* Преобразование СК95 -> МСК Омской */

        recalculator.BLtoMSK(b95, l95, GlobalCoordSystem.SYSTEM_SK95, LocalCoordSystem.MSK_OMSK);
        xOmsk = recalculator.xo;
        yOmsk = recalculator.yo;
        recalculator.MSKtoBL(recalculator.xo, recalculator.yo, GlobalCoordSystem.SYSTEM_SK95, LocalCoordSystem.MSK_OMSK);

        /* Преобразование H84 -> H77 */
        recalculator.H84toH77(latrad, lonrad, height);
        H77 = recalculator.Ho;

        // The result order is local x, local y, then the H77 height.
        return new double[]{xOmsk,yOmsk,H77};
    }

    public static double[] wgs84_to_sk42(double latrad, double lonrad, double height) {

        throw new UnsupportedOperationException("Not implemented yet");
    }
}
