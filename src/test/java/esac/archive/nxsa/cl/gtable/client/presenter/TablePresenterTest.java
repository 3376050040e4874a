/*
 * Runs the sample observation table end to end in the browser. start builds a TableView with
 * ObservationTableColumnModel, binds a TablePresenter to the test archive (optionally with a given
 * query URL) and, when a next step is given, waits for the 40 rows and records their OIDs in all.
 * shows compares later pages with slices of that list. The tests chain await steps through paging,
 * server-side sorting, check-box selection, the basket event, the save-as URLs and the SAMP
 * messages, reading state back from the DOM, the DataGrid and the selection model. get fetches a
 * URL with RequestBuilder, both to read exported files and to talk to TopcatServlet.
 */
package esac.archive.nxsa.cl.gtable.client.presenter;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;

import esac.archive.nxsa.cl.gtable.client.GTableTestCase;
import esac.archive.nxsa.cl.gtable.client.event.RowSelectedEvent;
import esac.archive.nxsa.cl.gtable.client.event.RowSelectedEventHandler;
import esac.archive.nxsa.cl.gtable.client.view.TableView;
import esac.archive.nxsa.cl.gtable.sample.entity.ObservationEntityLite;
import esac.archive.nxsa.cl.gtable.sample.model.ObservationTableColumnModel;
import esac.archive.nxsa.ifcs.model.client.EntityType;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The sample's table, its pager and toolbar, served by the stand-in archive, with the SAMP hub and Topcat's stand-in. */
public class TablePresenterTest extends GTableTestCase {

	private static final String REV = "OBSERVATION__REVOLUTION";

	/**
	 * The presenter publishes on this bus, so a handler added before start, as in the basket test,
	 * sees its events.
	 */
	private final HandlerManager eventBus = new HandlerManager(null);
	private TableView<ObservationEntityLite> view;
	private DataGrid<ObservationEntityLite> table;
	/**
	 * The 40 OIDs of the first fetch in their served order. It is only set when start is given a
	 * next step, so tests that pass null must not call shows.
	 */
	private List<String> all;

	/** Starts the table as the sample does and waits for its first page: all 40 rows. */
	private void start(String testURL, Runnable next) {
		view = new TableView<ObservationEntityLite>(60, true);
		view.setSize("1000px", "600px");
		table = view.getTable();
		view.setColumnModel(new ObservationTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes, new ArrayList<String>(), table));
		TablePresenter<ObservationEntityLite> presenter = new TablePresenter<ObservationEntityLite>(eventBus, view,
				new MetadataQuery(archivePath()), EntityType.OBSERVATION, testURL);
		presenter.bind();
		presenter.fetchData();
		RootPanel.get().add(view);
		// With no next step the caller waits on its own condition, which is needed when 40 rows
		// are never expected.
		if (next != null) {
			// The idle check keeps rows that are still being replaced by a pending answer from
			// satisfying the wait.
			await(() -> idle() && table.getVisibleItems().size() == 40, () -> {
				all = values("OBSERVATION__OBSERVATION_OID");
				next.run();
			});
		}
	}

	private List<String> values(String attributeId) {
		List<String> values = new ArrayList<String>();
		for (ObservationEntityLite row : table.getVisibleItems()) {
			values.add(row.getValue(attributeId));
		}
		return values;
	}

	/** Tells whether no answer of the archive is awaited (the presenter shows a wait cursor meanwhile). */
	private boolean idle() {
		return !"wait".equals(view.getElement().getStyle().getCursor());
	}

	/**
	 * shows(15, 30) holds when nothing is pending and the visible OIDs equal the 16th to 30th
	 * entries of all, in the same order.
	 */
	private boolean shows(int from, int to) {
		return idle() && values("OBSERVATION__OBSERVATION_OID").equals(all.subList(from, to));
	}

	private String text() {
		return view.getElement().getInnerText();
	}

	/**
	 * Compares each neighbouring pair of revolutions numerically; a descending check rejects any
	 * rise. More than one row is required, so an empty or single-row page never counts as sorted.
	 */
	private boolean sorted(boolean ascending) {
		if (!idle()) {
			return false;
		}
		List<String> revs = values(REV);
		for (int i = 1; i < revs.size(); i++) {
			int order = Integer.valueOf(revs.get(i)).compareTo(Integer.valueOf(revs.get(i - 1)));
			if (ascending ? order < 0 : order > 0) {
				return false;
			}
		}
		return revs.size() > 1;
	}

	/**
	 * An element is displayed only if it and every ancestor pass UIObject.isVisible; one hidden
	 * ancestor makes it false.
	 */
	private static boolean displayed(Element element) {
		for (Element e = element; e != null; e = e.getParentElement()) {
			if (!UIObject.isVisible(e)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * setSelectedIndex fires no change event, so one is fired by hand to reach the presenter. The
	 * tests show index 0 gives 15 rows a page and index 1 gives 25.
	 */
	private void choosePageSize(int index) {
		view.getPageSizeListBox().setSelectedIndex(index);
		DomEvent.fireNativeEvent(Document.get().createChangeEvent(), view.getPageSizeListBox());
	}

	/**
	 * Pager buttons are the images whose parent class contains "button", which includes
	 * "disabledButton". In document order the tests use them as first, previous, next and last.
	 */
	private List<Element> pagerImages() {
		List<Element> images = new ArrayList<Element>();
		NodeList<Element> all = view.getElement().getElementsByTagName("img");
		for (int i = 0; i < all.getLength(); i++) {
			if (all.getItem(i).getParentElement().getClassName().contains("button")) {
				images.add(all.getItem(i));
			}
		}
		return images;
	}

	private InputElement pageBox() {
		NodeList<Element> inputs = view.getElement().getElementsByTagName("input");
		for (int i = 0; i < inputs.getLength(); i++) {
			if ("text".equals(InputElement.as(inputs.getItem(i)).getType())) {
				return InputElement.as(inputs.getItem(i));
			}
		}
		throw new AssertionError("No page box");
	}

	/**
	 * The result of dispatch is false when the page box's handler cancelled the key, which is how
	 * rejected keys are detected.
	 */
	private boolean type(char key) {
		return dispatch(pageBox(), Document.get().createKeyPressEvent(false, false, false, false, key));
	}

	/** Gets the check box of a row, or of the header for row -1. */
	private InputElement checkBox(int row) {
		// For row -1 the whole view is searched, so the first check box in document order, the
		// header's, is returned.
		NodeList<Element> inputs = (row < 0 ? view.getElement() : table.getRowElement(row)).getElementsByTagName("input");
		for (int i = 0; i < inputs.getLength(); i++) {
			if ("checkbox".equals(InputElement.as(inputs.getItem(i)).getType())) {
				return InputElement.as(inputs.getItem(i));
			}
		}
		throw new AssertionError("No check box");
	}

	/**
	 * setChecked alone fires no event, so a bubbling, cancelable change event is dispatched for
	 * the cell to react.
	 */
	private void tick(InputElement box, boolean checked) {
		box.setChecked(checked);
		dispatch(box, Document.get().createHtmlEvent("change", true, true));
	}

	public void testFetchShowsTheFirstPageInTheModelsColumns() {
		start(null, () -> {
			assertEquals("1035", all.get(0));
			assertEquals("0165850501", table.getRowElement(0).getCells().getItem(1).getInnerText());
			assertTrue(text(), text().contains("Displaying 1-40 of 40"));
			assertTrue(text().contains(" of 1"));
			finishTest();
		});
	}

	/**
	 * Page 9 with 15 rows a page starts far past the 40 rows, so the answer is empty and the
	 * table's empty widget must appear without any alert.
	 */
	public void testEmptyResultShowsNoResultsFound() {
		start(archivePath() + "?RETURN_TYPE=JSON&PAGE=9&PAGE_SIZE=15", null);
		await(() -> displayed(table.getEmptyTableWidget().getElement()), () -> {
			assertEquals(0, table.getRowCount());
			assertEquals(0, table.getVisibleItems().size());
			assertTrue(alerts.isEmpty());
			finishTest();
		});
	}

	/**
	 * Ordering by an unknown column makes the archive answer with status 400, and the presenter
	 * reports it through the captured alert.
	 */
	public void testArchiveErrorIsAlerted() {
		start(archivePath() + "?RETURN_TYPE=JSON&ORDER_BY=NO.SUCH_COLUMN", null);
		await(() -> !alerts.isEmpty(), () -> {
			assertTrue(alerts.get(0), alerts.get(0).startsWith("Couldn't retrieve JSON (Status Code = 400"));
			finishTest();
		});
	}

	/**
	 * With 40 rows at 15 a page there are 3 pages: 1-15, 16-30 and 31-40. The page box rejects a
	 * letter and "4", which is past the last page, and accepts "3". Switching to 25 a page while
	 * on rows 31-40 lands on 26-40, the last of 2 pages.
	 */
	public void testPagingWithButtonsPageBoxAndPageSize() {
		start(null, () -> {
			choosePageSize(0);
			await(() -> shows(0, 15), () -> {
				assertTrue(text(), text().contains("Displaying 1-15 of 40"));
				assertTrue(text().contains(" of 3"));
				assertTrue(pagerImages().get(0).getParentElement().getClassName().contains("disabledButton"));
				click(pagerImages().get(2));
				await(() -> shows(15, 30), () -> {
					assertTrue(text().contains("Displaying 16-30 of 40"));
					click(pagerImages().get(2));
					await(() -> shows(30, 40), () -> {
						assertTrue(text(), text().contains("Displaying 31-40 of 40"));
						assertTrue(pagerImages().get(2).getParentElement().getClassName().contains("disabledButton"));
						click(pagerImages().get(1));
						await(() -> shows(15, 30), () -> {
							assertTrue(text(), text().contains("Displaying 16-30 of 40"));
							// A synthetic keypress inserts no text, so the box is cleared first
							// and later given "3" directly before the Enter key, code 13.
							pageBox().setValue("");
							assertFalse("a letter", type('a'));
							assertFalse("past the last page", type('4'));
							assertTrue(type('3'));
							pageBox().setValue("3");
							dispatch(pageBox(), Document.get().createKeyCodeEvent("keypress", false, false, false, false, 13));
							await(() -> shows(30, 40), () -> {
								assertTrue(pagerImages().get(3).getParentElement().getClassName().contains("disabledButton"));
								choosePageSize(1);
								await(() -> shows(25, 40), () -> {
									assertTrue(text().contains("Displaying 26-40 of 40"));
									click(pagerImages().get(1));
									await(() -> shows(0, 25), () -> {
										click(pagerImages().get(2));
										await(() -> shows(25, 40), () -> {
											assertTrue(text(), text().contains("Displaying 26-40 of 40"));
											click(pagerImages().get(0));
											await(() -> shows(0, 25), () -> {
												click(pagerImages().get(3));
												await(() -> shows(25, 40), () -> finishTest());
											});
										});
									});
								});
							});
						});
					});
				});
			});
		});
	}

	/**
	 * Sorting happens on the server across pages: the ascending first page starts at revolution
	 * 90. After reversing, the first row of page two must lie below the last row of page one.
	 */
	public void testHeaderClicksSortOnTheServerAcrossPages() {
		start(null, () -> {
			choosePageSize(0);
			await(() -> shows(0, 15), () -> {
				click(find(view, "div", "Rev"));
				// The row-count check makes the wait pass only on the full sorted 15-row page.
				await(() -> sorted(true) && values(REV).size() == 15, () -> {
					assertEquals("90", values(REV).get(0));
					click(find(view, "div", "Rev"));
					await(() -> sorted(false) && values(REV).size() == 15, () -> {
						final String lastOfFirstPage = values(REV).get(14);
						click(pagerImages().get(2));
						await(() -> idle() && table.getVisibleRange().getStart() == 15 && values(REV).size() == 15, () -> {
							assertTrue(sorted(false));
							assertTrue(Integer.valueOf(values(REV).get(0)) < Integer.valueOf(lastOfFirstPage));
							finishTest();
						});
					});
				});
			});
		});
	}

	/**
	 * Ticking the header box selects every visible row. Moving to the next page must empty the
	 * selection and untick the header box.
	 */
	public void testCheckboxesSelectRowsAndTheHeaderClearsOnTheNextPage() {
		start(null, () -> {
			tick(checkBox(2), true);
			assertTrue(view.getSelectionModel().isSelected(table.getVisibleItem(2)));
			assertEquals(1, view.getSelectionModel().getSelectedSet().size());
			choosePageSize(0);
			await(() -> shows(0, 15), () -> {
				tick(checkBox(-1), true);
				assertEquals(new HashSet<ObservationEntityLite>(table.getVisibleItems()), view.getSelectionModel().getSelectedSet());
				click(pagerImages().get(2));
				await(() -> shows(15, 30), () -> {
					assertTrue(view.getSelectionModel().getSelectedSet().isEmpty());
					assertFalse(checkBox(-1).isChecked());
					finishTest();
				});
			});
		});
	}

	/**
	 * The handler is registered before start so the click on "Add to basket" is caught. Exactly
	 * one event must carry both ticked rows.
	 */
	public void testBasketFiresTheSelectedRows() {
		final List<RowSelectedEvent<ObservationEntityLite>> events = new ArrayList<RowSelectedEvent<ObservationEntityLite>>();
		eventBus.addHandler(RowSelectedEvent.TYPE, new RowSelectedEventHandler<ObservationEntityLite>() {
			@Override
			public void getSelectedData(RowSelectedEvent<ObservationEntityLite> event) {
				events.add(event);
			}
		});
		start(null, () -> {
			tick(checkBox(3), true);
			tick(checkBox(7), true);
			click(find(view, "button", "Add to basket"));
			assertEquals(1, events.size());
			assertEquals(EntityType.OBSERVATION, events.get(0).getEntityType());
			HashSet<ObservationEntityLite> expected = new HashSet<ObservationEntityLite>();
			expected.add(table.getVisibleItem(3));
			expected.add(table.getVisibleItem(7));
			assertEquals(expected, events.get(0).getSelectedRowSet());
			finishTest();
		});
	}

	/**
	 * PAGE=-1 and PAGE_SIZE=-1 ask for the whole result, and the sort goes along, with the column
	 * OBSERVATION__REVOLUTION written as OBSERVATION.REVOLUTION. The CSV has a header plus 40
	 * rows, 41 lines; splitting the VOTable on "<TR>" gives one piece more than its 40 rows.
	 */
	public void testSaveAsOpensTheWholeSortedResult() {
		start(null, () -> {
			click(find(view, "div", "Rev"));
			await(() -> sorted(true), () -> {
				click(find(view, "button", "Save as CSV"));
				click(find(view, "button", "Save as VOTable"));
				assertEquals(2, opened.size());
				assertEquals(archivePath() + "?RETURN_TYPE=CSV&PAGE=-1&PAGE_SIZE=-1&ORDER_BY=OBSERVATION.REVOLUTION&ORDER_CRITERIA=ASC", opened.get(0));
				assertTrue(opened.get(1).startsWith(archivePath() + "?RETURN_TYPE=VOTABLE&PAGE=-1&PAGE_SIZE=-1&ORDER_BY"));
				get(opened.get(0), csv -> {
					String[] lines = csv.trim().split("\n");
					assertEquals(41, lines.length);
					assertTrue(lines[0].startsWith("OBSERVATION__OBSERVATION_OID,OBSERVATION__OBSERVATION_ID,OBSERVATION__REVOLUTION"));
					assertTrue(lines[1].split(",")[2].equals("90"));
					get(opened.get(1), votable -> {
						assertTrue(votable.contains("<VOTABLE"));
						assertEquals(41, votable.split("<TR>").length);
						assertTrue(votable.indexOf("<TD>90</TD>") < votable.indexOf("<TD>151</TD>"));
						finishTest();
					});
				});
			});
		});
	}

	/** Sends the table to Topcat from the toolbar, once the hub and Topcat's stand-in run. */
	private void sendToTopcat(Runnable next) {
		final String log = "Table details sent.";
		get(topcatPath(), started -> start(null, () -> {
			click(find(view, "button", "Send To"));
			// Searched in the whole RootPanel rather than only the view.
			click(find(RootPanel.get(), "a", "Topcat"));
			await(() -> sampLog().endsWith(log), next);
		}));
	}

	private static String topcatPath() {
		return archivePath().replace("/archive", "/topcat");
	}

	/**
	 * The first textarea on the page holds the SAMP log. Before it exists "" is returned, so the
	 * await keeps polling instead of failing.
	 */
	private static String sampLog() {
		NodeList<Element> logs = Document.get().getElementsByTagName("textarea");
		return logs.getLength() == 0 ? "" : TextAreaElement.as(logs.getItem(0)).getValue();
	}

	/**
	 * Both table-id and url carry this absolute address of the whole-table VOTable.
	 */
	private static String votableUrl() {
		return "http://" + Window.Location.getHost() + archivePath() + "?RETURN_TYPE=VOTABLE&PAGE=-1&PAGE_SIZE=-1";
	}

	public void testSendToTopcatRegistersAndLoadsTheWholeTable() {
		sendToTopcat(() -> {
			String log = sampLog();
			assertTrue(log, log.startsWith("Looking for SAMP hub...\nSAMP hub found.\n"));
			assertTrue(log, log.contains("NXSA not registered in SAMP hub.\nRegistering...\nWaiting for hub confirmation...\nRegistered.\n"));
			assertTrue(log, log.contains("topcat found in SAMP hub.\nSending table details to topcat...\n"));
			assertTrue(RootPanel.get().getElement().getInnerText().contains("Table details sucessfully sent."));
			assertEquals("SAMP connected", statusTitle());
			get(topcatPath(), received -> {
				assertTrue(received, received.contains("table.load.votable {name=NXSA Table, table-id=" + votableUrl() + ", url=" + votableUrl() + "}"));
				finishTest();
			});
		});
	}

	/**
	 * Rows at index 1 and 3 of the second 15-row page are rows 16 and 18 of the whole table, which
	 * is what row-list must carry. endsWith checks that the selection was the last message
	 * recorded.
	 */
	public void testSelectedRowsAreSentToTopcatWithThePageOffset() {
		sendToTopcat(() -> {
			click(find(RootPanel.get(), "div", "Close")); // the modal message, and with it the SAMP dialog
			choosePageSize(0);
			await(() -> shows(0, 15), () -> {
				click(pagerImages().get(2));
				await(() -> shows(15, 30), () -> {
					tick(checkBox(1), true);
					tick(checkBox(3), true);
					get(topcatPath(), received -> {
						assertTrue(received, received.endsWith("table.select.rowList {row-list=[16, 18], table-id=" + votableUrl() + ", url=" + votableUrl() + "}"));
						finishTest();
					});
				});
			});
		});
	}

	/**
	 * The SAMP status image is the first img whose title starts with "SAMP"; null if there is
	 * none.
	 */
	private String statusTitle() {
		NodeList<Element> images = view.getElement().getElementsByTagName("img");
		for (int i = 0; i < images.getLength(); i++) {
			if (images.getItem(i).getTitle().startsWith("SAMP")) {
				return images.getItem(i).getTitle();
			}
		}
		return null;
	}

	private interface Answer {
		void read(String text);
	}

	/**
	 * delayTestFinish keeps the test open for the asynchronous answer. Any status other than 200,
	 * or any request error, fails the test.
	 */
	private void get(String url, final Answer answer) {
		delayTestFinish(20000);
		try {
			new RequestBuilder(RequestBuilder.GET, url).sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					assertEquals(200, response.getStatusCode());
					answer.read(response.getText());
				}

				@Override
				public void onError(Request request, Throwable exception) {
					fail(exception.getMessage());
				}
			});
		} catch (RequestException e) {
			fail(e.getMessage());
		}
	}
}
