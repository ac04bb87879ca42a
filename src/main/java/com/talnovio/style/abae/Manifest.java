/*
 * Exposes one permission name as a constant string for other code.
 */
package com.talnovio.style.abae;

public final class Manifest {
	
	public static final class permission {
		/**
		 * A compile-time constant, so referencing code inlines this value when compiled.
		 */
		public static final String C2D_MESSAGE ="com.talnovio.abae.permission.C2D_MESSAGE";
	}
	
}
