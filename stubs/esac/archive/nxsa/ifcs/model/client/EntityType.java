package esac.archive.nxsa.ifcs.model.client;

/**
 * Stand-in for the archive's EntityType (esac.archive.nxsa.ifcs, not served by
 * any registry): the kind of entity the rows of a table are.
 */
public enum EntityType {
	OBSERVATION
}
