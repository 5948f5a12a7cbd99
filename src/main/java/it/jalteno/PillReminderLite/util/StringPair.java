/*
 * Holds two public, mutable strings set by the constructor.
 */
package it.jalteno.PillReminderLite.util;

/**
 * A pair of strings.
 */
public class StringPair
{
   public String first;
   public String second;

   public StringPair(String a, String b)
   {
      first = a;
      second = b;
   }
}
