package com.solvivo.agentcloud.activity;

/**
 * 新房房源录入：the sale-listing entry form of {@link CSHouseInputActivity}, which reads the same
 * "currentBang" and "fromlogicPurpose" extras that NewHouseListsShowActivity hands in.
 */
public class NHHouseInputActivity extends CSHouseInputActivity {
}
