package esac.archive.nxsa.stub;

import java.io.IOException;
import java.util.Map;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.Metadata;
import org.astrogrid.samp.client.AbstractMessageHandler;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.client.SampException;
import org.astrogrid.samp.hub.Hub;
import org.astrogrid.samp.hub.HubProfile;
import org.astrogrid.samp.hub.HubServiceMode;
import org.astrogrid.samp.web.ClientAuthorizers;
import org.astrogrid.samp.web.OriginAuthorizers;
import org.astrogrid.samp.web.WebHubProfile;
import org.astrogrid.samp.xmlrpc.StandardClientProfile;
import org.astrogrid.samp.xmlrpc.StandardHubProfile;

/**
 * Stand-in for Topcat and Aladin, the SAMP applications that the archive sends its tables to
 * (host programs, not rebuilt here): a SAMP client registered under the given name
 * that subscribes to the table messages and prints each message it receives.
 */
public class SampApplication extends AbstractMessageHandler {

	private final String name;

	public SampApplication(String name) {
		super(new String[] { "table.load.votable", "table.select.rowList", "table.highlight.row" });
		this.name = name;
	}

	/**
	 * Registers this application with the hub on this machine (Standard Profile).
	 */
	public HubConnector connect() throws SampException {
		HubConnector connector = new HubConnector(StandardClientProfile.getInstance());
		Metadata metadata = new Metadata();
		metadata.setName(name);
		metadata.setDescriptionText("Stand-in for " + name + ": prints the messages it receives");
		connector.declareMetadata(metadata);
		connector.addMessageHandler(this);
		connector.declareSubscriptions(connector.computeSubscriptions());
		connector.setActive(true);
		connector.getConnection();
		return connector;
	}

	@Override
	public Map<?, ?> processCall(HubConnection connection, String senderId, Message message) {
		System.out.println(name + " received " + message.getMType() + " " + message.getParams());
		return null;
	}

	/**
	 * Starts JSAMP's hub on this machine, unless one runs already: the Standard Profile and the
	 * Web Profile (at http://localhost:21012/), which accepts web clients without asking.
	 */
	public static void startHub() throws IOException {
		if (!StandardClientProfile.getInstance().isHubRunning()) {
			WebHubProfile.ServerFactory webServer = new WebHubProfile.ServerFactory();
			webServer.setOriginAuthorizer(OriginAuthorizers.TRUE);
			WebHubProfile web = new WebHubProfile(webServer, ClientAuthorizers.TRUE, null, WebHubProfile.createKeyGenerator(), false);
			Hub.runHub(HubServiceMode.NO_GUI, new HubProfile[] { new StandardHubProfile(), web }, new HubProfile[0]);
		}
	}
}
