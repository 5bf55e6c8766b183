/*
 * Runs the archive beans end to end against a repository server that is started once for the class
 * and serves the veo-archive test resources on a port the system picks. Each test gets a fresh
 * logged-in session from the @Before hook, which @After logs out again, so tests share only the
 * server and its archive directory. The tests cover refused login, buffered list paging, content
 * and page streams, annotation, revision, audit and hit round trips, page splitting and date-range
 * defaults.
 */
package de.galranex.vip.veo.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.text.Message;
import de.galranex.vip.veo.lang.ArrayValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.vco.VcoServer;

/**
 * The jobs of the archive beans, through the beans against the repository
 * stand-in (started here on a free port, archive src/test/resources/veo-archive).
 */
public class VeoBeansTest
{
  /**
   * Attribute selection handed to every list call here; its single entry is the pattern "*".
   */
  private static final String[] ALL = { "*" };
  /**
   * Directory served by the server; tests read expected bytes straight from it to compare with
   * what the server streams.
   */
  private static File archive;
  /**
   * Shared by all tests; started in startRepository and stopped in stopRepository.
   */
  private static VcoServer server;
  private VeoSession session;

  @BeforeClass
  public static void startRepository() throws Exception
  {
    // The resource goes through a URI so paths with spaces resolve; File(URI) only accepts a
    // file-system URI, so the archive must not sit inside a jar.
    archive = new File(VeoBeansTest.class.getResource("/veo-archive").toURI());
    // Port 0 lets the server choose a free port, and getPort reports the one actually bound.
    server = VcoServer.start(archive, 0);
    System.setProperty("veo.repository", "localhost:" + server.getPort());
  }

  @AfterClass
  public static void stopRepository() throws Exception
  {
    server.stop();
    // Cleared so later test classes in the same JVM do not see the address of a stopped server.
    System.clearProperty("veo.repository");
  }

  /** a session of user alice, logged in with the given password */
  private static VeoSession login(String password) throws ExpandableException
  {
    // The first server name from the list is used, and the prompts of the two login criteria are
    // sent back as field names, paired by position with the user id and password, so criteria[0]
    // must be the user and criteria[1] the password.
    VeoSession s = new VeoSession();
    s.createVeoSession("127.0.0.1", "alice", s.getServerNameList()[0]);
    VeoLoginCriteria[] criteria = s.getLoginCriteria();
    s.login(new String[] { criteria[0].getPrompt(), criteria[1].getPrompt() }, new String[] { "alice", password });
    return s;
  }

  @Before
  public void logIn() throws ExpandableException
  {
    session = login("wonderland");
  }

  @After
  public void logOut() throws ExpandableException
  {
    // loginAndRefusedLogin has already logged out by now, so this second logout's result is
    // ignored.
    session.logout();
  }

  /**
   * First row of a buffer of up to ten STATEMENTS objects; contentStream relies on it being the
   * object whose file is statement-0001.txt.
   */
  private VeoContentObject statement() throws ExpandableException
  {
    VeoList objects = session.getVeoFactory().getContentObjectList(10, null, "STATEMENTS", null, null, ALL);
    return (VeoContentObject) objects.get(0);
  }

  @Test
  public void loginAndRefusedLogin() throws ExpandableException
  {
    assertTrue(session.isLoggedInVco());
    assertEquals("alice", session.getLogonUserId());
    assertEquals("veo-archive", session.getDmsServerName());
    try
    {
      // The refused attempt builds its own session, so the test's session stays logged in; the
      // message must carry both the reason code and the failure code.
      login("wrong");
      fail("a wrong password logs in");
    } catch (ExpandableException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("LOGIN_REFUSED"));
      assertTrue(e.getMessage().contains("VCO_LOGIN_FAILED"));
    }
    // After logout the same session must refuse to list, reporting NOT_LOGGED_IN.
    assertTrue(session.logout());
    assertFalse(session.isLoggedInVco());
    try
    {
      session.getVeoFactory().getContentClassList(10, "/", null, null, ALL);
      fail("a logged out session lists");
    } catch (ExpandableException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("NOT_LOGGED_IN"));
    }
  }

  @Test
  public void lists() throws ExpandableException
  {
    VeoFactory factory = session.getVeoFactory();
    // An empty folder path yields the root folder, whose path reads "/".
    VeoFolder root = (VeoFolder) factory.getFolderList(10, "", ALL).get(0);
    assertEquals("/", root.getFolderPath());
    VeoList classes = factory.getContentClassList(10, "/", null, null, ALL);
    assertEquals(2, classes.size());
    assertEquals("INVOICES", ((VeoContentClass) classes.get(0)).getCClsName());
    // one row a buffer: the list fetches the second buffer when it is walked
    VeoList statements = factory.getContentObjectList(1, null, "STATEMENTS", null, null, ALL);
    // size counts only rows already fetched, so it is 1 although two exist; the walk below pulls
    // the second buffer and ends with n == 2.
    assertEquals(1, statements.size());
    int n = 0;
    while (statements.hasNext())
    {
      VeoContentObject co = (VeoContentObject) statements.getNext();
      assertEquals("STATEMENTS", co.getCClsName());
      n++;
    }
    assertEquals(2, n);
  }

  @Test
  public void contentStream() throws Exception
  {
    VeoRevision revision = statement().getHeadRevision();
    byte[] file = Files.readAllBytes(new File(archive, "STATEMENTS/statement-0001.txt").toPath());
    assertArrayEquals(file, revision.getInputStream().getBytes());
    // Reads the page range 2..2; ISO-8859-1 maps each byte to one char, and no form feed may
    // remain, since that separates pages.
    String page2 = new String(session.getDataFromCharStream(revision, 2, 2), StandardCharsets.ISO_8859_1);
    assertTrue(page2, page2.startsWith("STATEMENT 0001  PAGE 2"));
    assertFalse(page2.contains("\f"));
  }

  @Test
  public void annotationRoundTrip() throws ExpandableException
  {
    VeoContentObject co = statement();
    VeoAnnotation note = session.getVeoFactory().createAnnotation("3");
    // The annotation must be initialised with the session before its attributes are set on the
    // server.
    note.init(session);
    // The corners 10,20 and 109,69 come back as Rectangle(10, 20, 100, 50): width 109 - 10 + 1 =
    // 100 and height 69 - 20 + 1 = 50, so both corners count as inclusive.
    note.setObjectAttrsOnServer(session, note.getID(), new String[] { "CObjId", "pageNum", "xOne", "yOne", "xTwo",
        "yTwo" }, new String[] { co.getCObjId(), "2", "10", "20", "109", "69" });
    session.sendDataToBinaryStream(note.getOutputStreamID(), "checked".getBytes(), true);
    note.commit();

    // Page range 2..2 finds the note, while range 1..1 below finds none, so annotations are
    // selected by page.
    VeoList notes = session.getVeoFactory().getAnnotationList(10, co.getCObjId(), null, null, 2, 2, ALL);
    assertEquals(1, notes.size());
    VeoAnnotation back = (VeoAnnotation) notes.get(0);
    assertEquals("3", back.getAnnotationType());
    assertEquals("alice", back.getOwner());
    assertEquals(new java.awt.Rectangle(10, 20, 100, 50), back.getLocation());
    assertEquals("checked", new String(back.getDataFromStream(true)));
    assertEquals(0, session.getVeoFactory().getAnnotationList(10, co.getCObjId(), null, null, 1, 1, ALL).size());

    // The fetched annotation needs its own init with the session before it can delete itself.
    back.init(session);
    back.deleteAnnotation(back.getID());
    assertEquals(0, session.getVeoFactory().getAnnotationList(10, co.getCObjId(), null, null, 2, 2, ALL).size());
  }

  @Test
  public void revision() throws ExpandableException
  {
    // The second statement is used so the check-in leaves the first object, which other tests
    // read, unchanged.
    VeoContentObject co = (VeoContentObject) session.getVeoFactory()
        .getContentObjectList(10, null, "STATEMENTS", null, null, ALL).get(1);
    VeoRevision head = co.getHeadRevision();
    VeoRevision rev = new VeoRevision();
    rev.init(session, head.getID());
    rev.checkOut("1", "/tmp/statement-0002.txt", "correct the balance");
    // nobody can check it out again meanwhile
    try
    {
      // A check-out locks the revision, so the static check-out of the same revision ID must fail
      // with REVISION_LOCKED.
      VeoRevision.checkOut(session, rev.getID(), "1", "/tmp/x.txt", "");
      fail("a checked-out revision is checked out again");
    } catch (ExpandableException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("REVISION_LOCKED"));
    }
    // The new content goes into the revision's output stream before checkIn, which returns the
    // same content object ID and adds revision 2.
    session.sendDataToCharStream(rev.getOutputStreamID(), "STATEMENT 0002  CORRECTED".getBytes(), true);
    String cObjId = rev.checkIn("STATEMENTS", "/tmp/statement-0002.txt", "node1", "20240102", rev.getIndexValueListID(),
        "balance corrected");
    assertEquals(co.getCObjId(), cObjId);

    VeoList revisions = session.getVeoFactory().getRevisionList(10, cObjId, null, null, ALL);
    assertEquals(2, revisions.size());
    VeoRevision second = (VeoRevision) revisions.get(1);
    assertEquals(2, second.getSeqNum());
    assertEquals("balance corrected", second.getDescription());
    assertEquals("STATEMENT 0002  CORRECTED", new String(second.getInputStream().getBytes()));
    // the first revision keeps its content and is no longer locked
    VeoRevision first = (VeoRevision) revisions.get(0);
    assertEquals("0", first.getLockStatus());
    assertTrue(new String(first.getInputStream().getBytes()).startsWith("STATEMENT 0002  ACCOUNT 4712"));
  }

  @Test
  public void pagesLongerThanTenThousandCharactersStayWhole() throws ExpandableException
  {
    // Each line is 21 characters, so 600 lines give 12600 characters, above ten thousand; page 1
    // must still come back whole.
    String longPage = "LINE OF A LONG PAGE\r\n".repeat(600);
    VeoPages pages = new VeoPages();
    // The leading form feed opens page 1 and the second opens page 2; pages 1 to 2 are loaded.
    pages.init(session, new BufferedReader(new StringReader("\f" + longPage + "\fPAGE 2\r\n")), 1, 2);
    assertEquals(longPage, new String(pages.getPage(1)));
    assertEquals("PAGE 2\r\n", new String(pages.getPage(2)));
  }

  @Test
  public void auditEntry() throws ExpandableException
  {
    VeoContentObject co = statement();
    // Only the object, op code "500", page "2" and a text are given; the read-back below expects
    // the user, the node ID (the client address given at session creation) and a non-empty date to
    // be filled in.
    VeoAuditEntry entry = session.getVeoFactory().createAuditEntry(co.getCObjId(), "500", "", "", "2", "", "", "printed");
    entry.addDetail("printer", "name", "cups-pdf");
    entry.writeEntry();

    VeoList entries = session.getVeoFactory().createAuditEntryList(10, co.getCObjId(), null, null);
    assertEquals(1, entries.size());
    VeoAuditEntry back = (VeoAuditEntry) entries.get(0);
    assertEquals("500", back.getOpCode());
    assertEquals(2, back.getPageNum());
    assertEquals("alice", back.getUserName());
    assertEquals("127.0.0.1", back.getNodeId());
    assertEquals(1, back.getDetailCount());
    Properties detail = back.getDetail(0);
    assertEquals("cups-pdf", detail.getProperty("value"));
    assertFalse(back.getAuditDate().equals(""));
  }

  @Test
  public void hitList() throws ExpandableException
  {
    VeoContentObject co = statement();
    VeoRevision head = co.getHeadRevision();
    // Adds a hit for page 3 to the head revision; the list then holds the existing page 1 hit
    // first and the new one second.
    head.addHit(3, 3, "20240103 10:00:00");

    VeoHitList hits = session.getVeoFactory().getHitListByCObjId(10, "STATEMENTS", co.getCObjId(), "0");
    assertEquals(2, hits.size());
    VeoHit added = (VeoHit) hits.get(1);
    assertEquals(3, added.getStartPage());
    assertEquals("20240103 10:00:00", added.getHitDate());
    String page3 = new String(added.getInputStream().getBytes(), StandardCharsets.ISO_8859_1);
    assertTrue(page3, page3.startsWith("STATEMENT 0001  PAGE 3"));
    assertEquals(1, ((VeoHit) hits.get(0)).getStartPage());
  }

  @Test
  public void dateTimeRangeDefaultsKeepTheirMonths() throws ExpandableException
  {
    // Names and values are parallel lists matched by position.
    ArrayValue names = new ArrayValue();
    ArrayValue values = new ArrayValue();
    names.add("defaultStartDate");
    values.add("20240131 08:05:09");
    names.add("defaultEndDate");
    values.add("20240305 17:30:00");
    VeoDateTimeRange range = new VeoDateTimeRange();
    range.init(session, names, values);
    Calendar start = Calendar.getInstance();
    Calendar end = Calendar.getInstance();
    range.getCalendarDefaultStartEndDate(start, end);
    // Calendar months count from zero; a 31st and a March end are chosen so a month mix-up or day
    // rollover would show as a wrong month or day.
    assertEquals(Calendar.JANUARY, start.get(Calendar.MONTH));
    assertEquals(31, start.get(Calendar.DATE));
    assertEquals(Calendar.MARCH, end.get(Calendar.MONTH));
    assertEquals(5, end.get(Calendar.DATE));
  }

  @Test
  public void dateTimeRangeShortOrMissingDefaultsFillWhatTheyGive() throws ExpandableException
  {
    ArrayValue names = new ArrayValue();
    ArrayValue values = new ArrayValue();
    names.add("defaultStartDate");
    values.add("20240131");
    VeoDateTimeRange range = new VeoDateTimeRange();
    range.init(session, names, values);
    Calendar start = Calendar.getInstance();
    Calendar end = Calendar.getInstance();
    // Only a start default is given, so the preset end date must come through unchanged, and the
    // date-only start gets hour 0.
    end.set(2023, Calendar.JUNE, 15);
    range.getCalendarDefaultStartEndDate(start, end);
    assertEquals(2024, start.get(Calendar.YEAR));
    assertEquals(Calendar.JANUARY, start.get(Calendar.MONTH));
    assertEquals(31, start.get(Calendar.DATE));
    assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
    assertEquals(Calendar.JUNE, end.get(Calendar.MONTH));
    assertEquals(15, end.get(Calendar.DATE));
  }

  @Test
  public void listWalkedFromGetFirstGivesEachObjectOnce() throws ExpandableException
  {
    VeoList objects = session.getVeoFactory().getContentObjectList(10, null, "STATEMENTS", null, null, ALL);
    VeoList list = new VeoList(session, objects.getID(), 2, 10);
    // A second list on the same list ID, walked from getFirst, must not return the first object
    // again from getNext.
    VeoContentObject first = (VeoContentObject) list.getFirst();
    VeoContentObject second = (VeoContentObject) list.getNext();
    assertFalse(first.getCObjId().equals(second.getCObjId()));
  }

  @Test
  public void listPopulatedInThreadHoldsTheObjectsWhenTheCallReturns() throws ExpandableException
  {
    VeoList statements = session.getVeoFactory().getContentObjectList(1, null, "STATEMENTS", null, null, ALL);
    // Grows a one-row list to two; size must already be 2 when the call returns, so the call waits
    // for the population to finish.
    statements.resizeAndPopulateInThread(2);
    assertEquals(2, statements.size());
    assertEquals("STATEMENTS", ((VeoContentObject) statements.get(1)).getCClsName());
  }
}
