/*
 * An empty Application subclass that adds no fields or methods of its own.
 */
package net.lib;

import android.app.Application;

public class BaseApplication extends Application {
}
