/*
 * Base for receiver-specific drivers working over rcvrConnection. configure reads the settings,
 * sets flags for where corrections come from, and then probes the receiver up to five times: it
 * sends an unlog, discards buffered bytes, sends the initial request, waits, and reads until
 * checkInitialResponse accepts a chunk or a 2 s or 10 KiB limit is hit. Once the receiver is
 * recognised, configureCheckedReceiver runs and the status becomes CONNECTED; otherwise the status
 * is INVALID. Subclasses supply the protocol hooks and the handling of corrections and receiver
 * data.
 */
package aero.geosystems.rv.shared.service;

import aero.geosystems.rv.shared.project_manager.SettingsManager;
import aero.geosystems.rv.shared.project_manager.wrappers.AbstractCorrectionConnection;
import aero.geosystems.rv.shared.project_manager.wrappers.ComCorrectionConnection;
import aero.geosystems.rv.shared.project_manager.wrappers.CorrectionType;
import aero.geosystems.rv.shared.project_manager.wrappers.CsdViaExternalModem;
import aero.geosystems.rv.shared.project_manager.wrappers.CsdViaReceiver;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaController;
import aero.geosystems.rv.shared.project_manager.wrappers.NtripViaReceiver;
import aero.geosystems.rv.shared.project_manager.wrappers.Receiver;

import android.util.Log;

public abstract class ReceiverModel {
    protected AbstractSurveyService service;
    protected ReceiverModel(AbstractSurveyService service, IConnection rcvrConnection) {
        this.service = service;
        this.rcvrConnection = rcvrConnection;
    }

    /**
     * The cfg fields are filled by configure for subclasses to read in configureCheckedReceiver.
     */
    protected Receiver cfgReceiverType;
    protected boolean cfgRtkEnabled;
    protected boolean cfgStaticEnabled;

    protected CorrectionType cfgCorrectionType;

    protected boolean cfgCorrFromController;
    protected boolean cfgCorrFromInternalCsd;
    protected boolean cfgCorrFromExternalCsd;
    protected boolean cfgCorrFromInternalNtrip;

    protected int cfgRawIntervalSec;
    protected boolean cfgRawIntoController;

    public IConnection rcvrConnection;

    protected AbstractCorrectionConnection cfgCorrectionConnection;
    public static final String LOGTAG = "survey";

    public AbstractSurveyService getService() {
        return service;
    }

    public void configure() {
        cfgReceiverType = SettingsManager.getInstance().getReceiver(service);
        cfgRtkEnabled = SettingsManager.getInstance().isRtkModeActive(service);
        cfgStaticEnabled = SettingsManager.getInstance().isStaticModeActive(service);

        cfgCorrectionType = SettingsManager.getInstance().getCorrectionType(service);

        // Raw data goes to the controller exactly when static mode is active.
        cfgRawIntoController = cfgStaticEnabled;

        // All source flags are reset on each call, so a source chosen by an earlier configure does
        // not stay set.
        cfgCorrFromController = false;
        cfgCorrFromInternalCsd = false;
        cfgCorrFromExternalCsd = false;
        cfgCorrFromInternalNtrip = false;

        cfgRawIntervalSec = SettingsManager.getInstance().getRinexGenerationInterval(service).interval;

        // On failure (no correction source switched on) the field is cleared, so every
        // cfgCorrFrom flag stays false.
        try {
            cfgCorrectionConnection = SettingsManager.getInstance().getCorrectionConnectionType(service);
        } catch (SurveyException ex) {
            cfgCorrectionConnection = null;
        }

        // Corrections from a COM connection or from NTRIP via the controller both count as coming
        // from the controller.
        if (cfgCorrectionConnection instanceof ComCorrectionConnection || cfgCorrectionConnection instanceof NtripViaController) cfgCorrFromController = true;
        if (cfgCorrectionConnection instanceof CsdViaReceiver) cfgCorrFromInternalCsd = true;
        if (cfgCorrectionConnection instanceof CsdViaExternalModem) cfgCorrFromExternalCsd = true;
        if (cfgCorrectionConnection instanceof NtripViaReceiver) cfgCorrFromInternalNtrip = true;

        try {
            boolean rcvrok = false;

            // Five attempts; the wait before reading grows as 500, 1000, 1500, 2000 and 2500 ms,
            // which adds up to 7.5 s across all attempts.
            for (int i = 0; i < 5 /*number of requests*/; i++) {
                Log.d(LOGTAG, "Receiver request #" + (i+1) );
                // trying to reset the current configuration if it exists
                sendInitialUnlog();

                // discarding the data left in the buffer
                int n1 = rcvrConnection.available();
                // Leftover bytes are read once and discarded so that stale output is not checked
                // as the reply; a short read can leave some of them behind.
                if (n1>0) {
                    byte[] buf1 = new byte[n1];
                    rcvrConnection.read(buf1,0,n1);
                }

                // sending a current initial request for the receiver model
                sendInitialRequest();

                try { Thread.sleep(i*500+500); } catch (InterruptedException ee) {}

                long t0 = System.currentTimeMillis();
                int bytes = 0;

                // The read window ends after 10240 bytes or 2000 ms, on a negative available
                // count, on a read returning 0 or less, or on a match.
                while (bytes < 10*1024 && System.currentTimeMillis() - t0 < 2000) { // wait for a while
                    int n = rcvrConnection.available();
                    if (n<0) break;
                    if (n>0) {
                        byte[] buf = new byte[n];
                        n = rcvrConnection.read(buf, 0, n);
                        if (n <= 0) break;
                        bytes += n;
                        // checkInitialResponse sees only the bytes of this one read, not those
                        // gathered earlier in the window.
                        rcvrok = checkInitialResponse(buf);
                        if (rcvrok) break;
                    }
                    // The 100 ms pause happens only when no more bytes are waiting.
                    if (rcvrConnection.available() <= 0) { try { Thread.sleep(100); } catch (InterruptedException ee) {} } // wait a bit and check again
                    Log.d(LOGTAG, "Bytes = " + bytes + ", time = " + (System.currentTimeMillis() - t0));
                }

                if (rcvrok) break;
            }

            // Reached only when all five attempts fail; configureCheckedReceiver is then never
            // called.
            if (!rcvrok) {
                service.updReceiverStatus(ReceiverStatus.INVALID);
                return;
            }
            configureCheckedReceiver();

            service.updReceiverStatus(ReceiverStatus.CONNECTED);

        } catch (SurveyException ex) {
            // A SurveyException from any hook or from configureCheckedReceiver marks the receiver
            // DISCONNECTED and is reported as non-fatal; configure itself returns normally.
            service.updReceiverStatus(ReceiverStatus.DISCONNECTED);
            service.notifyServiceNonfatalException(ex);
        }
    }

    /**
     * Called only after checkInitialResponse has accepted a reply.
     */
    protected abstract void configureCheckedReceiver() throws SurveyException;

    public abstract void stop();

    protected abstract boolean checkInitialResponse(byte[] response);

    protected abstract void sendInitialRequest() throws SurveyException;

    protected abstract void sendInitialUnlog() throws SurveyException;

    public abstract void acceptCorrections(byte[] corrections);

    public abstract void acceptReceiverData(byte[] receiverData);

    public abstract void connectExternalModem() throws SurveyException;
    public abstract void disconnectExternalModem() throws SurveyException;

    public abstract void setGloEnabled(boolean gloEnabled);

    public abstract void setElevationCutoff(int elevationCutoff);

    public abstract void resetRtk();

    public abstract void configureCorrConnection(AbstractCorrectionConnection corrConnection) throws SurveyException;
}
