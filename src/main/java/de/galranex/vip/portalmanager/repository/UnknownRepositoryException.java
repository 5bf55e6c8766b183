package de.galranex.vip.portalmanager.repository;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.text.Message;

/**
 * An application has no repository under the name asked for.
 */
public class UnknownRepositoryException extends ExpandableException
{
  public UnknownRepositoryException(Message message)
  {
    // Can be built only from a Message that the caller prepares.
    super(message);
  }
}
