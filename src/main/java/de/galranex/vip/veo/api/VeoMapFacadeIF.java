package de.galranex.vip.veo.api;

import de.galranex.vip.veo.lang.ArrayValue;

/**
 * The response of a repository command: a return value (e.g. the ID of a
 * created object) and a table of rows named "Row0".."Row&lt;n-1&gt;".
 */
public interface VeoMapFacadeIF
{
  /**
   * Null in an empty response.
   */
  String getResponseReturnValue();

  ArrayValue getResponseColNames();

  ArrayValue getResponseRowNames();

  int getResponseRowCount();

  /**
   * @param rowName
   *          "Row0".."Row&lt;n-1&gt;"
   * @return the values of the row in the order of the column names
   */
  ArrayValue getResponseRow(String rowName);
}
