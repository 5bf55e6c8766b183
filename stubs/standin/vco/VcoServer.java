/*
 * STAND-IN for the archive's repository server (the "VCO" that
 * de.galranex.vip.veo.repository.VeoObjectRepository talks to). The real server
 * can't be had; this one keeps its objects in memory, loads its documents from a
 * folder and answers the command codes the beans send (see the wire format in
 * VeoObjectRepository). It is not part of the product.
 *
 * Archive folder: users.properties (user=password) and one sub-folder per
 * content class holding its documents (.txt files are text reports whose pages
 * are split by form feeds; any other file is one binary page).
 *
 * Start: java standin.vco.VcoServer <archive folder> [port, default 7400]
 */
package standin.vco;

import static de.galranex.vip.veo.repository.VeoObjectRepository.readString;
import static de.galranex.vip.veo.repository.VeoObjectRepository.readStrings;
import static de.galranex.vip.veo.repository.VeoObjectRepository.writeString;
import static de.galranex.vip.veo.repository.VeoObjectRepository.writeStrings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class VcoServer
{
  /** a refusal: the message goes back to the client */
  static class Refused extends Exception
  {
    Refused(String message)
    {
      super(message);
    }
  }

  /** a server object: its kind, attributes and (by kind) data, list rows or stream state */
  static class Obj
  {
    final String id;
    final String kind;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();
    byte[] data;
    // lists
    List<Obj> rows = new ArrayList<Obj>();
    int cursor;
    // streams
    Obj owner;
    boolean output;
    boolean pending;
    boolean closed;
    int readPos;
    ByteArrayOutputStream written = new ByteArrayOutputStream();
    // the input and output streams of an object with content, by session
    Map<String, Obj> inStreams = new HashMap<String, Obj>();
    Map<String, Obj> outStreams = new HashMap<String, Obj>();
    // audit entries
    List<Map<String, String>> details = new ArrayList<Map<String, String>>();

    Obj(String id, String kind)
    {
      this.id = id;
      this.kind = kind;
      attrs.put("ID", id);
    }

    String get(String name)
    {
      String v = attrs.get(name);
      return v == null ? "" : v;
    }
  }

  /** the reply of one command */
  static class Reply
  {
    String returnValue;
    List<String> cols = new ArrayList<String>();
    List<String[]> rows = new ArrayList<String[]>();
  }

  private final Map<String, Obj> objects = new LinkedHashMap<String, Obj>();
  private final Properties users = new Properties();
  private final String serverName;
  private int nextId = 1000;
  private final Obj enterprise;
  private final Obj repository;
  private final Obj factory;
  private final Obj rootFolder;
  private ServerSocket serverSocket;
  private Thread acceptThread;

  public static void main(String[] args) throws Exception
  {
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 7400;
    VcoServer server = start(new File(args[0]), port);
    System.out.println("VCO stand-in: archive " + args[0] + " on localhost:" + server.getPort());
    server.acceptThread.join();
  }

  /**
   * Loads the archive folder and serves it on the loopback port (0: any free
   * port).
   */
  public static VcoServer start(File archive, int port) throws IOException
  {
    final VcoServer server = new VcoServer(archive);
    server.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread accept = server.acceptThread = new Thread("vco-accept")
    {
      public void run()
      {
        server.serve();
      }
    };
    accept.setDaemon(true);
    accept.start();
    return server;
  }

  public int getPort()
  {
    return serverSocket.getLocalPort();
  }

  public void stop() throws IOException
  {
    serverSocket.close();
  }

  VcoServer(File archive) throws IOException
  {
    serverName = archive.getName();
    File userFile = new File(archive, "users.properties");
    if (userFile.exists())
    {
      try (InputStream in = new FileInputStream(userFile))
      {
        users.load(in);
      }
    }
    enterprise = create("enterprise");
    repository = create("repository");
    factory = create("factory");
    rootFolder = create("folder");
    rootFolder.attrs.put("folderPath", "/");
    rootFolder.attrs.put("folderDir", "/");
    rootFolder.attrs.put("folderName", "/");
    rootFolder.attrs.put("parentFolderPath", "");
    rootFolder.attrs.put("folderDesc", serverName);
    File[] classDirs = archive.listFiles();
    Arrays.sort(classDirs);
    int numCls = 0, numObjs = 0, numReports = 0, numImages = 0;
    for (File dir : classDirs)
    {
      if (!dir.isDirectory()) continue;
      numCls++;
      Obj cls = create("contentClass");
      cls.attrs.put("CClsName", dir.getName());
      cls.attrs.put("CClsDesc", dir.getName());
      cls.attrs.put("folderPath", "/");
      cls.attrs.put("numIndices", "0");
      cls.attrs.put("indexList", create("indexList").id); // no index definitions in this archive
      File[] docs = dir.listFiles();
      Arrays.sort(docs);
      int count = 0;
      String clsType = null;
      for (File doc : docs)
      {
        if (!doc.isFile()) continue;
        String type = doc.getName().toLowerCase().endsWith(".txt") ? "0" : "1";
        clsType = clsType == null || clsType.equals(type) ? type : "-1";
        Obj co = create("contentObject");
        co.attrs.put("CObjId", co.id);
        co.attrs.put("CClsName", dir.getName());
        co.attrs.put("name", doc.getName());
        Obj rev = newRevision(co, doc.getName(), type, Files.readAllBytes(doc.toPath()), "system", "");
        Obj hit = create("hit");
        hitAttrs(hit, rev, Integer.parseInt(rev.get("startPage")), Integer.parseInt(rev.get("endPage")),
            rev.get("captureDate"));
        count++;
        if (type.equals("0")) numReports++;
        else numImages++;
      }
      numObjs += count;
      cls.attrs.put("numCObjs", Integer.toString(count));
      cls.attrs.put("contentType", clsType == null ? "-1" : clsType);
    }
    rootFolder.attrs.put("numFolders", "0");
    rootFolder.attrs.put("numCCls", Integer.toString(numCls));
    rootFolder.attrs.put("numCObjs", Integer.toString(numObjs));
    rootFolder.attrs.put("numReports", Integer.toString(numReports));
    rootFolder.attrs.put("numImages", Integer.toString(numImages));
  }

  private Obj create(String kind)
  {
    Obj o = new Obj(Integer.toString(nextId++), kind);
    objects.put(o.id, o);
    return o;
  }

  private static String now()
  {
    return new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
  }

  private static int pageCount(String contentType, byte[] data)
  {
    if (!contentType.equals("0")) return 1;
    int pages = 1;
    for (byte b : data)
      if (b == '\f') pages++;
    return pages;
  }

  /** adds a new head revision with the data to the content object */
  private Obj newRevision(Obj co, String fileName, String contentType, byte[] data, String user, String desc)
  {
    Obj rev = create("revision");
    int seq = Integer.parseInt(co.attrs.containsKey("numRevisions") ? co.get("numRevisions") : "0") + 1;
    String date = now();
    int pages = pageCount(contentType, data);
    rev.data = data;
    rev.attrs.put("CObjId", co.id);
    rev.attrs.put("CClsName", co.get("CClsName"));
    rev.attrs.put("revisionLabel", Integer.toString(seq));
    rev.attrs.put("revisionDesc", desc);
    rev.attrs.put("seqNum", Integer.toString(seq));
    rev.attrs.put("contentType", contentType);
    rev.attrs.put("fileName", fileName);
    int dot = fileName.lastIndexOf('.');
    rev.attrs.put("fileType", dot < 0 ? "" : fileName.substring(dot + 1).toUpperCase());
    rev.attrs.put("fileSize", Integer.toString(data.length));
    rev.attrs.put("pages", Integer.toString(pages));
    rev.attrs.put("startPage", "1");
    rev.attrs.put("endPage", Integer.toString(pages));
    rev.attrs.put("isPageable", contentType.equals("0") ? "1" : "0");
    rev.attrs.put("scanDate", date);
    rev.attrs.put("captureDate", date);
    rev.attrs.put("captureUser", user);
    rev.attrs.put("lockStatus", "0");
    rev.attrs.put("lockType", "");
    rev.attrs.put("lockDate", "");
    rev.attrs.put("userName", "");
    rev.attrs.put("checkOutPath", "");
    rev.attrs.put("protected", "0");
    rev.attrs.put("captureNodeId", "");
    rev.attrs.put("batchId", "B" + co.id);
    rev.attrs.put("indexList", contentClass(co.get("CClsName")).get("indexList"));
    rev.attrs.put("indexValueList", create("indexValueList").id);
    rev.attrs.put("commentList", list(-1).id);
    rev.attrs.put("overlayList", list(-1).id); // no overlays in this archive
    co.attrs.put("numRevisions", Integer.toString(seq));
    co.attrs.put("headRevisionID", rev.id);
    return rev;
  }

  private Obj contentClass(String name)
  {
    for (Obj c : all("contentClass"))
      if (c.get("CClsName").equals(name)) return c;
    return null;
  }

  private void hitAttrs(Obj hit, Obj rev, int startPage, int endPage, String date)
  {
    hit.attrs.put("CClsName", rev.get("CClsName"));
    hit.attrs.put("CObjId", rev.get("CObjId"));
    hit.attrs.put("contentType", rev.get("contentType"));
    hit.attrs.put("fileType", rev.get("fileType"));
    hit.attrs.put("revision", rev.id);
    hit.attrs.put("startPage", Integer.toString(startPage));
    hit.attrs.put("endPage", Integer.toString(endPage));
    hit.attrs.put("hitDate", date);
    hit.attrs.put("batchId", rev.get("batchId"));
    hit.attrs.put("spyBatchId", rev.get("batchId"));
    int seq = 1;
    for (Obj o : objects.values())
      if (o != hit && o.kind.equals("hit") && o.get("CObjId").equals(rev.get("CObjId"))) seq++;
    hit.attrs.put("hitSeqNum", Integer.toString(seq));
    hit.attrs.put("indexList", rev.get("indexList"));
    hit.attrs.put("indexValueList", rev.get("indexValueList"));
    hit.attrs.put("lockStatus", rev.get("lockStatus"));
    hit.attrs.put("overlayList", rev.get("overlayList"));
  }

  // ------------------------------------------------------------------ network

  private void serve()
  {
    while (!serverSocket.isClosed())
    {
      try
      {
        final Socket socket = serverSocket.accept();
        Thread t = new Thread("vco-connection")
        {
          public void run()
          {
            answer(socket);
          }
        };
        t.setDaemon(true);
        t.start();
      } catch (IOException e)
      {
        // closed by stop()
      }
    }
  }

  private void answer(Socket socket)
  {
    try (Socket s = socket)
    {
      DataInputStream in = new DataInputStream(s.getInputStream());
      DataOutputStream out = new DataOutputStream(s.getOutputStream());
      int op = in.readInt();
      String sessionId = readString(in);
      try
      {
        if (op == 1)
        {
          int execType = in.readInt();
          String objectId = readString(in);
          int cmd = in.readInt();
          String[] names = readStrings(in);
          String[] values = readStrings(in);
          String[] cols = readStrings(in);
          Reply r;
          synchronized (this)
          {
            r = command(sessionId, execType, objectId, cmd, names, values, cols);
          }
          out.writeInt(0);
          writeString(out, r.returnValue);
          writeStrings(out, r.cols.toArray(new String[0]));
          out.writeInt(r.rows.size());
          for (String[] row : r.rows)
            writeStrings(out, row);
        }
        else if (op == 2)
        {
          String streamId = readString(in);
          int cmd = in.readInt();
          byte[] data;
          synchronized (this)
          {
            data = read(sessionId, streamId, cmd);
          }
          out.writeInt(0);
          out.writeInt(data.length);
          out.write(data);
        }
        else
        {
          String streamId = readString(in);
          int cmd = in.readInt();
          byte[] data = new byte[in.readInt()];
          in.readFully(data);
          synchronized (this)
          {
            write(sessionId, streamId, cmd, data);
          }
          out.writeInt(0);
        }
      } catch (Refused e)
      {
        out.writeInt(1);
        writeStrings(out, new String[] { e.getMessage() });
      }
      out.flush();
    } catch (IOException e)
    {
      System.err.println("VCO stand-in: " + e);
    }
  }

  // ------------------------------------------------------------------ commands

  private Obj find(String id) throws Refused
  {
    Obj o = id == null ? null : objects.get(id);
    if (o == null) throw new Refused("&X#8010 NO_SUCH_OBJECT " + id);
    return o;
  }

  /** the session of the request; it must be logged in */
  private Obj loggedIn(String sessionId) throws Refused
  {
    Obj s = sessionId == null ? null : objects.get(sessionId);
    if (s == null || !s.kind.equals("session") || !s.get("loggedIn").equals("1"))
    {
      throw new Refused("&X#8001 NOT_LOGGED_IN");
    }
    return s;
  }

  private static Map<String, String> params(String[] names, String[] values) throws Refused
  {
    Map<String, String> p = new LinkedHashMap<String, String>();
    if (names == null) return p;
    if (values == null || values.length != names.length) throw new Refused("&X#8011 WRONG_PARAMETERS");
    for (int i = 0; i < names.length; i++)
      p.put(names[i], values[i]);
    return p;
  }

  private static Reply value(String v)
  {
    Reply r = new Reply();
    r.returnValue = v;
    return r;
  }

  /**
   * A table of the objects' attributes. "*" (or no columns) gives every
   * attribute that one of the objects has; an attribute an object lacks is "".
   */
  private static Reply table(List<Obj> rows, String[] cols)
  {
    Reply r = new Reply();
    if (cols == null || (cols.length == 1 && cols[0].equals("*")))
    {
      for (Obj o : rows)
        for (String name : o.attrs.keySet())
          if (!r.cols.contains(name)) r.cols.add(name);
    }
    else
    {
      r.cols.addAll(Arrays.asList(cols));
    }
    for (Obj o : rows)
    {
      String[] row = new String[r.cols.size()];
      for (int i = 0; i < row.length; i++)
        row[i] = o.get(r.cols.get(i));
      r.rows.add(row);
    }
    return r;
  }

  private Reply command(String sessionId, int execType, String id, int cmd, String[] names,
      String[] values, String[] cols) throws Refused
  {
    Map<String, String> p = params(names, values);
    switch (cmd)
    {
      case 200: // enterprise ID
        return value(enterprise.id);
      case 201: // create session
      {
        find(id);
        Obj s = create("session");
        s.attrs.put("UserName", p.get("UserName"));
        s.attrs.put("clientIpAddr", p.get("clientIpAddr"));
        s.attrs.put("language", p.get("language"));
        s.attrs.put("loggedIn", "0");
        return value(s.id);
      }
      case 203: // server names
      {
        Reply r = new Reply();
        r.cols.add("serverName");
        r.rows.add(new String[] { serverName });
        return r;
      }
      case 202: // logout
      {
        Obj s = objects.get(p.get("vcoSessionID"));
        if (s == null || !s.kind.equals("session")) throw new Refused("&X#8012 NO_SUCH_SESSION");
        objects.remove(s.id);
        return value("");
      }
    }
    Obj target = find(id);
    if (target.kind.equals("session"))
    {
      if (!target.id.equals(sessionId)) throw new Refused("&X#8013 NOT_YOUR_SESSION");
      return sessionCommand(target, cmd, p, cols);
    }
    Obj session = loggedIn(sessionId);
    String user = session.get("LogonUserId");
    switch (cmd)
    {
      case 100:
        return table(Arrays.asList(target), cols);
      case 101:
        target.attrs.putAll(p);
        return value("");
      case 700:
        return value(factory.id);
      case 701:
        objects.remove(find(p.get("ID")).id);
        return value("");
      // lists made by the factory
      case 401:
        return value(list(0).id);
      case 402:
        return value(list(1).id);
      case 403:
        return value(list(2).id);
      case 404:
        return value(list(3).id);
      case 405:
        return value(list(4).id);
      case 408:
        return value(list(6).id);
      case 409:
        return value(list(12).id);
      case 414:
        return value(list(5).id);
      case 417:
        return value(list(19).id);
      case 421:
        return value(list(23).id);
      // objects made by the factory
      case 410:
      {
        Obj a = create("annotation");
        a.attrs.put("annotationType", p.get("annotationType"));
        a.attrs.put("annotId", a.id);
        a.attrs.put("owner", user);
        a.attrs.put("lastMod", now());
        a.attrs.put("committed", "0");
        // every annotation has the whole set of attributes, numbers as numbers
        for (String name : new String[] { "revId", "pageNum", "xOne", "yOne", "xTwo", "yTwo", "dataLength",
            "dispState", "opacity", "rotation", "shape", "redFg", "greenFg", "blueFg", "bookmark" })
          a.attrs.put(name, "0");
        a.attrs.put("penWidth", "1");
        for (String name : new String[] { "redBg", "greenBg", "blueBg" })
          a.attrs.put(name, "255");
        for (String name : new String[] { "CObjId", "access", "fileName", "fileType", "scope", "subject", "segName", "text", "acl" })
          a.attrs.put(name, "");
        return value(a.id);
      }
      case 415:
      {
        Obj rev = create("revision");
        rev.attrs.put("lockStatus", "0");
        rev.attrs.put("protected", "0");
        rev.attrs.put("indexList", create("indexList").id);
        rev.attrs.put("indexValueList", create("indexValueList").id);
        rev.attrs.put("commentList", list(-1).id);
        return value(rev.id);
      }
      case 418:
        return value(create("rsTemplate").id);
      case 419:
        return value(create("userData").id);
      case 420:
        return value(create("auditEntry").id);
      case 1003: // first buffer
        fill(target, session);
        target.cursor = 0;
        return buffer(target, execType, cols);
      case 1001: // next buffer
        return buffer(target, execType, cols);
      case 150: // position to
      {
        fill(target, session);
        String search = p.containsKey("searchValue") ? p.get("searchValue") : "";
        String key = target.get("listType").equals("0") ? "folderName" : "CClsName";
        int i = 0;
        while (i < target.rows.size() && target.rows.get(i).get(key).compareToIgnoreCase(search) < 0)
          i++;
        target.cursor = i;
        return buffer(target, execType, cols);
      }
      // stream IDs
      case 4000:
      case 4100:
      case 4200:
      case 4300:
      case 2500:
        return value(stream(target, false, false, sessionId).id);
      case 4001:
        return value(stream(target, true, true, sessionId).id);
      case 4201:
        return value(stream(target, true, false, sessionId).id);
      // annotations
      case 4203:
        objects.remove(target.id);
        return value("");
      case 4220:
        target.attrs.put("committed", "1");
        target.attrs.put("lastMod", now());
        if (target.data != null) target.attrs.put("dataLength", Integer.toString(target.data.length));
        return value("");
      case 4204: // text DIB of a mark or stamp
      {
        Obj dib = create("textDib");
        dib.attrs.put("inputStream", stream(dib, false, false, sessionId).id);
        dib.attrs.put("outputStream", stream(dib, true, false, sessionId).id);
        dib.attrs.put("dIBSize", "0");
        target.attrs.put("rubberStampTextDIB", dib.id);
        return value(dib.id);
      }
      case 4212: // signature of a stamp
      {
        Obj sig = create("signature");
        sig.attrs.put("strokeList", list(-1).id);
        return value(sig.id);
      }
      case 4214: // stroke of a signature
      {
        Obj stroke = create("stroke");
        stroke.attrs.putAll(p);
        target.rows.add(stroke);
        return value(stroke.id);
      }
      // revisions
      case 4002:
        return checkOut(target, p, user);
      case 4003:
        return checkIn(target, p, user);
      case 4004:
        lockedBy(target, user);
        unlock(target);
        return value("");
      case 4006:
        return revert(target, p, user);
      case 4008:
      case 4009:
        target.attrs.put("protected", cmd == 4008 ? "1" : "0");
        comment(target, Integer.toString(cmd), p.get("comment"));
        return value("");
      case 4010:
        if (target.get("protected").equals("1") || !target.get("lockStatus").equals("0"))
        {
          throw new Refused("&X#8721 REVISION_PROTECTED_OR_LOCKED");
        }
        objects.remove(target.id);
        return value("");
      case 2553: // add a hit to a revision
      {
        Obj hit = create("hit");
        hitAttrs(hit, target, Integer.parseInt(p.get("startPage")), Integer.parseInt(p.get("endPage")),
            p.get("createDate"));
        return value(hit.id);
      }
      // hits
      case 2400: // index descriptions of a hit list
      {
        List<Obj> indexes = target.attrs.containsKey("indexList") ? find(target.get("indexList")).rows
            : new ArrayList<Obj>();
        Reply r = new Reply();
        String[] row = new String[indexes.size()];
        for (int i = 0; i < row.length; i++)
        {
          r.cols.add("idx" + i);
          row[i] = indexes.get(i).get("description");
        }
        r.rows.add(row);
        return r;
      }
      case 2511:
        return value(list(18).id);
      case 2551:
        target.attrs.put("hitDate", now());
        return value("");
      case 2552:
        objects.remove(target.id);
        return value("");
      case 2554:
        return table(Arrays.asList(target), null);
      case 1900: // overlay of a page: none in this archive
        return value("");
      case 5011:
      case 5113:
        target.closed = true;
        return value("");
      case 5200:
        target.readPos = 0;
        if (target.output) target.written.reset();
        return value("");
      // audit entries
      case 4500:
        target.details.add(p);
        target.attrs.put("detailCount", Integer.toString(target.details.size()));
        return value("");
      case 4501:
        target.details.clear();
        target.attrs.put("detailCount", "0");
        return value("");
      case 4502:
        target.attrs.put("auditDate", now());
        target.attrs.put("written", "1");
        return value("");
      case 4503:
      {
        int idx = Integer.parseInt(p.get("idx"));
        if (idx < 0 || idx >= target.details.size()) throw new Refused("&X#8014 NO_SUCH_DETAIL " + idx);
        Obj d = new Obj(target.id, "detail");
        d.attrs.putAll(target.details.get(idx));
        return table(Arrays.asList(d), cols);
      }
      case 5301: // host e-mail: there is no host here; the request is recorded
        target.attrs.put("hostEmail", p.toString());
        System.out.println("VCO stand-in: host e-mail of " + target.id + " " + p);
        return value("");
      default:
        throw new Refused("&X#8000 UNKNOWN_COMMAND " + cmd);
    }
  }

  private Reply sessionCommand(Obj s, int cmd, Map<String, String> p, String[] cols) throws Refused
  {
    switch (cmd)
    {
      case 100:
        return table(Arrays.asList(s), cols);
      case 101:
        s.attrs.putAll(p);
        return value("");
      case 304:
        if (!serverName.equals(p.get("serverName"))) throw new Refused("&X#8020 UNKNOWN_SERVER " + p.get("serverName"));
        s.attrs.put("Application", "VCO");
        s.attrs.put("ServerName", serverName);
        s.attrs.put("ServerDisplayName", serverName);
        s.attrs.put("ServerType", "0");
        s.attrs.put("DmsMajorVersion", "1");
        s.attrs.put("FoldersEnabled", "1");
        return value("");
      case 302:
      {
        Reply r = new Reply();
        r.cols.addAll(Arrays.asList("strPrompt", "strValue", "nLength", "bPassword", "bCaseSensitivity"));
        r.rows.add(new String[] { "User", s.get("UserName"), "30", "0", "0" });
        r.rows.add(new String[] { "Password", "", "30", "1", "1" });
        return r;
      }
      case 303:
      {
        String user = p.containsKey("User") ? p.get("User") : s.get("UserName");
        String password = users.getProperty(user == null ? "" : user);
        if (password == null || !password.equals(p.get("Password")))
        {
          s.attrs.put("VcoMessage", "wrong user name or password");
          throw new Refused("&X#8100 LOGIN_REFUSED");
        }
        s.attrs.put("loggedIn", "1");
        s.attrs.put("LogonUserId", user);
        s.attrs.put("VcoMessage", "");
        return value("");
      }
      case 307:
      {
        String user = p.get("userName");
        String old = users.getProperty(user == null ? "" : user);
        if (old == null || !old.equals(p.get("oldPassword")))
        {
          s.attrs.put("VcoMessage", "wrong user name or password");
          throw new Refused("&X#8101 PASSWORD_NOT_CHANGED");
        }
        users.setProperty(user, p.get("newPassword"));
        return value("");
      }
      case 301:
        loggedIn(s.id);
        return value(repository.id);
      default:
        throw new Refused("&X#8000 UNKNOWN_COMMAND " + cmd);
    }
  }

  // ------------------------------------------------------------------ lists

  private Obj list(int listType)
  {
    Obj l = create("list");
    l.attrs.put("listType", Integer.toString(listType));
    return l;
  }

  /** true if the object has each given parameter (mapped to its attribute name) */
  private static boolean matches(Obj o, Map<String, String> query, String... paramAndAttr)
  {
    for (int i = 0; i < paramAndAttr.length; i += 2)
    {
      String want = query.get(paramAndAttr[i]);
      if (want != null && !want.equals(o.get(paramAndAttr[i + 1]))) return false;
    }
    return true;
  }

  private List<Obj> all(String kind)
  {
    List<Obj> result = new ArrayList<Obj>();
    for (Obj o : objects.values())
      if (o.kind.equals(kind)) result.add(o);
    return result;
  }

  /** runs the query of a list: its attributes set with 101 select the rows */
  private void fill(Obj l, Obj session) throws Refused
  {
    if (!l.kind.equals("list"))
    {
      if (l.kind.equals("indexList") || l.kind.equals("indexValueList")) return; // rows kept as added
      throw new Refused("&X#8002 NOT_A_LIST " + l.id);
    }
    Map<String, String> q = l.attrs;
    int type = Integer.parseInt(l.get("listType"));
    if (type < 0) return; // stroke and comment lists: rows kept as added
    List<Obj> rows = new ArrayList<Obj>();
    switch (type)
    {
      case 0:
        for (Obj f : all("folder"))
        {
          Obj cls = q.containsKey("CClsName") ? contentClass(q.get("CClsName")) : null;
          if (matches(f, q, "parentFolderPath", "parentFolderPath", "folderPath", "folderPath")
              && (!q.containsKey("CClsName") || (cls != null && cls.get("folderPath").equals(f.get("folderPath")))))
            rows.add(f);
        }
        break;
      case 1:
        for (Obj c : all("contentClass"))
        {
          String contentType = q.get("contentType");
          if (matches(c, q, "folderPath", "folderPath")
              && (contentType == null || contentType.equals("-1") || contentType.equals(c.get("contentType"))))
            rows.add(c);
        }
        break;
      case 2:
        for (Obj c : all("contentObject"))
        {
          String folder = q.get("folderPath");
          if (matches(c, q, "CClsName", "CClsName") && (folder == null || folder.equals("/"))) rows.add(c);
        }
        break;
      case 3:
        for (Obj r : all("revision"))
        {
          if (!r.attrs.containsKey("CObjId")) continue;
          if (q.containsKey("queryType"))
          {
            if (r.get("lockStatus").equals("0")) continue;
            if (q.get("lockListType").equals("1") && !r.get("userName").equals(session.get("LogonUserId"))) continue;
          }
          if (matches(r, q, "CObjId", "CObjId", "batchId", "batchId", "seqno", "seqNum")) rows.add(r);
        }
        break;
      case 5:
        if (q.containsKey("cclsName") && contentClass(q.get("cclsName")) != null)
        {
          l.attrs.put("indexList", contentClass(q.get("cclsName")).get("indexList"));
        }
        for (Obj h : all("hit"))
          if (matches(h, q, "cclsName", "CClsName", "CObjId", "CObjId", "contentType", "contentType", "batchId",
              "batchId", "hitSeqNum", "hitSeqNum")) rows.add(h);
        break;
      case 12:
        for (Obj a : all("annotation"))
        {
          if (!a.get("committed").equals("1")) continue;
          if (!matches(a, q, "annotId", "annotId", "CObjId", "CObjId", "revId", "revId", "segName", "segName")) continue;
          if (q.containsKey("startPage"))
          {
            int page = Integer.parseInt(a.attrs.containsKey("pageNum") ? a.get("pageNum") : "0");
            int start = Integer.parseInt(q.get("startPage"));
            int end = Integer.parseInt(q.get("endPage"));
            if (page < start || (end >= start && page > end)) continue;
          }
          if (q.containsKey("annotFilter")
              && !Arrays.asList(q.get("annotFilter").split(",")).contains(a.get("annotationType"))) continue;
          rows.add(a);
        }
        break;
      case 19:
        rows.addAll(all("rsTemplate"));
        break;
      case 23:
        for (Obj e : all("auditEntry"))
          if (e.get("written").equals("1")
              && matches(e, q, "CObjId", "CObjId", "batchId", "batchId", "imageSeqNumber", "sequenceNumber"))
            rows.add(e);
        break;
      default:
        break; // 4 queries, 6 report segments, 18 highlights: this archive holds none
    }
    l.rows = rows;
  }

  /** the next rows of a list from its cursor; count &lt;= 0 means all */
  private static Reply buffer(Obj l, int count, String[] cols)
  {
    int end = count <= 0 ? l.rows.size() : Math.min(l.rows.size(), l.cursor + count);
    List<Obj> rows = new ArrayList<Obj>(l.rows.subList(Math.min(l.cursor, end), end));
    l.cursor = end;
    return table(rows, cols);
  }

  // ------------------------------------------------------------------ revisions

  private void lockedBy(Obj rev, String user) throws Refused
  {
    if (rev.get("lockStatus").equals("0") || !rev.get("userName").equals(user))
    {
      throw new Refused("&X#8722 NOT_CHECKED_OUT_BY " + user);
    }
  }

  private static void unlock(Obj rev)
  {
    rev.attrs.put("lockStatus", "0");
    rev.attrs.put("userName", "");
    rev.attrs.put("checkOutPath", "");
    rev.pending = false;
    rev.written.reset();
    rev.outStreams.clear();
  }

  private Reply checkOut(Obj rev, Map<String, String> p, String user) throws Refused
  {
    if (rev.get("protected").equals("1")) throw new Refused("&X#8721 REVISION_PROTECTED");
    if (!rev.get("lockStatus").equals("0")) throw new Refused("&X#8720 REVISION_LOCKED_BY " + rev.get("userName"));
    rev.attrs.put("lockStatus", "1");
    rev.attrs.put("lockType", p.get("lockType"));
    rev.attrs.put("checkOutPath", p.get("checkOutPath"));
    rev.attrs.put("userName", user);
    rev.attrs.put("lockDate", now());
    comment(rev, "4002", p.get("comment"));
    return value("");
  }

  /**
   * Checks in a checked-out revision (or a new one from command 415): a new
   * head revision with what was written to the revision's output stream (else
   * the old content). Returns the CObjId of its content object.
   */
  private Reply checkIn(Obj rev, Map<String, String> p, String user) throws Refused
  {
    Obj co;
    byte[] data = rev.pending ? rev.written.toByteArray() : rev.data;
    if (rev.attrs.containsKey("CObjId"))
    {
      lockedBy(rev, user);
      co = find(rev.get("CObjId"));
    }
    else
    {
      if (contentClass(p.get("CClsName")) == null) throw new Refused("&X#8023 UNKNOWN_CONTENT_CLASS " + p.get("CClsName"));
      co = create("contentObject");
      co.attrs.put("CObjId", co.id);
      co.attrs.put("CClsName", p.get("CClsName"));
      co.attrs.put("name", p.get("checkOutPath"));
      Obj cls = contentClass(p.get("CClsName"));
      cls.attrs.put("numCObjs", Integer.toString(Integer.parseInt(cls.get("numCObjs")) + 1));
      objects.remove(rev.id);
      if (data == null) data = new byte[0];
    }
    String path = p.get("checkOutPath");
    String type = rev.attrs.containsKey("contentType") ? rev.get("contentType")
        : path.toLowerCase().endsWith(".txt") ? "0" : "1";
    String fileName = rev.attrs.containsKey("fileName") ? rev.get("fileName") : new File(path).getName();
    Obj head = newRevision(co, fileName, type, data, user, p.get("comment"));
    head.attrs.put("scanDate", p.get("scanDate"));
    head.attrs.put("captureNodeId", p.get("nodeId"));
    comment(head, "4003", p.get("comment"));
    if (rev.attrs.containsKey("CObjId")) unlock(rev);
    return value(co.id);
  }

  /** a new head revision with the content of this revision (or of the hit's revision) */
  private Reply revert(Obj target, Map<String, String> p, String user) throws Refused
  {
    Obj rev = target.kind.equals("hit") ? find(target.get("revision")) : target;
    Obj co = find(rev.get("CObjId"));
    Obj head = newRevision(co, rev.get("fileName"), rev.get("contentType"), rev.data, user, p.get("comment"));
    comment(head, "4006", p.get("comment"));
    return value(co.get("headRevisionID"));
  }

  /** keeps a comment (if any) in the revision's comment list; its type is the command that gave it */
  private void comment(Obj rev, String type, String text)
  {
    if (text == null || text.equals("")) return;
    Obj c = create("comment");
    c.attrs.put("commentType", type);
    c.attrs.put("comment", text);
    objects.get(rev.get("commentList")).rows.add(c);
  }

  // ------------------------------------------------------------------ streams

  /** the session's input stream of the object, or its output stream while that is open */
  private Obj stream(Obj owner, boolean output, boolean pending, String sessionId)
  {
    Obj known = (output ? owner.outStreams : owner.inStreams).get(sessionId);
    if (known != null && !known.closed) return known;
    Obj s = create("stream");
    (output ? owner.outStreams : owner.inStreams).put(sessionId, s);
    s.owner = owner;
    s.output = output;
    s.pending = pending;
    if (owner.kind.equals("hit"))
    {
      s.attrs.put("startPage", owner.get("startPage"));
      s.attrs.put("endPage", owner.get("endPage"));
    }
    return s;
  }

  /** reads what is left of a stream (5000 binary, 5100 characters) */
  private byte[] read(String sessionId, String id, int cmd) throws Refused
  {
    loggedIn(sessionId);
    Obj s = find(id);
    if (cmd != 5000 && cmd != 5100) throw new Refused("&X#8000 UNKNOWN_COMMAND " + cmd);
    if (s.output) throw new Refused("&X#8030 NOT_AN_INPUT_STREAM " + id);
    byte[] all;
    if (s.kind.equals("stream"))
    {
      Obj source = s.owner.kind.equals("hit") ? find(s.owner.get("revision")) : s.owner;
      if (source.data == null) throw new Refused("&X#8710 NO_DATA");
      all = pages(source, s);
    }
    else
    {
      all = s.data == null ? new byte[0] : s.data; // an object read as its own stream
    }
    byte[] rest = Arrays.copyOfRange(all, Math.min(s.readPos, all.length), all.length);
    s.readPos = all.length;
    return rest;
  }

  /** the pages of the stream's range of a text content; binary content is one page */
  private static byte[] pages(Obj source, Obj stream)
  {
    if (!source.get("contentType").equals("0") || !stream.attrs.containsKey("startPage")) return source.data;
    String[] pages = new String(source.data, StandardCharsets.ISO_8859_1).split("\f", -1);
    int start = Math.max(1, Integer.parseInt(stream.get("startPage")));
    int end = Math.min(pages.length, Integer.parseInt(stream.get("endPage")));
    StringBuilder sb = new StringBuilder();
    for (int i = start; i <= end; i++)
    {
      if (i > start) sb.append('\f');
      sb.append(pages[i - 1]);
    }
    return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  /** appends to an output stream (5010 binary, 5110 characters) */
  private void write(String sessionId, String id, int cmd, byte[] data) throws Refused
  {
    loggedIn(sessionId);
    Obj s = find(id);
    if (cmd != 5010 && cmd != 5110) throw new Refused("&X#8000 UNKNOWN_COMMAND " + cmd);
    if (!s.output || s.closed) throw new Refused("&X#8031 NOT_AN_OPEN_OUTPUT_STREAM " + id);
    s.written.write(data, 0, data.length);
    if (s.pending)
    {
      // a revision's new content: kept until check-in
      s.owner.pending = true;
      s.owner.written.reset();
      s.owner.written.write(s.written.toByteArray(), 0, s.written.size());
    }
    else
    {
      s.owner.data = s.written.toByteArray();
    }
  }
}
