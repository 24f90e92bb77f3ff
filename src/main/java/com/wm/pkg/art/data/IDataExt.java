/*
 * Wraps a webMethods IData document with helpers to read, write, copy, iterate over and print its
 * key/value entries. Each instance method passes its own _idata to the matching static method, so
 * the static methods hold all the logic. Every access goes through an IDataCursor taken for that
 * call. The String[] overloads walk nested IData documents one level per key, and getIDataValue
 * creates any missing level on the way. dump renders a document tree as indented text, with
 * dumpString shortening long or multi-line values.
 */
package com.wm.pkg.art.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.PrintStream;

public class IDataExt
{
  /**
   * Caps how many characters of a single-line value dumpString prints; maxChars is what dumpString
   * actually reads.
   */
  public final static int DEFAULT_MAX_CHARS = 75;
  public final static int maxChars = DEFAULT_MAX_CHARS;

  /**
   * Callback that each and reverseEach call with every entry they visit.
   */
  public static interface Proc
  {
    void sub(String key, Object value);
  }

  public static interface Condition
  {
    /**
     * Entries for which this returns false are skipped; passing a null Condition visits every
     * entry.
     */
    boolean condition(String key, Object value);
  }

  /**
   * The wrapped document; the no-argument constructor starts it as a new empty IData.
   */
  private IData _idata;

  public IDataExt(IData idata)
  {
    _idata = idata;
  }

  public IDataExt()
  {
    _idata = IDataFactory.create();
  }

  public void each(Proc proc)
  {
    each(_idata, null, proc);
  }
   
    public void each(Condition cond, Proc proc)
    {
      each(_idata, cond, proc);
    }

  public Object get(String seekKey)
  {
    return get(_idata, seekKey, null);
  }

  public Object get(String seekKey, Object defValue)
  {
    return get(_idata, seekKey, defValue);
  }

  public void set(String key, Object value)
  {
    set(_idata, key, value);
  }

  public void copyTo(IData to, String key)
  {
    copy(_idata, to, key);
  }

  public void copyTo(IData to, String[] keys)
  {
    copy(_idata, to, keys);
  }

  public void copyTo(IDataExt to, String key)
  {
    copy(_idata, to._idata, key);
  }

  public void copyTo(IDataExt to, String[] keys)
  {
    copy(_idata, to._idata, keys);
  }

  public void add(String key, Object value)
  {
    add(_idata, key, value);
  }

  public boolean hasKey(String key)
  {
     return hasKey(_idata, key);
  }

  public Object get(String[] keys, Object defValue)
  {
    return get(_idata, keys, defValue);
  }

  public Object get(String[] keys)
  {
    return get(_idata, keys, null);
  }

  public void set(String[] keys, Object value)
  {
    set(_idata, keys, value);
  }

    public void add(String[] keys, Object value)
  {
    add(_idata, keys, value);
  }

  public void dump()
  {
    dump(_idata, 0, System.out);
  }

  /**
   * Counts entries by stepping a cursor through all of them, so the cost grows with the document's
   * size.
   */
  public static int size(IData idata)
  {
    int sz = 0;
    IDataCursor cursor = idata.getCursor();
    while (cursor.next())
    {
      ++sz;
    }
    cursor.destroy();
    return sz;
  }
  
  public static void each(IData idata, Proc proc)
  {
    each(idata, null, proc);
  }
  
    /**
     * Visits entries from first to last; cond is checked before proc for each entry.
     */
    public static void each(IData idata, Condition cond, Proc proc)
    {
      IDataCursor cursor = idata.getCursor();
      for (boolean iter=cursor.first(); iter; iter=cursor.next())
      {
        String key = cursor.getKey();
        Object value = cursor.getValue();
        if (cond == null || cond.condition(key, value))
        {
          proc.sub(key, value);
        }
      }
      cursor.destroy();
    }
  public static void reverseEach(IData idata, Proc proc)
  {
    reverseEach(idata, null, proc);
  }
   
    /**
     * Same filtering as each, but walks from the last entry back to the first.
     */
    public static void reverseEach(IData idata, Condition cond, Proc proc)
    {
      IDataCursor cursor = idata.getCursor();
      for (boolean iter=cursor.last(); iter; iter=cursor.previous())
      {
        String key = cursor.getKey();
        Object value = cursor.getValue();
        if (cond == null || cond.condition(key, value))
        {
          proc.sub(key, value);
        }
      }
    }

  /**
   * A null document counts as having no keys.
   */
  public static boolean hasKey(IData idata, String key)
  {
    if (idata == null) 
    {
      return false;
    }
    else
    {
      IDataCursor cursor = idata.getCursor();
      return cursor.first(key);
    }
  }

  public static Object get(IData idata, String seekKey)
  {
    return get(idata, seekKey, null);
  }

  /**
   * defValue comes back only when the document is null or the key is absent; a key that is present
   * with a null value returns null.
   */
  public static Object get(IData idata, String seekKey, Object defValue)
  {
    Object value = defValue;
    if (idata != null)
    {
      IDataCursor cursor = idata.getCursor();
      if (cursor.first(seekKey))
      {
        value = cursor.getValue();
      }
      cursor.destroy();
    }
    return value;
  }

  /**
   * get the value for seekKey as a String.
   * @param idata
   * @param seekKeey
   * @return value for seekKey as String, or null if IData is null, seekKeey not found, or not a String.
   */
  public static String getString(IData idata, String seekKeey)
  {
    String value = null;
    if (idata != null)
    {
      IDataCursor cursor = idata.getCursor();
      value = IDataUtil.getString(cursor, seekKeey);
      cursor.destroy();
    }
    return value;
  }

  public static Object get(IData idata, Class<?> className, String seekKey)
  {
    return get(idata, className, seekKey, null);
  }
  
    /**
     * The type check also applies to defValue: get(d, String.class, "k", 5) with "k" absent yields
     * null, because Integer is not assignable to String.
     */
    public static Object get(IData idata, Class<?> className, String seekKey, Object defValue)
    {
      Object value = defValue;
      if (idata != null)
      {
        IDataCursor cursor = idata.getCursor();
        if (cursor.first(seekKey))
        {
          value = cursor.getValue();
        }
        cursor.destroy();
      }
      if (value != null && className.isAssignableFrom(value.getClass()))
      {
        return value;
      }
      else
      {
        return null;
      }
    }
  
  /**
   * Replaces the value of the first entry with this key; a new entry is inserted only when the key
   * is absent.
   */
  public static void set(IData idata, String key, Object value)
  {
    IDataCursor cursor = idata.getCursor();

    if (cursor.first(key))
    {
      cursor.setValue(value);
    }
    else
    {
      cursor.insertBefore(key, value);
    }

    cursor.destroy();
  }

  /**
   * When the key is absent from the source, the target is left unchanged rather than given a null;
   * a present key overwrites the target's entry through set.
   */
  public static void copy(IData from, IData to, String key)
  {
    if (hasKey(from, key))
    {
      Object value = get(from, key);
      set(to, key, value);
    }
  }

  public static void copy(IData from, IData to, String[] keys)
  {
    for (int i=0; i<keys.length; i++)
    {
      copy(from, to, keys[i]);
    }
  }

  public static void remove(IData idata, String key)
  {
    if (idata != null)
    {
      IDataCursor cursor = idata.getCursor();
      if (cursor.first(key))
      {
        cursor.delete();
      }
      cursor.destroy();
    }
  }

  /**
   * Unlike set, no existing entry is looked up, so repeated calls can leave several entries with
   * the same key.
   */
  public static void add(IData idata, String key, Object value)
  {
    IDataCursor cursor = idata.getCursor();
    cursor.insertBefore(key, value);
  }

  public static void prepend(IData idata, String key, Object value)
  {
    IDataCursor cursor = idata.getCursor();
    cursor.first();
    cursor.insertBefore(key, value);
    cursor.destroy();
  }

  public static void append(IData idata, String key, Object value)
  {
    IDataCursor cursor = idata.getCursor();
    cursor.last();
    cursor.insertAfter(key, value);
    cursor.destroy();
  }

  public static Object get(IData idata, String [] keys)
  {
    return get(idata, keys, null);
  }
  /**
   * Consumes one key per recursion: {"a","b","c"} resolves "a" in idata, then "b" in that
   * document, then reads "c" from the innermost one with defValue.
   */
  public static Object get(IData idata, String [] keys, Object defValue)
  {
    checkKeys(keys);
    if (keys.length == 1)
    {
      return get(idata, keys[0], defValue);
    }

    // May add an empty document under keys[0] even on a read; a non-IData value there makes the
    // lookup stop with defValue.
    IData data = getIDataValue(idata, keys[0]);
    if (data == null)
    {
      return defValue;
    }

    String[] otherKeys = new String[keys.length - 1];
    System.arraycopy(keys, 1, otherKeys, 0, keys.length - 1);

    return get(data, otherKeys, defValue);
  }

  /**
   * When an intermediate value is not an IData, the path ends and nothing is written.
   */
  public static void set(IData idata, String [] keys, Object value)
  {
    checkKeys(keys);
    if (keys.length == 1)
    {
      set(idata, keys[0], value);
    }
    else
    {
      IData data = getIDataValue(idata, keys[0]);
      if (data != null)
      {
        String[] otherKeys = new String[keys.length - 1];
        System.arraycopy(keys, 1, otherKeys, 0, keys.length - 1);

        set(data, otherKeys, value);
      }
    }
  }

  public static void add(IData idata, String [] keys, Object value)
  {
    checkKeys(keys);
    if (keys.length == 1)
    {
      add(idata, keys[0], value);
    }
    else
    {
      IData data = getIDataValue(idata, keys[0]);
      if (data != null)
      {
        String[] otherKeys = new String[keys.length - 1];
        System.arraycopy(keys, 1, otherKeys, 0, keys.length - 1);

        add(data, otherKeys, value);
      }
    }
  }

  /**
   * Removes and returns the first entry's value; an empty document yields null, as does a first
   * entry whose value is null.
   */
  public static Object pop(IData idata)
  {
    IDataCursor c = idata.getCursor();
    Object value=null;
    if (c.first())
    {
      value = c.getValue();
      c.delete();
    }
    c.destroy();
    return value;
  }

  public static void dump(IData data)
  {
    dump(data, 0, System.out);
  }


  /**
   * Each level adds two spaces of indent; a nested IData prints at level+1, and an IData[] prints
   * a header for each element at level+1 with that element's contents at level+2.
   */
  public static void dump(IData data, int level, PrintStream ps)
  {
    if (data == null)
    {
      return;
    }

    IDataCursor cursor = data.getCursor();
    for (boolean iter=cursor.first(); iter; iter=cursor.next())
    {
      String key = cursor.getKey();
      Object val = cursor.getValue();

      indent(level, ps);
      ps.print(key + " => ");

      if (val == null)
      {
        ps.println(val);
      }
      else if (val instanceof IData)
      {
        ps.println();

        dump((IData) val, level + 1, ps);
      }
      else if (val instanceof IData[])
      {
        ps.println();

        IData[] array = (IData[]) val;
        for (int i=0; i < array.length; ++i)
        {
          indent(level + 1, ps);
          ps.println(key + "[" + i + "] => ");

          dump(array[i], level + 2, ps);
        }
      }
      else if (val instanceof Object[])
      {
        ps.println();

        Object[] array = (Object[])val;
        for (int i=0; i < array.length; ++i)
        {
          indent(level + 1, ps);
          ps.print(key + "[" + i + "] => ");

          // Array elements that are not IData get the same shortened one-line form as plain
          // values.
          dumpString(array[i], ps);
        }
      }
      else
      {
        dumpString(val, ps);
      }
    }
    cursor.destroy();
  }
  public static boolean isEmpty(IData data)
  {
    // A null document is reported as empty rather than failing.
    if (data == null)
      return true;
    
    IDataCursor cursor = data.getCursor();
    return !(cursor.first());
  }

  /**
   * Only the array length and the first key are checked; an empty array would otherwise fail later
   * on keys[0].
   */
  protected static void checkKeys(String[] keys)
  {
    if (keys.length == 0)
    {
      throw new IllegalArgumentException("no keys provided");
    }
    if (keys[0] == null)
    {
      throw new IllegalArgumentException("first key has null value");
    }
  }

  /**
   * Returns null both for a null document and for a value that is not an IData; a missing key is
   * filled with a new empty IData, which is returned.
   */
  protected static IData getIDataValue(IData idata, String key)
  {
    if (idata == null) 
    {
      return null;
    }

    IData data = null;
    Object dataObj = get(idata, key, null);
    if (dataObj == null)
    {
      data = IDataFactory.create();
      add(idata, key, data);
    }
    else if (dataObj instanceof IData)
    {
      data = (IData)dataObj;
    }

    return data;
  }

  protected static void indent(int level, PrintStream ps)
  {
    for (int i=0; i<level; ++i)
    {
      ps.print("  ");
    }
  }

  /**
   * Prints the value's class, then at most one line of its text, and notes how many characters
   * were dropped.
   */
  protected static void dumpString(Object val, PrintStream ps)
  {
    String str = val.toString();
    ps.print("<" + val.getClass() + "> (((");

    int eolPos = str.indexOf('\n');

    boolean tooLong = ((str.length()-maxChars) > 0);
    // A newline takes priority over the length cap: "ab\ncd" prints "ab" and then reports 3
    // additional bytes, while a 100-character single line prints 75 characters and reports 25.
    String chunk = ((eolPos == -1) ? (tooLong ? str.substring(0, maxChars) : str) : str.substring(0, eolPos));
    boolean snipped = (tooLong || eolPos != -1);
    ps.print(chunk + ")))");
    if (snipped)
    {
      ps.print(" [" + (str.length() - chunk.length()) + " add'l bytes]");
    }
    ps.println();
  }

}
