package aero.geosystems.rv.shared.rvps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import aero.geosystems.rv.shared.service.SurveyException;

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
    public void licenceServerRefusesRegistration() throws Exception {
        NativeManager manager = NativeManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(manager.isRegistered());
        try {
            manager.registerAndDownload();
            fail("registration was granted");
        } catch (SurveyException e) {
            assertEquals(SurveyException.E_REGISTRATION_CODE_TAKEN_OR_INVALID, e.code);
        }
        assertFalse(manager.isRegistered());
    }

    @Test
    public void containerPlacedByHandIsDiscarded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File container = new File(context.getDir("rvps_cc", Context.MODE_PRIVATE), "rvpsdata.bin");
        try (FileOutputStream out = new FileOutputStream(container)) {
            out.write(1);
        }
        assertFalse(NativeManager.getInstance(context).isRegistered());
        assertFalse(container.exists());
    }
}
