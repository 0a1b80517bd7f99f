/*
 * Checks that a container file written by hand into the app's private rvps_cc directory is
 * rejected. Once that file exists, the NativeManager for the context reports itself unregistered,
 * and the file is gone afterwards.
 */
package aero.geosystems.rv.shared.rvps;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {

    @Test
    public void containerPlacedByHandIsDiscarded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File container = new File(context.getDir("rvps_cc", Context.MODE_PRIVATE), "rvpsdata.bin");
        try (FileOutputStream out = new FileOutputStream(container)) {
            out.write(1);
        }
        // The manager is asked only after the one-byte file is written, so the check runs against
        // the planted container.
        assertFalse(NativeManager.getInstance(context).isRegistered());
        assertFalse(container.exists());
    }
}
