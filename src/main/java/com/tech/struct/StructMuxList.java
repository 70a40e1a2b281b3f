/*
 * Declares a type with no fields or methods, so it holds no state.
 */
package com.tech.struct;

public class StructMuxList {
}
