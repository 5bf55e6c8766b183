/*
 * Holds an indirect reference as an object number and a generation. It writes itself back as "id
 * gen R" and supports comparison, copying and in-place retargeting.
 */
package com.quanelix.pdf.cos;

public class CosRef extends CosObject {
    private long objId;
    private long genId;
    
    /**
     * Packs the object number above the low 16 bits of the generation, so 3 and 1 give 196609;
     * generation bits above the low 16 are dropped.
     */
    public long getHash() {
    	return (objId << 16) | (genId & 0xFFFF);
    }
    
    public long getRefObjId() {
    	return objId;
    }
    
    public long getRefGenId() {
    	return genId;
    }    
    
    @Override
    void writeTo(PdfOutput ps) {
    	ps.write(Long.toString(objId));
    	ps.write(" ");
    	ps.write(Long.toString(genId));
    	ps.write(" ");
    	ps.write("R");    	
    }

	@Override
	public CosObject cloneCosObj() {
		CosRef ref = new CosRef(objId, genId);
		CosObject cosObj = ref;
    	cosObj.cloneId(this);
		return cosObj;
	}
    
    public boolean equalId(CosRef cosRef) {
    	if ((objId == cosRef.objId) && (genId == cosRef.genId)) {
    		return true;
    	}
    	return false;   	
    }
    
    /**
     * Creates CosRef
     * @param objId
     * @param genId
     */
	public CosRef(long objId, long genId) {
		super();
        this.objId = objId;
        this.genId = genId;
	}
	
	public void updateRef(CosRef newCosId) {
		objId = newCosId.objId;
		genId = newCosId.genId;
	}
	
	/**
	 * Object 0 with generation 0 counts as a null reference.
	 */
	public boolean isNull() {
		return (objId==0 && genId==0);
	}
}
