package com.welberex.core.exceptions;

import com.welberex.moregames.utils.ConnectionSettings;

/**
 * Thrown when a request to the server fails.
 */
public class ServerUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The failed request's exception is kept as the cause for diagnosis.
     */
    public ServerUnavailableException(Throwable cause) {
        super(ConnectionSettings.ExceptionServerUnavailable, cause);
    }
}
