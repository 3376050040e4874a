package esac.archive.nxsa.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the archive's metadata service (the server behind MetadataQuery.toURL()):
 * answers each query from the XMM observations in observations.tsv, sorted on ORDER_BY
 * (ORDER_CRITERIA ASC or DESC), paged by PAGE and PAGE_SIZE (-1 for all rows), as JSON
 * {"count": total, "results": [...]}, CSV or VOTable (RETURN_TYPE).
 */
public class ArchiveServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** The attribute of each row that gives its key, sent as "identifier". */
	private static final String KEY_ATTRIBUTE = "OBSERVATION__OBSERVATION_OID";

	private List<String> columns;
	private List<String[]> rows = new ArrayList<String[]>();

	@Override
	public void init() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				ArchiveServlet.class.getResourceAsStream("observations.tsv"), StandardCharsets.UTF_8))) {
			columns = Arrays.asList(reader.readLine().split("\t"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				rows.add(line.split("\t", -1));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read observations.tsv", e);
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<String[]> result = new ArrayList<String[]>(rows);
		String orderBy = request.getParameter("ORDER_BY");
		if (orderBy != null) {
			final int column = columns.indexOf(orderBy.replace(".", "__"));
			if (column < 0) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown ORDER_BY " + orderBy);
				return;
			}
			Comparator<String[]> comparator = new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return compareValues(a[column], b[column]);
				}
			};
			Collections.sort(result, "DESC".equals(request.getParameter("ORDER_CRITERIA")) ? comparator.reversed() : comparator);
		}
		int pageSize = intParameter(request, "PAGE_SIZE");
		int page = intParameter(request, "PAGE");
		List<String[]> pageRows = result;
		if (pageSize > 0 && page > 0) {
			int start = Math.min(result.size(), (page - 1) * pageSize);
			pageRows = result.subList(start, Math.min(result.size(), start + pageSize));
		}

		String returnType = request.getParameter("RETURN_TYPE");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		if ("CSV".equals(returnType)) {
			response.setContentType("text/csv");
			writeCsv(out, pageRows);
		} else if ("VOTABLE".equals(returnType)) {
			response.setContentType("application/x-votable+xml");
			writeVoTable(out, pageRows);
		} else {
			response.setContentType("application/json");
			writeJson(out, result.size(), pageRows);
		}
	}

	private static int intParameter(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? -1 : Integer.parseInt(value);
	}

	/**
	 * Compares two values as numbers when both are, else as text; empty (null) values come first.
	 */
	private static int compareValues(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private void writeJson(PrintWriter out, int count, List<String[]> pageRows) {
		out.print("{\"count\": " + count + ", \"results\": [");
		int key = columns.indexOf(KEY_ATTRIBUTE);
		for (int r = 0; r < pageRows.size(); r++) {
			String[] row = pageRows.get(r);
			out.print((r > 0 ? ",\n" : "\n") + "{\"identifier\": " + jsonString(row[key]));
			for (int c = 0; c < columns.size(); c++) {
				out.print(", " + jsonString(columns.get(c)) + ": " + (row[c].isEmpty() ? "null" : jsonString(row[c])));
			}
			out.print("}");
		}
		out.println("]}");
	}

	private static String jsonString(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private void writeCsv(PrintWriter out, List<String[]> pageRows) {
		out.println(csvLine(columns.toArray(new String[0])));
		for (String[] row : pageRows) {
			out.println(csvLine(row));
		}
	}

	private static String csvLine(String[] values) {
		StringBuilder line = new StringBuilder();
		for (String value : values) {
			if (line.length() > 0) {
				line.append(',');
			}
			line.append(value.contains(",") || value.contains("\"") ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
		}
		return line.toString();
	}

	private void writeVoTable(PrintWriter out, List<String[]> pageRows) {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">");
		out.println("<RESOURCE><TABLE name=\"XMM-Newton observations\">");
		for (String column : columns) {
			out.println("<FIELD name=\"" + column + "\" datatype=\"char\" arraysize=\"*\"/>");
		}
		out.println("<DATA><TABLEDATA>");
		for (String[] row : pageRows) {
			out.print("<TR>");
			for (String value : row) {
				out.print("<TD>" + value.replace("&", "&amp;").replace("<", "&lt;") + "</TD>");
			}
			out.println("</TR>");
		}
		out.println("</TABLEDATA></DATA>");
		out.println("</TABLE></RESOURCE></VOTABLE>");
	}
}
