/*
 * An empty final class with no fields, constructors or methods of its own.
 */
package com.dropbox.client2.c;

public final class p
{
}
