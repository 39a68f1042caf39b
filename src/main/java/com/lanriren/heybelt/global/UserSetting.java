/*
 * Gender and unit enums; Config stores both as small ints.
 */
package com.lanriren.heybelt.global;

public class UserSetting {
    public enum Gender{UNKNOWN, MALE, FEMALE}
    public enum Unit {METRIC_SYSTEM, BRITISH_SYSTEM}
}
