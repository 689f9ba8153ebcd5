/*
 * Base class for the Robolectric tests: it exposes the Robolectric application and gives each test
 * its own StubServer, reachable through stub, started before the test and stopped after it.
 */
package com.gardavik.cardsmerrychristmas;

import android.app.Application;

import com.gardavik.cardsmerrychristmas.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every test runs the app under Robolectric against its own stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = StubServer.start();
    }

    @After
    public void stopStub() {
        // JUnit runs this after a failing test too, so no server outlives its test.
        stub.stop();
    }
}
