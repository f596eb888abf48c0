package draritor.va.core.controller;

import java.io.Serializable;

import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;

/**
 * A grid row renderer that can be kept in a serializable desktop. A renderer may implement
 * either the form with the row index or the one without it.
 */
public interface SerializableRowRenderer extends RowRenderer<Object>, Serializable {

	default void render(Row row, Object data, int index) throws Exception {
		render(row, data);
	}

	default void render(Row row, Object data) throws Exception {
	}
}
