package esac.archive.nxsa.cl.gsamp.client;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.nxsa.cl.gsamp.client.event.SampEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the archive's gsamp GSampManager (not served by any registry):
 * a SAMP Web Profile client that talks XML-RPC over HTTP to the hub on this
 * machine, registered as NXSA.
 */
public class GSampManager {

	private static final String HUB_URL = "http://localhost:21012/";

	private final Widget widget;

	private String privateKey;

	public GSampManager(Widget widget) {
		this.widget = widget;
	}

	public boolean isHubRunning() {
		return call("samp.webhub.ping") != null;
	}

	/**
	 * Registers NXSA with the hub and tells the widget with a {@link SampEvent}.
	 */
	public void register() {
		Map<String, Object> identity = new HashMap<String, Object>();
		identity.put("samp.name", "NXSA");
		Object registration = call("samp.webhub.register", identity);
		if (registration instanceof Map) {
			privateKey = (String) ((Map<?, ?>) registration).get("samp.private-key");
			Map<String, Object> metadata = new HashMap<String, Object>();
			metadata.put("samp.name", "NXSA");
			metadata.put("samp.description.text", "XMM-Newton Science Archive");
			call("samp.webhub.declareMetadata", privateKey, metadata);
		}
		widget.fireEvent(new SampEvent());
	}

	public boolean isApplicationRegistered() {
		return privateKey != null;
	}

	/**
	 * Gets the id of the registered client whose samp.name is the given name, null if there is none.
	 */
	public String getSampClientId(String name) {
		Object clientIds = isApplicationRegistered() ? call("samp.webhub.getRegisteredClients", privateKey) : null;
		if (clientIds instanceof List) {
			for (Object clientId : (List<?>) clientIds) {
				Object metadata = call("samp.webhub.getMetadata", privateKey, clientId);
				if (metadata instanceof Map && name.equalsIgnoreCase((String) ((Map<?, ?>) metadata).get("samp.name"))) {
					return (String) clientId;
				}
			}
		}
		return null;
	}

	public void loadVoTable(String url, String tableId, String name, String clientId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("table-id", tableId);
		params.put("name", name);
		notify(clientId, "table.load.votable", params);
	}

	public void highlightTableRow(String url, String tableId, int row, String clientId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("table-id", tableId);
		params.put("row", String.valueOf(row));
		notify(clientId, "table.highlight.row", params);
	}

	public void selectTableRowList(String url, String tableId, int[] rowList, String clientId) {
		List<Object> rows = new ArrayList<Object>();
		for (int row : rowList) {
			rows.add(String.valueOf(row));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("table-id", tableId);
		params.put("row-list", rows);
		notify(clientId, "table.select.rowList", params);
	}

	private void notify(String clientId, String mtype, Map<String, Object> params) {
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("samp.mtype", mtype);
		message.put("samp.params", params);
		if (call("samp.webhub.notify", privateKey, clientId, message) == null) {
			throw new IllegalStateException("The SAMP hub did not take " + mtype);
		}
	}

	/**
	 * Calls an XML-RPC method of the hub, giving its result, or null when the hub does not answer or answers with a fault.
	 */
	private Object call(String method, Object... params) {
		StringBuilder request = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>" + method + "</methodName><params>");
		for (Object param : params) {
			request.append("<param>");
			appendValue(request, param);
			request.append("</param>");
		}
		String response = post(HUB_URL, request.append("</params></methodCall>").toString());
		if (response == null) {
			return null;
		}
		NodeList values = XMLParser.parse(response).getDocumentElement().getElementsByTagName("param");
		return values.getLength() == 0 ? null : toObject(firstElement((Element) values.item(0)));
	}

	private static void appendValue(StringBuilder xml, Object value) {
		xml.append("<value>");
		if (value instanceof Map) {
			xml.append("<struct>");
			for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
				xml.append("<member><name>").append(member.getKey()).append("</name>");
				appendValue(xml, member.getValue());
				xml.append("</member>");
			}
			xml.append("</struct>");
		} else if (value instanceof List) {
			xml.append("<array><data>");
			for (Object item : (List<?>) value) {
				appendValue(xml, item);
			}
			xml.append("</data></array>");
		} else {
			xml.append("<string>").append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
		}
		xml.append("</value>");
	}

	/**
	 * Turns an XML-RPC value element into a string, a list or a map.
	 */
	private static Object toObject(Element value) {
		Element typed = firstElement(value);
		if (typed == null) {
			return text(value);
		} else if ("struct".equals(typed.getTagName())) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Element member = firstElement(typed); member != null; member = nextElement(member)) {
				Element name = firstElement(member);
				map.put(text(name), toObject(nextElement(name)));
			}
			return map;
		} else if ("array".equals(typed.getTagName())) {
			List<Object> list = new ArrayList<Object>();
			for (Element item = firstElement(firstElement(typed)); item != null; item = nextElement(item)) {
				list.add(toObject(item));
			}
			return list;
		}
		return text(typed);
	}

	private static Element firstElement(Element parent) {
		Node child = parent.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	private static Element nextElement(Element element) {
		Node sibling = element.getNextSibling();
		while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
			sibling = sibling.getNextSibling();
		}
		return (Element) sibling;
	}

	private static String text(Element element) {
		StringBuilder text = new StringBuilder();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			text.append(child.getNodeValue() == null ? "" : child.getNodeValue());
		}
		return text.toString();
	}

	/**
	 * Posts an XML-RPC request and waits for the answer, null when no hub answers or the hub refuses it.
	 */
	private static native String post(String url, String body) /*-{
		try {
			var xhr = new $wnd.XMLHttpRequest();
			xhr.open("POST", url, false);
			xhr.setRequestHeader("Content-Type", "text/xml");
			xhr.send(body);
			return (xhr.status == 200 && xhr.responseText.indexOf("<fault>") < 0) ? xhr.responseText : null;
		} catch (e) {
			return null;
		}
	}-*/;
}
