/*
 * Shows a popup where the user picks which table columns stay visible, with one checkbox per
 * column, all ticked by default. The checkboxes sit in a fixed-size scrolling list above Reset and
 * OK buttons. The owner adds columns through addColumn or addColumns, then reads getColumnsToShow
 * and getColumnsToHide, which split the same checkbox list by its current state. Reset is wired
 * here and ticks every box again, while the OK button is handed out by
 * getUpdateColumnSelectionButton so the owner can attach its own handler. Auto-hide closes the
 * popup when the user clicks outside it.
 */
package esac.archive.nxsa.cl.gtable.client.view.toolbar;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;

import java.util.ArrayList;
import java.util.List;

public class ColumnSelectorPopupPanel<T extends EntityLite> extends PopupPanel {
  /**
   * Keeps checkboxes in the order they were added, so both getters return columns in that order.
   * The getters read this list, not the widgets in columnsPanel.
   */
  private List<ColumnCheckBox<T>> checkBoxes = new ArrayList<ColumnCheckBox<T>>();
  private VerticalPanel columnsPanel;
  private FlexTable popupContainer;
  private Button updateColumnSelectionButton;
  private Button resetColumnSelectionButton;

  public ColumnSelectorPopupPanel() {
    initView();
  }

  private void initView() {
    super.setAnimationEnabled(true);
    super.setAutoHideEnabled(true);

    columnsPanel = new VerticalPanel();
    columnsPanel.setSpacing(5);
    // The heading takes the first row of columnsPanel, so every checkbox added later appears below
    // it.
    columnsPanel.add(new HTML("<b>Column selection</b>"));

    ScrollPanel columnsScrollPanel = new ScrollPanel();
    columnsScrollPanel.add(columnsPanel);

    LayoutPanel columnsPanelLayout = new LayoutPanel();
    columnsPanelLayout.add(columnsScrollPanel);
    // The fixed 300x250 px size makes a long column list scroll inside the ScrollPanel instead of
    // stretching the popup.
    columnsPanelLayout.setSize("300px", "250px");

    updateColumnSelectionButton = new Button("OK");
    resetColumnSelectionButton = new Button("Reset");

    resetColumnSelectionButton.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        doResetColumnSelection();
      }
    });

    HorizontalPanel buttonPanel = new HorizontalPanel();
    buttonPanel.setSpacing(5);
    buttonPanel.add(resetColumnSelectionButton);
    buttonPanel.add(updateColumnSelectionButton);

    // Row 0 holds the scrolling list, aligned top-left, and row 1 holds the centred button row.
    popupContainer = new FlexTable();
    HTMLTable.CellFormatter cellFormatter = popupContainer.getCellFormatter();
    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setHorizontalAlignment(1, 0, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);
    cellFormatter.setVerticalAlignment(1, 0, HasVerticalAlignment.ALIGN_MIDDLE);
    popupContainer.setWidget(0, 0, columnsPanelLayout);
    popupContainer.setWidget(1, 0, buttonPanel);

    super.add(popupContainer);
    // The popup starts hidden until the owner shows it.
    super.hide();
  }

  public void addColumns(List<TableColumn<T>> columns) {
    for (TableColumn<T> column : columns) {
      addColumn(column);
    }
  }

  /**
   * Duplicates are not checked, so adding the same column twice gives two checkboxes and the
   * column appears twice in the getter results.
   */
  public void addColumn(TableColumn<T> column) {
    ColumnCheckBox<T> checkbox = new ColumnCheckBox<T>(column);
    checkBoxes.add(checkbox);
    columnsPanel.add(checkbox);
  }

  /**
   * Builds a new list on each call and returns an empty list if nothing was added. Each added
   * column lands in exactly one of this list or getColumnsToShow's.
   */
  public List<TableColumn<T>> getColumnsToHide() {
    List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();
    for (ColumnCheckBox<T> checkbox : checkBoxes) {
      if (!checkbox.isSelected()) {
        columns.add(checkbox.getColumn());
      }
    }
    return columns;
  }

  public List<TableColumn<T>> getColumnsToShow() {
    List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();
    for (ColumnCheckBox<T> checkbox : checkBoxes) {
      if (checkbox.isSelected()) {
        columns.add(checkbox.getColumn());
      }
    }
    return columns;
  }

  public Button getUpdateColumnSelectionButton() {
    return updateColumnSelectionButton;
  }

  /**
   * Only changes checkbox state and notifies no one, so the table stays as it is until the owner's
   * OK handler reads the getters.
   */
  private void doResetColumnSelection() {
    for (ColumnCheckBox<T> checkbox : checkBoxes) {
      checkbox.setSelected(true);
    }
  }

  /**
   * An inner class with its own type parameter that pairs one column with a checkbox and its
   * header text.
   */
  public class ColumnCheckBox<C extends EntityLite> extends Composite {
    private TableColumn<C> column;
    private CheckBox checkbox;

    public ColumnCheckBox(TableColumn<C> column) {
      this.column = column;
      initView();
    }

    private void initView() {
      checkbox = new CheckBox();
      // Starts ticked so that a newly added column counts as shown.
      checkbox.setValue(true);

      FlexTable mainPanel = new FlexTable();
      mainPanel.setCellSpacing(5);

      FlexTable.FlexCellFormatter cellFormatter = mainPanel.getFlexCellFormatter();
      cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
      cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_LEFT);
      cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
      cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

      mainPanel.setWidget(0, 0, checkbox);
      // The header value's string is set as HTML, so any markup in it is rendered rather than
      // shown as text.
      mainPanel.setHTML(0, 1, column.getHeader().getValue().toString());
      initWidget(mainPanel);
    }

    public TableColumn<C> getColumn() {
      return column;
    }

    public boolean isSelected() {
      // Reads the live checkbox value on each call and unboxes the Boolean that getValue returns.
      return checkbox.getValue();
    }

    public void setSelected(boolean value) {
      checkbox.setValue(value);
    }

  }

}
