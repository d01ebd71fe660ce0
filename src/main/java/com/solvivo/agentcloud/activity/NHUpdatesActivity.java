package com.solvivo.agentcloud.activity;

/**
 * 新房房源修改：the sale-listing edit form of {@link CSUpdatesActivity}, which reads the same
 * "houseid", "purpose", "newcode" and "flag" extras that the new-house screens hand in.
 */
public class NHUpdatesActivity extends CSUpdatesActivity {
}
