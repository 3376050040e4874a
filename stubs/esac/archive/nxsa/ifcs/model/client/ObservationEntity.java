package esac.archive.nxsa.ifcs.model.client;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/**
 * Stand-in for the archive's ObservationEntity (esac.archive.nxsa.ifcs, not
 * served by any registry): a row of the observations table.
 */
public class ObservationEntity extends EntityLite {

	protected ObservationEntity() {
	}
}
