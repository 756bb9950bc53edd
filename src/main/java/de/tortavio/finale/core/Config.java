package de.tortavio.finale.core;

/**
 * Class: Config 
 * Config holds all changeable fundamental data that is global throughout the programm.
 *  
 *
 */
public final class Config
{
	/**
	 * Shared by every Dance and by the result checks; stays null until set, and isResultCorrect
	 * dereferences it when it reports an error.
	 */
	private static Tournament tournament   = null;      /** Tournament object of the current tournament */
    /**
     * Only stored here; the Dance class in this package never reads it.
     */
    private static int numberOfDances      = 0;         /** number of dances to dance */
    /**
     * Dance copies this at construction, and isResultCorrect only runs its range and uniqueness
     * checks when a Dance's own counts of adjudicators and couples still equal the ones here, so
     * the dance that rule 11 builds from the tied couples is not checked.
     */
    private static int numberOfAdjudicators = 0;        /** number of adjudicatorss */
    /**
     * Sizes the summary and sums columns of every Dance, so change it before creating Dance
     * objects, not after.
     */
    private static int numberOfCouples     = 0;         /** number of couples in the tournament */
    private static boolean autosave        = true;      /** boolean to turn autosave on or off */
    /**
     * Handed out by reference, so a caller that changes the returned array changes the default for
     * everyone.
     */
    private static byte[] defaultSlotName  = { 5, 1, 0, 0 }; /** initial slot name */
    
    
    /**
     * Method: getNumberOfCouples()
     */
    public static int getNumberOfCouples()
    {
        return numberOfCouples;
    }

    /**
     * Method: setNumberOfCouples( int numberOfCouples )
     */
    public static void setNumberOfCouples( int numberOfCouples )
    {
        Config.numberOfCouples = numberOfCouples;
    }
    
    /**
     * Method: getTournament()
     */
    public static Tournament getTournament()
    {
        return tournament;
    }

    /**
     * Method: setTournament( Tournament tournament )
     * 
     * @param tournament New Tournament
     */
    public static void setTournament( Tournament tournament )
    {
        Config.tournament = tournament;
    }

    /**
     * Method: getNumberOfAdjudicators()
     */
    public static int getNumberOfAdjudicators()
    {
        return numberOfAdjudicators;
    }

    /**
     * Method: setNumberOfAdjudicators( int numberOfAdjudicators )
     * 
     * @param numberOfAdjudicators Number of adjudicators
     */
    public static void setNumberOfAdjudicators( int numberOfAdjudicators )
    {
        Config.numberOfAdjudicators = numberOfAdjudicators;
    }
    
    /**
     * Method: getNumberOfDances()
     */
    public static int getNumberOfDances()
    {
        return numberOfDances;
    }

    /**
     * Method: setNumberOfDances( int numberOfDances )
     * 
     * @param numberOfDances Number of dances in this tournament.
     */
    public static void setNumberOfDances( int numberOfDances )
    {
        Config.numberOfDances = numberOfDances;
    }
    
    /**
     * Method: isAutoSaveOn()
     * 
     * @return true if autosave is on, otherwise false.
     */
    public static boolean isAutoSaveOn()
    {
        return autosave;
    }

    /**
     * Method: setAutoSave( boolean autosave ) 
     * 
     * @param autosave
     */
    public static void setAutoSave( boolean autosave )
    {
        Config.autosave = autosave;
    }
    
    /**
     * Method: getDefaultSlotName()
     */
    public static byte[] getDefaultSlotName()
    {
        return defaultSlotName;
    }

    /**
     * @param slotName Set new slotname.
     */
    public static void setDefaultSlotName( byte[] slotName )
    {
        // Keeps the caller's array itself, so later changes to it show up here.
        defaultSlotName = slotName;
    }
}
