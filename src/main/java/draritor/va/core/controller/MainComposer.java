package draritor.va.core.controller;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Panelchildren;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;

/**
 * The main page: each menu item opens the page named by its value in a closable tab of the
 * Tabbox "tb", or selects that tab when it is already open.
 */
public class MainComposer extends GenericForwardComposer<Component> {

	private static final long serialVersionUID = 1L;

	private Tabbox tb;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		for (Component item : comp.queryAll("menuitem")) {
			item.addEventListener(Events.ON_CLICK, event -> open((Menuitem) item));
		}
	}

	private void open(Menuitem item) {
		for (Component tab : tb.getTabs().getChildren()) {
			if (item.getValue().equals(tab.getAttribute("page"))) {
				((Tab) tab).setSelected(true);
				return;
			}
		}
		Tab tab = new Tab(item.getLabel());
		tab.setClosable(true);
		tab.setAttribute("page", item.getValue());
		tab.setParent(tb.getTabs());
		Tabpanel tabpanel = new Tabpanel();
		tabpanel.setStyle("overflow:auto");
		tabpanel.setParent(tb.getTabpanels());
		Panel panel = new Panel();
		panel.setParent(tabpanel);
		Panelchildren panelchildren = new Panelchildren();
		panelchildren.setParent(panel);
		tab.setSelected(true);
		try {
			Executions.createComponents(item.getValue(), panelchildren, null);
		} catch (UiException e) {
			// Pages of different screens may share window ids: keep only the new tab open.
			for (Object other : tb.getTabs().getChildren().toArray()) {
				if (other != tab) {
					((Tab) other).close();
				}
			}
			panelchildren.getChildren().clear();
			Executions.createComponents(item.getValue(), panelchildren, null);
		}
	}
}
