/*
 * Checks that StringTable right-aligns each cell to its column's widest entry and ends each cell
 * with a space.
 */
package de.tortavio.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringTableTest {

	@Test
	public void padsEachMissingCharacterWithTwoSpacesBeforeTheCell() {
		assertEquals("  a bbb \ncc     d \n",
				new StringTable(new String[][] { { "a", "bbb" }, { "cc", "d" } }, "\n").toString());
	}
}
