package s3;

import java.io.IOException;

import pa.Interceptor;
import pa.Request;
import pa.Response;

import net.zendezo.RequestState;
import u3.NetLogger;

/**
 * Fills in the request state only after the response is back.
 */
public class NetStatusInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.f();
        // The chain runs first, so a failure propagates before any state is touched.
        Response proceed = chain.judian(request);
        RequestState requestState = (RequestState) request.e();
        if (requestState == null) {
            return proceed;
        }
        requestState.fileName = request.g().j();
        requestState.mimeType = request.g().e();
        requestState.userAgent = request.g().z();
        if (requestState.enabled) {
            // Flag 8 is set only when enabled.
            requestState.flags |= 8;
        }
        // Only codes 300 to 303 record the status, log it and finish. Other codes leave status
        // unchanged.
        switch (proceed.f()) {
            case 300:
            case 301:
            case 302:
            case 303:
                requestState.status = proceed.f();
                NetLogger.logNetStatus(requestState);
                requestState.finish();
                break;
        }
        return proceed;
    }
}
