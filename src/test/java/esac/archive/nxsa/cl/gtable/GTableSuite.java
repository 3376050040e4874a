/*
 * Gathers the five browser test classes into one GWTTestSuite named "gtable", so they run together
 * under a single JUnit entry point.
 */
package esac.archive.nxsa.cl.gtable;

import com.google.gwt.junit.tools.GWTTestSuite;

import esac.archive.nxsa.cl.gtable.client.model.ColumnModelsTest;
import esac.archive.nxsa.cl.gtable.client.model.ColumnTypesTest;
import esac.archive.nxsa.cl.gtable.client.model.ResizableHeaderTest;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenterTest;
import esac.archive.nxsa.cl.gtable.client.view.ColumnSelectionTest;

import junit.framework.Test;

/**
 * All the tests, compiled together into one module.
 */
public class GTableSuite {

	public static Test suite() {
		// GWTTestSuite groups the added tests by their module, so the shared test module is
		// compiled once rather than once per class.
		GWTTestSuite suite = new GWTTestSuite("gtable");
		suite.addTestSuite(ColumnSelectionTest.class);
		suite.addTestSuite(ResizableHeaderTest.class);
		suite.addTestSuite(ColumnTypesTest.class);
		suite.addTestSuite(TablePresenterTest.class);
		suite.addTestSuite(ColumnModelsTest.class);
		return suite;
	}
}
