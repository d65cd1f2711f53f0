package monsters.zmq.wzg;

import org.junit.After;
import org.junit.Before;

import wzg.backend.Backend;

/** Each test against its own backend replacement on a free port. */
public abstract class BackendRunning {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// A fresh backend per test, with the app's hosts pointed at it.
		backend = App.backend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}
}
