/*
 * Converts a positive int to Roman numerals by greedy lookup in a TreeMap of values that includes
 * the subtractive pairs, such as 900 and 4.
 */
package app.util;

import java.util.TreeMap;

public abstract class RomanNumerals {
   private static final TreeMap romanValues = new TreeMap();

   static {
      romanValues.put(1000, "M");
      romanValues.put(900, "CM");
      romanValues.put(500, "D");
      romanValues.put(400, "CD");
      romanValues.put(100, "C");
      romanValues.put(90, "XC");
      romanValues.put(50, "L");
      romanValues.put(40, "XL");
      romanValues.put(10, "X");
      romanValues.put(9, "IX");
      romanValues.put(5, "V");
      romanValues.put(4, "IV");
      romanValues.put(1, "I");
  }

   public static String toRoman(int number) {
      Integer floorKey = (Integer)romanValues.floorKey(number);
      int key = ((Number)floorKey).intValue();
      // floorKey gives the largest value not above number. For 1994: 1000 gives M, then 994 gives
      // CM, 94 gives XC, and 4 matches IV exactly, for MCMXCIV. number must be at least 1; below
      // that, floorKey returns null and unboxing it throws.
      return number == key ? (String)romanValues.get(number) : romanValues.get(floorKey) + toRoman(number - key);
   }
}
