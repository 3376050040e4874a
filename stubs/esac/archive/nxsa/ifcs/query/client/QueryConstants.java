package esac.archive.nxsa.ifcs.query.client;

/**
 * Stand-in for the archive's QueryConstants (esac.archive.nxsa.ifcs, not
 * served by any registry).
 */
public class QueryConstants {

	public enum ReturnType {
		CSV, VOTABLE, JSON
	}

	public enum OrderCriteria {
		ASC, DESC
	}
}
