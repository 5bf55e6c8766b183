package de.galranex.base.exception;

import de.galranex.base.text.Message;

/**
 * An ExpandableException around a cause. The messages of the cause (or, for
 * any other Throwable, its text) come first in the message list.
 */
public class WrappedException extends ExpandableException
{
  public WrappedException(Throwable cause, Message message)
  {
    // A null cause adds only this message.
    super(cause, message);
  }
}
