package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 从相册多选图片：the picker of {@link com.solvivo.agentcloud.activity.GetImageNewActivity} (result
 * code 1 with "imagePaths" and "ids"). Callers that fill one category pass its cap as "itemmax" and
 * the pictures it holds as "itemcount"; those stand in for "totalmax" and "number" when no overall
 * cap is given, and otherwise the tighter of the two caps applies.
 */
public class GetImageNewActivity extends com.solvivo.agentcloud.activity.GetImageNewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent it = getIntent();
		if (it.hasExtra("itemmax")) {
			// Room left in this category. For example, itemmax 9 and itemcount 7 leave 2, which is
			// tighter than totalmax 20 with number 5 (15 left), so the category cap is used.
			int itemLeft = it.getIntExtra("itemmax", 0) - it.getIntExtra("itemcount", 0);
			if (!it.hasExtra("totalmax")
					|| itemLeft < it.getIntExtra("totalmax", 0) - it.getIntExtra("number", 0)) {
				it.putExtra("totalmax", it.getIntExtra("itemmax", 0));
				it.putExtra("number", it.getIntExtra("itemcount", 0));
			}
		}
		// Runs after the extras are rewritten, so the picker sees the adjusted cap and count.
		super.onCreate(savedInstanceState);
	}
}
