package cn.dorredor.lawpa;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/** Test base: a backend stand-in of its own for each test, the app pointed at it (see Backend). */
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopServer() {
        Backend.stop(server);
    }
}
