package com.lanriren.heybelt.util;

/**
 * 刷新 Info
 */
public class RefreshInfoEvent {
}
