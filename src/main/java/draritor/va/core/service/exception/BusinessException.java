package draritor.va.core.service.exception;

/**
 * A rule of the business was broken; the message says which.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
