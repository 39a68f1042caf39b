/*
 * A result with no fields beyond the common ones it inherits from BaseResult.
 */
package com.lanriren.heybelt.http.bean;

public class ServerTimestampDiff extends BaseResult {
}
