package com.solvivo.agent.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.start.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent program's new-house (xfb) jobs after the agent login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class XfbJobsTest {
	private AgentStart start;

	@Before
	public void servers() throws Exception {
		start = new AgentStart();
	}

	@After
	public void stop() throws Exception {
		start.stop();
	}

	/** xfb chat (as CustomerNewDetailActivity opens it: the peer's name and user) opens for the agent who logged in. */
	@Test
	public void xfbChatOpensForTheLoggedInAgent() throws Exception {
		Activity main = start.mainTabs();
		Activity chat = AgentStart.launch(new Intent(main, solrinor.app.xfb.activity.chat.ChatActivity.class)
				.putExtra("realname", "李客户").putExtra("username", "l:kehu01"));
		assertFalse(chat.isFinishing());
		assertEquals(null, shadowOf(chat).getNextStartedActivity());
		assertNotNull(chat.findViewById(R.id.lv));
	}

	private Activity xfbScreen(Class<? extends Activity> screen) throws Exception {
		Activity main = start.mainTabs();
		solrinor.app.xfb.net.NetConstants.HTTP_URL = start.api.url();
		solrinor.app.xfb.net.NetConstants.HTTP_URL_XF = start.api.url();
		return AgentStart.launch(new Intent(main, screen).putExtra("ishome", "home").putExtra("fromXFB", "xfb"));
	}

	/** 贷款 (xfb LoanComputeActivity): the server's rate list (78.aspx) replaces the local one. */
	@Test
	public void xfbLoanUsesTheServersRates() throws Exception {
		start.api.answer("78.aspx", "<root><item><calculatename>2016年基准利率表</calculatename><commercefirst>0.0435</commercefirst>"
				+ "<commercesecond>0.0475</commercesecond><commerceone>0.0475</commerceone><commerceten>0.0515</commerceten>"
				+ "<fundone>0.0275</fundone><fundten>0.0350</fundten><defaultshow>1</defaultshow></item></root>");
		final Activity loan = xfbScreen(solrinor.app.xfb.activity.LoanComputeActivity.class);
		final EditText rate = (EditText) loan.findViewById(R.id.et_rate_s);
		AgentStart.waitFor(() -> "5.15".equals(rate.getText().toString()), 10000);
		assertEquals("5.15", rate.getText().toString());
	}

	/** 贷款 without a rate list from the server: the local list (assets/xfb_loan_info.xml). */
	@Test
	public void xfbLoanFallsBackToTheLocalRates() throws Exception {
		Activity loan = xfbScreen(solrinor.app.xfb.activity.LoanComputeActivity.class);
		AgentStart.waitFor(() -> start.api.last("78.aspx") != null, 10000);
		AgentStart.waitFor(() -> false, 300);
		assertEquals("4.90", ((EditText) loan.findViewById(R.id.et_rate_s)).getText().toString());
	}

	/** 税费 (xfb TaxComputeActivity → TaxResultActivity): the taxes with the rates the server gives (loanrate). */
	@Test
	public void xfbTaxUsesTheServersRates() throws Exception {
		start.api.answer("loanrate", "<root><YinHua>0.001</YinHua><BigQiShui>0.04</BigQiShui><littleQiShui>0.02</littleQiShui>"
				+ "<GongZheng>0.003</GongZheng></root>");
		Activity tax = xfbScreen(solrinor.app.xfb.activity.TaxComputeActivity.class);
		((EditText) tax.findViewById(R.id.et_price)).setText("10000");
		((EditText) tax.findViewById(R.id.et_area)).setText("100");
		tax.findViewById(R.id.btn_compute).performClick();
		Activity result = AgentStart.launch(AgentStart.nextStarted(tax, 5000));
		final TextView yinhua = (TextView) result.findViewById(R.id.tv_yinhua);
		AgentStart.waitFor(() -> "1,000.00元".equals(yinhua.getText().toString()), 10000);
		assertEquals("1,000.00元", yinhua.getText().toString());
		assertEquals("40,000.00元", ((TextView) result.findViewById(R.id.tv_qishui)).getText().toString());
	}
}
