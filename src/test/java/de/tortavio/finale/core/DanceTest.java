package de.tortavio.finale.core;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Rules 5 to 8 for one dance and the checks of its marks, through a Tournament as the MIDlet builds
 * it.
 */
public class DanceTest {

	/**
	 * Builds a tournament of couples 1 to n and calculates each dance from its marks, one string of
	 * digits per couple, as the dance form does.
	 */
	static Tournament tournament(int adjudicators, String[][] dances) {
		// The number of couples comes from the first dance, so every dance must give one string of
		// marks per couple.
		Couple[] couples = new Couple[dances[0].length];
		for (int i = 0; i < couples.length; i++)
			couples[i] = new Couple(i + 1);
		Tournament tournament = new Tournament(dances.length, adjudicators, couples);
		for (int d = 0; d < dances.length; d++)
			assertNull(calculate(tournament.getDance(d), dances[d]));
		return tournament;
	}

	/**
	 * The dance is cleared first so one dance can be calculated again with new marks; the result
	 * is null when no errors are found.
	 */
	static int[][] calculate(Dance dance, String[] marks) {
		dance.clear();
		for (int i = 0; i < marks.length; i++) {
			byte[] scores = new byte[marks[i].length()];
			for (int j = 0; j < scores.length; j++)
				scores[j] = (byte) (marks[i].charAt(j) - '0');
			dance.setResult(scores, i);
		}
		return dance.calculate();
	}

	private static String places(int adjudicators, String[] marks) {
		Dance dance = tournament(adjudicators, new String[][] { marks }).getDance(0);
		StringBuffer places = new StringBuffer();
		for (int i = 0; i < marks.length; i++)
			places.append(i == 0 ? "" : " ").append(dance.getPlaceString(i));
		return places.toString();
	}

	@Test
	public void rule5PlacesByMajority() {
		assertEquals("1 2 3", places(5, new String[] { "11123", "22211", "33332" }));
	}

	@Test
	public void rule6BiggerMajorityThenRule7aLowerSum() {
		// all three reach a majority at place 2: 4 marks beat 3, then the sums 4 and 5 decide
		assertEquals("1 2 3", places(5, new String[] { "12123", "21331", "33212" }));
	}

	@Test
	public void rule7bNextPlaceAfterEqualSums() {
		// couples 1 and 2 tie on majority and sum at place 2; place 3 decides, then couple 3 follows
		assertEquals("1 2 3 4", places(5, new String[] { "11332", "23114", "32241", "44423" }));
	}

	@Test
	public void rule7cdSharedPlace() {
		// Couples 1 and 2 both reach 4 marks of 2 or better with sum 6, and 5 marks of 3 or better
		// with sum 9, so they share (1+2)/2 = 1.5.
		assertEquals("1.5 1.5 3", places(5, new String[] { "12312", "21231", "33123" }));
	}

	@Test
	public void marksOutOfRangeAndPlacesGivenTwiceAreReported() {
		Dance dance = tournament(3, new String[][] { { "123", "231", "312" } }).getDance(0);
		// Mark 4 is out of range with three couples.
		int[][] errors = calculate(dance, new String[] { "124", "231", "312" });
		assertEquals(1, errors.length);
		assertArrayEquals(new int[] { 2, 2, 1, 4 }, errors[0]);
		// Adjudicator A gives place 1 to both couples 1 and 2, and this is reported as two
		// entries.
		errors = calculate(dance, new String[] { "123", "131", "312" });
		assertEquals(2, errors.length);
		assertArrayEquals(new int[] { 3, 0, 1, 2 }, errors[0]);
		assertArrayEquals(new int[] { 3, 0, 2, 0 }, errors[1]);
	}
}
