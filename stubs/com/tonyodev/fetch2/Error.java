// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE, UNKNOWN, HTTP_NOT_FOUND, REQUEST_NOT_SUCCESSFUL, CONNECTION_TIMED_OUT, UNKNOWN_HOST,
    NO_NETWORK_CONNECTION, FILE_NOT_CREATED, WRITE_PERMISSION_DENIED, UNKNOWN_IO_ERROR
}
