package de.galranex.vip.portalmanager.application;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.text.Message;

/**
 * No application is registered under the name asked for.
 */
public class UnknownApplicationException extends ExpandableException
{
  public UnknownApplicationException(Message message)
  {
    // Can be built only from a Message, such as the one ApplicationImpl.getInstance creates.
    super(message);
  }
}
