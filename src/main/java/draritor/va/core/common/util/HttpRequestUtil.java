package draritor.va.core.common.util;

import org.springframework.stereotype.Service;

/**
 * Outgoing HTTP requests; the screens only look it up.
 */
@Service("httpRequestService")
public class HttpRequestUtil {
}
