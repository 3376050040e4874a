/*
 * Test servlet that, when initialized, starts a SAMP hub and connects a SAMP client registered as
 * "topcat" that records every call it receives. A GET answers in plain text with those records,
 * one per line, in arrival order. destroy deactivates the client. Tests request it first to have
 * the hub running, then again to read what the table sent.
 */
package esac.archive.nxsa.cl.gtable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;

import esac.archive.nxsa.stub.SampApplication;

/**
 * For the tests: starts the SAMP hub and Topcat's stand-in, and answers with the messages Topcat received, one a line.
 */
public class TopcatServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the client's processCall and read by doGet; each entry is the MType, a space, then
	 * the params map's own toString.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private HubConnector topcat;

	@Override
	public void init() throws ServletException {
		try {
			SampApplication.startHub();
			topcat = new SampApplication("topcat") {
				@Override
				public Map<?, ?> processCall(HubConnection connection, String senderId, Message message) {
					// Records the call first, then lets the parent class answer it, so the sender
					// still gets its normal reply.
					received.add(message.getMType() + " " + message.getParams());
					return super.processCall(connection, senderId, message);
				}
			}.connect();
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	@Override
	public void destroy() {
		topcat.setActive(false);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain");
		// With nothing received yet the body is empty, since joining an empty list gives "".
		response.getWriter().print(String.join("\n", received));
	}
}
