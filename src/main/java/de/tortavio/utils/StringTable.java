/*
 * Formats a matrix of strings as right-aligned text rows: the constructor measures each column's
 * widest cell once, and toString pads every cell from those widths.
 */
package de.tortavio.utils;

public class StringTable {
	
	String[][] table;
	int[] colWidths;
	String lineSeparator;
	
	/**
	 * Display a table. Assume that each row has the same number of columns
	 * @param table A matrix of strings
	 */
	public StringTable(String[][] table) {
		this.table = table;
		// The column count comes from row 0, so the table needs at least one row, and every row
		// needs that many columns.
		colWidths = new int[table[0].length];
		countWidths();
		this.lineSeparator = System.getProperty("line.separator");
	}
	
	public StringTable(String[][] table, String lineSeparator) {
		this(table);
		this.lineSeparator = lineSeparator;
	}
	
	private void countWidths() {
		for (int i=0; i<table[0].length; i++) {
			countWidths(i);
		}
	}
	
	private void countWidths(int col) {
		for (int i=0; i<table.length; i++) {
			if (table[i][col].length() > colWidths[col]) {
				colWidths[col] = table[i][col].length(); 
			}
		}
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int row=0; row<table.length; row++) {
			for (int col=0; col<table[0].length; col++) {
				// This counts missing characters, not rows, and each one adds two spaces, so "7"
				// in a column of width 3 becomes four spaces then "7 ".
				int rowsLeft = colWidths[col] - table[row][col].length();
				for (int j=0; j<rowsLeft; j++) {
					buffer.append("  ");
				}
				buffer.append(table[row][col]).append(" ");
			}
			buffer.append(lineSeparator);
		}
		return buffer.toString();
	}

}
