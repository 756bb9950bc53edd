package de.tortavio.finale.core;

import static de.tortavio.finale.core.DanceTest.tournament;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules 9 to 11 for the final result, and the records a tournament is stored in.
 */
public class TournamentTest {

	/** @return "place/total" of every couple after the final result is calculated. */
	private static String result(int adjudicators, String[][] dances) {
		// Every dance is already calculated here and has no errors.
		Tournament tournament = tournament(adjudicators, dances);
		tournament.calculate();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < dances[0].length; i++)
			result.append(i == 0 ? "" : " ").append(tournament.getPlaceString(i)).append('/')
					.append(tournament.getSumString(i));
		return result.toString();
	}

	@Test
	public void rule9LowestTotalThenRule10countMorePlaces() {
		// couples 1 and 2 tie on 6; two first places beat none
		assertEquals("1/6 2/6 3/7 4/11", result(3, new String[][] { { "111", "222", "333", "444" },
				{ "111", "222", "333", "444" }, { "444", "222", "111", "333" } }));
	}

	@Test
	public void rule10sumLowerSumOfPlaces() {
		// couples 2 and 3 tie on 8 and have one place 2 or better each: 1 beats 2
		assertEquals("1/4 3/8 2/8 4/10", result(3, new String[][] { { "111", "222", "333", "444" },
				{ "111", "333", "444", "222" }, { "222", "333", "111", "444" } }));
	}

	@Test
	public void rule11WithTiesLeftAfterRule10sum() {
		// Five couples tie on a total of 9, and rule 11 over all their marks orders them into
		// places 3 to 7.
		assertEquals("2/7 4/9 7/9 6/9 5/9 1/4 3/9", result(9, new String[][] {
				{ "421512144", "753333617", "146247426", "367624253", "232155565", "514471731", "675766372" },
				{ "157666157", "236745776", "473557642", "565214264", "342472413", "611131525", "724323331" } }));
	}

	@Test
	public void rule11WithMoreMarksPerCoupleThanAdjudicators() {
		// Every couple totals 4 and rule 11 over six marks per couple can't separate them, so all
		// share (1+2+3)/3 = 2.
		assertEquals("2/4 2/4 2/4", result(3, new String[][] { { "231", "312", "123" }, { "213", "321", "132" } }));
	}

	@Test
	public void rule11ForASharedPlaceInASingleDance() {
		// A shared place in the only dance also becomes the total and stays shared in the final
		// result.
		assertEquals("1.5/1.5 1.5/1.5 3/3", result(5, new String[][] { { "12312", "21231", "33123" } }));
		assertEquals("4/4 2.5/2.5 2.5/2.5 1/1",
				result(7, new String[][] { { "3342441", "4133224", "2424133", "1211312" } }));
	}

	@Test
	public void rule11CountsPlacesBelowTheNumberOfTiedCouples() {
		// couples 3 and 4 tie on 3; with all six marks both have five places 2 or better and sum
		// 8, but couple 3 has six places 3 or better
		assertEquals("3/6 4/8 1/3 2/3",
				result(3, new String[][] { { "333", "441", "212", "124" }, { "334", "441", "213", "122" } }));
	}

	@Test
	public void recordsGiveTheTournamentBack() throws Exception {
		Tournament stored = new Tournament(2, 3, new Couple[] { new Couple(7), new Couple(300) });
		stored.setLocation("Bonn");
		// The empty date, like the event that is never set, must come back as "" from a record
		// that holds no data.
		stored.setDate("");
		DanceTest.calculate(stored.getDance(0), new String[] { "121", "212" });
		byte[][] records = stored.toByteArray();
		// 300 = 1 * 256 + 44, so record 7 holds that couple number as two bytes, high byte first.
		assertArrayEquals(new byte[] { 1, 44 }, records[7]);
		// the record store gives records without data back as null
		for (int i = 0; i < records.length; i++)
			if (0 == records[i].length)
				records[i] = null;

		Tournament loaded = new Tournament(records);
		// Loading a tournament also sets the adjudicator count in the global Config.
		assertEquals(3, Config.getNumberOfAdjudicators());
		assertEquals("Bonn", loaded.getLocation());
		assertEquals("", loaded.getEvent());
		assertEquals("", loaded.getDate());
		assertEquals(300, loaded.getCouple(1).getNumber());
		assertArrayEquals(new byte[] { 2, 1, 2 }, loaded.getDance(0).getResult(1));
		// Dance 2 was never given marks, so its results are empty rather than null.
		assertEquals(0, loaded.getDance(1).getResult(0).length);
	}
}
