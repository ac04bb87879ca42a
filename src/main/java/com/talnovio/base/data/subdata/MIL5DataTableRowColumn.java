package com.talnovio.base.data.subdata;

public class MIL5DataTableRowColumn {
	public String _text;  //1stRowColumn OR 1stRowLegend - 4thRowColumn OR 4thRowLegend, Format MIL5_HTML
	public String _img;  //1stRowColumnImage - 4thRowColumnImage, Format MIL5_IMAGE
    
    /**
     * Both fields start null; a column may carry text, an image, or both.
     */
    public MIL5DataTableRowColumn() {
    }
    
}
