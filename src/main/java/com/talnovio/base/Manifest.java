package com.talnovio.base;

public final class Manifest
{
	public static final class permission 
	{
		/**
		 * The permission lives under the com.talnovio.abae package, not this class's package.
		 */
		public static final String C2D_MESSAGE = "com.talnovio.abae.permission.C2D_MESSAGE";
	}
}
