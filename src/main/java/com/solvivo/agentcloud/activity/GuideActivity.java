package com.solvivo.agentcloud.activity;

/**
 * 首次启动引导页：the app introduction of {@link IntroductActivity} in its first-start form (the
 * "start" extra defaults to true), under the name that WelcomeActivity starts on a first start or
 * after an update. Its last page stores the app version and opens LoginNewActivity.
 */
public class GuideActivity extends IntroductActivity {
}
