/*
 * Builds a table view on a GWT DataGrid that the presenter drives. initView creates the key
 * provider, the grid and a multi-selection model, and can add a checkbox column whose header
 * selects the visible rows. It then binds the UiBinder layout, which needs the grid built first
 * because that field is provided by this class. setColumnModel adds each column to both the grid
 * and the toolbar's column selector. doUpdateColumnDisplay later hides or shows those columns by
 * changing their widths, using the toolbar's lists. The other methods pass data, row counts and
 * ranges to the grid and expose the toolbar and pager controls.
 */
package esac.archive.nxsa.cl.gtable.client.view;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.LoadingStateChangeEvent;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.model.TableKeyProvider;
import esac.archive.nxsa.cl.gtable.client.model.header.CheckboxCellHeader;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.pager.TablePager;
import esac.archive.nxsa.cl.gtable.client.view.toolbar.SampPanel;
import esac.archive.nxsa.cl.gtable.client.view.toolbar.TableToolBar;

import java.util.List;

/**
 * Data Grid implementation of TablePresenter.View
 * 
 *
 * @param <T> the type of the rows shown in the table
 */
public class TableView<T extends EntityLite> extends Composite implements TablePresenter.View<T> {


	/**
	 * This resource bundle provides a css style (datagrid.css)
	 */
	
	@SuppressWarnings("rawtypes")
	public interface DataGridResource extends DataGrid.Resources {

		/**
		 * The styles used in this widget.
		 */
		@Source({ DataGrid.Style.DEFAULT_CSS, "datagrid.css" })
		CustomStyle dataGridStyle();

		/**
		 * Custom data grid style.
		 */
		public interface CustomStyle extends DataGrid.Style {
		}

		/**
		 * Image used for descending column and table sorting.
		 */
		@Source("desc.png")
		public ImageResource dataGridSortDescending();

		/**
		 * Image used for ascending column and table sorting.
		 */
		@Source("asc.png")
		ImageResource dataGridSortAscending();

		/**
		 * Created once with GWT.create and shared by every TableView, so the styles and sort
		 * images are not rebuilt for each table.
		 */
		public static final DataGrid.Resources INSTANCE = GWT
				.create(DataGridResource.class);

	}

	// UI Binder
	interface Binder extends UiBinder<DockLayoutPanel, TableView> {
	}
	// Fields
	@UiField(provided = true)
	DataGrid<T> table;

	/**
	 * Filled in by createAndBindUi in initView and null before that call, so pager and toolbar can
	 * only be used after construction ends.
	 */
	@UiField
	TablePager pager;
	@UiField
	TableToolBar<T> toolbar;

	private MultiSelectionModel<T> selectionModel;
	private ProvidesKey<T> keyProvider;
	private AbstractTableColumnModel<T> columnModel;
	private int minimumTableWidth;
	/**
	 * Read only inside initView, so it has effect only through the constructor.
	 */
	private boolean addCheckBox;
	
	/**
	 * Create new table view with the given minimum width, optionally with a selection checkbox column
	 */
	public TableView(int minimumTableWidth,boolean addCheckBox) {
		super();
		// Both fields must be assigned before initView runs, because it reads them to size the
		// grid and to decide on the checkbox column.
		this.minimumTableWidth = minimumTableWidth;
		this.addCheckBox = addCheckBox;
		initView();
	}
	
	/**
	 * Init view widgets, add listeners, set sort handlers
	 * and get ui binder widget
	 */
	private void initView(){
		// Create key provider
		this.keyProvider = new TableKeyProvider<T>();

		// The grid starts with 100 rows per page, which matches the pager's list box (index 3 is
		// PAGESIZE_DEFAULT = 100). The key provider lets the selection model match rows by key
		// rather than by object identity.
		table = new DataGrid<T>(TablePager.PAGESIZE_DEFAULT,DataGridResource.INSTANCE,keyProvider);
		table.setMinimumTableWidth(minimumTableWidth, Style.Unit.EM);

		// This label is shown whenever the grid has no rows to display.
		table.setEmptyTableWidget(createEmpyTableWidget());
		
		// The model is set here for every table; when addCheckBox is true it is set again further
		// down with a checkbox event manager.
		selectionModel = new MultiSelectionModel<T>();
		 table.setSelectionModel(selectionModel);
		 
		 if(addCheckBox){
			 // Create a Boolean Cell to be used in the first column.
			 CheckboxCell checkboxCell = new CheckboxCell(false, true);

			 // Each checkbox reads its state from the selection model, so a selection made
			 // elsewhere also shows in the column.
			 Column<T, Boolean> checkColumn = new Column<T, Boolean>(
					 checkboxCell) {
				 @Override
				 public Boolean getValue(T object) {
					 // Get the value from the selection model.
					 return selectionModel.isSelected(object);
				 }
			 };
			 // A click on a checkbox writes the new value back to the selection model, which keeps
			 // the column and the model in step.
			 checkColumn.setFieldUpdater(new FieldUpdater<T, Boolean>() {
				 @Override
				 public void update(int index, T object, Boolean value) {
					 // Called when the user clicks on a checkbox.
					 selectionModel.setSelected(object, value);
				 }
			 });

			 final CheckboxCell headerCheckbox = new CheckboxCell();

			 final CheckboxCellHeader checkboxHeader = new CheckboxCellHeader(headerCheckbox);

			 
			 // The header toggle only affects the rows on the current page (getVisibleItems), not
			 // every row in the result.
			 checkboxHeader.setUpdater(new ValueUpdater<Boolean>() {
				 @Override
				 public void update(Boolean value) {
					 List<T> displayedItems = table.getVisibleItems();
					 for (T t : displayedItems) {
						 selectionModel.setSelected(t, value);
					 }
				 }
			 });


			 checkColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
			 table.addColumn(checkColumn, checkboxHeader);
			 table.setColumnWidth(checkColumn, 4.0, Style.Unit.EM);

			 // With the checkbox manager, row selection is driven by the checkbox column instead
			 // of the default click handling.
			 table.setSelectionModel(selectionModel,
					 DefaultSelectionEventManager.<T>createCheckboxManager());

			 table.addLoadingStateChangeHandler(new LoadingStateChangeEvent.Handler() {

				 @SuppressWarnings("rawtypes")
				 @Override
				 public void onLoadingStateChanged(LoadingStateChangeEvent event) {
					 // A new load replaces the visible rows, so a checked header would no longer
					 // describe them; it is cleared at the start of each load.
					 if(event.getLoadingState().equals(LoadingStateChangeEvent.LoadingState.LOADING)){
						// uncheck header, 	because data is being loaded and hence not in the 'all selected' state
						 checkboxHeader.setValue(false);
					 }
				 }
			 });
		 }


		 // init ui binder widget
		 Binder uiBinder = GWT.create(Binder.class);
		 DockLayoutPanel mainPanel =	 uiBinder.createAndBindUi(this);
		 initWidget(mainPanel);
		 // Linking the pager to the grid enables its buttons, because the pager's constructor
		 // called setDisplay(null), which disabled them.
		 pager.setDisplay(table);
	}

	/**
	 * Set table column model and add columns to the table view
	 * @param columnModel
	 */
	public void setColumnModel(AbstractTableColumnModel<T> columnModel) {
		this.columnModel = columnModel;
		List<TableColumn<T>> cols = columnModel.getColumns();
		for (TableColumn<T> col : cols) {
			table.addColumn(col.getColumn(), col.getHeader());
			toolbar.addColumnToSelectorPopup(col);
			// A width of zero or less leaves the grid's default sizing. For example, a width of 8
			// becomes "8em".
			if(col.getWidth() > 0){
				table.setColumnWidth(col.getColumn(), String.valueOf(col.getWidth()) + "em");
			}

		}
	}

	private Widget createEmpyTableWidget() {
		return new Label("No results found");
	}


	@Override
	public void setData(int start, List<T> data) {
		table.setRowData(start, data);
	}

	@Override
	public void setRowCount(int count) {
		// The count is marked exact, so the pager's details read "of" and not "of over".
		table.setRowCount(count, true);
	}

	@Override
	public void setVisibleRange(int start, int length) {
		table.setVisibleRange(start, length);
	}

	@Override
	public DataGrid<T> getTable() {
		return table;
	}

	@Override
	public ProvidesKey<T> getKeyProvider() {		
		return keyProvider;
	}

	@Override
	public MultiSelectionModel<T> getSelectionModel() {
		return selectionModel;
	}

	@Override
	public Widget asWidget() {
		return this;
	}

	@Override
	public ListBox getPageSizeListBox() {
		return this.pager.getPageSizeListBox();
	}

	@Override
	public HasClickHandlers getSaveAsVOTable() {
		return toolbar.getSaveAsVOTable();
	}

	@Override
	public HasClickHandlers getSaveAsCSV() {
		return toolbar.getSaveAsCSV();
	}

	@Override
	public HasClickHandlers getShoppingBasket() {
		return toolbar.getShoppingBasket();
	}

	@Override
	public SampPanel getSampPanel() {
		return toolbar.getSampPanel();
	}

	@Override
	public HasClickHandlers getUpdateColumnSelectionButton() {
		return toolbar.getUpdateColumnSelectionButton();
	}

	@Override
	public void doUpdateColumnDisplay() {
		// Hiding runs before showing, so a column in both lists ends up shown; the selector popup
		// is closed at the end.
		List<TableColumn<T>> columnsToHide = this.toolbar.getColumnsToHide();
		for (TableColumn<T> column : columnsToHide) {
			hideColumn(column);
		}
		List<TableColumn<T>> columnsToShow = this.toolbar.getColumnsToShow();
		for (TableColumn<T> column : columnsToShow) {
			showColumn(column);
		}
		this.toolbar.doHideColumnSelectorPopup();
	}

	private void hideColumn(TableColumn<T> column){
		int index = table.getColumnIndex(column.getColumn());
		// An index of -1 means the column was never added, so nothing changes. A hidden column is
		// set to 0px wide and is not removed, which keeps the column order and indices intact.
		if(index != -1){
			table.setColumnWidth(column.getColumn(), "0px");
		}
	}
	
	private void showColumn(TableColumn<T> column){
		int index = table.getColumnIndex(column.getColumn());
		if(index != -1){
			// The configured em width is restored when there is one; otherwise the width is
			// cleared so the grid sizes the column itself.
			if(column.getWidth() > 0){
				table.setColumnWidth(column.getColumn(), String.valueOf(column.getWidth())+"em");
			}else{
				table.clearColumnWidth(column.getColumn());
			}
		}
	}
}
