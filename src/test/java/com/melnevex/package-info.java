/**
 * Every test draws for real, and so all share one Robolectric sandbox, and with it the one stub
 * server that Phone.reset starts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.melnevex;

import org.robolectric.annotation.GraphicsMode;
