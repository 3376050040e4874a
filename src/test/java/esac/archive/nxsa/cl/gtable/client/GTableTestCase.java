package esac.archive.nxsa.cl.gtable.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a test in the browser, with the stand-in archive served at "archive" beside the module.
 */
public abstract class GTableTestCase extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "esac.archive.nxsa.cl.gtable.GTableTest";
	}

	/** The messages the page alerted and the URLs it opened, since the test began. */
	protected static final List<String> alerts = new ArrayList<String>();
	protected static final List<String> opened = new ArrayList<String>();

	@Override
	protected void gwtSetUp() {
		// Cleared rather than replaced: the functions installed on the window keep references to
		// these two lists.
		alerts.clear();
		opened.clear();
		captureAlertsAndWindows(alerts, opened);
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	/**
	 * Records alerts and opened URLs instead of showing them. open returns null, as for a blocked
	 * popup.
	 */
	private static native void captureAlertsAndWindows(List<String> alerts, List<String> opened) /*-{
		$wnd.alert = function(message) {
			alerts.@java.util.List::add(Ljava/lang/Object;)(message);
		};
		$wnd.open = function(url) {
			opened.@java.util.List::add(Ljava/lang/Object;)(url);
			return null;
		};
	}-*/;

	/**
	 * Gets the host-absolute path of the stand-in archive served beside the test module.
	 */
	protected static String archivePath() {
		String base = GWT.getModuleBaseURL();
		return base.substring(base.indexOf('/', base.indexOf("//") + 2)) + "archive";
	}

	protected interface Condition {
		boolean holds();
	}

	/**
	 * Runs the next step of the test once the condition holds (the test fails if it never does).
	 */
	protected void await(final Condition condition, final Runnable next) {
		// Made here, so its stack trace points back to the test that called await.
		final Throwable caller = new Throwable();
		// 20 s is longer than the 15 s the timer polls, so the timer's own message reports a
		// timeout first.
		delayTestFinish(20000);
		new Timer() {
			private int tries;

			@Override
			public void run() {
				if (condition.holds()) {
					cancel();
					next.run();
				} else if (++tries == 750) {
					cancel();
					throw new AssertionError("Still waiting after 15 s, at " + caller.getStackTrace()[2]);
				}
			}
		}.scheduleRepeating(20);
	}

	protected static List<EntityLite> rows(String json) {
		JsArray<EntityLite> array = JsonUtils.safeEval(json);
		List<EntityLite> rows = new ArrayList<EntityLite>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.get(i));
		}
		return rows;
	}

	/**
	 * Finds the innermost element of the given tag under the root whose text is the given text.
	 */
	protected static Element find(Widget root, String tag, String text) {
		NodeList<Element> elements = root.getElement().getElementsByTagName(tag);
		// Elements come in document order, where descendants follow their ancestors. Scanning from
		// the end returns the innermost match.
		for (int i = elements.getLength() - 1; i >= 0; i--) {
			if (text.equals(elements.getItem(i).getPropertyString("textContent").trim())) {
				return elements.getItem(i);
			}
		}
		throw new AssertionError("No <" + tag + "> " + text);
	}

	protected static void click(Element element) {
		dispatch(element, Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}

	/**
	 * Dispatches the event, telling whether it was left to its default action (not cancelled).
	 */
	protected static native boolean dispatch(Element element, NativeEvent event) /*-{
		return element.dispatchEvent(event);
	}-*/;
}
