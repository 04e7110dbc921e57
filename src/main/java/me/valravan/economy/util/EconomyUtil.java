/*
 * Converts between plain numbers and shorthand amounts with k, m/mil and b/bil suffixes.
 * longFromString parses text such as "5k" into 5000. stringFromNumber goes the other way and picks
 * the largest suffix that divides the value exactly.
 */
package me.valravan.economy.util;

public class EconomyUtil 
{ 
  public static long longFromString(String s) 
  {
    // Null, blank and unparsable input all return 0, so a caller cannot tell them apart from a
    // real "0".
    if (s == null || s.isBlank()) return 0;

    // Trimming and lowercasing lets " 5K " match the lowercase suffix checks.
    s = s.trim().toLowerCase(); 

    long multiplier = 1;

    if (s.endsWith("bil")) 
    { 
        multiplier = 1_000_000_000L; 
        // For "2bil" the three-letter suffix is cut, leaving "2" with a multiplier of
        // 1_000_000_000.
        s = s.substring(0, s.length() - 3); 
    } 
    else if (s.endsWith("b")) 
    { 
        multiplier = 1_000_000_000L; 
        s = s.substring(0, s.length() - 1); 
    } 
    else if (s.endsWith("mil")) 
    { 
        multiplier = 1_000_000L; 
        s = s.substring(0, s.length() - 3); 
    } 
    else if (s.endsWith("m")) 
    { 
        multiplier = 1_000_000L; 
        s = s.substring(0, s.length() - 1); 
    } 
    else if (s.endsWith("k")) 
    { 
        multiplier = 1_000L; 
        s = s.substring(0, s.length() - 1); 
    }

    long base;

    try 
    {
        // Decimals such as "1.5k" fail here and return 0, so only whole numbers are accepted
        // before the suffix.
        base = Long.parseLong(s);
    } 
    catch (NumberFormatException e) 
    {
        return 0;
    }

    // multiplyExact throws ArithmeticException on long overflow instead of wrapping around.
    long result = Math.multiplyExact(base, multiplier);

    // Check bounds for Integer usage
    if (result > Integer.MAX_VALUE) 
    {
        // For "3b", 3_000_000_000 is above 2_147_483_647, so this throws.
        throw new ArithmeticException("Value exceeds int range");
    }

    return result; 
  } 
   
  public static String stringFromNumber(long value) 
  { 
    if (value < 0) 
    { 
      throw new IllegalArgumentException("Negative values not supported"); 
    }

    // For 2_500_000 neither the b test nor the m test divides exactly, so the result is "2500k". A
    // value of 0 skips every branch and returns "0".
    if (value % 1_000_000_000L == 0 && value >= 1_000_000_000L) 
        return (value / 1_000_000_000L) + "b"; 

    if (value % 1_000_000L == 0 && value >= 1_000_000L) 
        return (value / 1_000_000L) + "m"; 

    if (value % 1_000L == 0 && value >= 1_000L) 
        return (value / 1_000L) + "k"; 

    return Long.toString(value); 
  }
   
}
