package com.selnerix.droidevo3d.core;

/**
 * Common base of the screens; it holds nothing of its own.
 */
public class BaseScreen {
}
