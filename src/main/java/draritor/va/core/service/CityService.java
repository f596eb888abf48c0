package draritor.va.core.service;

import org.springframework.stereotype.Service;

/**
 * The screens only look this service up.
 */
@Service("cityService")
public class CityService {
}
