package neo.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * A class to generate passwords. The password will consist of at least two char
 * classes and be at least two chars long. The character classes included are
 * lowercase, uppercase, digits and a selection of symbols.
 *
 * <code>
 * char[] pwd = PasswordGenerator.generate();
 * </code>
 */
public class PasswordGenerator  {


    // candidate characters
    private static String mChars = 
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static String mDigits = "1234567890";

    // candidate symbols
    private static String mSymbols = "!_-&%+#";

    // cache lengths
    private static int numChars = mChars.length();
    /**
     * Must equal the length of mDigits, or some digits are never picked or charAt throws.
     */
    private static int numDigits = 10;
    private static int numSymbols = mSymbols.length();

    // cryptographically strong random source for password generation
    private static Random mRandom = new SecureRandom();

    /**
     * Generate a password of eight characters.
     * @return a char array containing a password of eight chars.
     */
    public static char[] generate()  {
        return generate(8);    
    }

    /**
     * Generate a password of the specified length.
     * @param size the number of chars in the password.
     * @exception IllegalArgumentException if the numebr of chars in the password
     * is less than 2.
     * @return a char array containing a password of the requested length.
     */
    public static char[] generate(int size) {
        // Two slots are the minimum that can hold two character classes.
        if(size < 2) {
            throw new IllegalArgumentException(
                "Cannot generate password shorter than 2 characters");
        }

        // generate the password
        char[] pwd = new char[size];

        // random generate characters for the entire password
        for(int i = 0; i < size; i++) {
            // Fills every slot with a letter first. The symbol and digit then overwrite chosen
            // slots.
            int nr = mRandom.nextInt(numChars);
            pwd[i] = mChars.charAt(nr);
        }

        // replace a random position with a symbol
        char symb = mSymbols.charAt(mRandom.nextInt(numSymbols));
        // The symbol and digit positions are drawn independently and may coincide, and then the
        // digit replaces the symbol. Example: size 2 gives either symbol plus digit, or letter
        // plus digit, so two classes are always present.
        int pos = mRandom.nextInt(size);
        pwd[pos] = symb;

        // replace another random position with a digit
        char num = mDigits.charAt(mRandom.nextInt(numDigits));
        pos = mRandom.nextInt(size);
        pwd[pos] = num;

        return pwd;
    }

    /**
     * Generate a password and send to System.out. This method will generate
     * a password as if it were called from the command line. If a numeric
     * parameter is supplied, it is used as the number of characters in 
     * the password.
     * @param args sting containing a single element (length in chars)
     */
    public static void main(String[] args)  {
        if(args.length > 1)  {
            System.err.println("Usage: neo.util.PasswordGenerator [size]");
            return;
        }

        int size = 8;
        if(args.length == 1)  {
            // A non-numeric argument throws NumberFormatException, and a value below 2 throws
            // IllegalArgumentException.
            size = Integer.parseInt(args[0]);
        }

        // println(char[]) prints the characters, not the array reference.
        System.out.println(generate(size));
    }

}
