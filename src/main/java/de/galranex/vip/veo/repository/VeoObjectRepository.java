package de.galranex.vip.veo.repository;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.vip.veo.api.VeoMapFacade;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.beans.VeoSession;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client of the repository server (the "VCO"). Every command is one request
 * on its own TCP connection to the server named by the system property
 * <code>veo.repository</code> ("host:port", default "localhost:7400").
 * <p>
 * Wire format (java.io.DataOutput; a string is an int byte length, -1 for
 * null, and its UTF-8 bytes; a string array is an int count, -1 for null, and
 * its strings):
 * <ul>
 * <li>request: int op (1 command, 2 read stream, 3 write stream), string
 * session ID, then for 1: int execType, string object ID, int command code,
 * string[] parameter names, string[] parameter values, string[] column names;
 * for 2: string stream ID, int command code; for 3: string stream ID, int
 * command code, int length and the bytes</li>
 * <li>reply: int status (0 done, 1 refused), then for 1 refused: string[]
 * messages (error texts, e.g. "&amp;X#8710 NO_DATA"); for a command: string
 * return value, string[] column names, int row count and each row as a
 * string[]; for a read: int length and the bytes</li>
 * </ul>
 */
public class VeoObjectRepository
{
  private static final int OP_COMMAND = 1;
  private static final int OP_READ = 2;
  private static final int OP_WRITE = 3;

  private final String host;
  private final int port;

  public VeoObjectRepository()
  {
    String address = System.getProperty("veo.repository", "localhost:7400");
    // Split at the last colon, so "::1:7400" gives host "::1". With no colon, or a port that is
    // not a number, the constructor throws.
    int colon = address.lastIndexOf(':');
    host = address.substring(0, colon);
    port = Integer.parseInt(address.substring(colon + 1));
  }

  public String getName()
  {
    return "VeoObjectRepository";
  }

  /**
   * Executes a command on a server object.
   * 
   * @return the server's reply
   * @throws ExpandableException
   *           with the server's messages if it refuses the command
   */
  public VeoMapFacadeIF execCommand(VeoSession session, int execType, String objectID,
      int cmdCode, String[] paramNames, String[] paramValues, String[] colNames)
      throws ExpandableException
  {
    // One connection per command, closed on return, on a refusal and on an I/O error.
    try (Socket socket = connect())
    {
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      // The fields go in exactly the order the server reads them; adding, dropping or reordering
      // one breaks the exchange.
      out.writeInt(OP_COMMAND);
      writeString(out, session.getID());
      out.writeInt(execType);
      writeString(out, objectID);
      out.writeInt(cmdCode);
      writeStrings(out, paramNames);
      writeStrings(out, paramValues);
      writeStrings(out, colNames);
      out.flush();
      // A refusal is thrown here, before any payload is read; it is an ExpandableException, so the
      // IOException handler below does not catch it.
      DataInputStream in = reply(socket, cmdCode);
      String returnValue = readString(in);
      String[] cols = readStrings(in);
      int rowCount = in.readInt();
      List<ArrayValue> rows = new ArrayList<ArrayValue>();
      for (int i = 0; i < rowCount; i++)
      {
        ArrayValue row = new ArrayValue();
        row.addAll(Arrays.asList(readStrings(in)));
        rows.add(row);
      }
      // A null column list becomes an empty one, so the facade always gets a list.
      return new VeoMapFacade(returnValue, cols != null ? Arrays.asList(cols) : new ArrayList<String>(), rows);
    } catch (IOException e)
    {
      // Connect timeouts, broken connections and an early end of data all become this one message
      // with host, port and command code.
      throw unreachable(e, cmdCode);
    }
  }

  /**
   * Reads a server stream (5000 binary, 5100 characters).
   * 
   * @return a ByteArrayOutputStream holding the data
   */
  public OutputStream execStreamCommand(VeoSession session, String streamID, int cmdCode)
      throws ExpandableException
  {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    execStreamCommandOptimized(session, streamID, cmdCode, data);
    return data;
  }

  /**
   * Reads a server stream into the given stream.
   * 
   * @return the number of bytes written to out
   */
  public long execStreamCommandOptimized(VeoSession session, String streamID, int cmdCode,
      OutputStream out) throws ExpandableException
  {
    try (Socket socket = connect())
    {
      DataOutputStream request = new DataOutputStream(socket.getOutputStream());
      request.writeInt(OP_READ);
      writeString(request, session.getID());
      writeString(request, streamID);
      request.writeInt(cmdCode);
      request.flush();
      DataInputStream in = reply(socket, cmdCode);
      // The length is an int on the wire, so one read carries at most 2^31-1 bytes.
      long length = in.readInt();
      byte[] buffer = new byte[8192];
      long left = length;
      while (left > 0)
      {
        // read may return fewer bytes than asked, hence the loop; e.g. 20000 bytes take at least
        // reads of 8192, 8192 and 3616.
        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
        // An end of data before length bytes becomes an IOException and is reported as
        // unreachable.
        if (n < 0) throw new IOException("stream ended early");
        // out is neither flushed nor closed here; the caller owns it.
        out.write(buffer, 0, n);
        left -= n;
      }
      return length;
    } catch (IOException e)
    {
      throw unreachable(e, cmdCode);
    }
  }

  /**
   * Writes data to a server stream (5010 binary, 5110 characters).
   */
  public void execWriteStreamCommand(VeoSession session, String streamID, int cmdCode, byte[] b)
      throws ExpandableException
  {
    try (Socket socket = connect())
    {
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      out.writeInt(OP_WRITE);
      writeString(out, session.getID());
      writeString(out, streamID);
      out.writeInt(cmdCode);
      // The length goes before the bytes; b must not be null.
      out.writeInt(b.length);
      out.write(b);
      out.flush();
      // Read only for its status, so a refusal is thrown.
      reply(socket, cmdCode);
    } catch (IOException e)
    {
      throw unreachable(e, cmdCode);
    }
  }

  /**
   * Reads a server character stream (5100) as text in the session's encoding
   * (UTF-8 if it has none).
   */
  public BufferedReader execCharStreamCommand(VeoSession session, String streamID, int cmdCode)
      throws ExpandableException
  {
    // The cast holds because execStreamCommand always returns a ByteArrayOutputStream.
    ByteArrayOutputStream data = (ByteArrayOutputStream) execStreamCommand(session, streamID, cmdCode);
    // The whole stream is held in memory before decoding. Its bytes use the session's encoding,
    // while the strings of the protocol itself are always UTF-8.
    String encoding = session.getEncoding() != null ? session.getEncoding() : "UTF-8";
    try
    {
      return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data.toByteArray()), encoding));
    } catch (UnsupportedEncodingException e)
    {
      throw new WrappedException(e, new VeoErrorMessage("&X#UNSUPPORTED_ENCODING " + encoding));
    }
  }

  private Socket connect() throws IOException
  {
    Socket socket = new Socket();
    // Only the connect is limited, to 10000 ms; no read timeout is set, so reads wait as long as
    // the server takes.
    socket.connect(new InetSocketAddress(host, port), 10000);
    return socket;
  }

  /**
   * Reads the status of the reply; a refusal becomes an ExpandableException
   * with the server's messages.
   */
  private DataInputStream reply(Socket socket, int cmdCode) throws IOException, ExpandableException
  {
    DataInputStream in = new DataInputStream(socket.getInputStream());
    // Any status other than 0 counts as a refusal, not only 1.
    if (in.readInt() != 0)
    {
      String[] messages = readStrings(in);
      // The first server message leads, the others follow in order, and COMMAND_FAILED with the
      // code comes last.
      ExpandableException e = new ExpandableException(new VeoErrorMessage(messages[0]));
      for (int i = 1; i < messages.length; i++)
      {
        e.addMessage(new VeoErrorMessage(messages[i]));
      }
      throw e.addMessage(new VeoErrorMessage("&X#COMMAND_FAILED " + cmdCode));
    }
    return in;
  }

  private ExpandableException unreachable(IOException e, int cmdCode)
  {
    return new WrappedException(e, new VeoErrorMessage("&X#CANNOT_REACH_REPOSITORY " + host + ":"
        + port + " (command " + cmdCode + ")"));
  }

  /**
   * Null goes as -1, so readString gives back null, unlike "" (length 0). The length counts UTF-8
   * bytes: "ä" counts 2.
   */
  public static void writeString(DataOutputStream out, String s) throws IOException
  {
    if (s == null)
    {
      out.writeInt(-1);
      return;
    }
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    out.writeInt(b.length);
    out.write(b);
  }

  public static void writeStrings(DataOutputStream out, String[] s) throws IOException
  {
    if (s == null)
    {
      out.writeInt(-1);
      return;
    }
    out.writeInt(s.length);
    for (String value : s)
    {
      writeString(out, value);
    }
  }

  public static String readString(DataInputStream in) throws IOException
  {
    int length = in.readInt();
    if (length < 0) return null;
    // The buffer takes whatever length the server sends.
    byte[] b = new byte[length];
    in.readFully(b);
    return new String(b, StandardCharsets.UTF_8);
  }

  public static String[] readStrings(DataInputStream in) throws IOException
  {
    int count = in.readInt();
    // Count -1 gives null, distinct from an empty array.
    if (count < 0) return null;
    String[] s = new String[count];
    for (int i = 0; i < count; i++)
    {
      s[i] = readString(in);
    }
    return s;
  }
}
