package aero.geosystems.rv.shared.rvps;

import aero.geosystems.hive.rvmanager.shared.RvManagerProtocol;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.service.SurveyException;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

/**
 * The native manager interacts with the rvps library. If the application is a
 * development build of rV, the native manager does nothing. The purpose of this
 * is to limit propagation of the native call interface. Other classes should
 * never call methods without the j prefix. External classes also reference the
 * secured class names (SECURED_CLASS_NAME and the SECURED_*_RECEIVER
 * constants) to get access to the proxy classes.
 */
public class NativeManager {
    static {
        // This runs when the class loads, on development builds too. If librvps cannot be loaded,
        // class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("rvps");
    }
    private static final String PROTOCOL_MAGIC = "RVMです";
    /**
     * This version number pairs with the ProtocolV0 request types below.
     */
    private static final int PROTOCOL_VERSION = 0;
    /**
     * These codes are enum ordinals, so reordering RequestType in RvManagerProtocol changes every
     * value sent.
     */
    private static final int REQUEST_REGISTER_AND_DOWNLOAD = RvManagerProtocol.ProtocolV0.RequestType.REGISTER_AND_DOWNLOAD
            .ordinal();
    private static final int REQUEST_CHECKIN = RvManagerProtocol.ProtocolV0.RequestType.CHECK_IN
            .ordinal();
    private static final int REQUEST_UNREGISTER = RvManagerProtocol.ProtocolV0.RequestType.UNREGISTER
            .ordinal();
    private static final int REQUEST_CHECKIN_AND_UPDATE = RvManagerProtocol.ProtocolV0.RequestType.CHECK_IN_AND_UPDATE
            .ordinal();
    private static final int REQUEST_DEMOKEY_REQUEST = RvManagerProtocol.ProtocolV0.RequestType.DEMO_REQUEST
            .ordinal();

    /**
     * These fully qualified names must match the secured classes' real package and class names
     * exactly.
     */
    public static final String SECURED_CLASS_NAME = "aero.geosystems.rv.secured.rvps.secured.SecuredClass";

    public static final String SECURED_NOVATEL_RECEIVER = "aero.geosystems.rv.secured.service.NovatelReceiver";
    public static final String SECURED_TOPCON_RECEIVER = "aero.geosystems.rv.secured.service.TopconReceiver";
    public static final String SECURED_TRIMBLE_RECEIVER = "aero.geosystems.rv.secured.service.TrimbleReceiver";

    private Context context;
    /**
     * It is set only after a successful native check and never reset, so a passing check runs at
     * most once per instance.
     */
    private boolean registered = false;
    private static NativeManager instance = null;
    private final static Object instLock = new Object();

    /**
     * The location of the rvps cryptocontainer.
     */
    private File cryptoCacheFile;

    /**
     * Retrieves the NativeManager object.
     * 
     * @param context
     * @return the NativeManager
     * @throws SurveyException
     */
    public static NativeManager getInstance(Context context)
            throws SurveyException {
        // The lock is held through construction, so concurrent callers wait for native
        // initialization to finish. A different Context, compared by identity and not equals,
        // replaces the instance and reruns initialization.
        synchronized (instLock) {
            if (instance == null || instance.context != context) {
			    instance = new NativeManager(context);
            }
            return instance;
        }
    }

    /**
     * Retrieves the NativeManager object. getInstance(Context) needs to be
     * called at least once before this method can be used. The existing
     * instance will be returned.
     * 
     * @return the NativeManager
     * @throws IllegalStateException
     *             when the instance is not yet initialized.
     */
    public static NativeManager getInstance() throws IllegalStateException {
        // This returns whichever instance was built last, bound to the Context of that call.
        synchronized (instLock) {
            if (instance == null)
			    throw new IllegalStateException("Not instantiated");
            return instance;
        }
    }

    /**
     * Initialize the NativeManager.
     * 
     * @param context
     * 
     * @throws SurveyException
     */
    private NativeManager(Context context) throws SurveyException {
        // This is stored before the development check because every isDevEdition call reads it. On
        // development builds cryptoCacheFile stays null, so any method touching it must test
        // isDevEdition first.
        this.context = context;

        /**
         * Do not initialize on a development environment.
         */
        if (AndroidUtils.isDevEdition(context))
            return;

        /**
         * Find the correct place to cache the cryptocontainer. The application
         * should be allowed to create a subdirectory in its data directory in
         * which files can be created.
         */
        cryptoCacheFile = new File(context.getDir("rvps_cc", Context.MODE_PRIVATE),
                "rvpsdata.bin");

        /**
         * Run the class initialization code.
         */
        final boolean[] rslt = { false };
        // The native clinit sets rslt[0] when it finishes. The catch sets it too, so a failed init
        // still ends the wait loop below instead of spinning forever.
        final Exception[] excptn = { null };
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeManager.this.clinit(rslt);
                } catch (Exception e) {
                    excptn[0] = e;
                    rslt[0] = true;
                    e.printStackTrace();
                }

            }
        })).start();

        /**
         * Wait for the class initializer to finish.
         */
        while (!rslt[0]) {
            try {
                // This polls every 50 ms and ignores interrupts, so the constructor only returns
                // once rslt[0] is true.
                Thread.sleep(50);
            } catch (InterruptedException ignore) {
            }
        }

        /**
         * Check if the crypto cache already contains a container that is
         * corrupted. This results in the corrupted container being erased.
         */
        isRegistered();
    }

    /**
     * Checks if the crypto cache contains a valid cryptocontainer. If a
     * container is already present, it'll be verified once for corruptness
     * and errors.
     * 
     * @return true if a demo or full crypto container is present.
     */
    public boolean isRegistered() {
        /**
         * On development, the NativeManager always reports being registered.
         */
        if (AndroidUtils.isDevEdition(context))
            return true;

        /**
         * Be sure that the native check is run at least once.
         */
        if (cryptoCacheFile.exists() && !registered) {
            // A failed check is swallowed and leaves registered false, so the next call runs the
            // check again.
            try {
                checkCryptoContainer();
                registered = true;
            } catch (SurveyException e) {
            }
        }
        // This reports whether the file exists, not the registered flag. checkCryptoContainer may
        // have deleted a corrupt file, which then yields false.
        return cryptoCacheFile.exists();
    }

    /**
     * Answers if the crypto container contains a certain feature. During
     * development, this method will always return with true.
     * 
     * @param feature
     * @return true if the container contains the feature
     * @throws IllegalStateException
     *             if the container data is corrupt.
     * @throws SurveyException
     *             if the container can not be initialized
     */
    public boolean jHasFeature(String feature) throws IllegalStateException,
            SurveyException {
        // Development builds short-circuit every j-prefixed query: features and validity report
        // true, and expiry reports Long.MAX_VALUE.
        if (AndroidUtils.isDevEdition(context))
            return true;
        else
            return hasFeature(feature);
    }

    /**
     * Checks if the CryptoContainer is valid.
     * 
     * @return true if valid
     * @throws IllegalStateException
     *             if the container data is corrupt.
     * @throws SurveyException
     *             if the container can not be initialized
     */
    public boolean jIsValid() throws IllegalStateException, SurveyException {
        if (AndroidUtils.isDevEdition(context))
            return true;
        else
            return isValid();
    }

    /**
     * Gets the time that the container is valid until.
     * 
     * @return Long representing the expiry time in milliseconds. Returns
     *         Long.MAX_VALUE if never expires.
     */
    public long jValidUntil() throws IllegalStateException, SurveyException {
        if (AndroidUtils.isDevEdition(context))
            return Long.MAX_VALUE;
        else
            return validUntil();
    }

    /**
     * Attempts to register the device. Checks whether a crypto container is
     * already present: if not, registers and downloads one, otherwise checks
     * in. If the registration process fails, a SurveyException will be thrown.
     */
    public void register() throws SurveyException {
        /**
         * Fail silently on development build.
         */
        if (AndroidUtils.isDevEdition(context))
            return;

        // Only the file's presence picks the request: with no container it does a fresh download,
        // otherwise a check-in.
        if (!cryptoCacheFile.exists())
            registerAndDownload();
        else
            checkin();
    }

    /**
     * Sends an unregister request to the rvManager service.
     * 
     * @throws SurveyException
     *             when no response was received.
     */
    public void unregister() throws SurveyException {
        /**
         * Do not unregister on a development environment.
         */
        if (AndroidUtils.isDevEdition(context))
            return;
        try {
            doUnregister();
        } catch (IOException e) {
            // Here an IOException maps to E_REGISTRATION_BAD_RESPONSE, while the download and
            // check-in paths map it to E_REGISTRATION_IO_EXCEPTION.
            throw new SurveyException(SurveyException.E_REGISTRATION_BAD_RESPONSE, e);
        }
    }

    /**
     * RegisterAndDownload to the survey server.
     * 
     * @throws SurveyException
     */
    public void registerAndDownload() throws SurveyException {
        /**
         * Fail silently on development build.
         */
        if (AndroidUtils.isDevEdition(context))
            return;

        try {
            doRegisterAndDownload();
        } catch (IOException e) {
            throw new SurveyException(SurveyException.E_REGISTRATION_IO_EXCEPTION, e);
        } catch (ClassNotFoundException e) {
            throw new SurveyException(SurveyException.E_REGISTRATION_BAD_RESPONSE, e);
        }
    }

    /**
     * Registers and downloads a demo container from the survey server.
     * 
     * @throws SurveyException
     */
    public void registerAndDownloadDemo() throws SurveyException {
        /**
         * Fail silently on development build.
         */
        if (AndroidUtils.isDevEdition(context))
            return;

        try {
            doDemoRequest();
        } catch (IOException e) {
            throw new SurveyException(SurveyException.E_REGISTRATION_IO_EXCEPTION, e);
        } catch (ClassNotFoundException e) {
            throw new SurveyException(SurveyException.E_REGISTRATION_BAD_RESPONSE, e);
        }
    }

    /**
     * Checkin to the survey server.
     * 
     * @throws SurveyException when no reponse was received.
     * @return true if valid key, false if no matching data was found.
     */
    public boolean checkin() throws SurveyException {

        /**
         * Only validate when not on development.
         */
        if (AndroidUtils.isDevEdition(context))
            return true;
        try {
            // This returns false without throwing when the server finds no matching data.
            return doCheckin();

        } catch (IOException e) {
            throw new SurveyException(SurveyException.E_REGISTRATION_IO_EXCEPTION, e);
        }
    }

    public Class<?> jGetClass(String classname) throws SurveyException,
            IllegalArgumentException, IllegalStateException {
        if (AndroidUtils.isDevEdition(context)) {
            try {
                // Development builds load the plain class by name. A missing class becomes
                // IllegalArgumentException, matching what the native path declares.
                return Class.forName(classname);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        } else
            return getClass(classname);
    }

    public void jRegisterGpsTime(long time) {
        if (AndroidUtils.isDevEdition(context))
            return;
        registerGpsTime(time);
    }

    /**
     * Retrieves the application's PackageInfo and returns the versionCode from
     * the manifest.
     * 
     * @return int of the versionCode property.
     * @throws SurveyException
     *             if the package/app doesn't exist.
     */
    @SuppressWarnings("unused")
    private int getSoftwareVersion() throws SurveyException {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new SurveyException(SurveyException.E_RUNTIME_EXCEPTION_BASE, e);
        }
    }

    /**
     * Runs the native class initializer. It sets rslt[0] to true when
     * finished.
     *
     * @param rslt
     * @throws NoSuchMethodException
     * @throws NoSuchFieldException
     * @throws ClassNotFoundException
     */
    private native void clinit(boolean[] rslt) throws NoSuchMethodException,
            NoSuchFieldException, ClassNotFoundException;

    /**
     * Access the native registerAndDownload version of the rvManager protocol.
     * The cache file is replaced with the received container.
     * 
     * This method will block till completion, or throw an execption on failure.
     * 
     * @throws IOException
     * @throws SurveyException
     * @throws ClassNotFoundException
     *             this exception can be thrown when reading the object response
     */
    private native void doRegisterAndDownload() throws SurveyException, 
            IOException, ClassNotFoundException;

    /**
     * Access the native unregister version of the rvManager protocol.
     * 
     * This method will block till completion, or throw an execption on failure.
     * 
     * @throws IOException
     * @throws SurveyException
     */
    private native void doUnregister() throws SurveyException, IOException;

    /**
     * Access the native demo request version of the rvManager protocol. The
     * cache file is replaced with the received demo container.
     * 
     * This method will block till completion, or throw an execption on failure.
     * 
     * @throws IOException
     * @throws SurveyException
     * @throws ClassNotFoundException
     *             this exception can be thrown when reading the object response
     */
    private native void doDemoRequest() throws SurveyException, IOException,
            ClassNotFoundException;

    /**
     * Access the native checkin version of the rvManager protocol.
     * 
     * This method will block till completion, or throw an execption on failure.
     * 
     * @return true if server reports an valid and active survey key.
     * @throws IOException
     * @throws SurveyException
     */
    private native boolean doCheckin()
            throws IOException, SurveyException;

    /**
     * Checks whether the rvps_cc contains valid data. If not, the file is
     * destroyed/deleted. It can be used to check the integrety of the cache
     * file on startup.
     *
     * @throws SurveyException
     */
    private native void checkCryptoContainer()
            throws SurveyException;

    /**
     * Checks if the cryptocontainer is valid.
     * 
     * @return true if the cryptocontainer is valid
     * @throws IllegalStateException
     *             if the container data is corrupt.
     * @throws SurveyException
     *             if the container can not be initialized
     */
    private native boolean isValid() throws IllegalStateException, SurveyException;

    /**
     * Checks whether the cryptocontainer has the specified feature.
     * 
     * @return true if container has the feature.
     * @throws IllegalStateException
     *             if the container data is corrupt.
     * @throws SurveyException
     *             if the container can not be initialized
     */
    private native boolean hasFeature(String featureID) throws IllegalStateException,
            SurveyException;

    /**
     * Get the time when the cryptocontainer expires.
     * 
     * @return Time in milliseconds. Long.MAX_VALUE on never.
     * @throws SurveyException
     *             if the container can not be initialized
     */
    private native long validUntil() throws SurveyException;

    /**
     * Accesses the getClass function in rVps.
     * 
     * @param clazz
     *            the class name to get a secured implementation of.
     * @return the class object
     * @throws IllegalStateException
     *             if the container data is corrupt.
     * @throws SurveyException
     *             if the container can not be initialized
     */
    private native Class<?> getClass(String clazz)
            throws SurveyException, IllegalArgumentException,
            IllegalStateException;

    /**
     * Registers the gpsTime with libRVps.
     * 
     * @param gpsTimeSpan
     */
    private native void registerGpsTime(long gpsTimeSpan);
}
