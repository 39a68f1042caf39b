/*
 * An empty FileProvider subclass; all of its behavior comes from the support library.
 */
package com.lanriren.heybelt.util;

import android.support.v4.content.FileProvider;

public class PlanetoidFileProvider extends FileProvider {
}
