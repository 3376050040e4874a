package esac.archive.nxsa.stub;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;

/**
 * Stand-in for the archive's web server: serves the compiled sample page and the stand-in
 * archive at /archive on this machine (port: system property gtable.port, 8080 by default),
 * beside JSAMP's hub and the stand-ins of Topcat and Aladin.
 * Arguments: the folders of the page, e.g. src/main/webapp and the GWT compiler's output.
 */
public class SampleServer {

	public static void main(String[] args) throws Exception {
		SampApplication.startHub();
		new SampApplication("topcat").connect();
		new SampApplication("aladin").connect();
		int port = Integer.getInteger("gtable.port", 8080);
		Server server = new Server(new InetSocketAddress("localhost", port));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.setBaseResource(new ResourceCollection(args));
		context.addServlet(ArchiveServlet.class, "/archive");
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		System.out.println("gtable sample: open http://localhost:" + port + "/ (SAMP hub, topcat and aladin running; Ctrl-C to stop)");
		server.join();
	}
}
