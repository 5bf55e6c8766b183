package de.galranex.vip.veo.example;

import de.galranex.vip.veo.beans.VeoAnnotation;
import de.galranex.vip.veo.beans.VeoContentObject;
import de.galranex.vip.veo.beans.VeoFactory;
import de.galranex.vip.veo.beans.VeoList;
import de.galranex.vip.veo.beans.VeoLoginCriteria;
import de.galranex.vip.veo.beans.VeoSession;

import java.io.File;

import org.junit.Test;

import standin.vco.VcoServer;

/**
 * The README example of the archive beans: log in, list content objects, read
 * one's content, annotate it and read the annotation back, log out. It talks
 * to the repository named by the system property veo.repository; without it,
 * it starts the repository stand-in on src/test/resources/veo-archive first.
 * Run: mvn -B -q test -Dtest=VeoBeansExample
 */
public class VeoBeansExample
{
  @Test
  public void run() throws Exception
  {
    if (System.getProperty("veo.repository") == null)
    {
      // The path is relative, so the run must start in the project root.
      VcoServer server = VcoServer.start(new File("src/test/resources/veo-archive"), 0);
      System.setProperty("veo.repository", "localhost:" + server.getPort());
    }

    // log in
    VeoSession session = new VeoSession();
    session.createVeoSession("127.0.0.1", "alice", session.getServerNameList()[0]);
    VeoLoginCriteria[] criteria = session.getLoginCriteria();
    // Answers follow the order of the criteria: user id, then password.
    session.login(new String[] { criteria[0].getPrompt(), criteria[1].getPrompt() },
        new String[] { "alice", "wonderland" });
    VeoFactory factory = session.getVeoFactory();

    // list the content objects of a content class
    VeoList objects = factory.getContentObjectList(10, null, "STATEMENTS", null, null, new String[] { "*" });
    // As VeoBeansTest shows, size() counts only the rows already fetched, here at most one buffer
    // of 10.
    for (int i = 0; i < objects.size(); i++)
    {
      VeoContentObject co = (VeoContentObject) objects.get(i);
      System.out.println("content object " + co.getCObjId() + " of " + co.getCClsName() + ", "
          + co.getNumRevisions() + " revision(s)");
    }

    // read the content of the first one
    VeoContentObject co = (VeoContentObject) objects.get(0);
    byte[] content = co.getHeadRevision().getInputStream().getBytes();
    System.out.println("content (" + content.length + " bytes):\n" + new String(content, "ISO-8859-1"));

    // add a sticky note on page 1 and read it back
    VeoAnnotation note = factory.createAnnotation("3");
    note.init(session);
    // Corners (10,10) and (200,60) on page 1, the page that the list below asks for.
    note.setObjectAttrsOnServer(session, note.getID(),
        new String[] { "CObjId", "pageNum", "xOne", "yOne", "xTwo", "yTwo" },
        new String[] { co.getCObjId(), "1", "10", "10", "200", "60" });
    session.sendDataToBinaryStream(note.getOutputStreamID(), "Balance checked".getBytes("UTF-8"), true);
    note.commit();
    // Pages 1 to 1 only; get(0) fails if the note was not stored.
    VeoList notes = factory.getAnnotationList(10, co.getCObjId(), null, null, 1, 1, new String[] { "*" });
    VeoAnnotation back = (VeoAnnotation) notes.get(0);
    System.out.println("annotation " + back.getID() + " by " + back.getOwner() + " on page "
        + back.getPageNumber() + ": " + new String(back.getDataFromStream(true), "UTF-8"));

    // log out
    session.logout();
  }
}
