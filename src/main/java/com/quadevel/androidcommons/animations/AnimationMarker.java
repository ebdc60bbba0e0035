/*
 * An empty final class, declaring no fields, constructors or methods.
 */
package com.quadevel.androidcommons.animations;

public final class AnimationMarker {

}
