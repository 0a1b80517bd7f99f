/*
 * Checked exception carrying a numeric error code, with a class-wide table that maps each code to
 * a string resource so a Context can turn it into a localized message. Codes form a hierarchy by
 * addition: class bases in thousands (1000 system, 2000 IO, 3000 decoder, 4000 receiver, 5000
 * registration), categories in hundreds above them, and detailed codes in units above a category.
 * Each constant is put into the table by reg as the class initializes, and getMessage(Context)
 * reads it back, falling back to a generic string for codes never registered.
 */
package aero.geosystems.rv.shared.service;

import aero.geosystems.rv.shared.R;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SurveyException extends Exception {
    /**
     * Code-to-resource table. It must stay declared above every constant that calls reg, since
     * static fields initialize in text order and reg would otherwise hit a null map. Only reg
     * writes to it, during class initialization.
     */
    private static Map<Integer, Integer> msgs = new HashMap<>();

    /**
     * Message used for any code that was never registered, including codes a caller builds by
     * hand.
     */
    private static final int STRINGREF_DEFAULT = R.string.error_svc_unknown;
    
    /**
     * Records the resource for a code and hands the code back, so each constant is declared and
     * registered in one expression. Registering the same code twice leaves the later resource in
     * place.
     */
    private static int reg(int code, int ref) {
        msgs.put(code, ref);
        return code;
    }

    /**
     * Looks the resource up at call time, so the text follows the given Context's current locale.
     * For example, code 2101 yields error_svc_tcp_connect_failed, while an unregistered 9999
     * yields error_svc_unknown. This is separate from the inherited getMessage(), which returns
     * the detail message given to a constructor.
     */
    public String getMessage(Context context) {
        Integer ref = msgs.get(code);
        if (ref == null)
            ref = STRINGREF_DEFAULT;
        return context.getString(ref);
    }
    
    // Error codes
    // Level 0: Unknown error code
    // Level 1: Error class (eg system, registration, etc)
    // Level 2: Error category (eg IO, specific receiver, etc)
    // Level 3: Detailed error code (every stl class exception, device connect failed, etc)
    public static final int E_SYSTEM_BASE = reg(1000, R.string.error_svc_system);

    public static final int E_IO_BASE = reg(2000, R.string.error_svc_io);

    public static final int E_DECODER_BASE = reg(3000, R.string.error_svc_decoder);

    public static final int E_RECEIVER_BASE = reg(4000, R.string.error_svc_receiver);

    public static final int E_REGISTRATION_BASE = reg(5000, R.string.error_svc_registration);

    // Level 2: system error category
    public static final int E_RUNTIME_EXCEPTION_BASE = reg(E_SYSTEM_BASE + 100, R.string.error_svc_runtime);

    /**
     * Sits at 1199, inside the runtime range that starts at 1100, rather than beside the settings
     * codes that start at 1200.
     */
    public static final int E_SETTINGS_LACK_OF_SETTINGS = reg(E_SYSTEM_BASE + 199, R.string.error_svc_settings_lack);

    /**
     * Settings codes step by ten: 1200, 1210 and 1220.
     */
    public static final int E_SETTINGS_CSD_VIA_RCV = reg(E_SYSTEM_BASE + 200, R.string.error_svc_settings_csd_via_rcv);
    public static final int E_SETTINGS_NTRIP_VIA_CONTRL = reg(E_SYSTEM_BASE + 210, R.string.error_svc_settings_ntrip_via_contrl);
    public static final int E_SETTINGS_CSD_VIA_EXTERNAL_MODEM = reg(E_SYSTEM_BASE + 220, R.string.error_svc_settings_csd_via_external_modem);

    // Level 2: IO error category
    public static final int E_TCP_BASE = reg(E_IO_BASE + 100, R.string.error_svc_tcp);

    public static final int E_NTRIP_BASE = reg(E_IO_BASE + 200, R.string.error_svc_ntrip);

    public static final int E_BLUETOOTH_BASE = reg(E_IO_BASE + 300, R.string.error_svc_bluetooth);

    public static final int E_CSD_BASE = reg(E_IO_BASE + 400, R.string.error_svc_csd);

    // Level 2: Decoder error category
    public static final int E_NOVATEL_DECODER_BASE = reg(E_DECODER_BASE + 100, R.string.error_svc_novatel_decoder);

    public static final int E_RTCM3_BASE = reg(E_DECODER_BASE + 200, R.string.error_svc_rtcm3_decoder);

    // Level 2: Receiver error category
    public static final int E_NOVATEL_RECEIVER_BASE = reg(E_RECEIVER_BASE + 100, R.string.error_svc_novatel_receiver);
    public static final int E_TOPCON_RECEIVER_BASE = reg(E_RECEIVER_BASE + 200, R.string.error_svc_topcon_receiver);

    // Level 2: registration errors
    public static final int E_REGISTRATION_IO_BASE = reg(E_REGISTRATION_BASE + 100, R.string.error_svc_registration_communication_base);
    public static final int E_REGISTRATION_PROTOCOL_BASE = reg(E_REGISTRATION_BASE + 200, R.string.error_svc_registration_protocol_base);

    
    // Level 3: runtime codes
    public static final int E_NULL_POINTER = reg(E_RUNTIME_EXCEPTION_BASE + 1, R.string.error_svc_null_pointer);
    public static final int E_INDEX_OUT_OF_BOUNDS = reg(E_RUNTIME_EXCEPTION_BASE + 2, R.string.error_svc_index_oob);
    public static final int E_ILLEGAL_STATE = reg(E_RUNTIME_EXCEPTION_BASE + 3, R.string.error_svc_illegal_state);
    public static final int E_ILLEGAL_ARGUMENT = reg(E_RUNTIME_EXCEPTION_BASE + 4, R.string.error_svc_illegal_argument);
    public static final int E_UNSUPPORTED_OPERATION = reg(E_RUNTIME_EXCEPTION_BASE + 5, R.string.error_svc_unsupported_operation);

    // Level 3: TCP errors
    public static final int E_TCP_CONNECT_FAILED = reg(E_TCP_BASE + 1, R.string.error_svc_tcp_connect_failed);
    /**
     * TCP detailed codes are 2100 plus an offset: connect failed is 2101, read failed 2102,
     * through unknown host at 2105.
     */
    public static final int E_TCP_READ_FAILED = reg(E_TCP_BASE + 2, R.string.error_svc_tcp_read_failed);
    public static final int E_TCP_WRITE_FAILED = reg(E_TCP_BASE + 3, R.string.error_svc_tcp_write_faied);
    public static final int E_TCP_READ_TIMEOUT = reg(E_TCP_BASE + 4, R.string.error_svc_tcp_read_timeout);
    public static final int E_TCP_UNKNOWN_HOST = reg(E_TCP_BASE + 5, R.string.error_svc_tcp_unknown_host);

    // Level 3: NTRIP errors
    public static final int E_NTRIP_UNAUTHORIZED = reg(E_NTRIP_BASE + 1, R.string.error_svc_ntrip_unauthorized);
    public static final int E_NTRIP_BAD_RESPONSE = reg(E_NTRIP_BASE + 2, R.string.error_svc_ntrip_bad_response);
    public static final int E_NTRIP_SOURCETABLE_RECEIVED = reg(E_NTRIP_BASE + 3, R.string.error_svc_ntrip_sourcetable_received);

    // Level 3: Bluetooth errors
    public static final int E_BLUETOOTH_CONNECT_FAILED = reg(E_BLUETOOTH_BASE + 1, R.string.error_svc_bluetooth_connect_failed);
    public static final int E_BLUETOOTH_READ_FAILED = reg(E_BLUETOOTH_BASE + 2, R.string.error_svc_bluetooth_read_faield);
    public static final int E_BLUETOOTH_WRITE_FAILED = reg(E_BLUETOOTH_BASE + 3, R.string.error_svc_bluetooth_write_failed);
    public static final int E_BLUETOOTH_NOT_SUPPORTED = reg(E_BLUETOOTH_BASE + 4, R.string.error_svc_bluetooth_not_supported);
    public static final int E_BLUETOOTH_NOT_ENABLED = reg(E_BLUETOOTH_BASE + 5, R.string.error_svc_bluetooth_not_enabled);

    // Level 3: GSM modem errors
    public static final int E_CSD_MODEM_ERROR = reg(E_CSD_BASE + 1, R.string.error_svc_receiver_gsm_modem_invalid);

    // Level 3: Receiver errors
    public static final int E_RECEIVER_INVALID = reg(E_RECEIVER_BASE + 1, R.string.error_svc_receiver_invalid);

    // Level 3: Novatel errors
    public static final int E_NOVATEL_BAD_RESPONSE = reg(E_NOVATEL_RECEIVER_BASE + 1, R.string.error_svc_novatel_bad_response);

    // Level 3: Registration errors
    public static final int E_REGISTRATION_IO_EXCEPTION = reg(E_REGISTRATION_IO_BASE + 1, R.string.error_svc_registration_io_exception);
    /**
     * Registration IO codes build on 5100: 5101 IO exception, 5102 bad response, 5103 server
     * error.
     */
    public static final int E_REGISTRATION_BAD_RESPONSE = reg(E_REGISTRATION_IO_BASE + 2, R.string.error_svc_registration_bad_response);
    public static final int E_REGISTRATION_SERVER_ERROR = reg(E_REGISTRATION_IO_BASE + 3, R.string.error_svc_registration_server_error);

    /**
     * Protocol-level registration codes build on 5200, giving 5201 through 5204.
     */
    public static final int E_REGISTRATION_BAD_REQUEST = reg(E_REGISTRATION_PROTOCOL_BASE + 1, R.string.error_svc_registration_bad_request);
    public static final int E_REGISTRATION_CODE_TAKEN_OR_INVALID = reg(E_REGISTRATION_PROTOCOL_BASE + 2, R.string.error_svc_registration_code_taked_or_invalid);
    public static final int E_REGISTRATION_BAD_CRYPTOCONTAINER = reg(E_REGISTRATION_PROTOCOL_BASE + 3, R.string.error_svc_registration_bad_cryptocontainer);
    public static final int E_REGISTRATION_NO_LONGER_VALID = reg(E_REGISTRATION_PROTOCOL_BASE + 4, R.string.error_svc_registration_no_longer_valid);

    /**
     * Fixed at construction; equals and getMessage(Context) both work from it alone.
     */
    public final int code;

    /**
     * Each constructor forwards its other arguments to the matching Exception constructor and
     * stores the code; none checks that the code is registered.
     */
    public SurveyException(int code) {
        super();
        this.code = code;
    }

    public SurveyException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public SurveyException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public SurveyException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    /**
     * Two exceptions are equal whenever their codes match, whatever their message or cause, so a
     * caught one can be compared against new SurveyException(E_TCP_READ_TIMEOUT).
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof SurveyException && this.code == ((SurveyException)o).code;
    }
}
