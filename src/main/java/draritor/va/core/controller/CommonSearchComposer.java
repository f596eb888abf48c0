package draritor.va.core.controller;

import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;

/**
 * Base of the screens that list rows in the grid gridSearchResult, shown in divSearchResult.
 */
@SuppressWarnings("rawtypes")
public abstract class CommonSearchComposer extends CommonComposer {

	private static final long serialVersionUID = 1L;

	protected Grid gridSearchResult;
	protected Div divSearchResult;
	protected ListModelList modelList;

	protected abstract void search();

	protected abstract SerializableRowRenderer createGridRowRenderer();
}
