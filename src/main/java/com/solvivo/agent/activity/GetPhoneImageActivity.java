package com.solvivo.agent.activity;

/**
 * 从相册多选图片，同 {@link GetImageNewActivity} ("number", "totalmax"; result code 1 with
 * "imagePaths" and "ids"), under the name that these callers use.
 */
public class GetPhoneImageActivity extends GetImageNewActivity {
}
