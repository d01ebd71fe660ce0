package com.solvivo.agent.chatManager.tools;

public class Tools extends com.calderel.zxchat.chatmanager.tools.Tools {
}
