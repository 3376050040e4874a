/*
 * Lays out the table's tool buttons and a SAMP panel in one row, and wires only the column button
 * itself, which opens a column selector popup next to it. The other buttons are handed out as
 * HasClickHandlers, so the owner of the toolbar attaches their actions. Column choices go through
 * the popup: the owner adds the table's columns, listens to the popup's update button, and then
 * reads which columns to hide and which to show.
 */
package esac.archive.nxsa.cl.gtable.client.view.toolbar;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;

import java.util.List;

/**
 * Tool bar of the table: save as VOTable or CSV, shopping basket,
 * column selection and SAMP.
 *
 * @param <T> the type of the rows shown in the table
 */
public class TableToolBar<T extends EntityLite> extends Composite {

	private Button saveAsVOTable = new Button("Save as VOTable");
	private Button saveAsCSV = new Button("Save as CSV");
	private Button shoppingBasket = new Button("Add to basket");
	private Button columnSelection = new Button("Columns");
	private SampPanel sampPanel = new SampPanel();
	/**
	 * Created together with the toolbar but shown only on a click; it lists nothing until columns
	 * are added through addColumnToSelectorPopup.
	 */
	private ColumnSelectorPopupPanel<T> columnSelectorPopup = new ColumnSelectorPopupPanel<T>();

	public TableToolBar() {
		HorizontalPanel mainPanel = new HorizontalPanel();
		mainPanel.setSpacing(3);
		mainPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		mainPanel.add(saveAsVOTable);
		mainPanel.add(saveAsCSV);
		mainPanel.add(shoppingBasket);
		mainPanel.add(columnSelection);
		mainPanel.add(sampPanel);
		// Makes the panel the toolbar's root widget, which Composite needs before the toolbar can
		// be attached to a page.
		initWidget(mainPanel);

		columnSelection.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Each click shows the same popup instance, so earlier choices made in it stay in
				// place.
				columnSelectorPopup.showRelativeTo(columnSelection);
			}
		});
	}

	public HasClickHandlers getSaveAsVOTable() {
		return saveAsVOTable;
	}

	public HasClickHandlers getSaveAsCSV() {
		return saveAsCSV;
	}

	public HasClickHandlers getShoppingBasket() {
		return shoppingBasket;
	}

	public SampPanel getSampPanel() {
		return sampPanel;
	}

	/**
	 * Gives out a button inside the popup rather than one in the toolbar, so a handler added here
	 * runs when the user clicks that button in the popup.
	 */
	public HasClickHandlers getUpdateColumnSelectionButton() {
		return columnSelectorPopup.getUpdateColumnSelectionButton();
	}

	public void addColumnToSelectorPopup(TableColumn<T> column) {
		columnSelectorPopup.addColumn(column);
	}

	/**
	 * Both lists are computed by the popup from its current state, so they reflect the choices
	 * made before the call.
	 */
	public List<TableColumn<T>> getColumnsToHide() {
		return columnSelectorPopup.getColumnsToHide();
	}

	public List<TableColumn<T>> getColumnsToShow() {
		return columnSelectorPopup.getColumnsToShow();
	}

	public void doHideColumnSelectorPopup() {
		columnSelectorPopup.hide();
	}
}
