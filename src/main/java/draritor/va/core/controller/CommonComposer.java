package draritor.va.core.controller;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;

/**
 * Base of every screen composer: wires the page's components by id and forwards their events.
 */
public class CommonComposer extends GenericForwardComposer<Component> {

	private static final long serialVersionUID = 1L;

	/**
	 * Replaces the current page with the page at url, in the same place, handing it args.
	 * The current page is detached first, as the pages reuse window ids.
	 */
	protected void navigateTo(String url, Map<String, Object> args, Component currentComponent) {
		Component parent = currentComponent.getParent();
		currentComponent.detach();
		Executions.createComponents(url, parent, args);
	}
}
