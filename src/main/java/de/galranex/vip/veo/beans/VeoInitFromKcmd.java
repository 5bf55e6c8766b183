/*
 * Contract for initializing an object from parallel attribute-name and attribute-value arrays.
 */
package de.galranex.vip.veo.beans;

import de.galranex.vip.veo.lang.ArrayValue;

public interface VeoInitFromKcmd {

  public void init(ArrayValue attrNames, ArrayValue attrValues);

}
