/*
 * Stores one repository command's response: a return value, the column names and the rows. The
 * constructor names each row "Row" plus its position, and getResponseRow looks a row up by that
 * name. The no-argument constructor leaves the response empty, with zero rows and a null return
 * value.
 */
package de.galranex.vip.veo.api;

import de.galranex.vip.veo.lang.ArrayValue;

import java.util.List;

/**
 * The response table of one repository command.
 */
public class VeoMapFacade implements VeoMapFacadeIF
{
  private String returnValue;
  private ArrayValue colNames = new ArrayValue();
  private ArrayValue rowNames = new ArrayValue();
  private ArrayValue[] rows = new ArrayValue[0];

  /** an empty response */
  public VeoMapFacade()
  {
  }

  public VeoMapFacade(String returnValue, List<String> colNames, List<ArrayValue> rows)
  {
    this.returnValue = returnValue;
    this.colNames.addAll(colNames);
    this.rows = rows.toArray(new ArrayValue[rows.size()]);
    for (int i = 0; i < this.rows.length; i++)
    {
      // Row i is named "Row" + i, so with three rows the names are "Row0", "Row1" and "Row2".
      rowNames.add("Row" + i);
    }
  }

  public String getResponseReturnValue()
  {
    return returnValue;
  }

  public ArrayValue getResponseColNames()
  {
    return colNames;
  }

  public ArrayValue getResponseRowNames()
  {
    return rowNames;
  }

  public int getResponseRowCount()
  {
    return rows.length;
  }

  public ArrayValue getResponseRow(String rowName)
  {
    int index = rowNames.indexOf(rowName);
    // If indexOf gives a negative index for the name, the result is null rather than an exception.
    return index < 0 ? null : rows[index];
  }
}
