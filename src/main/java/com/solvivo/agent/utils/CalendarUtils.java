package com.solvivo.agent.utils;

public class CalendarUtils {
}
