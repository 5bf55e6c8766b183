package de.galranex.base.text;

/**
 * A text message identified by its key. The key is the text as far as no
 * resource bundle holds a translation for it (e.g. "&X#CANNOT_CHECK_IN").
 */
public class Message
{
  private String key;

  public Message(String key)
  {
    this.key = key;
  }

  /**
   * @return the text of this message
   */
  public String getString()
  {
    // The key itself is returned as the text.
    return key;
  }

  @Override
  public String toString()
  {
    return getString();
  }
}
