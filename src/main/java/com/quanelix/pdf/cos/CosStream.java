/*
 * Holds a PDF stream as its dictionary plus its encoded bytes, and decodes lazily, caching the
 * result. getUncompressedStreamBytes runs the filter list once. FlateDecode entries are inflated,
 * then PNG-unfiltered when the matching decode-parameter map gives Predictor and Columns above 1,
 * and other filters leave the bytes as they are. Replacing the decoded bytes re-deflates them and
 * resets Filter, DecodeParms and the filter list to plain FlateDecode. writeTo sets Length from
 * the encoded bytes before writing the dictionary and data.
 */
package com.quanelix.pdf.cos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class CosStream extends CosObject {

	private CosDictionary dictionary;
	private byte[] compressed;
	private byte[] uncompressed;
	private ArrayList<String> filters;
	private ArrayList<HashMap<String, Integer>> decodeParams;
	
	public byte[] getCompressedBytes() {
		return compressed;
	}


	public CosDictionary getDictionary() {
		return dictionary;
	}

	@Override
	void writeTo(PdfOutput ps) {
    	// Length must match the encoded byte count written below, so it is refreshed on every
    	// write.
    	dictionary.put("Length", new CosInt(compressed.length));
    	dictionary.writeTo(ps);
    	ps.write("\r\nstream\r\n");
    	ps.write(compressed);
    	ps.write("\r\nendstream");
	}
	
	
	
    @Override
	public CosObject cloneCosObj() {
		ArrayList<String> newFilters = null;
		if (filters != null) {
			newFilters = new ArrayList<String>();
			newFilters.addAll(filters);
		}

		// When decodeParams is null, the clone gets an empty list rather than null.
		ArrayList<HashMap<String, Integer>> newDecodeParams = new ArrayList<>();

		if (decodeParams != null) {
			for (int i = 0; i < decodeParams.size(); i++) {
				HashMap<String, Integer> decodeParam = new HashMap<>();
				for (String key : decodeParams.get(i).keySet()) {
					decodeParam.put(key, decodeParams.get(i).get(key));
				}
				newDecodeParams.add(decodeParam);
			}
		}

		// The clone carries no cached decoded bytes, so it decodes again on its first read.
		CosStream newStream = new CosStream((CosDictionary) dictionary.cloneCosObj(), compressed.clone(), newFilters, newDecodeParams);

		newStream.cloneId(this);
		return newStream;
	}
    
	public CosStream(CosDictionary dictionary, byte[] compressed, ArrayList<String> filters,
					 ArrayList<HashMap<String, Integer>> decodeParams) {
		this.dictionary = dictionary;
		this.compressed = compressed;
		this.filters = filters;
		this.decodeParams = decodeParams;
	}
	
	public byte[] getUncompressedStreamBytes() {
		// Decodes only once, and later calls return the cache. With no filters, the encoded array
		// itself is returned.
		if (uncompressed == null && compressed != null) {
			if (filters != null) {
				applyFilters();
			}
			else {
				uncompressed = compressed;
			}
		}
		
		return uncompressed;
	}
	
	public void putUncompressedStreamBytes(byte[] bytesToCompress) throws CosException {
		uncompressed = bytesToCompress;
		recompress();
	}

	private int recompress() {
		compressed = FlateCodec.deflate(uncompressed);
		// The new bytes are deflated without a predictor, whatever filters the stream had before.
		dictionary.put("Filter", "FlateDecode");
		dictionary.remove("DecodeParms");
		filters = new ArrayList<String>();
		filters.add("FlateDecode");
		decodeParams = null;
		return compressed.length;
	}
	
	private void applyFilters() {
		uncompressed = compressed;
		int index = 0;
		for (String filter : filters) {
			if (Objects.equals(filter, "FlateDecode") || Objects.equals(filter, "Fl")) {
				assert uncompressed != null;
				int[] inOutLen = new int[] {uncompressed.length};
				byte[] rawUncompressed = FlateCodec.inflate(uncompressed);
				inOutLen[0] = rawUncompressed.length;
				// Both default to 1. For example, Predictor 12 with Columns 5 triggers PNG
				// unfiltering, while Columns 1 skips it.
				int predictor = getDecodeParam(index, "Predictor", 1);
				int columns = getDecodeParam(index, "Columns", 1);

				if (predictor > 1 && columns > 1)
				{
					uncompressed = Arrays.copyOf(FlateCodec.unfilterPng(rawUncompressed, 0, inOutLen, predictor, columns),inOutLen[0]);
				} else
					uncompressed = rawUncompressed;
			}
			// The index advances for every filter, including unrecognised ones, so each
			// decode-parameter map stays matched to its filter by position.
			index++;
		}
	}
	
	private int getDecodeParam(int filterIndex, String propname, int valIfUnspecified) {
		// A null list, a list too short for this filter, or an absent key all fall back to the
		// default.
		if (decodeParams != null && decodeParams.size() > filterIndex && decodeParams.get(filterIndex).containsKey(propname)) {
			return decodeParams.get(filterIndex).get(propname);
		}
		else {
			return valIfUnspecified;
		}
	}
}
