/*
 * Groups the constants of a versioned request/response protocol: a server host and port, a magic
 * string, and two enums for version 0. The enums list the request kinds and the response kinds.
 * Nothing here runs.
 */
package aero.geosystems.hive.rvmanager.shared;

public class RvManagerProtocol {
    public static final String LICENSE_HOST = "license.vendor.example";
    public static final int LICENSE_PORT = 9009;

    public static final String RVM_MAGIC_STRING = "RVMです";

    private RvManagerProtocol() {
    }

    public static class ProtocolV0 {
        public static final int VERSION = 0;

        /**
         * Private constructors here and on the outer class stop instantiation, so members are
         * reached statically.
         */
        private ProtocolV0() {
        }

        public enum RequestType {
            REGISTER_AND_DOWNLOAD,
            CHECK_IN,
            UNREGISTER,
            CHECK_IN_AND_UPDATE, DEMO_REQUEST
        }

        public enum ResponseType {
            BAD_REQUEST,
            REGISTERED_SUCCESFULLY,
            CODE_TAKEN_OR_INVALID,
            CHECKIN_SUCCESSFUL,
            INTERNAL_SERVER_ERROR,
            UNREGISTERED_SUCCESFULLY,
            CHECK_IN_AND_UPDATE_SUCCESS,
            CODE_EXPIRED
        }
    }
}
