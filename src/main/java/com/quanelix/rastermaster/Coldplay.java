/*
 * Parses a text file of template definitions into the static templates array of ColdplayTemplate.
 * The file is read whole and scanned for the first Num_te keyword, which gives the template count.
 * It is then scanned again from byte 0, where each keyword is recognised by its first six bytes
 * and its value is read into the current template. The static field is replaced only when the
 * whole parse succeeds.
 */
package com.quanelix.rastermaster;

import Snow.SnbdFileio;

public class Coldplay {
    /**
     * Null until the first successful parse; each later success replaces it with a new array, and
     * a failed parse leaves it as it was.
     */
    static ColdplayTemplate[] templates = null;

    /**
     * Parses the Coldplay template definitions of a file.
     *
     * @param srcfile
     * @return 0 at success
     */
    public static int parse_coldplay_templates(String srcfile) {
        int ntemplates = 0;

        // Returns -4 for a null path, the negative open status if the file cannot be opened, -3
        // for any parse failure and 0 on success.
        if (null == srcfile) {
            return -4;
        }
        SnbdFileio fileio = new SnbdFileio();
        fileio.OS_open(srcfile, 0);
        if (0 > fileio.getStat()) {
            return fileio.getStat();
        }
        // The file is read in full and closed before any parsing, so all scanning works on buf.
        int file_len = fileio.getLength();
        byte[] buf = new byte[file_len];
        fileio.readFully(buf, 0, file_len);
        fileio.OS_close();

        int len;

        // Scratch buffer for one numeric token: at most 99 bytes are copied, then a 0 byte marks
        // its end for snbddoc_atoi and snbddoc_dtoi.
        byte[] ttbuf = new byte[100];
        int next = 0;
        // The bound i + 5 < file_len keeps all six compared bytes inside buf. The count's text
        // starts 13 bytes after the match begins, past any spaces, and runs up to the next space,
        // CR or LF.
        for (int i = 0; i + 5 < file_len; i++) {
            if (buf[i] == (byte) 'N' && buf[i + 1] == (byte) 'u' && buf[i + 2] == (byte) 'm' && buf[i + 3] == (byte) '_' && buf[i + 4] == (byte) 't' && buf[i + 5] == (byte) 'e') {
                next = i + 13;
                while (next < file_len && buf[next] == (byte) ' ') {
                    next++;
                }
                len = 0;
                while (next < file_len && len < ttbuf.length - 1 && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                    {
                        ttbuf[len++] = buf[next++];
                    }
                }
                ttbuf[len] = 0;
                ntemplates = pdf_vect.snbddoc_atoi(ttbuf);
                break;
            }
        }
        // A missing keyword leaves the count at 0, so that case fails here too; the upper bound
        // caps the array size at the file length.
        if (ntemplates <= 0 || ntemplates > file_len) {
            return -3;
        }
        // This local array shadows the static field until the final assignment. The loop stops
        // once i reaches ntemplates, so the last slot is never filled.
        ColdplayTemplate[] templates = new ColdplayTemplate[ntemplates + 1];
        // the template entries are searched from the start of the file
        next = 0;
        int i = 0;
        // A template ends and the index advances only at its end keyword; a field that meets a slot
        // with no template started fails the parse.
        while (i < ntemplates) {
            // Six bytes are needed to compare a keyword; when fewer remain, the loop ends and the
            // count check after it decides the result.
            if (next + 5 >= file_len) {
                break;
            }
            if (buf[next] == (byte) 'C' && buf[next + 1] == (byte) 'o' && buf[next + 2] == (byte) 'l' && buf[next + 3] == (byte) 'u' && buf[next + 4] == (byte) 'm' && buf[next + 5] == (byte) 'n') {
                if (templates[i] == null) {
                    return -3;
                }
                // Skips the six keyword bytes and any spaces, then reads the integer token.
                next += 6;
                while (next < file_len && buf[next] == (byte) ' ') {
                    next++;
                }
                len = 0;
                while (next < file_len && len < ttbuf.length - 1 && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                    {
                        ttbuf[len++] = buf[next++];
                    }
                }
                ttbuf[len] = 0;
                templates[i].column = pdf_vect.snbddoc_atoi(ttbuf);
            } else if (buf[next] == (byte) 'T' && buf[next + 1] == (byte) 'e' && buf[next + 2] == (byte) 'm' && buf[next + 3] == (byte) 'p' && buf[next + 4] == (byte) 'l' && buf[next + 5] == (byte) 'a') {
                // A second start before an end keyword replaces the template in this slot and
                // discards the fields already read. next moves one byte, and the rest of the
                // keyword matches no branch.
                templates[i] = new ColdplayTemplate();
                next++;
            } else if (buf[next] == (byte) 'e' && buf[next + 1] == (byte) 'n' && buf[next + 2] == (byte) 'd' && buf[next + 3] == (byte) '_' && buf[next + 4] == (byte) 'T' && buf[next + 5] == (byte) 'e') {
                i++;
                next++;
            } else if (buf[next] == (byte) 'S' && buf[next + 1] == (byte) 't' && buf[next + 2] == (byte) 'r' && buf[next + 3] == (byte) 'i' && buf[next + 4] == (byte) 'n' && buf[next + 5] == (byte) 'g') {
                if (templates[i] == null) {
                    return -3;
                }
                // Text is taken between the next two double-quote bytes. next stops on the closing
                // quote, so keywords inside the text are never matched, and a missing quote
                // returns -3.
                while (next < file_len && buf[next] != (byte) 0x22)//"
                {
                    next++;
                }
                next++;
                int start = next;
                while (next < file_len && buf[next] != (byte) 0x22) {
                    next++;
                }
                if (next >= file_len) {
                    return -3;
                }
                templates[i].text = new String(buf, start, next - start);
            } else if (buf[next] == (byte) 'T' && buf[next + 1] == (byte) 'e' && buf[next + 2] == (byte) 'm' && buf[next + 3] == (byte) 'p' && buf[next + 4] == (byte) '_' && buf[next + 5] == (byte) 'n') {
                if (templates[i] == null) {
                    return -3;
                }
                // Same quoted-text rule as the String field.
                while (next < file_len && buf[next] != (byte) 0x22) {
                    next++;
                }
                next++;
                int start = next;
                while (next < file_len && buf[next] != (byte) 0x22) {
                    next++;
                }
                if (next >= file_len) {
                    return -3;
                }
                templates[i].tempName = new String(buf, start, next - start);
            } else if (buf[next] == (byte) 'L' && buf[next + 1] == (byte) 'p' && buf[next + 2] == (byte) 'i' && buf[next + 3] == (byte) '_' && buf[next + 4] == (byte) 'c' && buf[next + 5] == (byte) 'o') {
                if (templates[i] == null) {
                    return -3;
                }
                // Skips eight bytes from the start of the match, then any spaces, then reads the
                // integer token.
                next += 8;
                while (next < file_len && buf[next] == (byte) ' ') {
                    next++;
                }
                len = 0;
                while (next < file_len && len < ttbuf.length - 1 && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                    {
                        ttbuf[len++] = buf[next++];
                    }
                }
                ttbuf[len] = 0;
                templates[i].lpi = pdf_vect.snbddoc_atoi(ttbuf);
            } else if (buf[next] == (byte) 'T' && buf[next + 1] == (byte) 'o' && buf[next + 2] == (byte) 'p' && buf[next + 3] == (byte) '_' && buf[next + 4] == (byte) 'm' && buf[next + 5] == (byte) 'a') {
                if (templates[i] == null) {
                    return -3;
                }
                // After the first eight bytes, the rest of the keyword up to a space, CR or LF is
                // skipped and one more byte is passed. If that lands on a line end or the end of
                // the file, the margin is 0; otherwise the next token goes through snbddoc_dtoi.
                next += 8;
                while (next < file_len && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                    next++;
                }
                next++;

                if (next >= file_len || buf[next] == (byte) '\r' || buf[next] == (byte) '\n') {
                    templates[i].topMargin = 0;
                } else {
                    len = 0;
                    while (next < file_len && len < ttbuf.length - 1 && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                        {
                            ttbuf[len++] = buf[next++];
                        }
                    }
                    ttbuf[len] = 0;
                    templates[i].topMargin = pdf_vect.snbddoc_dtoi(ttbuf, 0);
                }
            } else if (buf[next] == (byte) 'L' && buf[next + 1] == (byte) 'e' && buf[next + 2] == (byte) 'f' && buf[next + 3] == (byte) 't' && buf[next + 4] == (byte) '_' && buf[next + 5] == (byte) 'm') {
                if (templates[i] == null) {
                    return -3;
                }
                // Same as the top margin, but the fixed skip is nine bytes.
                next += 9;
                while (next < file_len && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                    next++;
                }
                next++;
                if (next >= file_len || buf[next] == (byte) '\r' || buf[next] == (byte) '\n') {
                    templates[i].leftMargin = 0;
                } else {
                    len = 0;
                    while (next < file_len && len < ttbuf.length - 1 && buf[next] != (byte) '\r' && buf[next] != (byte) '\n' && buf[next] != (byte) ' ') {
                        {
                            ttbuf[len++] = buf[next++];
                        }

                    }
                    ttbuf[len] = 0;
                    templates[i].leftMargin = pdf_vect.snbddoc_dtoi(ttbuf, 0);
                }
            } else {
                // A byte that starts no keyword is passed over one at a time.
                next++;
            }
        }
        // Fewer end keywords than the declared count fail the parse and leave the static field
        // unchanged.
        if (i < ntemplates) {
            return -3;
        }
        Coldplay.templates = templates;
        return 0;
    }
}
