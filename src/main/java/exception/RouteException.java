/*
 * Checked IOException subtype that carries only a reason message.
 */
package exception;

import java.io.IOException;

public final class RouteException extends IOException {

    public RouteException(String reason) {
        super(reason);
    }
}
