package de.tortavio.finale.core;

/** 
 * Class: Couple
 * 
 * Class Couple simply holds the number that represents a couple in a tournament.
 */
public class Couple
{
    private short number;   /** number of couple */

    /**
     * @param number  Integer number for Couple
     */
    public Couple( int number )
    {
        // Keeps only the low 16 bits, so numbers above 32767 come back negative from getNumber.
        this.number = (short) number;
    }

    /**
     * Constructor for faster Datebase-Access (if performance is important anytime?)
     * @param arguments  Byte-Array with exactly one object of class Couple in it.
     */
    public Couple( byte[] arguments )
    {
        // Reads a big-endian 16-bit value from the first two bytes and needs at least two bytes.
        // For example {1, 44} gives 256 + 44 = 300.
        this.number = (short) (( arguments[0] & 0x000000FF ) << 8 | arguments[1] & 0x00FF );
    }

    /**
     * Method: getNumber 
     * 
     * @return Returns the couple's number
     */
    public int getNumber()
    {
        return number;
    }

    /**
     * This does not implement Comparable; the cast throws ClassCastException for anything that is
     * not a Couple.
     */
    public int compareTo( Object obj )
    {
        return this.number -( (Couple) obj ).getNumber();
    }

    /**
     * @return Returns data of Couple in a byte-format.
     */
    public byte[] toByteArray()
    {
        byte[] result = new byte[2];
        // Shifting the sign-extended short left 16 and then back right 24 leaves bits 8 to 15, the
        // high byte. For 300 this gives 1.
        result[0] = (byte) ((number << 16) >> 24);
        // Leaves the low byte, 44 for 300, so the two bytes read back through the byte
        // constructor.
        result[1] = (byte) ((number << 24) >> 24);
        return result;
    }
}
