package com.solvivo.agent.activity;

/**
 * The same viewer as {@link ShowBigPicNewActivity} (a local image file passed as the "path" extra),
 * under the name that the eb screens use.
 */
public class ShowBigPicActivity extends ShowBigPicNewActivity {
}
