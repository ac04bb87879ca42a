/*
 * Holds one table row; its column array stays null until a caller assigns it.
 */
package com.talnovio.base.data.subdata;

public class MIL5DataTableRow {
	//Columns
	public MIL5DataTableRowColumn[] _columns;
    
    public MIL5DataTableRow() {
    }
    
}
