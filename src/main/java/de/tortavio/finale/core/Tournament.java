package de.tortavio.finale.core;

import java.util.Calendar;
import java.util.Vector;

/**
 * Represents a tournament, consisting of the couples and their dances. 
 * Calculation of the results can be started by calling calculate().
 *
 */
public class Tournament {
	/**
	 * the location of a tournament, zero-length-string if not set.
	 */
    private String location;
    
    /**
	 * the event of a tournament, zero-length-string if not set.
	 */
	private String event;
	
	/**
	 * the name of a tournament, zero-length-string if not set.
	 */
	private String name;
	
	/**
	 * the date of a tournament, defaults to the date of creation.
	 */
	private String date;

	/**
	 * the name of the RMS slot this tournament is associated with, or null.
	 */
	private String slotName;

    /**
     * This is the list of all couples dancing in this tournament. 
     * 
     */
    private Couple couples[];
    
    /**
     * the dances of this tournament. 
     */
    private Dance[] dances;

    /**
     * total points of every couple after calculation of results.
     */
	private float totals[];

    /**
     * place of every couple after calculation of results.
     */
	private float places[];

	/**
	 * constructor. Provides defaults for location, event, name, and date.
	 * stores session config in static data structure in Config. 
	 * Creates and initializes dance objects.
	 * 
	 * @param numberOfDances number of dances to dance
	 * @param numberOfAdjudicators number of adjudicators
	 * @param couples array of couple objects.
	 */
	public Tournament(int numberOfDances, int numberOfAdjudicators, Couple couples[]) {
        // The three text fields start empty rather than null because toByteArray calls getBytes on
        // each of them.
        this.location = "";
        this.event = "";
        this.name = "";
		Calendar now = Calendar.getInstance();
	    // Day and month are turned into strings so their length shows whether a leading zero is
	    // needed, e.g. day 5 and month 3 give "05.03." followed by the four-digit year.
	    String day = new StringBuffer().append(now.get(Calendar.DATE)).toString();
	    // Calendar.MONTH counts from 0, so one is added to get the calendar month.
	    String month = new StringBuffer().append(now.get(Calendar.MONTH) + 1).toString();
	    this.date = new StringBuffer()
			.append(1 == day.length()?"0":"").append(day).append(".")
			.append(1 == month.length()?"0":"").append(month).append(".")
			.append(now.get(Calendar.YEAR)).toString(); 	    
        this.slotName = null;
        // store the session config
        Config.setNumberOfDances(numberOfDances);
        // Config is static and shared, so creating a tournament replaces the counts that every
        // other method reads.
        Config.setNumberOfAdjudicators(numberOfAdjudicators);
        Config.setNumberOfCouples(couples.length);
        // This instance is registered in Config before the couples and dances are set up.
        Config.setTournament(this);
        // keep the couples
        this.couples = couples;
        // prepare empty dance structures
        this.dances  = new Dance[numberOfDances];
        // Every dance slot gets an empty Dance, so getDance never returns null for a valid index.
        for (int i = 0; i < numberOfDances; i++)
        	this.dances[i] = new Dance();
    }

	/**
	 * alternative constructor. 
	 * gets all data from a previously stored data set.
	 * fails with exception if version of data is not matching version expected by this class.
	 * 
	 * @param data byte array
	 * @throws Exception if anything is wrong
	 */
	public Tournament (byte[][] data) throws Exception {
		// first byte: data format version  
		if (0 == data[0][0]) {
			// Record index where the couple records begin: after the version, the counts and the
			// four text records.
			int i = 6;
			// empty strings are stored as records without data
			location = "";
			event = "";
			name = "";
			date = "";
			// version is ok. second record: number of adjudicators, number of couples, number of dances 
			Config.setNumberOfAdjudicators(data[1][0]);
			// The counts are single signed bytes, so they round-trip only for values up to 127,
			// matching the byte casts in toByteArray.
			Config.setNumberOfCouples(data[1][1]);
			Config.setNumberOfDances(data[1][2]);
			// Config is filled before the couples and dances are built because the loops below
			// read their sizes from it.
			Config.setTournament(this);
			// third to sixth record: stored StringByteArrays for location, event, name, date. used as is. 
			if (null != data[2])
				setLocation(new String(data[2]));
			if (null != data[3])
				setEvent(new String(data[3]));
			if (null != data[4])
				setName(new String(data[4]));
			if (null != data[5])
				setDate(new String(data[5]));
			// seventh to n-th record: couple
			couples = new Couple[Config.getNumberOfCouples()];
	        for (int j = 0; j < couples.length; j++) {
				couples[j] = new Couple(data[i+j]);
	        }
	        // After this, i points at the first dance record.
	        i += Config.getNumberOfCouples();
	        
	        // (n+1)-th record: dances
	        dances  = new Dance[Config.getNumberOfDances()];
	        for (int j = 0; j < dances.length; j++) {
	        	// A missing dance record falls back to an empty Dance, so every slot stays filled.
	        	if (null != data[i+j])
	        		dances[j] = new Dance(data[i+j]);
	        	else
	        		dances[j] = new Dance();
			}
		} else {
			// Only format version 0 is accepted; any other first byte aborts loading.
			throw new Exception("WrongDataFormatVersion");
		}
    }
	
	/**
	 * get the location of the tournament or an empty string
	 * @return location of this tournament as String
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * set the location of this tournament
	 * @param location location of this tournament
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * get the event of this tournament or an empty string
	 * @return event of this tournament as String
	 */
	public String getEvent() {
		return event;
	}

	/**
	 * set the event of this tournament.
	 * @param event event of this tournament as String
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * get the name of this tournament or an empty string.
	 * @return name of this tournament as String
	 */
	public String getName() {
		return name;
	}

	/**
	 * set the name of this tournament 
	 * @param name name of tournament
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * get the date of the tournament. Defaults to today's date at instantiation of a tournament
	 * @return date of the tournament
	 */
	public String getDate() {
		return date;
	}

	/**
	 * set the date of a tournament.
	 * @param date date of the tournament set by user
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * gets the name associated with this tournament in the RMS.
	 * @return slot name or null.
	 */
	public String getSlotName() {
		return slotName;
	}

	/**
	 * sets the name associated with this tournament in the RMS.
	 * @param slotName name of RMS slot
	 */
	public void setSlotName(String slotName) {
		this.slotName = slotName;
	}

	/**
	 * run the rules, starting with rule 9.
	 */
	public void calculate() {
		Vector remaining = new Vector();
		// places[0] holds the next place to hand out; the place of couple k is stored at index
		// k+1, so the array has one extra slot.
		places = new float[Config.getNumberOfCouples()+1];
		totals = new float[Config.getNumberOfCouples()];
		
		/* set up the necessary intermediate structures */
		for (int i = 0; i < Config.getNumberOfCouples(); i++) {
			// Couple indices are boxed because Vector holds only objects.
			remaining.addElement(new Integer(i));
		}
		/* set totals to zero */
        for (int i = 1; i < totals.length; i++)
    		totals[i] = 0;
        // first place, just to start counting at 1 instead of 0.
		places[0] = 1;
        // Places are reset before the rules assign them, so nothing from an earlier calculation
        // survives.
        for (int i = 1; i < places.length; i++)
    		places[i] = 0;

		/* calculate total places for all couples */
    	for (int i = 0; i < Config.getNumberOfCouples(); i++)
    		for (int j = 0; j < Config.getNumberOfDances(); j++)
    			totals[i] += dances[j].getPlace(i);
        // most rules apply here. Start with 9.
        rule9(remaining);
    }

	/**
	 * Rule 9: places couples by the lowest total of places. Ties are passed on to rule 10.1.
	 * @param remaining vector of all couple indices that have not yet been placed
	 */
    private void rule9(Vector remaining) {
        // clear collects the couples that tie on the lowest total in the current pass.
        Vector clear = new Vector();
        while (0 < remaining.size()) {
        	// first element is always the current minimum
			clear.addElement(remaining.elementAt(0));
			// search for elements with lower or equal totals than current minimum
	        for (int k = 1; k < remaining.size(); k++) {
	        	// Strict less-than starts a new tie group; equality adds to it. The first couple
	        	// seeds the group.
	        	if (totals[((Integer)remaining.elementAt(k)).intValue()] < totals[((Integer)clear.elementAt(0)).intValue()]) {
		        	// new minimum for clear set.
	        		while (0 < clear.size())
	        			clear.removeElementAt(0);
	        		clear.addElement(remaining.elementAt(k));		        		
				} else if (totals[((Integer)remaining.elementAt(k)).intValue()] == totals[((Integer)clear.elementAt(0)).intValue()]) {
					// new member for clear set
	        		clear.addElement(remaining.elementAt(k));		        		
				}
			}
			// remove couples in clear vector from remaining vector
	        for (int k = 0; k < clear.size(); k++)
	        	remaining.removeElementAt(remaining.indexOf(clear.elementAt(k)));
	        // set place either for one couple or continue with next rule
	        if (1 == clear.size()) {
				// A couple placed alone takes the current place, and the counter moves on by one.
				places[((Integer) clear.elementAt(0)).intValue() + 1] = places[0]++;
				while (0 < clear.size())
					clear.removeElementAt(0);
			} else {
				// Couples tied on their total are ranked by rule 10.1, which also moves the place
				// counter forward for them.
				rule10cnt(clear);
			}
		}
	}

    /**
     * Rule 10.1: apply first place rule to those couples provided in vector. 
     * Applied to a subset of all couples who had equal totals in rule 9
     * @param sub vector of couple indices with equal total of places from rule 9.
     */
    private void rule10cnt(Vector sub) {
		Vector clear = new Vector();
        // The counts are computed once for the whole tie group; the column read below follows
        // places[0] as it advances.
        float[][] countPlaces = countPlaces(sub);
        while (0 < sub.size()) {
        	// first element is always the current maximum
			clear.addElement(sub.elementAt(0));
			// search for elements with higher or equal counts than current maximum
	        for (int k = 1; k < sub.size(); k++) {
	        	// The column is the place now being handed out, so couples are compared by how
	        	// often they got that place or better.
	        	if (countPlaces[((Integer)sub.elementAt(k)).intValue()][(int) places[0]] > countPlaces[((Integer)clear.elementAt(0)).intValue()][(int)places[0]]) {
		        	// new maximum for clear set.
	        		while (0 < clear.size())
	        			clear.removeElementAt(0);
	        		clear.addElement(sub.elementAt(k));		        		
				} else if (countPlaces[((Integer)sub.elementAt(k)).intValue()][(int) places[0]] == countPlaces[((Integer)clear.elementAt(0)).intValue()][(int)places[0]]) {
					// new member for clear set
	        		clear.addElement(sub.elementAt(k));		        		
				}
			}
			// remove couples in clear vector from remaining vector
	        for (int k = 0; k < clear.size(); k++)
	        	sub.removeElementAt(sub.indexOf(clear.elementAt(k)));
	        // set place either for one couple or continue with next rule
	        if (1 == clear.size()) {
				places[((Integer) clear.elementAt(0)).intValue() + 1] = places[0]++;
				while (0 < clear.size())
					clear.removeElementAt(0);
			} else {
				// Couples still tied on count go on to the sum rule.
				rule10sum(clear);
			}
		}
	}

    /**
     * Rule 10.2: apply second place rule to those couples provided in vector. 
     * Applied to a subset of couples who had equal numbers of first places in rule 10.1
     * @param sub vector of couple indices with equal numbers of positions.
     */
    private void rule10sum(Vector sub) {
		Vector clear = new Vector();
        float[][] sumPlaces = sumPlaces(sub);
        while (0 < sub.size()) {
        	// first element is always the current minimum
			clear.addElement(sub.elementAt(0));
			// search for elements with lower or equal sums than current minimum
	        for (int k = 1; k < sub.size(); k++) {
	        	// Lower accumulated sum of places up to the current place wins.
	        	if (sumPlaces[((Integer)sub.elementAt(k)).intValue()][(int) places[0]] < sumPlaces[((Integer)clear.elementAt(0)).intValue()][(int)places[0]]) {
		        	// new minimum for clear set.
	        		while (0 < clear.size())
	        			clear.removeElementAt(0);
	        		clear.addElement(sub.elementAt(k));		        		
				} else if (sumPlaces[((Integer)sub.elementAt(k)).intValue()][(int) places[0]] == sumPlaces[((Integer)clear.elementAt(0)).intValue()][(int)places[0]]) {
					// new member for clear set
	        		clear.addElement(sub.elementAt(k));		        		
				}
			}
			// remove couples in clear vector from remaining vector
	        for (int k = 0; k < clear.size(); k++)
	        	sub.removeElementAt(sub.indexOf(clear.elementAt(k)));
	        // set place either for one couple or continue with next rule
	        if (1 == clear.size()) {
				places[((Integer) clear.elementAt(0)).intValue() + 1] = places[0]++;
				while (0 < clear.size())
					clear.removeElementAt(0);
			} else {
				// Couples tied on both count and sum are handed to rule 11.
				rule11(clear);
				while (0 < clear.size())
					clear.removeElementAt(0);
			}
		}
	}

    /**
     * Rule 11: All dances of all couples who are not yet distinguished at this level 
     * 			are copied into a new Dance object. The placements are derived accordingly.
     * It is assumed that this rule will succeed and leave no couple undecided. 
     * @param rest vector of couple indices that, after application of rules 9, 10.1 and 10.2, 
     * 				are still not distinguishable.
     */
    private void rule11(Vector rest) {
		// One synthetic dance ranks only the tied couples, with every mark from every dance
		// treated as coming from a separate adjudicator.
		Dance squeezed = new Dance(rest.size(), Config.getNumberOfAdjudicators() * Config.getNumberOfDances());
        for (int couple = 0; couple < rest.size(); couple++) {
        	byte[] r = new byte[Config.getNumberOfAdjudicators() * Config.getNumberOfDances()];
        	for (int dance = 0; dance < Config.getNumberOfDances(); dance++)
        		System.arraycopy(dances[dance].getResult(((Integer) rest.elementAt(couple)).intValue()), 0, r, dance * Config.getNumberOfAdjudicators(), Config.getNumberOfAdjudicators());
        	squeezed.setResult(r, couple);
        }
        squeezed.calculate();
        for (int couple = 0; couple < rest.size(); couple++) {
        	// Places inside the synthetic dance start at 1, so they are shifted by the next free
        	// place; with places[0]=3, a local place 1.5 becomes 3.5.
        	places[((Integer) rest.elementAt(couple)).intValue()+1] = places[0] - 1 + squeezed.getPlace(couple);
        }
        // The counter jumps past every couple placed here, whatever their local places turn out to
        // be.
        places[0] += rest.size();
	}

    /**
     * auxiliary function for rule 10: 
     * counts and returns the number of all placements of all couples in the vector.
     * @param rest vector of couple indices.
     * @return an array of arrays of float, containing the accumulated numbers of placements 
     * 			up to each place of all couples in the vector.
     */
	private float[][] countPlaces(Vector rest) {
		// Row index is the couple, column is the place, and each entry is cumulative over places 1
		// to that column.
		float[][] counts = new float[Config.getNumberOfCouples()][Config.getNumberOfCouples() + 1];
		for (int couple = 0; couple < rest.size(); couple++) {
			// Columns run from 1 to couples-1, so the last column stays 0.
			for (int place = 1; place < Config.getNumberOfCouples(); place++) {
				counts[((Integer) rest.elementAt(couple)).intValue()][place] = counts[((Integer) rest.elementAt(couple)).intValue()][place - 1];
				for (int dance = 0; dance < Config.getNumberOfDances(); dance++) {
					// Float places from shared placements never equal a whole place and are not
					// counted.
					if (dances[dance].getPlace(((Integer) rest.elementAt(couple)).intValue()) == place)
						counts[((Integer) rest.elementAt(couple)).intValue()][place]++;
				}
			}
		}
		return counts;
	}

	/**
     * auxiliary function for rule 10: 
     * sums up and returns the placements of all couples in the vector.
     * @param rest vector of couple indices.
     * @return an array of arrays of float, containing the accumulated sums of placements 
     * 			up to each place of all couples in the vector.
     */
	private float[][] sumPlaces(Vector rest) {
		float[][] sums = new float[Config.getNumberOfCouples()][Config.getNumberOfCouples() + 1];
		for (int couple = 0; couple < rest.size(); couple++) {
			for (int place = 1; place < Config.getNumberOfCouples(); place++) {
				sums[((Integer) rest.elementAt(couple)).intValue()][place] = sums[((Integer) rest.elementAt(couple)).intValue()][place - 1];
				for (int dance = 0; dance < Config.getNumberOfDances(); dance++) {
					if (dances[dance].getPlace(((Integer) rest.elementAt(couple)).intValue()) == place)
						sums[((Integer) rest.elementAt(couple)).intValue()][place] += place;
				}
			}
		}
		return sums;
	}

	/**
	 * is the instance completely filled?
	 * all couples, all adjudicators, all dances.
	 * @return true if every place of every couple in every dance is known.
	 */
	public boolean isComplete() {
      boolean complete = true;
      int i = 0;
      while (complete && dances.length > i)
          complete &= (null == dances[i++].calculate());
	  return complete;
	}

	/** 
	 * return the array of couples.
	 * @return Array of Couple objects
	 */
	public Couple[] getCouples() {
		return couples;
	}

	/**
	 * get the indicated couple pair
	 * 
	 * @param index index of couple to return
	 * 
	 * @return the couple
	 */
	public Couple getCouple (int index) {
		return couples[index];
	}
	
	/**
	 * set the couples array of this tournament.
	 * @param couples Array of Couple objects
	 */
	public void setCouples(Couple[] couples) {
		this.couples = couples;
	}

	/** 
	 * the indicated dance of this tournament
	 * @param n number of dance within tournament
	 * @return Dance object
	 */
	public Dance getDance(int n) {
		return this.dances[n];
	}

	/**
	 * returns the place of a couple in this tournament as float
	 * 
	 * @param index index of couple in list of couples.
	 * 
	 * @return the place of the couple in the tournament
	 */
	public float getPlace(int index) {
		// The offset of one skips the counter kept in places[0]; calculate must run first or
		// places is null.
		return places[index + 1];
	}
	
	/**
	 * returns the place of a couple in this tournament as String
	 * 
	 * @param index index of couple in list of couples.
	 * 
	 * @return the place of the couple, without decimals if it is a whole number
	 */
	public String getPlaceString(int index) {
		return 
			(
					places[index + 1] == (int) places[index + 1] ? 
						String.valueOf((int) places[index + 1]) : 
						String.valueOf(places[index + 1])
			);
	}

	/**
	 * returns the sum of the places of a couple in all dances
	 * 
	 * @param index index of couple in list of couples.
	 * 
	 * @return the sum of all places of a couple, or 0 if not yet calculated
	 */
	public float getSum(int index) {
		// Returns 0 until calculate has run.
		return (null != totals? totals[index]: 0);
	}

	/**
	 * returns the sum of the places of a couple in all dances
	 * 
	 * @param index index of couple in list of couples.
	 * 
	 * @return the sum of all places of a couple as String
	 */
	public String getSumString(int index) {
		return 
			(
					getSum(index) == (int) getSum(index) ? 
						String.valueOf((int) getSum(index)) : 
						String.valueOf(getSum(index))
			);
	}

	/**
	 * returns the sum of the places of a couple in the first dances
	 * 
	 * @param index index of couple in list of couples.
	 * @param nt number of dance until which places should be summed.
	 * 
	 * @return the sum of all its places of a couple until the indicated dance as String
	 */
	public String getSumStringTill(int index, int nt) {
		float sum = 0;
		// nt counts dances from the first one; with nt=2, dances 0 and 1 are summed.
		for (int i = 0; i < nt; i++)
			sum += dances[i].getPlace(index);
		return 
			(
					sum == (int) sum ? 
						String.valueOf((int) sum) : 
						String.valueOf(sum)
			);
	}

	/**
	 * converts a tournament into records for storing in RMS
	 * @return array of records
	 */
	public byte[][] toByteArray() {
		byte[][] dta;
		int i = 0;
		// first byte: data format version  
		dta = new byte[6+Config.getNumberOfCouples()+Config.getNumberOfDances()][];
		// Record 0 holds the format version, which the loading constructor checks.
		dta[i++] = new byte[1];
		dta[i-1][0] = 0;

		// second record: number of adjudicators, couples, dances
		dta[i++] = new byte[3];
		// The counts are cast to byte, so values above 127 do not survive the round trip.
		dta[i-1][0] = (byte) Config.getNumberOfAdjudicators();
		dta[i-1][1] = (byte) Config.getNumberOfCouples();
		dta[i-1][2] = (byte) Config.getNumberOfDances();
		
		// third to sixth record: StringBytes for location, event, name, date 
		dta[i++] = location.getBytes();
		dta[i++] = event.getBytes();
		dta[i++] = name.getBytes();
		dta[i++] = date.getBytes();
		
		// seventh to nth record: couple data, in couple order
		for (int j = 0; j < Config.getNumberOfCouples(); j++) {
			// The record order here must match what the loading constructor reads.
			dta[i++] = couples[j].toByteArray();
		}

		// (n+1)-th to m-th record: dance data, in dance order
		for (int j = 0; j < Config.getNumberOfDances(); j++) {
			dta[i++] = dances[j].toByteArray();
		}
		return dta;
	}

}
