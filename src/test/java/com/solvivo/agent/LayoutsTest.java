package com.solvivo.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every layout of src/main/res inflates in the agent program, with its own Application from its manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LayoutsTest {
	/** Layouts that are only the other program's, each with the reason. */
	static final Map<String, String> EXCLUDED = Collections.emptyMap();

	@Test
	public void everyLayoutInflates() throws Exception {
		// -Dtest=LayoutsTest runs both classes in both surefire executions: each checks its own program only
		assumeTrue(RuntimeEnvironment.getApplication().getClass().getName().equals("com.solvivo.agent.AgentApp"));
		assertEquals("", com.solvivo.agentcloud.LayoutsTest.failures(EXCLUDED));
	}
}
