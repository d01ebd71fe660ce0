package com.solvivo.agentcloud.activity;

/**
 * The bidding promotion form of {@link com.solvivo.agent.activity.BiddingPromotionFormActivity},
 * under the name that PromotionPortalActivity starts.
 */
public class BiddingPromotionFormActivity extends com.solvivo.agent.activity.BiddingPromotionFormActivity {
}
