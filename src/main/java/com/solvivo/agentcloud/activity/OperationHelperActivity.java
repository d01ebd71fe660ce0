package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 看市场·设置数据范围: the district and business-area picker of {@link SettingDistrictAreaActivity}
 * (answers "SelectDistrict" and "SelectComArea"). LookMarketActivity passes no current choice, so the
 * picker starts from its "区域" / "商圈" placeholders.
 */
public class OperationHelperActivity extends SettingDistrictAreaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent it = getIntent();
		if (!it.hasExtra("dis")) {
			it.putExtra("dis", "区域");
		}
		if (!it.hasExtra("comarea")) {
			it.putExtra("comarea", "商圈");
		}
		super.onCreate(savedInstanceState);
	}
}
