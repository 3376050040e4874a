/*
 * Presenter that feeds a paged, sortable data grid from server JSON queries and wires the grid's
 * toolbar actions. bind attaches the click, change and selection handlers to the view, and
 * fetchData sets the first visible range and attaches an async data provider. Each later range or
 * sort change then runs getRecords, which copies the sort, page and page size into the shared
 * query, sends a GET request and loads the parsed rows into the view. The rows of the last loaded
 * page are kept so that SAMP highlighting can turn selected rows into absolute row numbers.
 * Save-as and SAMP actions send an unpaged copy of the same query.
 */
package esac.archive.nxsa.cl.gtable.client.presenter;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SelectionChangeEvent;

import esac.archive.absi.componentsamples.cl.gpresenter.client.presenter.AbstractResultsPresenter;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.event.RowSelectedEvent;
import esac.archive.nxsa.cl.gtable.client.model.column.AbstractAttributeColumn;
import esac.archive.nxsa.cl.gtable.client.view.pager.TablePager;
import esac.archive.nxsa.cl.gtable.client.view.toolbar.SampPanel;
import esac.archive.nxsa.ifcs.model.client.EntityType;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;
import esac.archive.nxsa.ifcs.query.client.QueryConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TablePresenter<T extends EntityLite> extends AbstractResultsPresenter {

	public interface View<T> extends AbstractResultsPresenter.View {
		void setData(int start, List<T> data);

		ProvidesKey<T> getKeyProvider();

		void setRowCount(int size);

		void setVisibleRange(int start, int length);

		MultiSelectionModel<T> getSelectionModel();

		DataGrid<T> getTable();

		ListBox getPageSizeListBox();

		HasClickHandlers getSaveAsVOTable();

		HasClickHandlers getSaveAsCSV();

		HasClickHandlers getShoppingBasket();
		
		HasClickHandlers getUpdateColumnSelectionButton();

		SampPanel getSampPanel();

		void doUpdateColumnDisplay();

		Widget asWidget();
	}

	private static final String SAMP_HELP_URL = "http://www.ivoa.net/Documents/SAMP/";
	@SuppressWarnings("unused")
	private String serverURL;
	private MetadataQuery query;
	private View<T> view;
	private EntityType entityType;
	private List<T> dataRetrievedList; // needed for SAMP highlighting of rows

	/**
	 * When not null, getRecords requests this URL instead of the one built from the query, so
	 * paging and sorting are ignored.
	 */
	private final String testURL;

	public TablePresenter(HandlerManager eventBus, View<T> view,
			MetadataQuery query, EntityType entityType, String testURL) {
		super(eventBus, view);
		this.query = query;
		this.entityType = entityType;
		this.view = view;
		this.testURL = testURL;
	}

	/**
	 * Handlers are added on every call, so calling this more than once makes each action run more
	 * than once.
	 */
	public void bind() {

		view.getTable().getSelectionModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				Log.debug("Inside getSelectionModel().onSelectionChange() event");
			}
		});

		view.getPageSizeListBox().addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// The selected list entry's value must parse as an integer, or Integer.valueOf
				// throws inside the handler.
				updateRange(Integer.valueOf(view.getPageSizeListBox().getValue(view.getPageSizeListBox().getSelectedIndex())));
			}
		});

		view.getSaveAsCSV().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				doSaveAs(QueryConstants.ReturnType.CSV);
			}
		});

		view.getSaveAsVOTable().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				doSaveAs(QueryConstants.ReturnType.VOTABLE);
			}
		});

		view.getSampPanel().getSampHelp().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Window.open(SAMP_HELP_URL, "SAMP", "scrollbars=no,menubar=no,resizable=no,toolbar=no,location=no,status=no,height=770,width=650");
			}
		});

		view.getTable().getSelectionModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				if (view.getSampPanel().isApplicationRegistered()) {
					highlightTableRows();
				}
			}
		});

		view.getSampPanel().getSendToTopcat().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				sendTableToSampApp(SampPanel.TOPCAT_APP);
			}
		});

		view.getSampPanel().getSendToAladin().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				sendTableToSampApp(SampPanel.ALADIN_APP);
			}
		});

		view.getShoppingBasket().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				showSelectedResults();
			}
		});
		
		view.getUpdateColumnSelectionButton().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				view.doUpdateColumnDisplay();
			}
		});

	}

	@SuppressWarnings("unchecked")
	private void highlightTableRows() {
		try {

			int page = query.getPage();
			int pageSize = query.getPageSize();
			// The cast needs the grid's selection model to be a MultiSelectionModel; any failure
			// here, including a null row list before the first load, ends in the catch below and
			// is only logged.
			Set<T> selectedSet = ((MultiSelectionModel<T>) view.getTable().getSelectionModel()).getSelectedSet();
			int[] rowList = new int[selectedSet.size()];
			int rowNumber = 0;
			int i = 0;
			for (Iterator<T> setIterator = selectedSet.iterator(); setIterator.hasNext();) {
				T rowSelected = setIterator.next();
				rowNumber = dataRetrievedList.indexOf(rowSelected);
				// Converts the index within the loaded page to an absolute row, e.g. page 3, page
				// size 20, index 5 gives 45; a row not in the loaded page gives an index of -1.
				rowList[i] = rowNumber + ((page - 1) * pageSize);
				i++;
			}
			// Highlighting is always sent to the Topcat application, whichever application the
			// table was sent to.
			view.getSampPanel().highlightTableRows(buildSampUrl(), rowList, SampPanel.TOPCAT_APP);
		} catch (Exception e) {
			Log.debug("Exception in TablePresenter.highlightTableRows()", e);
		}
	}

	private void sendTableToSampApp(String sampApplication) {
		view.getSampPanel().sendToSampApp(sampApplication, buildSampUrl());
	}

	/**
	 * Builds the absolute, encoded VOTable URL of the whole result set
	 * (no paging) to be sent to SAMP applications.
	 */
	private String buildSampUrl() {
		// Works on a copy so that the shared query keeps the grid's current page, page size and
		// return type.
		MetadataQuery metadataQuery = query.copy();
		metadataQuery.setReturnType(QueryConstants.ReturnType.VOTABLE);
		metadataQuery.setPage(-1);
		metadataQuery.setPageSize(-1);
		// Prefixing the protocol and host makes the URL absolute, so an external application can
		// fetch it.
		return URL.encode(Window.Location.getProtocol() + "//" + Window.Location.getHost() + metadataQuery.toURL()); 
	}

	public void fetchData() {
		// The range is set before the provider is attached because attaching it requests data for
		// the current range, so the first request uses the default page size.
		setVisibleRange(0, TablePager.PAGESIZE_DEFAULT);
		fetchItems();
	}

	public void updateRange(int length) {
		int start = view.getTable().getVisibleRange().getStart();
		// Snaps the start down to a multiple of the new page length, e.g. start 45 with length 20
		// gives 40, so the grid stays on a page boundary.
		view.getTable().setVisibleRangeAndClearData(new Range(start - start % length, length), false);
	}

	public void setVisibleRange(int start, int length) {
		view.setVisibleRange(start, length);
	}

	private void fetchItems() {

		// Create a data provider.
		AsyncDataProvider<T> dataProvider = new AsyncDataProvider<T>(
				view.getKeyProvider()) {

			@Override
			protected void onRangeChanged(HasData<T> display) {

				Log.debug("fetchItems() - dataProvider.onRangeChanged() called");

				// Get the new data in the range.
				getRecords(display);
			}
		};

		// Connect the list to the data provider.
		dataProvider.addDataDisplay(view.getTable());

		// Add a sort handler
		ColumnSortEvent.AsyncHandler columnSortHandler = new ColumnSortEvent.AsyncHandler(
				view.getTable());
		// The async sort handler only fires a range change, so a header click re-runs getRecords
		// with the new sort order instead of sorting locally.
		view.getTable().addColumnSortHandler(columnSortHandler);

	}

	/**
	 * Retrieve the desired range from the server and pass the data to the
	 * display.
	 * 
	 * @param display
	 */
	@SuppressWarnings("unchecked")
	private final void getRecords(HasData<T> display) {

		Log.debug("Inside getRecords(HasData<T> display)");
		// Every path below fires the matching finished event, on success, on a non-200 status, on
		// a request error or when sending fails.
		this.fireLoadingStartedEvent();
		final Range range = display.getVisibleRange();
		final ColumnSortList sortList = view.getTable().getColumnSortList();
		if (sortList.size() > 0) {
			// Only the primary sort column is used, and it must be an AbstractAttributeColumn;
			// with no sort the query keeps whatever order it had before.
			final ColumnSortList.ColumnSortInfo sortInfo = sortList.get(0);
			String columnName = ((AbstractAttributeColumn) sortInfo.getColumn()).getAttributeId();
			final boolean isAscending = sortInfo.isAscending();
			query.setOrderBy(escapedForAJAX(columnName));
			if (isAscending) {
				query.setSortCriteria(QueryConstants.OrderCriteria.ASC);
			} else {
				query.setSortCriteria(QueryConstants.OrderCriteria.DESC);
			}
		}

		// Gives a 1-based page number, e.g. start 40, length 20 gives 3, while an unaligned start
		// 45 rounds up to page 4.
		final int page = (int) Math.ceil(1 + (double) range.getStart() / range.getLength());

		query.setPage(page);
		query.setPageSize(range.getLength());
		query.setReturnType(QueryConstants.ReturnType.JSON);

		String url;
		if (this.testURL != null) {
			url = this.testURL;
		} else {
			url = URL.encode(query.toURL());
		}

		Log.debug("[TablePresenter] Query : http://" + Window.Location.getHost() + url);

		RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);

		try {
			Log.debug("[TablePresenter] Sending request...");
			final long t1 = System.currentTimeMillis();
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {

					long startTimeMillis = 0;
					if (Log.isDebugEnabled()) {
						startTimeMillis = System.currentTimeMillis();
					}

					if (Response.SC_OK == response.getStatusCode()) {
						final long t2 = System.currentTimeMillis();
						Log.debug("[TablePresenter] Time taken for query = " + (t2 - t1) + " ms");
						// The response text is wrapped in parentheses so that eval reads it as an
						// object literal rather than a block.
						Log.debug("[TablePresenter] Number of results returned -> " + evalJsonCount("(" + response.getText() + ")"));

						// Process the response in response.getText()
						JsArray<T> array = evalJsonGetData("(" + response.getText() + ")");

						if (array.length() == 0) {
							// An empty page sets the row count to 0 but leaves the shown rows and
							// the SAMP row list as they were.
							view.setRowCount(0);
						} else {
							// The count field is the total across all pages, so the pager can show
							// the full result size.
							view.setRowCount(evalJsonCount("(" + response.getText() + ")"));

							Log.debug(array.length() + " results found");

							// A new list per page keeps the SAMP row indices relative to the page
							// now shown.
							dataRetrievedList = new ArrayList<T>(); // needed for SAMP
							for (int i = 0; i < array.length(); i++) {
								dataRetrievedList.add(array.get(i));
							}

							view.setData(range.getStart(), dataRetrievedList);
							// Selection is cleared after each load, so selected rows always belong
							// to the loaded page, which the offset arithmetic in
							// highlightTableRows relies on.
							view.getSelectionModel().clear();
							Log.debug("Data added to table [" + (System.currentTimeMillis() - startTimeMillis) + " ms]");
						}
					} else {
						// On a non-200 status the grid keeps its previous rows and count; only an
						// alert is shown.
						Window.alert("Couldn't retrieve JSON (Status Code = " + response.getStatusCode() + ", " + response.getStatusText() + ") for URL [" + "http://" + Window.Location.getHost() + url + "]");
					}

					fireLoadingFinishedEvent();

				}

				@Override
				public void onError(Request request, Throwable exception) {
					fireLoadingFinishedEvent();
					Window.alert(exception.getMessage());
					Window.alert("Error fetching JSON data from server");
				}
			});

		} catch (RequestException e) {
			// Reached when the request cannot be sent at all, so the loading state still has to be
			// closed here.
			fireLoadingFinishedEvent();
			Window.alert(e.getMessage());
			Window.alert("Error fetching JSON data from server");
		}

	}

	/**
	 * Evaluates the wrapped JSON and returns its results array, whose elements are used directly
	 * as row objects.
	 */
	private final native JsArray<T> evalJsonGetData(String jsonString) /*-{
																				var data = eval(jsonString);
																				return data['results'];
																				}-*/;

	/**
	 * Evaluates the wrapped JSON a second time and returns only its count field.
	 */
	private final native int evalJsonCount(String jsonString) /*-{
																return eval(jsonString)['count'];
																}-*/;

	@SuppressWarnings("unchecked")
	private void fireRowSelectedEvent() {
		Set<T> selectedRowSet = ((MultiSelectionModel<T>) view.getTable().getSelectionModel()).getSelectedSet();
		RowSelectedEvent<T> event = new RowSelectedEvent<T>(entityType, selectedRowSet);
		eventBus.fireEvent(event);
	}

	private void doSaveAs(QueryConstants.ReturnType returnType) {
		// This local copy hides the field, so setting page and page size to -1 for an unpaged
		// export leaves the grid's query as it is.
		MetadataQuery query = this.query.copy();
		query.setReturnType(returnType);
		query.setPage(-1);
		query.setPageSize(-1);
		// Unlike the SAMP URL, this one is passed as toURL returns it and is resolved by the
		// browser against the current page.
		Window.open(query.toURL(), "_blank", "location=0,status=0,toolbar=0,scrollbars=1,menubar=0");
	}

	public void showSelectedResults() {
		fireRowSelectedEvent();
	}

	private String escapedForAJAX(String record) {
		// Turns each double underscore in a column's attribute id into a dot, e.g. obs__id becomes
		// obs.id, before it is used as the order-by value.
		return record.replace("__", ".");
	}

}
