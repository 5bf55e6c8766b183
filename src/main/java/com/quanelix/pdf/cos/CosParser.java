/*
 * Parses PDF object syntax from a PdfStream into COS object trees by recursive descent.
 * parseCosObject looks at the first byte and hands off to a type-specific parser, and arrays and
 * dictionaries call back into it for each element. A number is read first and then rescanned as an
 * "id gen R" reference when another digit follows it. A dictionary followed by the stream keyword
 * becomes a CosStream. The stream position is shared state: each step starts where the previous
 * one stopped, and object-stream lookups push the decompressed bytes, seek to the object's offset,
 * parse it and pop back.
 */
package com.quanelix.pdf.cos;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class CosParser {
	/**
	 * Shared read cursor for every parse method; parseCosObjectInObjStream temporarily points it
	 * at an object stream's bytes.
	 */
	PdfStream ps;
	/**
	 * Resolves indirect values such as stream Length, Filter and DecodeParms entries, and fetches
	 * object streams.
	 */
	private final CosDocument doc;

	/**
	 * Creates Parser
	 * @param ps
	 * @param cosDocument
	 */
	public CosParser(PdfStream ps, CosDocument cosDocument) {
		super();
		this.ps = ps;
		this.doc = cosDocument;
	}
    
    
    /**
     * Reads "id gen R" when isRef is true and "id gen obj" otherwise; both numbers need whitespace
     * after them, and a missing digit or keyword throws.
     */
    private CosRef parseRef(boolean isRef) throws CosException {
    	long id, gen;
        id = ps.readLong();
        ps.skipRequiredSpaces();
        gen = ps.readLong();
        ps.skipRequiredSpaces();
        ps.validateText(isRef ? "R" : "obj");
        ps.skipOptionalSpaces();
        return new CosRef(id, gen);
    }


    /**
     * Works like parseRef for "R", but a missing R returns null instead of throwing; the position
     * is then left after the second number's whitespace, so callers must restore it themselves.
     */
    private CosRef parseOptionalRef(boolean isRef) throws CosException {
    	long id, gen;
        id = ps.readLong();
        ps.skipRequiredSpaces();
        gen = ps.readLong();
        ps.skipRequiredSpaces();

        boolean valid = ps.skipOptionalText("R");
        ps.skipOptionalSpaces();
        if (valid) {
            return new CosRef(id, gen);
        }
        return null;
    }


    /**
     * Parses an "id gen obj" header and the object after it, and tags the object with that id; the
     * closing endobj keyword is left unread.
     */
    public CosObject parseCosObjectWithId() throws CosException {
		ps.skipOptionalSpaces();
		CosRef id = parseRef(false);
		ps.skipOptionalSpaces();
		CosObject cosObject = parseCosObject();
		if (id != null && cosObject != null) {
			cosObject.updateId(id);
		}
		return cosObject;
    }


	/**
	 * id names the ObjStm, whose decompressed bytes become the current input until popIo.
	 */
	public CosObject parseCosObjectInObjStream(CosRef id, long objStmCtrlLength) throws CosException {
		OffsetMapStream objStm = (OffsetMapStream) doc.resolveIndirect(id);
		byte[] objStreamBuff = objStm.getUncompressedStreamBytes();

		ps.pushIo(objStreamBuff);
		ps.setPos(0);
		// The header table is parsed once per stream and cached on the stream object, so later
		// lookups in the same stream go straight to the seek.
		if (objStm.offsetMap == null) {
			objStm.offsetMap = parseObjectOffsets(doc.getIntValue(objStm.getDictionary(), "N"),
					doc.getIntValue(objStm.getDictionary(), "First"));
		}
		// objStmCtrlLength is the key into the map built from the header pairs, so it must be one
		// of the object numbers listed there; the stored offset already includes First.
		long objectOffset = objStm.offsetMap.get(objStmCtrlLength);
		ps.setPos((int) objectOffset);

		CosObject cosObject = parseCosObject();
		// Popping returns to the previous stream, whose own position this method never moved.
		ps.popIo();

		return cosObject;
	}
    
	/**
	 * Returns null when the first byte starts no known token, and that byte stays consumed.
	 */
	public CosObject parseCosObject() throws CosException {
        CosObject object = null;
        byte ch = ps.readByte();
        if (ch == '<') {
        	ch = ps.readByte();
        	if (ch == '<') {
        		// Both '<' bytes are pushed back because parseDictionary checks "<<" itself.
        		ps.revertByte();
        		ps.revertByte();
        		object = parseDictionary();
        	}
        	else {
        		// Only the second byte is pushed back, so the hex reader starts right after the
        		// '<'.
        		ps.revertByte();
        		object = parseHexString();
        	}
        }
        else if (PdfCharClass.isNumberChar(ch)) {
            // The byte is pushed back so that parseNumber reads the whole token.
            ps.revertByte();
            object = parseNumber();
        }
        else if (ch == '/') {
            object = parseName();
        }
        else if (ch == '[') {
            object = parseArray();
        }
        else if (ch == '(') {
            // The '(' stays consumed, which is why readLiteralString starts with one open bracket
            // counted.
            object = parseLiteralString();
        }
        else if (ch == 't' || ch == 'f') {
        	// 't' or 'f' is only a candidate; parseBoolean returns null unless the full keyword
        	// follows.
        	ps.revertByte();
        	object = parseBoolean();
        }
        else if (ch == 'n') {
        	ps.revertByte();
            object = parseNull();
        }
        return object;
    }
    
    
    private CosObject parseBoolean() throws CosException {
    	CosObject object = null;
    	if (ps.nextCharsAre("true")) {
    		ps.validateText("true");
        	object = new CosBoolean(true);
    	}
    	else if (ps.nextCharsAre("false")) {
    		ps.validateText("false");
        	object = new CosBoolean(false);
    	}
		return object;
    }
    
    
    private CosObject parseNull() throws CosException {
    	CosObject object = null;
    	if (ps.nextCharsAre("null")) {
    		ps.validateText("null");
        	object = new CosNull();
    	}
		return object;
    }
    
    
    private CosObject parseNumber() throws CosException {
    	CosInt cosInt;
    	CosDouble cosDouble;
    	CosRef ref = null;
        // start lets the reference attempt rescan from the first digit.
        int start = ps.getPos();
        boolean[] isReal = new boolean[] {false};
        String value = ps.readNumeric(isReal);
        ps.skipOptionalSpaces(); 
        // tmpOffset is where parsing resumes if the token turns out to be a plain number.
        int tmpOffset = ps.getPos();
        // this is not very efficient first we parse the value now if there
        // is another number and then R parse the ref
        // here we parse the first value if we find a ref then 
        // we have our object if not revert to tmpOffset
        if (!isReal[0] && nextIsNumeric()) {
            ps.setPos(start);
            // A malformed tail, such as a second number with no whitespace after it, throws inside
            // parseOptionalRef and is treated like a missing R.
            try {
            	ref = parseOptionalRef(true);
            }
            catch (CosException e) {
            	//	ignore error
            }
            if (ref != null) {
            	return ref;
            }
        	ps.setPos(tmpOffset);
    	}

        // isReal only suppresses the reference check; whether the value becomes a double or an int
        // depends on a '.' alone.
        if (value.contains(".")) {
            // Locale.US fixes '.' as the decimal separator whatever the default locale is.
            NumberFormat fmt = NumberFormat.getInstance(Locale.US);
            double d;
            try {
                d = fmt.parse(value).doubleValue();
            } catch (ParseException e) {
            	throw new CosException("Could not parse numeric value '" + value + "', info: " + e.getMessage());
            }
            cosDouble = new CosDouble(d);
            return cosDouble;
        }
        else {
            NumberFormat fmt = NumberFormat.getInstance(Locale.US);
            int i;
            try {
                // intValue narrows the parsed value, so an integer outside the int range does not
                // keep its value.
                i = fmt.parse(value).intValue();
            } catch (ParseException e) {
            	throw new CosException("Could not parse numeric value '" + value + "', info: " + e.getMessage());
            }
           cosInt = new CosInt(i);
            return cosInt;
        }
    }


	// Function parseLiteralString - parse literal string
	//
    private CosLiteralString parseLiteralString() {
    	// Comment skipping is turned off so that a '%' inside the string is read as data.
    	ps.beginStreamOrString();
    	byte[] buf = ps.readLiteralString();
    	ps.endStreamOrString();

        CosLiteralString str;
        str = new CosLiteralString(buf);
        return str;
    }


	// Function parseHexString - parse hexadecimal string
	//
	private CosObject parseHexString() throws CosException {
        String str;
        // Whitespace between the digits is dropped by readHexString; the digits are kept as text
        // and not decoded to bytes.
        str = ps.readHexString();

        CosObject obj;
        obj = new CosHexString(str);

        return obj;
    }


	// Function parseArray - parse array
	//
	private CosObject parseArray() throws CosException {
        CosArray array;
        array = new CosArray();
        ps.skipOptionalSpaces(); 
        // The '[' was consumed by parseCosObject; elements are parsed until the next non-space
        // byte is ']'.
        while (!ps.nextCharsAre("]")) {
        	ps.skipOptionalSpaces();
            CosObject obj;
            obj = parseCosObject();
            // A byte that no parser recognises adds a null element.
            array.add(obj);
        	ps.skipOptionalSpaces();
        }
        ps.validateText("]");
    	ps.skipOptionalSpaces();

        return array;
    }


	// Function parseDictionary - parse dictionary (or stream, if followed by 'stream')
	//
	private CosObject parseDictionary() throws CosException {
        CosDictionary dict;
        ps.skipOptionalSpaces();
        // parseCosObject pushed both '<' bytes back, so they are consumed here.
        ps.validateText("<<");
    	ps.skipOptionalSpaces();
        dict = new CosDictionary();
        while (!ps.nextCharsAre(">>")) {
        	ps.skipOptionalSpaces();
            // Every key must be a name; any other token before ">>" throws.
            ps.validateText("/");
            CosName name = parseName();
            ps.skipOptionalSpaces();

            CosObject obj;
            obj = parseCosObject();

            String cosName = name.getValue();
            // Keys are stored without the leading slash.
            dict.put(cosName, obj);
            ps.skipOptionalSpaces();
        }

        ps.validateText(">>");
        ps.skipOptionalSpaces();

		CosObject retObject;
		// A dictionary directly followed by "stream" is a stream header, so the data is read and
		// the dictionary becomes the stream's dictionary.
		if (ps.nextCharsAre("stream")) {
            retObject = parseStream(dict);
        	}
		else {
        	retObject = dict;
		}
        
        return retObject;
    }


	// Function parseStream - parses stream
	//
    private CosStream parseStream(CosDictionary cosDictionary) throws CosException {
        // Object streams get the OffsetMapStream type so that their header table can be cached on
        // them later.
        boolean isObjStm = cosDictionary.contains("Type") && Objects.equals("ObjStm", ((CosName)cosDictionary.get("Type")).getValue());
		ps.validateText("stream");
        // The keyword must end with CRLF or a lone LF, because the data starts right after the
        // EOL; a lone CR or any other byte throws.
        boolean okEol = false;
        byte endCh = ps.readByte();
        if (endCh == (byte)'\r') {
            endCh = ps.readByte();
            if (endCh == (byte)'\n') {
                okEol = true;
            }
        }
        else if (endCh == (byte)'\n') {
            okEol = true;
        }

        if (!okEol) {
            throw new CosException("The 'stream' keyword should be followed by CR+LF or LF, but not CR only or anything else"
            						 + ps.getPos());
        }

        CosObject obj = cosDictionary.get("Length");
        int offs = ps.getPos();
        obj = doc.resolveIndirect(obj);
        int len = ((CosInt)obj).getValue();
        // toEnd leaves the position at the end of input, so the saved data offset is restored
        // right after.
        int end = ps.toEnd();
        ps.setPos(offs);
        // Length must fit in the bytes left: with offs 100 and end 150, a Length of 60 throws.
        if (len < 0 || len > end - offs) {
            throw new CosException("Invalid stream length " + len + " at " + offs);
        }
        
        byte[] buff;
        ps.beginStreamOrString();
        buff = ps.readBuffer(len);
        ps.endStreamOrString();

        // Whitespace between the data and endstream is allowed; any other bytes there make the
        // endstream check throw.
        ps.skipOptionalSpaces();
        ps.validateText("endstream");
        
		CosStream oStream;
		if (isObjStm) {
			oStream = new OffsetMapStream(cosDictionary, buff, getFilters(cosDictionary), getDecodeParams(cosDictionary));
		}
		else {
			oStream = new CosStream(cosDictionary, buff, getFilters(cosDictionary), getDecodeParams(cosDictionary));
		}
        return oStream;
    }

	/**
	 * Returns null without a Filter entry; a single name gives a one-element list, an array gives
	 * its names in order, and any other value gives an empty list. Array elements may be indirect.
	 */
	private ArrayList<String> getFilters(CosDictionary cosDictionary) throws CosException {
		ArrayList<String> filters = new ArrayList<>();
		if (cosDictionary.contains("Filter")) {
			CosObject filter = cosDictionary.get("Filter");
			filter = doc.resolveIndirect(filter);
			if (filter instanceof CosArray) {
				for (int i = 0; i < ((CosArray) filter).length(); i++) {
					CosName filterName = (CosName)doc.resolveIndirect(((CosArray) filter).getAt(i));
					filters.add(filterName.getValue());
				}
			} else if (filter instanceof CosName) {
				filters.add(((CosName)filter).getValue());
			}
			return filters;
		}
		return null;
	}



	/** DecodeParms: single	filter object or array
	Determine	how to	apply filter specific compression and decompression on	a per-filter basis
	Default Value: None
	**/


	private ArrayList<HashMap<String, Integer>> getDecodeParams(CosDictionary cosDictionary) throws CosException {
		// Follows getFilters: null without the key, one map per array element in order, or one map
		// for a single dictionary; each element must resolve to a dictionary.
		if (cosDictionary.contains("DecodeParms")) {
			ArrayList<HashMap<String, Integer>> decodeparams = new ArrayList<>();
			CosObject decodeParams = cosDictionary.get("DecodeParms");
			decodeParams = doc.resolveIndirect(decodeParams);
			if (decodeParams instanceof CosArray) {
				for (int i = 0; i < ((CosArray) decodeParams).length(); i++) {
					CosDictionary decodeParam = (CosDictionary)doc.resolveIndirect(((CosArray)decodeParams).getAt(i));
					decodeparams.add(parseDecodeParam(decodeParam));
				}
			} else {
				decodeparams.add(parseDecodeParam((CosDictionary)decodeParams));
			}

			return decodeparams;
		}
		return null;
	}


	/**
	 * Copies only Columns, Predictor and EarlyChange, each of which may be indirect; other keys
	 * are ignored, and missing ones are left out of the map rather than given defaults.
	 */
	HashMap<String, Integer> parseDecodeParam (CosDictionary cosDict) throws CosException {
		String[] decodeKeys = new String[]{"Columns", "Predictor", "EarlyChange"};
		HashMap<String, Integer> decodeParm = new HashMap<>();

		for (String key : decodeKeys) {
			if (cosDict.contains(key)) {
				int value = ((CosInt) doc.resolveIndirect(cosDict.get(key))).getValue();
				decodeParm.put(key, value);
			}
		}
		return decodeParm;
    }

    
    
	// Function parseName - parse name token
	//
	private CosName parseName() throws CosException {
		// The '/' was consumed earlier, so the name runs to the next delimiter or whitespace,
		// which is pushed back; each byte becomes one char, and a '/' followed directly by a
		// delimiter throws.
		CosName cosName;
        int i = ps.getPos();
        StringBuilder name = new StringBuilder(128);
        byte ch = ps.readByte();
        while (!PdfCharClass.isDelimiter(ch) && !PdfCharClass.isWhitespace(ch)) {
            name.append((char)ch);
            ch = ps.readByte();
        }
        ps.revertByte();
        String nameStr = name.toString();
        if (nameStr.isEmpty()) {
        	throw new CosException("Name object must not be empty, pos: " + i);
        }
        cosName = new CosName(nameStr);

        return cosName;
    }

    
	// Function nextIsNumeric - next char parser
	//
    boolean nextIsNumeric() {
        byte nextChar = ps.readByte();
        ps.revertByte();
        return PdfCharClass.isDigit(nextChar);
    }

    /**
     * Reads N "id offset" pairs from an object stream header and stores each offset plus First,
     * making it relative to the start of the decompressed buffer. For example, First 20 with pairs
     * "7 0 8 15" gives 7→20 and 8→35, and a repeated id keeps the later offset.
     */
    HashMap<Long, Long> parseObjectOffsets(int N, int firstOffset) throws CosException {
        HashMap<Long, Long> result = new HashMap<>();
    	long id, offset;
        int i = 0;
        while (i < N) {
        	ps.skipOptionalSpaces();
            id = ps.readLong();
            ps.skipRequiredSpaces();
            offset = ps.readLong();
            result.put(id, (offset+firstOffset));
            i++;
        }
        return result;
    }
}
