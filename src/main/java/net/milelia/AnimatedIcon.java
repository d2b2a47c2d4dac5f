/*
 * A subtype of Animatable that declares no methods of its own.
 */
package net.milelia;

import android.graphics.drawable.Animatable;

public interface AnimatedIcon extends Animatable {}
