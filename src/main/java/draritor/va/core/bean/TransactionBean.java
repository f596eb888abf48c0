package draritor.va.core.bean;

import java.io.Serializable;

/**
 * A transaction line as the co-brand e-statement lists it.
 */
public class TransactionBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
