package de.tortavio.finale.core;

import java.util.Vector;

/**
 * Class: Dance
 * 
 * Class Dance holds all data and methods to calculate the result of a dance in 
 * a dancesport-tournament
 */
public class Dance
{
    /**
     * Index 0 holds the next place to assign, starting at 1. Couple i has its place at index i +
     * 1, and -1 means not placed yet.
     */
    private float[] places;             /** array that holds the states of the ranking in the end of the round */
    /**
     * Indexed as [couple][adjudicator], and each value is the place that judge gave that couple.
     */
    private byte[][] results;           /** the results of the judges for this dance */
    /**
     * summary[c][k] is the number of judges who put couple c at place k or better. It is
     * cumulative, so a byte holds it while there are at most 127 judges.
     */
    private byte[][] summary;           /** summary of results for this dance */
    /**
     * sums[c][k] is the total of the place values of couple c's marks from 1 to k, used only by
     * the tie-break in rule7a.
     */
    private byte[][] sums;              /** intermediate result for sums of this dances round of ranks */ 
    private int numberOfCouples;        /** number of couples in this tournament */
    private int numberOfAdjudicators;    /** number of adjudicators */

    /**
     * Constructor
     */
    public Dance()
    {
        numberOfCouples = Config.getNumberOfCouples();
        numberOfAdjudicators = Config.getNumberOfAdjudicators();
        clear();
    }

    /**
     * Constructor
     * 
     * @param numberOfCouples
     * @param numberOfAdjudicators
     */
    public Dance( int numberOfCouples, int numberOfAdjudicators )
    {
        this.numberOfCouples = numberOfCouples;
        this.numberOfAdjudicators = numberOfAdjudicators;
        clear();
    }

    /**
     * Constructor for faster Datebase-Access (if performance is important anytime?)
     * @param arguments  Byte-Array with exactly one object of class Dance in it.
     */
    public Dance( byte[] arguments )
    {
        // Sizes come from Config. The bytes must then be numberOfAdjudicators marks per couple,
        // one couple after another, the same layout toByteArray writes.
        this(); // calling initial constructor
        for ( int i = 0; i < numberOfCouples; i++ )
        {
            results[i] = new byte[numberOfAdjudicators]; 
            System.arraycopy( arguments, i*numberOfAdjudicators, results[i], 0, numberOfAdjudicators );
        }
    }

    /**
     * Method: calculate()
     * 
     * Calculates the summary of judges' votes
     * Since that is the constructor of dances calculation will only start
     * if the data is good. I only need to return the error values
     * to re-edit the values and then start a new run to get the sums
     * 
     * Anyhow. If the sums are calculated, Rule5 is called.
     * 
     * Rule5 returns result array in this.places
     * 
     * @return
     */
    public int[][] calculate()
    {
        int[][] errors;

        // On bad input nothing is computed and the list of errors is returned; null means the
        // places are filled in.
        if( null == ( errors = isResultCorrect() ) ) // is the data correct?
        {
            // calculate summary
            Vector left = new Vector( );
            for( int i = 0; i < numberOfCouples; i++ )
            {
                left.addElement( new Integer( i ));
            }

            for( int i = 0; i < numberOfCouples; i++ )
            {
                // Stops at the first place where the couple gets a majority. Lower places keep 0
                // until rule7b fills them in when it needs them.
                for( int k = 1; k <= Config.getNumberOfCouples(); k++ )
                {
                    // go through all judges 
                    for( int j = 0; j < numberOfAdjudicators; j++ )
                    {
                        if( results[i][j] == k )
                        {
                            ++summary[i][k];
                        }
                    }
                    if( isMajority( summary[i][k] ) )   // if couple has a winner rank
                    {
                        break;                          // break and proceed with next pair
                    }
                    // Carries the running count forward so the next place starts from the marks
                    // already counted. At the last place this writes into the spare column.
                    summary[i][k + 1] = summary[i][k];
                }
            }
            // call next rule with summary from previous run
            rule5( left );
        }
        return errors;
    }

    /*
     * Rules for calculations as defined by international dancesport rules
     */

    /**
     * Method: rule5
     * 
     * @param left
     */
    private void rule5( Vector left )
    {
        Vector again = new Vector( );
        // Couples are placed majority level by majority level. Every couple reaches a majority by
        // the last place, so this loop ends.
        int rank = 1;
        // start with rank 1, as long as each couple is not finished .....
        while( 0 < left.size() )
        {
            // calculate remaining votes for every couple in this round
            for( int j = 0; j < left.size(); j++ )
            {
                // get majority of this round
                if( isMajority( summary[( (Integer) left.elementAt( j ) ).intValue()][rank ] ) )
                {
                    again.addElement( left.elementAt( j ) );
                }
            }

            // remove winner couples from left
            for( int i = 0; i < again.size(); i++ )
            {
                // Couples are taken out before placing, so none of them can be placed twice.
                left.removeElementAt( left.indexOf( again.elementAt( i ) ) );
            }

            // if only one couple has a majority assign rank to it
            if( 1 == again.size() )
            {
                // Assigns the next free place and moves the counter on.
                places[( (Integer) again.elementAt( 0 ) ).intValue() + 1] = places[0]++;
                again.removeElementAt( 0 );
            }
            else if( !again.isEmpty() )
            {
                rule6( again, rank );
            }
            ++rank;
        }
    }

    /**
     * Method: rule6
     * 
     * @param left
     * @param rank
     */
    private void rule6( Vector left, int rank )
    {
        Vector again = new Vector( );
        while( 0 < left.size() )
        {
            again.addElement( left.elementAt( 0 ) );
            for( int k = 1; k < left.size(); k++ )
            {
                // The biggest majority wins. Couples with an equal majority are gathered together
                // and broken by the later rules.
                if( summary[( (Integer) left.elementAt( k ) ).intValue()][rank ] > summary[( (Integer) again.elementAt( 0 ) ).intValue()][rank ] )
                {
                    again.removeAllElements();
                    again.addElement( left.elementAt( k ) );
                }
                else if( summary[( (Integer) left.elementAt( k ) ).intValue()][rank ] == summary[( (Integer) again.elementAt( 0 ) ).intValue()][rank ] )
                {
                    again.addElement( left.elementAt( k ) );
                }
            }

            for( int k = 0; k < again.size(); k++ )
            {
                left.removeElementAt( left.indexOf( again.elementAt( k ) ) );
            }

            if( 1 == again.size() )
            {
                places[( (Integer) again.elementAt( 0 ) ).intValue() + 1] = places[0]++;
                again.removeElementAt( 0 );
            }
            else
            {
                // again holds at least one couple here, because left.elementAt(0) is always added.
                rule7a( again, rank );
            }
        }
    }

    /**
     * Method: rule7a
     * 
     * To calculate the sums we cannot count the adjudicators, we must add the place values
     * 
     * @param left
     * @param rank
     */
    private void rule7a( Vector left, int rank )
    {
        Vector again = new Vector( left.size() );

        calculateSumsFor( left, rank );

        while( 0 < left.size() )
        {
            again.addElement( left.elementAt( 0 ) );
            for( int k = 1; k < left.size(); k++ )
            {
                // Unlike rule6, the lowest sum of place values wins.
                if( sums[( (Integer) left.elementAt( k ) ).intValue()][rank ] < sums[( (Integer) again.elementAt( 0 ) ).intValue()][rank ] )
                {
                    again.removeAllElements();
                    again.addElement( left.elementAt( k ) );
                }
                else if( sums[( (Integer) left.elementAt( k ) ).intValue()][rank ] == sums[( (Integer) again.elementAt( 0 ) ).intValue()][rank ] )
                {
                    again.addElement( left.elementAt( k ) );
                }
            }

            for( int k = 0; k < again.size(); k++ )
            {
                left.removeElementAt( left.indexOf( again.elementAt( k ) ) );
            }

            if( 1 == again.size() )
            {
                places[( (Integer) again.elementAt( 0 ) ).intValue() + 1] = places[0]++;
                again.removeElementAt( 0 );
            }
            else
            {
                // Equal sums go on to the next place, rank + 1.
                rule7b( again, rank + 1 );
                again.removeAllElements();
            }
        }

    }

    /**
     * Method: rule7b
     * 
     * Breaks ties by counting the next lower places; if no places are left, rule7cd gives a tie ranking
     * 
     * @param left
     * @param rank
     */
    private void rule7b( Vector left, int rank )
    {
        Vector[] buckets;

        // Marks run up to the tournament's number of couples, also in rule 11's dance. Once there
        // are no places left, the couples still tied share a mean place.
        if( rank <= Config.getNumberOfCouples() )
        {
            // recalculate summary for this rank so the next lesser rank can be checked
            buckets = new Vector[this.numberOfAdjudicators + 1];
            for( int k = 0; k < buckets.length; k++ )
            {
                buckets[k] = new Vector( left.size() );
            }

            // add new results of higher ranks to checking function  
            for( int i = 0; i < left.size(); i++ )
            {
                // Uses the count from the place before as the base. In rule7b's own recursion that
                // column has been filled in just before.
                summary[( (Integer) left.elementAt( i ) ).intValue()][rank ] = summary[( (Integer) left.elementAt( i ) ).intValue()][rank - 1];
                // go through all judges 
                for( int j = 0; j < this.numberOfAdjudicators; j++ )
                {
                    if( results[( (Integer) left.elementAt( i ) ).intValue()][j] == rank )
                    {
                        ++summary[( (Integer) left.elementAt( i ) ).intValue()][rank ];
                    }
                }

                // put new results in the appropriate bucket vectors
                buckets[summary[( (Integer) left.elementAt( i ) ).intValue()][rank ] ].addElement( left.elementAt( i ) );
            }
            // go through all buckets .....
            for( int i = this.numberOfAdjudicators; i > 0; i-- )
            {
                if( 1 == buckets[i].size() )// .....and give couples, where this is applicable, their appropriate rank .....
                {
                    places[( (Integer) buckets[i].elementAt( 0 ) ).intValue() + 1] = places[0]++;
                }
                else if( 1 < buckets[i].size() ) // .....and run the checks again if there are results to compare
                {
                    rule7b( buckets[i], rank + 1 );
                }
            }
        }
        else
        {
            // give couples a tie ranking (impossible otherwise)
            rule7cd( left );
        }
    }

    /**
     * Method: rule7cd
     * 
     * Calculate mean value of the rankings.
     * 
     * @param left
     */
    private void rule7cd( Vector left )
    {
        float result = 0.0f;
        // add placement you would have if no tie ranking had to be given up to this point
        for( int i = 0; i < left.size(); i++ )
        {
            // Takes the places the tied couples would have had. For example three couples tied
            // from place 4 share (4 + 5 + 6) / 3 = 5.0.
            result += places[0]++;
        }

        // divide by number of tied couples and give final ranking value to them
        result = result / left.size();
        for( int i = 0; i < left.size(); i++ )
        {
            places[( (Integer) left.elementAt( i ) ).intValue() + 1] = result;
        }

        // Emptying the list ends the callers' loops.
        left.removeAllElements();
    }

    /**
     * Method: isResultCorrect
     * 
     * Method checks for correctness of int values in input array. It returns an array
     * where 1 means "number of first array of results is wrong" and 2 means "accessed value in second level array is wrong".
     * 
     * A third possiblility would be mathematically (matrix) possible, but wrong data. Each judge votes for a place for a
     * couple only one single time.
     * 
     * @return Returns array of array of integers, or null if all is good.
     */
    private int[][] isResultCorrect()
    {
        Vector temp = new Vector( );
        // Each error entry is {kind, a, b, c}. Kind 1 means a couple is missing or has the wrong
        // length, kind 2 means a mark is out of range, and kind 3 means a place was not given
        // exactly once by a judge.
        int[][] result = null;
        int count[];

        // check if all data is there in the right format
        for( int i = 0; i < numberOfCouples; i++ )
        {
            if( ( null == results[i] ) || ( results[i].length != numberOfAdjudicators ) )
            {
                temp.addElement( new int[]{ 1, Config.getTournament().getCouple(i).getNumber(), 0, 0} );
            }
        }

        // check if data is within the personally defined boundaries (and the number of adjudicatorss)
        if( ( 0 == temp.size() ) && ( numberOfAdjudicators == Config.getNumberOfAdjudicators() ) && ( numberOfCouples == Config.getNumberOfCouples() ) ) 
        {
            for( int i = 0; i < numberOfAdjudicators; i++ )
            {
                for( int j = 0; j < numberOfCouples; j++ )
                {
                    if( ( 1 > results[j][i] ) || ( numberOfCouples < results[j][i] ) )
                    {
                        temp.addElement( new int[]{ 2, i, Config.getTournament().getCouple(j).getNumber(), results[j][i]} );
                    }
                }
            }
        }
        // Check third rule (basically rebuilding summary because it's not
        // there yet since this is the calling constructor
        if( ( 0 == temp.size() ) && ( numberOfAdjudicators == Config.getNumberOfAdjudicators() ) && ( numberOfCouples == Config.getNumberOfCouples() ) )
        {
            count = new int[numberOfCouples + 1];
            for( int i = 0; i < numberOfAdjudicators; i++ )
            {
                for( int j = 0; j < count.length; j++ )
                {
                    count[j] = 0;
                }

                for( int j = 0; j < numberOfCouples; j++ )
                {
                    // Safe from running out of bounds because check 2 has already kept every mark
                    // within 1 to numberOfCouples.
                    ++count[results[j][i]];
                }

                for( int j = 1; j <= numberOfCouples; j++ )
                {
                    if( 1 != count[j] )
                    {
                        temp.addElement( new int[]{ 3, i, j, count[j]} );
                    }
                }
            }
        }

        if( 0 < temp.size() )
        {
            result = new int[temp.size()][ ];
            for( int i = 0; i < temp.size(); i++ )
            {
                result[i] = (int[]) temp.elementAt( i );
            }
        }
        return result;
    }

    /**
     * Method: isMajority
     * Checks for majority of votings.
     * 
     * @param i
     * @return
     */
    private boolean isMajority( int i )
    {
        // This is a strict majority. With 5 judges, 3 marks are needed, and with 4 judges, 3 are
        // needed as well.
        return ( numberOfAdjudicators < ( i + i ) );
    }

    /**
     * Method: calculateSumsFor
     * 
     * @param left
     * @param rank
     */
    private void calculateSumsFor( Vector left, int rank )
    {
        for( int i = 0; i < left.size(); i++ )
        {
            // calculate results from rank 1 up to rank when 
            // winner couples are still unknown
            sums[( (Integer) left.elementAt( i ) ).intValue()][1] = summary[( (Integer) left.elementAt( i ) ).intValue()][1];
            for( int j = 2; j <= rank; j++ )
            {
                sums[( (Integer) left.elementAt( i ) ).intValue()][j] = sums[( (Integer) left.elementAt( i ) ).intValue()][j - 1];
                // go through all judges 
                for( int k = 0; k < numberOfAdjudicators; k++ )
                {
                    if( results[( (Integer) left.elementAt( i ) ).intValue()][k] == j )
                    {
                        // Adds the place value itself, not 1. For example, two marks for place 3
                        // add 6.
                        sums[( (Integer) left.elementAt( i ) ).intValue()][j] += j;
                    }
                }
            }
        }
    }

    /**
     * Method: clear
     */
    public void clear()
    {
        // Rows start out empty, so every couple must be given its marks through setResult or the
        // byte constructor before calculate runs.
        results = new byte[numberOfCouples][0];
        summary = new byte[numberOfCouples][Config.getNumberOfCouples() + 1];
        sums = new byte[numberOfCouples][Config.getNumberOfCouples() + 1];

        places = new float[numberOfCouples + 1];
        places[0] = 1.0f;   // place 0 does not exist.
        for( int i = 1; i < places.length; i++ )
        {
            places[i] = -1.0f;
        }
    }

    /**
     * Method: getResult(int couple, int adjudicator)
     * 
     * @param couple
     * @param adjudicator
     * 
     * @return Returns a specific result of the judges' voting.
     */
    public int getResult( int couple, int adjudicator )
    {
        return results[couple][adjudicator];
    }

    /**
     * Method: getResult(int i)
     * 
     * @param i
     * 
     * @return Returns dance's results
     */
    public byte[] getResult( int i )
    {
        return results[i];
    }

    /**
     * Method: setResult( byte[] results, int i )
     * 
     * @param result
     * @param i
     */
    public void setResult( byte[] result, int i )
    {
        this.results[i] = result;
    }

    /**
     * Method: getPlace( int i )
     * 
     * @param i
     * @return
     */
    public float getPlace( int i )
    {
        return places[i + 1];
    }

    /**
     * Method: getPlaceString( int i )
     * 
     * @param i
     * @return
     */
    public String getPlaceString( int i )
    {
        // A whole place prints without ".0", and a shared place such as 2.5 prints as it is.
        if( this.places[i + 1] == (int) this.places[i + 1] )
        {
            return String.valueOf( (int) this.places[i + 1] );
        }
        else
        {
            return String.valueOf( this.places[i + 1] );
        }
    }

    /**
     * @return Returns data of Dance in a byte-format.
     */
    public byte[] toByteArray()
    {
        int i=0;
        // Takes the row length from row 0 for every row. Rows of length 0 are skipped, and their
        // part stays zero.
        byte[] result = new byte[ results.length * results[0].length ];        
        for ( i=0; i<results.length; i++ )
        {
            if ( 0 != results[i].length )
            {
                System.arraycopy( results[i], 0, result, i*results[0].length, results[0].length );
            }
        }
        return result;
    }
}
