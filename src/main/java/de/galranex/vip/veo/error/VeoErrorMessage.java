package de.galranex.vip.veo.error;

import de.galranex.base.text.Message;

/**
 * An error message of the VEO layer. Keys start with "&X#"; the errors of the
 * repository server carry its error number in the text (e.g. "&X#8710 ...").
 */
public class VeoErrorMessage extends Message
{
  public VeoErrorMessage(String key)
  {
    // The key is used as given; callers include the "&X#" prefix.
    super(key);
  }
}
