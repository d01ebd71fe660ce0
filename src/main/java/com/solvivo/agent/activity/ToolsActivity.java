package com.solvivo.agent.activity;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The same menu as {@link com.solvivo.agentcloud.activity.ToolsActivity}, under the name that this package's callers
 * use; each tool it opens is the agent program's own screen for that tool.
 */
public class ToolsActivity extends com.solvivo.agentcloud.activity.ToolsActivity {
	/**
	 * Keys are the agentcloud class names the parent menu starts; values are this package's
	 * screens. The SSPListNewActivity entry maps to SSPListActivity.
	 */
	private static final Map<String, Class<?>> OWN = new HashMap<String, Class<?>>();
	static {
		OWN.put(com.solvivo.agentcloud.activity.TaxComputeActivity.class.getName(), TaxComputeActivity.class);
		OWN.put(com.solvivo.agentcloud.activity.LoanComputeActivity.class.getName(), LoanComputeActivity.class);
		OWN.put(com.solvivo.agentcloud.activity.AssessActivity.class.getName(), AssessActivity.class);
		OWN.put(com.solvivo.agentcloud.activity.CaptureActivity.class.getName(), CaptureActivity.class);
		OWN.put(com.solvivo.agentcloud.activity.SSPListNewActivity.class.getName(), SSPListActivity.class);
		OWN.put(com.solvivo.agentcloud.activity.CalendarRemindTabActivity.class.getName(), CalendarRemindTabActivity.class);
	}

	@Override
	public void startActivity(Intent intent) {
		// Intents without a component, or with a class not listed, pass through unchanged.
		Class<?> own = intent.getComponent() == null ? null : OWN.get(intent.getComponent().getClassName());
		if (own != null) {
			// Only the target class changes; extras and flags stay as the parent set them.
			intent.setClass(this, own);
		}
		super.startActivity(intent);
	}
}
