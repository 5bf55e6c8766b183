/*
 * STAND-IN for the archive's web tier (the "Veo servlet" at VEO_URL, the mail servlet at MAIL_URL
 * and the attachment servlet at MIME_URL). The real web tier and its repository cannot be had; this
 * small server answers the viewer's protocol from a folder of documents. Not part of the product.
 *
 * VeoServlet: the commands of the ContentContainer protocol, answered from the stored documents
 * and from what earlier commands stored (annotations, revisions, templates, audit entries).
 */
package standin.veo;

import de.galranex.vip.veo.container.ContentContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class VeoServlet {

    /** Kinds of stored annotations, in the order of their lists in the container. */
    static final String MARK = "mark", STICKY = "sticky", ATTACHMENT = "attachment", JOURNAL = "journal", STAMP = "stamp";

    /** One stored annotation: its properties and data as the viewer sent them. */
    static class Annotation implements Serializable {
        private static final long serialVersionUID = 1L;
        String kind;
        Properties props = new Properties();
        byte[] data;
        byte[] imageData;
        Properties imageProp;
        byte[] textDib;
        Vector textProps;
    }

    /** What the archive keeps for one document: annotations, revision and lock. */
    static class DocumentState implements Serializable {
        private static final long serialVersionUID = 1L;
        Vector<Annotation> annotations = new Vector<Annotation>();
        int nextId = 1;
        int revision = 1;
        String lockStatus = "0";
        String lockedBy = "";
        Vector<String> checkInComments = new Vector<String>();
    }

    /** What the web tier keeps for one HTTP session. */
    static class Session {
        String encoding = Charset.defaultCharset().name();
        long lastAccess = System.currentTimeMillis();
        String indexName;
        String indexValue;
        int hitBuffers;
    }

    private final File folder;
    private final File stateFolder;
    private final long sessionTimeout;
    private final int hitBufferSize;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, DocumentState> states = new HashMap<String, DocumentState>();
    private final Map<String, ArchiveDocument> documents = new HashMap<String, ArchiveDocument>();
    /** Every command answered, as "command document page". */
    private final Vector<String> commandLog = new Vector<String>();

    /**
     * @param folder the folder of documents
     * @param sessionTimeout idle milliseconds after which a session has timed out (0 = never)
     * @param hitBufferSize hit pages sent per block of an index query
     */
    public VeoServlet(File folder, long sessionTimeout, int hitBufferSize) {
        this.folder = folder;
        this.stateFolder = new File(folder, ".standin");
        this.sessionTimeout = sessionTimeout;
        this.hitBufferSize = hitBufferSize;
    }

    public File getFolder() { return folder; }

    /** The commands answered so far, each as "command document page". */
    public Vector<String> getCommandLog() { return commandLog; }

    /**
     * Looks up the session of the cookie. Returns null when the session has timed out; the session is
     * then dropped, so the reloaded viewer starts a new one.
     */
    synchronized Session session(String cookie) {
        String key = cookie == null ? "" : cookie;
        Session s = sessions.get(key);
        long now = System.currentTimeMillis();
        if (s != null && sessionTimeout > 0 && now - s.lastAccess > sessionTimeout) {
            sessions.remove(key);
            return null;
        }
        if (s == null) {
            s = new Session();
            sessions.put(key, s);
        }
        s.lastAccess = now;
        return s;
    }

    synchronized ArchiveDocument document(String id) throws IOException {
        ArchiveDocument doc = documents.get(id);
        if (doc == null || !doc.isCurrent()) {
            doc = ArchiveDocument.find(folder, id);
            if (doc == null) {
                throw new IOException("Document " + id + " is not in the archive");
            }
            documents.put(id, doc);
        }
        return doc;
    }

    private DocumentState state(String id) throws IOException {
        DocumentState st = states.get(id);
        if (st == null) {
            File f = new File(stateFolder, id + ".state");
            if (f.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                    st = (DocumentState) in.readObject();
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
            } else {
                st = new DocumentState();
            }
            states.put(id, st);
        }
        return st;
    }

    private void save(String id) throws IOException {
        stateFolder.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(stateFolder, id + ".state")))) {
            out.writeObject(states.get(id));
        }
    }

    /** Answers one request of the viewer. The reply container is returned; errors are thrown. */
    public synchronized ContentContainer execute(ContentContainer cc, Session session) throws Exception {
        int cmd = cc.getCommand();
        // a multi-document job (SUB_VEO_OBJECT_ID multiprint/multiemail/multiemnoa) names each document by its sub-object key
        String sub = cc.getSubVeoObjectId();
        if (sub != null && !sub.equals(cc.getContentID()) && ArchiveDocument.find(folder, sub) != null) {
            cc.setContentID(sub);
        }
        String entry = cmd + " " + cc.getContentID() + " " + cc.getStartPage();
        commandLog.add(entry);
        System.out.println("VeoStandIn: command " + entry + " user " + cc.getUserName());
        ContentContainer reply = new ContentContainer();
        reply.setCommand(cmd);
        reply.setContentID(cc.getContentID());
        reply.setUserName(cc.getUserName());
        reply.setStartPage(cc.getStartPage());
        reply.setEndPage(cc.getEndPage());
        reply.setCurrentPage(cc.getCurrentPage());
        reply.setHighlightHitForIndex(cc.getHighlightHitForIndex());
        switch (cmd) {
            case 100:  readPage(cc, session, reply); break;
            case 200:  createAnnotations(cc); break;
            case 201:  updateAnnotations(cc); break;
            case 202:  deleteAnnotations(cc); break;
            case 203:  session.encoding = charset(cc.getEncoding()).name(); break;
            case 204:  reply.setRsTemplatePropList(templateList()); break;
            case 206:  loadTemplate(cc, reply); break;
            case 207:  saveTemplate(cc); break;
            case 400:
            case 401:
            case 402:  revision(cc); break;
            case 500:
            case 501:
            case 502:  audit(cc); break;
            case 1100: reply.setReportIndexPQueryList(document(cc.getContentID()).getIndexes()); break;
            case 1101: hitPages(cc, session, reply); break;
            case 1200: resources(cc, reply); break;
            case 9000: session.indexName = null; break;
            case 9010: reply.setContent(document(cc.getContentID()).getContent(cc.getStartPage(), cc.getEndPage(),
                                                                               Charset.forName(session.encoding)));
                       break;
            case 9020: journalNotes(cc, session, reply); break;
            default:   throw new IllegalArgumentException("Unknown command " + cmd);
        }
        return reply;
    }

    private static Charset charset(String name) {
        try {
            return Charset.forName(name);
        } catch (Exception e) {
            return Charset.defaultCharset();
        }
    }

    // ------------------------------------------------------------------ 100 read page

    private void readPage(ContentContainer cc, Session session, ContentContainer reply) throws IOException {
        String id = cc.getContentID();
        ArchiveDocument doc = document(id);
        DocumentState st = state(id);
        int page = cc.getStartPage();
        Charset cs = Charset.forName(session.encoding);

        reply.setStartPage(page);
        reply.setEndPage(page);
        // with standin.noContent the page bytes come from the content proxy stand-in only
        if (!Boolean.getBoolean("standin.noContent")) {
            reply.setContent(doc.getPageContent(page, cs));
        }

        Properties s = doc.getSettings();
        Properties prop = new Properties();
        prop.setProperty("CObjId", id);
        prop.setProperty("fileType", doc.isText() ? "RPT" : doc.getExtension().toUpperCase());
        prop.setProperty("revision", String.valueOf(st.revision));
        prop.setProperty("lockStatus", st.lockStatus);
        prop.setProperty("newRevOnAnno", "0");
        prop.setProperty("revSupport", "101");
        prop.setProperty("isEditable", "1");
        boolean blackouts = false, stamps = false;
        for (Annotation a : st.annotations) {
            blackouts |= a.kind.equals(MARK) && "100".equals(a.props.getProperty("opacity"));
            stamps |= a.kind.equals(STAMP);
        }
        prop.setProperty("hasBlackouts", blackouts ? "1" : "0");
        prop.setProperty("hasRubberStamps", stamps ? "1" : "0");
        if (doc.isText()) {
            int[] geometry = doc.getReportGeometry();
            prop.setProperty("columnsPerLine", String.valueOf(geometry[0]));
            prop.setProperty("linesPerPage", String.valueOf(geometry[1]));
            // pages are sent one at a time: the viewer takes the page count from START_PAGE..END_PAGE
            prop.setProperty("contentSource", "0");
        }
        Properties acl = new Properties();
        acl.setProperty("canPrint", "1");
        acl.setProperty("canEmail", "1");
        acl.setProperty("canSave", "1");
        acl.setProperty("canCheckout", "1");
        for (String key : s.stringPropertyNames()) {
            if (key.startsWith("content.")) prop.setProperty(key.substring(8), s.getProperty(key));
            if (key.startsWith("acl.")) acl.setProperty(key.substring(4), s.getProperty(key));
        }
        reply.setContentProp(prop);
        reply.setAclProperties(acl);
        reply.setHIPPAALoggingSupported("1".equals(s.getProperty("hippaa")));

        boolean journal = false;
        Vector<Properties> bookmarks = new Vector<Properties>();
        for (Annotation a : st.annotations) {
            journal |= a.kind.equals(JOURNAL);
            if ("1".equals(a.props.getProperty("bookmark"))) {
                Properties b = new Properties();
                b.putAll(a.props);
                b.setProperty("annotationType", annotationType(a));
                if (a.kind.equals(JOURNAL) && a.data != null) {
                    b.setProperty("text", new String(a.data, cs));
                }
                bookmarks.add(b);
            }
            if (!String.valueOf(page).equals(a.props.getProperty("pageNum", "").trim())) {
                continue;
            }
            if (a.kind.equals(MARK)) {
                reply.setMark(a.props);
                reply.setMarkData(a.data);
            } else if (a.kind.equals(STICKY)) {
                reply.setStickyNote(a.props);
                reply.setStickyNoteData(a.data);
            } else if (a.kind.equals(ATTACHMENT)) {
                reply.setAttachment(a.props);
                reply.setAttachmentData(null);
            } else if (a.kind.equals(JOURNAL)) {
                reply.setJournalNote(a.props);
                reply.setJournalNoteData(a.data);
            } else if (a.kind.equals(STAMP)) {
                reply.setRubberStampProp(a.props);
                reply.setRubberStampImageData(a.imageData);
                reply.setRubberStampImageProp(a.imageProp);
                reply.setRubberStampTextDibData(a.textDib);
                reply.addVectorOfRSTextProperties(a.textProps);
            }
        }
        reply.setBookmarkList(bookmarks);
        reply.setJournalNotesForWholeDocument(journal);

        File overlay = doc.getOverlayFile();
        if (overlay != null) {
            Properties o = new Properties();
            o.setProperty("ID", overlay.getName());
            o.setProperty("overlayId", overlay.getName());
            o.setProperty("CCName", id);
            o.setProperty("stream", overlay.getName());
            for (String side : new String[] {"top", "right", "bottom", "left"}) {
                o.setProperty(side, s.getProperty("overlay." + side, "0"));
            }
            reply.setOverlay(o);
            reply.setOverlayData(Files.readAllBytes(overlay.toPath()));
        }

        if (cc.getHighlightHitForIndex() >= 0 && session.indexName != null) {
            reply.setHitHighlightList(doc.getIndexHits(session.indexName, session.indexValue, page));
        }

        reply.setDocResourceList(doc.getDocResources());
        reply.setPageResourceList(doc.getPageResources(page));
    }

    private static String annotationType(Annotation a) {
        if (a.kind.equals(MARK)) return "100".equals(a.props.getProperty("opacity")) ? "5" : "0";
        if (a.kind.equals(STAMP)) return "1";
        if (a.kind.equals(ATTACHMENT)) return "2";
        if (a.kind.equals(STICKY)) return "3";
        return "4";
    }

    // ------------------------------------------------------------------ 200/201/202 annotations

    private static Object at(Vector v, int i) {
        return i < v.size() ? v.elementAt(i) : null;
    }

    /** The annotations of a request container, each with its data, kind by kind. */
    private static Vector<Annotation> annotationsOf(ContentContainer cc) {
        Vector<Annotation> list = new Vector<Annotation>();
        Object[][] kinds = {
            {MARK, cc.getMarkList(), cc.getMarkDataList()},
            {STICKY, cc.getStickyNoteList(), cc.getStickyNoteDataList()},
            {ATTACHMENT, cc.getAttachmentList(), cc.getAttachmentDataList()},
            {JOURNAL, cc.getJournalNoteList(), cc.getJournalNoteDataList()},
            {STAMP, cc.getRubberStampPropList(), cc.getRubberStampImageDataList()}};
        for (Object[] k : kinds) {
            Vector props = (Vector) k[1];
            for (int i = 0; i < props.size(); i++) {
                Annotation a = new Annotation();
                a.kind = (String) k[0];
                a.props.putAll((Properties) props.elementAt(i));
                if (a.kind.equals(STAMP)) {
                    a.imageData = (byte[]) at(cc.getRubberStampImageDataList(), i);
                    a.imageProp = (Properties) at(cc.getRubberStampImagePropList(), i);
                    a.textDib = (byte[]) at(cc.getRubberStampTextDibDataList(), i);
                    a.textProps = (Vector) at(cc.getVectorOfRSTextPropertiesList(), i);
                } else {
                    a.data = (byte[]) at((Vector) k[2], i);
                }
                list.add(a);
            }
        }
        return list;
    }

    private void createAnnotations(ContentContainer cc) throws IOException {
        String id = cc.getContentID();
        document(id);
        DocumentState st = state(id);
        String now = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
        for (Annotation a : annotationsOf(cc)) {
            String annId = String.valueOf(st.nextId++);
            a.props.setProperty("ID", annId);
            a.props.setProperty("annotId", annId);
            a.props.setProperty("revision", String.valueOf(st.revision));
            a.props.setProperty("lastMod", now);
            if (a.props.getProperty("owner", "").length() == 0 && cc.getUserName() != null) {
                a.props.setProperty("owner", cc.getUserName());
            }
            if (a.kind.equals(MARK)) {
                if (a.props.getProperty("isBold") == null) a.props.setProperty("isBold", "0");
                if (a.props.getProperty("isItalic") == null) a.props.setProperty("isItalic", "0");
            }
            if (a.kind.equals(ATTACHMENT)) {
                a.props.setProperty("streamID", id + "-" + annId);
            }
            if (a.data != null) {
                a.props.setProperty("dataLength", String.valueOf(a.data.length));
            }
            st.annotations.add(a);
        }
        save(id);
    }

    private static Annotation findAnnotation(DocumentState st, Properties p) {
        String annId = p.getProperty("ID");
        String annotId = p.getProperty("annotId");
        for (Annotation a : st.annotations) {
            if (annId != null && annId.equals(a.props.getProperty("ID"))) return a;
        }
        for (Annotation a : st.annotations) {
            if (annotId != null && annotId.equals(a.props.getProperty("annotId"))) return a;
        }
        return null;
    }

    private void updateAnnotations(ContentContainer cc) throws IOException {
        String id = cc.getContentID();
        DocumentState st = state(id);
        String now = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
        for (Annotation u : annotationsOf(cc)) {
            Annotation a = findAnnotation(st, u.props);
            if (a == null) {
                throw new IOException("Annotation " + u.props.getProperty("ID") + " of " + id + " does not exist");
            }
            a.props.putAll(u.props);
            a.props.setProperty("lastMod", now);
            if (u.data != null) a.data = u.data;
            if (u.imageData != null) a.imageData = u.imageData;
            if (u.imageProp != null) a.imageProp = u.imageProp;
            if (u.textDib != null) a.textDib = u.textDib;
            if (u.textProps != null) a.textProps = u.textProps;
        }
        save(id);
    }

    private void deleteAnnotations(ContentContainer cc) throws IOException {
        String id = cc.getContentID();
        DocumentState st = state(id);
        for (Object o : cc.getMarkList()) {
            Annotation a = findAnnotation(st, (Properties) o);
            if (a != null) {
                st.annotations.remove(a);
            }
        }
        save(id);
    }

    /** The stored attachment with this stream id, or null. */
    synchronized Annotation attachment(String streamID) throws IOException {
        int dash = streamID == null ? -1 : streamID.lastIndexOf('-');
        if (dash <= 0) {
            return null;
        }
        String id = streamID.substring(0, dash);
        if (ArchiveDocument.find(folder, id) == null) {
            return null;
        }
        for (Annotation a : state(id).annotations) {
            if (streamID.equals(a.props.getProperty("streamID"))) {
                return a;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 9020 journal notes

    private void journalNotes(ContentContainer cc, Session session, ContentContainer reply) throws IOException {
        DocumentState st = state(cc.getContentID());
        int start = cc.getStartPage(), end = cc.getEndPage();
        Charset cs = Charset.forName(session.encoding);
        for (Annotation a : st.annotations) {
            if (!a.kind.equals(JOURNAL)) continue;
            int p = Integer.parseInt(a.props.getProperty("pageNum", "0").trim());
            if ((start > 0 && p < start) || (end > 0 && p > end)) continue;
            Properties note = new Properties();
            note.putAll(a.props);
            if (a.data != null) {
                note.setProperty("text", new String(a.data, cs));
            }
            reply.setJournalNote(note);
            reply.setJournalNoteData(a.data);
        }
    }

    // ------------------------------------------------------------------ 204/206/207 templates

    private File stampFolder() {
        return new File(folder, "stamps");
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    private File templateFile(String templateId) throws IOException {
        File f = new File(stampFolder(), templateId + ".properties");
        if (!f.isFile()) {
            throw new IOException("Rubber stamp template " + templateId + " does not exist");
        }
        return f;
    }

    /** One Properties (name, ID) per template file stamps/&lt;ID&gt;.properties. */
    private Vector<Properties> templateList() throws IOException {
        Vector<Properties> list = new Vector<Properties>();
        File[] files = stampFolder().listFiles();
        if (files == null) return list;
        java.util.Arrays.sort(files);
        for (File f : files) {
            String n = f.getName();
            if (!n.endsWith(".properties")) continue;
            Properties t = new Properties();
            t.setProperty("ID", n.substring(0, n.length() - 11));
            t.setProperty("name", load(f).getProperty("name", t.getProperty("ID")));
            list.add(t);
        }
        return list;
    }

    /**
     * A template file holds name, text.&lt;k&gt;.&lt;key&gt; for its texts, image (a file of the
     * stamps folder) and image.&lt;key&gt; (xOne, yOne, xTwo, yTwo, stretch) for its image.
     */
    private void loadTemplate(ContentContainer cc, ContentContainer reply) throws IOException {
        String templateId = cc.getRSTemplateID();
        Properties t = load(templateFile(templateId));
        Properties prop = new Properties();
        prop.setProperty("ID", templateId);
        prop.setProperty("name", t.getProperty("name", templateId));
        Vector<Properties> texts = new Vector<Properties>();
        Properties imageProp = null;
        for (int k = 0; t.getProperty("text." + k + ".text") != null; k++) {
            Properties text = new Properties();
            for (String key : t.stringPropertyNames()) {
                if (key.startsWith("text." + k + ".")) {
                    text.setProperty(key.substring(("text." + k + ".").length()), t.getProperty(key));
                }
            }
            texts.add(text);
        }
        for (String key : t.stringPropertyNames()) {
            if (key.startsWith("image.")) {
                if (imageProp == null) imageProp = new Properties();
                imageProp.setProperty(key.substring(6), t.getProperty(key));
            }
        }
        reply.setRsTemplateProp(prop);
        reply.setRsTemplateTextPropList(texts);
        reply.setRsTemplateImageProp(imageProp);
        String image = t.getProperty("image");
        if (image != null) {
            reply.setRsTemplateImageData(Files.readAllBytes(new File(stampFolder(), new File(image).getName()).toPath()));
        }
        reply.setRsTemplatePropList(templateList());
    }

    private void saveTemplate(ContentContainer cc) throws IOException {
        Properties prop = cc.getRsTemplateProp();
        String templateId = prop.getProperty("ID");
        File f = templateFile(templateId);
        Properties t = new Properties();
        t.setProperty("name", prop.getProperty("name", templateId));
        Vector texts = cc.getRsTemplateTextPropList();
        for (int k = 0; texts != null && k < texts.size(); k++) {
            Properties text = (Properties) texts.elementAt(k);
            for (String key : text.stringPropertyNames()) {
                t.setProperty("text." + k + "." + key, text.getProperty(key));
            }
        }
        Properties old = load(f);
        if (cc.getRsTemplateImageData() != null) {
            String image = templateId + ".img";
            Files.write(new File(stampFolder(), image).toPath(), cc.getRsTemplateImageData());
            t.setProperty("image", image);
            Properties ip = cc.getRsTemplateImageProp();
            for (String key : ip == null ? new java.util.HashSet<String>() : ip.stringPropertyNames()) {
                t.setProperty("image." + key, ip.getProperty(key));
            }
        } else {
            for (String key : old.stringPropertyNames()) {
                if (key.startsWith("image")) t.setProperty(key, old.getProperty(key));
            }
        }
        try (OutputStream out = new FileOutputStream(f)) {
            t.store(out, "rubber stamp template");
        }
    }

    // ------------------------------------------------------------------ 400/401/402 revisions

    private void revision(ContentContainer cc) throws IOException {
        String id = cc.getContentID();
        DocumentState st = state(id);
        Properties p = cc.getCommandProp();
        String rev = p.getProperty("ID");
        if (!String.valueOf(st.revision).equals(rev)) {
            throw new IOException("Revision " + rev + " of " + id + " is not the current revision " + st.revision);
        }
        String user = cc.getUserName() == null ? "" : cc.getUserName();
        int cmd = cc.getCommand();
        if (cmd == 400) {
            if (!st.lockStatus.equals("0") && !st.lockedBy.equals(user)) {
                throw new IOException("Revision " + rev + " of " + id + " is checked out by " + st.lockedBy);
            }
            st.lockStatus = p.getProperty("lockType", "204");
            st.lockedBy = user;
        } else {
            if (st.lockStatus.equals("0")) {
                throw new IOException("Revision " + rev + " of " + id + " is not checked out");
            }
            if (cmd == 402) {
                st.revision++;
                st.checkInComments.add(st.revision + ": " + p.getProperty("comment", ""));
            }
            st.lockStatus = "0";
            st.lockedBy = "";
        }
        save(id);
    }

    // ------------------------------------------------------------------ 500/501/502 audit

    private void audit(ContentContainer cc) throws IOException {
        String what = cc.getCommand() == 500 ? "print" : cc.getCommand() == 501 ? "email" : "view";
        Properties p = cc.getCommandProp();
        stateFolder.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(stateFolder, "audit.log"), true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + what
                        + "\tdocument=" + cc.getContentID() + "\tuser=" + cc.getUserName()
                        + "\tpage=" + cc.getCurrentPage() + "\trange=" + cc.getPageRangeStart() + "-" + cc.getPageRangeEnd()
                        + (p != null && p.getProperty("printerName") != null ? "\tprinter=" + p.getProperty("printerName") : ""));
        }
    }

    /** The audit entries written so far, one line each. */
    public List<String> auditEntries() throws IOException {
        File f = new File(stateFolder, "audit.log");
        return f.isFile() ? Files.readAllLines(f.toPath()) : new Vector<String>();
    }

    // ------------------------------------------------------------------ 1101 index hit pages

    private void hitPages(ContentContainer cc, Session session, ContentContainer reply) throws IOException {
        ArchiveDocument doc = document(cc.getContentID());
        if (cc.isNextBufferReportIndexHitsRequested() && session.indexName != null) {
            session.hitBuffers++;
        } else {
            session.indexName = cc.getReportIndexName();
            session.indexValue = cc.getReportIndexValue();
            session.hitBuffers = 1;
        }
        List<Integer> pages = doc.getIndexHitPages(session.indexName, session.indexValue);
        // each block holds the hits sent before and the next ones; "-1" ends the list when all are sent
        int n = Math.min(pages.size(), session.hitBuffers * hitBufferSize);
        Vector<String> list = new Vector<String>();
        for (int i = 0; i < n; i++) {
            list.add(String.valueOf(pages.get(i)));
        }
        if (n == pages.size()) {
            list.add("-1");
        }
        reply.setReportIndexPageNumberList(list);
    }

    // ------------------------------------------------------------------ 1200 AFP resources

    private void resources(ContentContainer cc, ContentContainer reply) throws IOException {
        ArchiveDocument doc = document(cc.getContentID());
        Vector docData = new Vector(), pageData = new Vector();
        for (Object o : cc.getDocResourceList()) docData.add(doc.getResourceData((Properties) o));
        for (Object o : cc.getPageResourceList()) pageData.add(doc.getResourceData((Properties) o));
        reply.setDocResourceList(cc.getDocResourceList());
        reply.setDocResourceDataList(docData);
        reply.setPageResourceList(cc.getPageResourceList());
        reply.setPageResourceDataList(pageData);
    }
}
