/*
 * Renders a raw MIME email into one byte document, either plain text or HTML, whose head lists the
 * From, To, Date and Subject headers, and hands that document to the kernel for page counting,
 * page decoding and text extraction. renderMessage does the work: decompressImage, getPages and
 * extractText each re-read the whole file and render it again, and fmt[0] reports whether HTML was
 * produced. The attachment methods work separately on a byte array. getAttachmentInfo lists every
 * body part after the first as JSON, and getAttachment returns one part's bytes. Most failures are
 * swallowed and turn into null results or negative status codes.
 */
package com.quanelix.mime;

import Snow.FormatFilter;
import Snow.InputStreamUtil;
import Snow.SnbdFileio;
import Snow.Snowbnd;

import com.quanelix.licensing.v4.common.Enums;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class mime extends FormatFilter
{
    /**
     * Records the kind of multipart container that renderMessage saw last while scanning parts.
     * Only Alternative and Related change how the HTML text is extracted.
     */
    private static enum MultipartType
    {
        Mixed,
        Related,
        Parallel,
        Alternative,
        Digest
    }


    @Override
    public int decompressImage(int pageNo, Snowbnd kernel, SnbdFileio imgIo, String toolName)
    {
        int rc = 0;

        // The format reported through the array is not read here; only the rendered bytes are
        // used.
        byte[] rendered = this.renderMessage(kernel, imgIo, new int[] { 0 });
        if (null != rendered)
        {
            InputStream stream = new ByteArrayInputStream(rendered);
            DataInputStream dis = new DataInputStream(stream);
            // The kernel's status for decoding the page is returned as is.
            rc = kernel.IMG_decompress_bitmap(dis, pageNo);
        }
        else
        {
            // -38 is returned whenever the message could not be rendered; getPages uses the same
            // value.
            rc = -38;
        }
        return rc;
    }

    @Override
    public int getPages(SnbdFileio imgIo, Snowbnd kernel, String toolName)
    {
        int rc = 0;
        byte[] rendered = this.renderMessage(kernel, imgIo, new int[] { 0 });
        if (null != rendered)
        {
            Snowbnd temp = new Snowbnd();
            InputStream stream = new ByteArrayInputStream(rendered);
            DataInputStream dis = new DataInputStream(stream);
            rc = temp.IMGLOW_get_pages(dis);
        }
        else
        {
            rc = -38;
        }
        return rc;
    }

    @Override
    public boolean hasText(Snowbnd kernel, SnbdFileio imgIo, int pageNo)
    {
        // Reports text without rendering anything, so extractText can still return null for a
        // message that renders as HTML.
        return true;
    }

    @Override
    public byte[] extractText(Snowbnd kernel, SnbdFileio imgIo, int format, int[] size, int[] startPtr, int pageNo)
    {
        byte[] text= null;
        int fmt[] = new int[1];
        // renderMessage fills fmt[0] with 38 by default, or with 82 when it chooses HTML.
        byte[] rendered = this.renderMessage(kernel, imgIo, fmt);
        // 82: the message was rendered as HTML
        if (null != rendered &&
            82 != fmt[0])
        {
            InputStream stream = new ByteArrayInputStream(rendered);
            DataInputStream dis = new DataInputStream(stream);
            text = kernel.IMGLOW_extract_text(dis, size, startPtr, format);
        }
        else
        {
            // A failed render and an HTML render both end here, giving size 0, startPtr -7 and a
            // null result.
            size[0] = 0;
            startPtr[0] = -7;
        }
        return text;
    }

    @Override
    public byte[] extract_pdf_page(Snowbnd kernel, SnbdFileio imgIo, int pageNo, int[] rcArray)
    {
        // This filter does not produce PDF pages; it always sets status -7 and returns null.
        rcArray[0] = -7;
        return null;
    }

    /**
     * Takes the subtype as the extension. For "image/png; name=a", pos0 is 6 and pos1 is 9, which
     * gives ".png". If there is no '/', pos0 is 0 and the whole type up to ';' is used.
     */
    private String getExtension (String contentType)
    {
        int pos0= contentType.indexOf('/') + 1;
        int pos1= contentType.indexOf(';', pos0);
        if (-1 == pos1) { pos1= contentType.length(); }
        return "." + contentType.substring(pos0, pos1);
    }
    
    @Override
    public byte[] getAttachmentInfo(byte[] data)
    {
        // Stays null unless the content is multipart with more than one part. Part 0 is treated as
        // the message body, and parts 1 to count-1 are listed. A non-multipart message makes the
        // cast throw, and the catch below also leaves null.
        byte[] result = null;

        try
        {
            Properties props = new Properties();
            Session session = Session.getDefaultInstance(props, null);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            Multipart msg = (Multipart) new MimeMessage(session, bais).getContent();
            int count= msg.getCount();
            if (1 < count)
            {
                String inventory = new String("{\"attachments\":[");
                for (int idx=1; idx < count; idx++)
                {
                    boolean invalid= false;
                    BodyPart attachment= msg.getBodyPart(idx);
                    String filename= attachment.getFileName();
                    // A name that is missing or starts with "=" is replaced by a generated one and
                    // flagged. For example, part 2 of type "application/pdf" becomes
                    // "Attachment-2.pdf".
                    if ((null == filename) ||
                        ((null != filename) && (filename.startsWith("="))))
                    {
                        invalid= true;
                        String extension = this.getExtension(attachment.getContentType());
                        filename= "Attachment-" + idx + extension;
                    }
                    // Index and flag are written as JSON strings, such as "2" and "true". A comma
                    // follows every entry except the last one, where idx equals count-1.
                    inventory= inventory + "{\"index\":\"" + idx + "\"," +
                                            "\"fileName\":\"" + filename + "\"," +
                                            "\"filenameInvalid\":\"" + invalid + "\"" +
                                            "}";
                    if (idx < (count -1))
                    {
                        inventory= inventory + ",";
                    }
                }
                inventory= inventory + "]}";
                // The JSON is encoded in the platform's default charset.
                result = inventory.getBytes();
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    @Override
    public byte[] getAttachment(byte[] data, int index)
    {
        // index counts body parts from 0, as in getAttachmentInfo. If parsing fails, whatever
        // result holds is returned: null, or the part's bytes when only the content type fails to
        // parse.
        byte[] result = null;

        Properties props = new Properties();
        Session session = Session.getDefaultInstance(props, null);

        InputStream is = new ByteArrayInputStream(data);
        MimeType mimeType = null;

        try
        {
            MimeMessage email= new MimeMessage(session, is);
            Multipart msg= (Multipart) email.getContent();
            BodyPart attachment= msg.getBodyPart(index);

            result = InputStreamUtil.getBytes(attachment.getInputStream());

            if (null != attachment.getContentType())
            {
                mimeType = new MimeType(attachment.getContentType());
            }
        }
        catch (MessagingException | IOException | MimeTypeParseException e)
        {
            return result;
        }

        // An HTML part without an "<html" tag gets wrapped. It is decoded and re-encoded in its
        // declared charset when the JVM supports it, otherwise in UTF-8. For example, "<p>Hi</p>"
        // becomes "<html><p>Hi</p></html>".
        if (null != mimeType && "text".equals(mimeType.getPrimaryType())
                && "html".equals(mimeType.getSubType()))
        {
            Charset charset = StandardCharsets.UTF_8;
            String charsetName = mimeType.getParameter("charset");
            if (null != charsetName && Charset.isSupported(charsetName))
            {
                charset = Charset.forName(charsetName);
            }
            String tmp = new String(result, charset);
            if (!tmp.contains("<html"))
            {
                StringBuilder htmlDocument = new StringBuilder().append("<html>").append(tmp).append("</html>");
                result = htmlDocument.toString().getBytes(charset);
            }
        }

        return result;
    }


    /**
     * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b. Header
     * values pass through it before being embedded in HTML output.
     */
    private static String escapeHtml (String text)
    {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the charset of an RFC 2047 encoded word at the start of a header. For "=?UTF-8?B?...",
     * pos1 is 7 and the result is "UTF-8". It returns null when the value does not start with "=?"
     * or has no second '?', because substring then throws and the exception is caught.
     */
    private String getEncodedCharset (String encodedText)
    {
        String charsetName= null;
        try
        {
            if (encodedText.startsWith("=?"))
            {
                int pos0= 2;
                int pos1= encodedText.indexOf('?', pos0);
                charsetName= encodedText.substring(pos0, pos1);
            }
        }
        catch (Exception e)
        {
        }
        return charsetName;
    }

    /**
     * Reads the Content-Transfer-Encoding value and decodes the text after the next blank line
     * with it. It returns "" if decoding fails. Both callers call it only after finding that
     * header ahead of the part's first blank line. Bytes are converted with the platform charset
     * in both directions.
     */
    private static String decodeTransferEncoding(String temp) {
        String tempCopy = "";
        String searchArg = "Content-Transfer-Encoding:";
        int pos0 = temp.indexOf(searchArg, 0) + searchArg.length();
        int pos1 = temp.indexOf("\n", pos0);
        // "Content-Transfer-Encoding: base64\r\n" yields "base64", since trim drops the leading
        // space and the trailing '\r'.
        String encoding = temp.substring(pos0, pos1).trim();

        try {
            searchArg = "\r\n\r\n";
            pos0 = temp.indexOf(searchArg, pos0);
            String content = temp.substring(pos0 + searchArg.length());

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(content.getBytes()));
            InputStream decodedContent = MimeUtility.decode(dis, encoding);
            tempCopy = new String(InputStreamUtil.getBytes(decodedContent));
            if (null != dis) {
                dis.close();
            }
            if (null != decodedContent) {
                decodedContent.close();
            }
        } catch (Exception e) {
        }

        return tempCopy;
    }

    /**
     * Reads the whole file, parses it as a MimeMessage and builds the rendered bytes. Single-part
     * text gets an HTML header paragraph in front of the body. Multipart content gets a header
     * block followed by the text of a chosen part. Any exception returns data as it stood at that
     * moment: null if parsing failed, or the part's text without its header if it failed later.
     */
    private byte[] renderMessage (Snowbnd kernel, SnbdFileio imgIo, int fmt[])
    {
        byte[] data= null;
        boolean bHandled= false;
        // 38 is the non-HTML default, and it stays unless an HTML path sets 82.
        fmt[0]= 38;

        try
        {
            Properties props = new Properties();
            Session session = Session.getDefaultInstance(props, null);
            imgIo.seek(0,0);
            byte[] buffer= new byte[imgIo.getLength()];
            imgIo.readFully(buffer, 0, imgIo.getLength());

            ByteArrayInputStream is= new ByteArrayInputStream(buffer);

            MimeMessage email= new MimeMessage(session, is);
            String from[]= email.getHeader("From");
            String to[]= email.getHeader("To");
            String date[]= email.getHeader("Date");
            String subject[]= email.getHeader("Subject");

            // HTML output is chosen only when the kernel reports the HTML format as valid.
            boolean htmlOk= kernel.isProductValid(Enums.Format.html);
            Object content= email.getContent();
            if (content instanceof String)
            {
                // In this branch the header is always wrapped in html and p tags, whatever the
                // body's type. fmt becomes 82 only if the kernel identifies the body itself as
                // type 82.
                String header= "<html><p>";
                if (null != from) { header= header + "From:    " + escapeHtml(from[0]) + "<br>"; }
                if (null != to) { header= header + "To:      " + escapeHtml(to[0]) + "<br>"; }
                if (null != date)
                {
                    // A locale tag such as "de-DE" gives Locale("de","DE"). Any tag without a '-'
                    // falls back to en-US.
                    String localeStr[] = kernel.getLocale().split("-");
                    Locale locale;
                    if (localeStr.length > 1){
                        locale = new Locale(localeStr[0], localeStr[1]);
                    } else {
                        locale = new Locale("en", "US");
                    }
                    // new Date(String) throws IllegalArgumentException on a date it cannot parse.
                    // That aborts the whole render through the outer catch, so null is returned.
                    String timestamp= DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(new Date(date[0]));
                    header= header + "Date:    " + timestamp + "<br>";
                }
                if (null != subject) { header= header + "Subject: " + escapeHtml(subject[0]) + "<br>"; }
                header= header + "</p></html>";
                byte[] headerBytes= header.getBytes();
                byte[] contentBytes = ((String)content).getBytes();
                if (htmlOk &&
                    82 == kernel.IMGLOW_get_filetype(new DataInputStream(new ByteArrayInputStream(contentBytes))))
                {
                    bHandled= true;
                    fmt[0]= 82;
                }
                // Header bytes come first, then body bytes, both in the platform charset.
                data= new byte[headerBytes.length + contentBytes.length];
                System.arraycopy(headerBytes, 0, data, 0, headerBytes.length);
                System.arraycopy(contentBytes, 0, data, headerBytes.length, contentBytes.length);
            }
            else if (content instanceof Multipart)
            {
                // Scans parts from index 0 until an HTML part is found, when htmlOk is set, or the
                // parts run out. The last multipart part seen sets mpType and the section marker.
                // When no HTML part is found, partIdx stays 0.
                MultipartType mpType= MultipartType.Related;
                Multipart multipart= (Multipart)content;
                int partIdx= 0;
                boolean found= false;
                String section= null;
                int count= 0;
                do
                {
                    String tags= multipart.getBodyPart(count).getContentType();
                    if (htmlOk &&
                        tags.startsWith("text/html"))
                    {
                        found= true;
                        partIdx= count;
                        bHandled= true;
                        fmt[0]= 82;
                    }
                    else if (tags.startsWith("multipart/alternative"))
                    {
                        mpType= MultipartType.Alternative;
                        // For `multipart/alternative; boundary="abc"`, pos0 lands on the opening
                        // quote and is moved past it, so section becomes "--abc". An unquoted
                        // value runs to ';' or to the end.
                        int pos0= tags.indexOf("boundary=") + 9;
                        boolean quoted= tags.startsWith("\"", pos0);
                        int pos1= quoted ? tags.indexOf('"', ++pos0) : tags.indexOf(';', pos0);
                        if (-1 == pos1) { pos1= tags.length(); }
                        section= "--" + tags.substring(pos0, pos1).trim();
                    }
                    else if (tags.startsWith("multipart/related"))
                    {
                        mpType= MultipartType.Related;
                        // When "_related" occurs, the marker is the text from nine characters past
                        // the start of that match up to the next double quote, with no "--"
                        // prefix. Otherwise the boundary parameter is parsed as above.
                        int pos0= tags.indexOf("_related");
                        if (0 <= pos0)
                        {
                            int pos1= tags.indexOf('"', pos0 + 9);
                            section= tags.substring(pos0 + 9, pos1);
                        }
                        else
                        {
                            pos0= tags.indexOf("boundary=");
                            if (0 <= pos0)
                            {
                                pos0= pos0 + 9;
                                boolean quoted= tags.startsWith("\"", pos0);
                                int pos1= quoted ? tags.indexOf('"', ++pos0) : tags.indexOf(';', pos0);
                                if (-1 == pos1) { pos1= tags.length(); }
                                section= "--" + tags.substring(pos0, pos1).trim();
                            }
                        }
                    }
                    else if (tags.startsWith("multipart/mixed"))
                    {
                        mpType= MultipartType.Mixed;
                    }
                    count++;
                }
                while ((count < multipart.getCount()) && (!found));

                BodyPart body= multipart.getBodyPart(partIdx);
                data= InputStreamUtil.getBytes(body.getInputStream());
                String tmp= new String(data);
                // If "quoted-printable" appears anywhere in the part's text, the whole part is
                // read again and decoded as quoted-printable.
                if (tmp.contains("quoted-printable"))
                {
                    InputStream decodedEncodingStream= MimeUtility.decode(body.getInputStream(), "quoted-printable");
                    data= InputStreamUtil.getBytes(decodedEncodingStream);
                    tmp= new String(data);
                    if (null != decodedEncodingStream)
                    {
                        decodedEncodingStream.close();
                    }
                }
                
                // Splits tmp at each occurrence of the marker and examines the segments in turn. A
                // text/plain segment yields plain text, and a text/html segment yields HTML when
                // htmlOk is set. The loop stops once a segment is handled. An exception inside it
                // keeps data and fmt from earlier steps.
                if (null != section)
                {
                    try
                    {
                        String temp= null;
                        int pos0= 0;
                        int pos1= 0;
                        int pos2= 0;
                        bHandled= false;
                        do
                        {
                            // The +1 skips the single character right after the marker.
                            pos0= tmp.indexOf(section, pos0) + section.length() +1;
                            if (-1 != pos0)
                            {
                                pos1= tmp.indexOf(section, pos0);
                                // The last segment runs to the end of the text and always ends the
                                // loop, even when neither text/plain nor text/html matched.
                                if (-1 == pos1)
                                {
                                    temp= tmp.substring(pos0);
                                    pos1= tmp.length();
                                    bHandled= true;
                                }
                                else
                                {
                                    temp= tmp.substring(pos0, pos1);
                                }
                                pos0= pos1;

                                if(temp.contains("text/plain"))
                                {
                                    bHandled= true;
                                    // Plain text is always returned as UTF-8 bytes.
                                    String encoding= "UTF-8";
                                    if (temp.contains("charset=\""))
                                    {
                                        // the declared charset is located but not applied
                                        pos1= temp.indexOf('"', temp.indexOf("charset=")) + 1;
                                        pos2= temp.indexOf('"', pos1);
                                        temp.substring(pos1, pos2);
                                    }

                                    // The segment is decoded only when the encoding header sits in
                                    // its header area, before the first blank line.
                                    pos1= temp.indexOf("\r\n\r\n");
                                    pos2= temp.indexOf("Content-Transfer-Encoding:");
                                    if (-1 != pos2 &&
                                            pos2 < pos1)
                                    {
                                        temp= decodeTransferEncoding(temp);
                                    }

                                    // The body starts after the line that names text/plain. If
                                    // decoding removed that line, it starts at 0. If no newline
                                    // follows, it starts at the first '\r' past index 0.
                                    pos1= temp.indexOf("text/plain", 0);
                                    if (-1 == pos1)
                                    {
                                        pos2=0;
                                    }
                                    else
                                    {
                                        pos2= temp.indexOf('\n', pos1);
                                    }
                                    if (-1 == pos2)
                                    {
                                        pos2= temp.indexOf('\r', 1);
                                    }

                                    // The text ends at the first "--_" or "--=_" after the start,
                                    // otherwise at the end of the segment.
                                    pos1= temp.indexOf("--_", pos2);
                                    if (-1 == pos1)
                                    {
                                        pos1= temp.indexOf("--=_", pos2);
                                        if (-1 == pos1)
                                        {
                                            pos1= temp.length();
                                        }
                                    }
                                    temp= temp.substring(pos2,pos1);
                                    try
                                    {
                                        data = temp.getBytes(encoding);
                                    }
                                    catch (Exception e)
                                    {
                                        data = temp.getBytes();
                                    }
                                }
                                else if (htmlOk &&
                                         (temp.contains("text/html")))
                                {
                                    // The HTML starts at the first '<' past index 0 and is wrapped
                                    // in html tags when no "<html" appears.
                                    pos1= temp.indexOf('<', 1);
                                    temp= temp.substring(pos1);
                                    fmt[0]= 82;
                                    if (!temp.contains("<html"))
                                    {
                                        temp= "<html> " + temp + " </html>";
                                    }
                                    data= temp.getBytes();
                                    bHandled= true;
                                }

                                // Runs on every segment of an Alternative or Related message. It
                                // searches the whole part text tmp, not just the segment, from the
                                // first "text/html", so its HTML replaces any text/plain result.
                                if (((MultipartType.Alternative == mpType) ||
                                     (MultipartType.Related == mpType)) &&
                                     htmlOk &&
                                     (tmp.contains("text/html")))
                                {
                                    int code= tmp.indexOf("text/html");
                                    temp= tmp.substring(code);
                                    if (temp.contains("<htm"))
                                    {
                                        // Cuts from the first "<htm" after index 0 to seven
                                        // characters past "</htm", which covers "</html>". Without
                                        // a closing tag, the cut ends at the next marker or at the
                                        // end of the text.
                                        pos0= temp.indexOf("<htm", 1);
                                        pos1= temp.indexOf("</htm");
                                        if (-1 == pos1)
                                        {
                                            pos1= temp.indexOf(section);
                                        }
                                        else
                                        {
                                            pos1= pos1 + 7;
                                        }
                                        if (-1 == pos1)
                                        {
                                            pos1= temp.length();
                                        }
                                        temp = temp.substring(pos0, pos1);
                                    }
                                    else
                                    {
                                        // With no "<htm", the body starts at the first '<' past
                                        // index 0. Failing that, it starts at the line end after
                                        // the encoding header, or at 0.
                                        pos0= temp.indexOf('<', 1);
                                        if (-1 == pos0)
                                        {
                                            pos0= temp.indexOf("Content-Transfer-Encoding:", 0);
                                            if (0 <= pos0)
                                            {
                                                pos0= temp.indexOf('\n', pos0);
                                            }
                                            else
                                            {
                                                pos0= 0;
                                            }
                                        }

                                        pos1= temp.indexOf(section, pos0);
                                        if (-1 == pos1)
                                        {
                                            pos1= temp.length();
                                        }
                                        else
                                        {
                                            // Steps back from the marker to the newline before it,
                                            // so the marker line is left out.
                                            while ('\n' != temp.charAt(pos1))
                                            {
                                                pos1= pos1 -1;
                                            }
                                        }
                                        int bodyStart= temp.indexOf("\r\n\r\n");
                                        pos2= temp.indexOf("Content-Transfer-Encoding:");

                                        String text= null;
                                        // When the encoding header comes before the blank line,
                                        // decoding starts at that header, so
                                        // decodeTransferEncoding can read it there.
                                        if (-1 != pos2 &&
                                            pos2 < bodyStart)
                                        {
                                            text= decodeTransferEncoding(temp.substring(pos2,pos1));
                                        }
                                        else
                                        {
                                            text= temp.substring(pos0, pos1);
                                        }
                                        temp = "<html> " + text + " </html>";
                                    }
                                    bHandled= true;
                                    fmt[0]= 82;
                                    data= temp.getBytes();
                                }
                            }
                        }
                        while (!bHandled);
                    }
                    catch (Exception e)
                    {
                        // Preserve data and fmt from earlier processing
                    }
                }
                // The final fmt decides the header style: <br> and escaped values for HTML,
                // newlines for text. defaultCharset starts as ISO-8859-1 or US-ASCII. The
                // encoded-word charset of From, To or Subject replaces it, and the last one found
                // wins.
                String eol= (82 == fmt[0]) ? "<br>" : "\n";
                String defaultCharset= (82 == fmt[0]) ? "ISO-8859-1" : "US-ASCII";
                String result= null;
                String charset = null;

                // Only an opening html tag is put in front of the header lines.
                if (htmlOk && (82 == fmt[0]))
                {
                    result= "<html>";
                }
                else
                {
                    result = "";
                }
                if (null != from)
                {
                    charset= getEncodedCharset(from[0]);
                    if (null != charset) defaultCharset= charset;
                    // decodeText turns encoded words into Unicode; for example,
                    // "=?UTF-8?Q?Caf=C3=A9?=" becomes "Café".
                    String fromText= MimeUtility.decodeText(from[0]);
                    result= result + String.format("From:    %s%s", (82 == fmt[0]) ? escapeHtml(fromText) : fromText, eol);
                }
                if (null != to)
                {
                    charset= getEncodedCharset(to[0]);
                    if (null != charset) defaultCharset= charset;
                    String toText= MimeUtility.decodeText(to[0]);
                    result= result + String.format("To:      %s%s", (82 == fmt[0]) ? escapeHtml(toText) : toText, eol);
                }
                if (null != date)
                {
                    String localeStr[] = kernel.getLocale().split("-");
                    Locale locale;
                    if (localeStr.length > 1){
                        locale = new Locale(localeStr[0], localeStr[1]);
                    } else {
                        locale = new Locale("en", "US");
                    }
                    // Here an unparseable date throws after data has already been set, so the
                    // part's text comes back without a header block.
                    String timestamp= DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(new Date(date[0]));
                    result= result + String.format("Date:    %s%s", timestamp, eol);
                }
                if (null != subject)
                {
                    charset= getEncodedCharset(subject[0]);
                    if (null != charset) defaultCharset= charset;
                    String subjectText= MimeUtility.decodeText(subject[0]);
                    result= result + String.format("Subject: %s%s", (82 == fmt[0]) ? escapeHtml(subjectText) : subjectText, eol);
                }

                // An extra line break separates the header block from the body.
                result= result + eol;
                byte[] attributes= null;
                try
                {
                    if (htmlOk && (82 == fmt[0]))
                    {
                        // defaultCharset only matters for HTML output; text headers are always
                        // UTF-8. An unknown charset name throws and falls back to the platform
                        // charset below.
                        attributes= result.getBytes(defaultCharset);
                    }
                    else
                    {
                        attributes= result.getBytes("UTF-8");
                    }
                }
                catch (Exception e) // encoding exception
                {
                    attributes= result.getBytes();
                }
                
                // The body bytes keep their own encoding: UTF-8 for text/plain, the platform
                // charset for the HTML paths.
                byte[] allData= new byte[attributes.length + data.length];
                System.arraycopy(attributes, 0, allData, 0, attributes.length);
                System.arraycopy(data, 0, allData, attributes.length, data.length);
                data= allData;
            }
        }
        catch (Exception e)
        {
        }
        
        // data is null if the message failed before any content was assigned.
        return data;
    }
}
