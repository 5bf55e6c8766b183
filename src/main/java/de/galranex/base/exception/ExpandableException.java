package de.galranex.base.exception;

import de.galranex.base.text.Message;

import java.util.Vector;

/**
 * An exception that collects messages on its way up: each layer that catches
 * it may add its own message and throw it on.
 */
public class ExpandableException extends Exception
{
  private Vector<Message> messages = new Vector<Message>();

  public ExpandableException(Message message)
  {
    messages.add(message);
  }

  /**
   * An exception with the messages of a cause before its own message.
   */
  protected ExpandableException(Throwable cause, Message message)
  {
    super(cause);
    if (cause instanceof ExpandableException)
    {
      // A wrapped ExpandableException hands on its messages, so the outermost exception holds the
      // whole chain.
      messages.addAll(((ExpandableException) cause).messages);
    }
    else if (cause != null)
    {
      // Any other cause adds its toString text as one message.
      messages.add(new Message(cause.toString()));
    }
    messages.add(message);
  }

  /**
   * Adds a message to the list.
   * 
   * @return this exception, so that it can be thrown on at once
   */
  public ExpandableException addMessage(Message message)
  {
    messages.add(message);
    return this;
  }

  /**
   * @return all messages, the first one added first
   */
  public Message[] getMessageList()
  {
    return messages.toArray(new Message[messages.size()]);
  }

  @Override
  public String getMessage()
  {
    StringBuilder sb = new StringBuilder();
    for (Message m : messages)
    {
      // Joined with " / ", in the order added.
      if (sb.length() > 0) sb.append(" / ");
      sb.append(m.getString());
    }
    return sb.toString();
  }
}
