package de.galranex.vip.veo.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts an array of objects by a parallel array of keys: after the call, a[i]
 * is the object whose key is the i-th in ascending order. Objects with equal
 * keys keep their order.
 */
public class Sort
{
  public static void sort(Object[] a, String[] keys)
  {
    // Copies the keys into a Comparable array; a null key throws once it is compared.
    sort(a, Arrays.asList(keys).toArray(new Comparable[0]));
  }

  public static void sort(Object[] a, int[] keys)
  {
    Comparable[] k = new Comparable[keys.length];
    for (int i = 0; i < keys.length; i++) k[i] = Integer.valueOf(keys[i]);
    sort(a, k);
  }

  public static void sort(Object[] a, double[] keys)
  {
    Comparable[] k = new Comparable[keys.length];
    for (int i = 0; i < keys.length; i++) k[i] = Double.valueOf(keys[i]);
    sort(a, k);
  }

  private static void sort(Object[] a, final Comparable[] keys)
  {
    // Sorting indices keeps each key with its object. Arrays.sort on objects is stable, which
    // keeps equal keys in order. keys must be at least as long as a; extra keys are ignored.
    Integer[] order = new Integer[a.length];
    for (int i = 0; i < order.length; i++) order[i] = Integer.valueOf(i);
    Arrays.sort(order, new Comparator<Integer>()
    {
      public int compare(Integer x, Integer y)
      {
        return keys[x.intValue()].compareTo(keys[y.intValue()]);
      }
    });
    // The copy is needed because a is overwritten while it is read. E.g. keys {3,1,2} give order
    // {1,2,0}, so a becomes {a1,a2,a0}; keys are not reordered.
    Object[] copy = a.clone();
    for (int i = 0; i < order.length; i++) a[i] = copy[order[i].intValue()];
  }
}
