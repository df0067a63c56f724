package com.welberex.core.exceptions;

import com.welberex.moregames.utils.ConnectionSettings;

/**
 * Thrown when the device has no connected network.
 */
public class NoNetworkConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the shared no-network text of ConnectionSettings.
     */
    public NoNetworkConnectionException() {
        super(ConnectionSettings.ExceptionNoNetwork);
    }
}
