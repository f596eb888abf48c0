package draritor.va.core.controller;

/**
 * Base of the screens that list rows and export them as reports.
 */
public abstract class CommonReportComposer extends CommonSearchComposer {

	private static final long serialVersionUID = 1L;
}
