package de.galranex.vip.veo.application;

import de.galranex.base.text.Message;
import de.galranex.vip.portalmanager.application.ApplicationImpl;
import de.galranex.vip.portalmanager.repository.UnknownRepositoryException;
import de.galranex.vip.veo.repository.VeoObjectRepository;

/**
 * The portal application of the VEO beans. It registers under the name
 * "VeoObjectApplication" and holds the repository "VeoObjectRepository" that
 * VeoSession.init() takes its commands to.
 */
public class VeoObjectApplication extends ApplicationImpl
{
  /**
   * Each application owns one repository, which reads its server address once, on construction.
   */
  private final VeoObjectRepository repository = new VeoObjectRepository();

  public VeoObjectApplication()
  {
    super("VeoObjectApplication");
  }

  /**
   * @return the repository of that name
   * @throws UnknownRepositoryException
   *           for any other name
   */
  public Object getRepository(String name) throws UnknownRepositoryException
  {
    // Only the name returned by VeoObjectRepository.getName() matches; a null name never matches
    // and is refused below.
    if (repository.getName().equals(name))
    {
      return repository;
    }
    throw new UnknownRepositoryException(new Message("&X#UNKNOWN_REPOSITORY " + name));
  }
}
