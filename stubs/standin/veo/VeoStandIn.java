/*
 * STAND-IN for the archive's web tier (the "Veo servlet" at VEO_URL, the mail servlet at MAIL_URL
 * and the attachment servlet at MIME_URL). The real web tier and its repository cannot be had; this
 * small server answers the viewer's protocol from a folder of documents. Not part of the product.
 *
 * VeoStandIn: the HTTP server on localhost.
 *   /veo   VEO_URL:  POST of a serialized manager.net.Request holding a ContentContainer; the reply
 *                    is a Request with status 0 (data = reply container), 2 (data = {message, trace})
 *                    or 4 (session timed out, data = {message}).
 *   /mail  MAIL_URL: the attachments and their size block; the message is built with javax.mail and
 *                    written as an .eml file into the folder's outbox; the reply is the result code.
 *   /mime  MIME_URL: a stored attachment stream (ID=<streamID>), or the document itself
 *                    (veoObjectId=<id>&externalViewer=1).
 *
 * Start: java standin.veo.VeoStandIn <folder of documents> [port]
 * Settings (system properties): standin.sessionTimeout (seconds idle, default 1800),
 *                                standin.hitBuffer (index hit pages per block, default 10).
 */
package standin.veo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.galranex.vip.contentviewer.manager.net.Request;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class VeoStandIn {

    private final HttpServer server;
    private final VeoServlet servlet;
    private int mailCount = 0;

    /**
     * @param folder the folder of documents
     * @param port the port on localhost, 0 for a free one
     */
    public VeoStandIn(File folder, int port) throws IOException {
        this(folder, port, Long.getLong("standin.sessionTimeout", 1800L) * 1000L, Integer.getInteger("standin.hitBuffer", 10));
    }

    public VeoStandIn(File folder, int port, long sessionTimeoutMillis, int hitBuffer) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("No folder of documents: " + folder);
        }
        servlet = new VeoServlet(folder, sessionTimeoutMillis, hitBuffer);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/veo", this::veo);
        server.createContext("/mail", this::mail);
        server.createContext("/mime", this::mime);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public VeoServlet getServlet() { return servlet; }

    /** The base URL, e.g. http://localhost:8090; VEO_URL is base + "/veo" and so on. */
    public String getBaseUrl() { return "http://localhost:" + getPort(); }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java standin.veo.VeoStandIn <folder of documents> [port]");
            System.exit(1);
        }
        VeoStandIn s = new VeoStandIn(new File(args[0]).getAbsoluteFile(), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        s.start();
        System.out.println("Archive web tier stand-in serving " + args[0] + ":");
        System.out.println("  VEO_URL=" + s.getBaseUrl() + "/veo");
        System.out.println("  MAIL_URL=" + s.getBaseUrl() + "/mail");
        System.out.println("  MIME_URL=" + s.getBaseUrl() + "/mime");
    }

    // ------------------------------------------------------------------ /veo

    private static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                part = part.trim();
                if (part.startsWith("JSESSIONID=")) {
                    return part.substring(11);
                }
            }
        }
        return null;
    }

    private void veo(HttpExchange ex) throws IOException {
        Request reply = new Request();
        try {
            Request req;
            try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
                req = (Request) in.readObject();
            }
            ContentContainer cc = (ContentContainer) req.getData();
            VeoServlet.Session session = servlet.session(cookie(ex));
            if (session == null) {
                reply.setStatus(Request.TIMEOUT);
                reply.setData(new String[] {"The session has timed out"});
            } else {
                reply.setData(servlet.execute(cc, session));
                reply.setStatus(Request.OK);
            }
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            reply.setStatus(Request.ERROR);
            reply.setData(new String[] {String.valueOf(e.getMessage()), trace.toString()});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(reply);
        }
        ex.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
        send(ex, 200, bytes.toByteArray());
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.length() == 0) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    // ------------------------------------------------------------------ /mail

    /**
     * The body holds the attachments one after the other and a 512-byte block of their sizes,
     * comma separated.
     */
    private void mail(HttpExchange ex) throws IOException {
        String result;
        try {
            Map<String, String> q = query(ex);
            byte[] body = readAll(ex.getRequestBody());
            String from = q.getOrDefault("from", "").trim();
            if (from.length() == 0) {
                result = "1003";
            } else {
                MimeMessage msg = new MimeMessage(javax.mail.Session.getInstance(new Properties()));
                msg.setFrom(new InternetAddress(from));
                addRecipients(msg, Message.RecipientType.TO, q.get("to"));
                addRecipients(msg, Message.RecipientType.CC, q.get("cc"));
                addRecipients(msg, Message.RecipientType.BCC, q.get("bcc"));
                msg.setSubject(q.getOrDefault("subject", ""), "UTF-8");
                msg.setSentDate(new Date());
                MimeMultipart multipart = new MimeMultipart();
                MimeBodyPart text = new MimeBodyPart();
                text.setText(q.getOrDefault("body", ""), "UTF-8");
                multipart.addBodyPart(text);
                String files = q.getOrDefault("files", "");
                if (body.length >= 512 && files.length() > 0) {
                    String[] names = files.split(";");
                    String[] sizeText = new String(body, body.length - 512, 512, StandardCharsets.US_ASCII).trim().split(",");
                    long[] sizes = new long[sizeText.length];
                    for (int i = 0; i < sizes.length; i++) {
                        sizes[i] = Long.parseLong(sizeText[i].trim());
                    }
                    int offset = 0;
                    for (int i = 0; i < sizes.length; i++) {
                        int size = (int) sizes[i];
                        MimeBodyPart part = new MimeBodyPart();
                        String name = new File(i < names.length ? names[i].replace('\\', '/') : "attachment" + i).getName();
                        String type = URLConnection.guessContentTypeFromName(name);
                        byte[] data = java.util.Arrays.copyOfRange(body, offset, offset + size);
                        part.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type == null ? "application/octet-stream" : type)));
                        part.setFileName(name);
                        multipart.addBodyPart(part);
                        offset += size;
                    }
                }
                msg.setContent(multipart);
                msg.saveChanges();
                File outbox = new File(servlet.getFolder(), "outbox");
                outbox.mkdirs();
                String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
                synchronized (this) {
                    try (OutputStream out = new FileOutputStream(new File(outbox, "mail-" + stamp + "-" + (++mailCount) + ".eml"))) {
                        msg.writeTo(out);
                    }
                }
                result = "1000";
            }
        } catch (Exception e) {
            result = "2000 " + e;
        }
        send(ex, 200, result.getBytes(StandardCharsets.UTF_8));
    }

    private static void addRecipients(MimeMessage msg, Message.RecipientType type, String list) throws Exception {
        if (list != null && list.trim().length() > 0) {
            msg.addRecipients(type, InternetAddress.parse(list.replace(';', ','), false));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ /mime

    private void mime(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        byte[] data = null;
        String name = null;
        try {
            if (q.containsKey("ID")) {
                VeoServlet.Annotation a = servlet.attachment(q.get("ID"));
                if (a != null) {
                    data = a.data;
                    name = a.props.getProperty("fileName", "attachment." + a.props.getProperty("fileType", "bin"));
                }
            } else if (q.containsKey("veoObjectId")) {
                ArchiveDocument doc = servlet.document(q.get("veoObjectId"));
                data = Files.readAllBytes(doc.getFile().toPath());
                name = doc.getFile().getName();
            }
        } catch (IOException e) {
            data = null;
        }
        readAll(ex.getRequestBody());
        if (data == null) {
            send(ex, 404, "No such stream".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + new File(name).getName() + "\"");
        send(ex, 200, data);
    }
}
