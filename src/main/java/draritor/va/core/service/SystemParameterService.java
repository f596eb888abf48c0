/*
 * Looks up one system parameter by its code, using the shared first helper of CommonService with a
 * single named parameter.
 */
package draritor.va.core.service;

import java.util.Collections;

import org.springframework.stereotype.Service;

import draritor.va.core.entity.SystemParameter;

@Service("systemParameterService")
public class SystemParameterService extends CommonService {

	public SystemParameter getSystemParameterByCode(String code) {
		return first(SystemParameter.class, "from SystemParameter where systemParameterCode = :code",
				Collections.singletonMap("code", code));
	}
}
