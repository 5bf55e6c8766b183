package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.config.VeoUserData;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

/**
 * Fassades for VCO component. This class supports the following methods:
 * <ul>
 * <li>createAuditEntry() - create new audit entry object;</li>
 * <li>getAnnotationList() - create an object with the list of VEO Annotation
 * objects;</li>
 * <li>getContentClassList() - create an object with the list of VEO Content
 * Class objects;</li>
 * <li>getContentObjectList() - create an object with the list of VEO Content
 * Object objects;</li>
 * <li>getFolderList() - create an object with the list of VEO Folder objects;</li>
 * <li>getParameterizedQueryList() - create an object with the list of VEO
 * Parameterized Query objects;</li>
 * <li>getRDSegmentList() - create an object with the list of VEO RDSegment
 * objects;</li>
 * <li>getRevisionList() - create empty revision list in VCO and return reference
 * on it;</li>
 * <li>getRevisionList() - create an object with the list of VEO Revision objects;</li>
 * <li>createAnnotation() - create new annotation object;</li>
 * <li>createRevision() - create new revision object.</li>
 * <li>getRubberStampTemplateList() - create list of rs templates objects on VCO side;</li>
 * </ul>
 */
public class VeoFactory extends VeoObject {
    /**
     * Replaced by every execCommand call, so each method reads the response of the call it just
     * made. Two calls interleaved on one instance would overwrite each other's response.
     */
    private VeoMapFacadeIF facade = null;

    /**
     * Passed to every execCommand, both as the session argument and as the session owning the
     * resulting list items.
     */
    private VeoSession veoSession = null;

    /**
     * Target of every "create" command (401–421). Each method then sends its remaining commands to
     * the ID that the create command returns, not to this one.
     */
    private String factoryID = null;

    /**
     * Contructor for VeoFactory returns an object.
     * 
     * @param s
     *            the VeoSession object
     * @param sid
     *            the factory ID
     * @exception ExpandableException
     */
    public VeoFactory(VeoSession s, String sid) throws ExpandableException {
        // Starts out as the facade for interface version "1_0". Every method replaces it with the
        // result of its first execCommand before reading any response from it.
        facade = VeoFacadeFactory.getFacade("1_0");
        veoSession = s;
        factoryID = sid;
    }

    /**
     * Create an object with the list of annotations matching the annotation filter.
     * Retrieve the list in buffers of up to requestCount records each. Include only
     * the specified attributes for each record returned. Without a filter the call
     * is delegated to the overload without filter.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param CObjId
     *            the content object ID
     * @param annotFilter
     *            the annotation filter
     * @param revId
     *            the revision ID
     * @param annotId
     *            the annotation ID
     * @param startPage
     *            the first page
     * @param endPage
     *            the last page
     * @param selectAttrs
     *            the attributes for each Annotation in the list
     * @return the Veo list object containing the annotations
     * @exception ExpandableException
     */
    public VeoList getAnnotationList(int requestCount, String CObjId, String annotFilter, String revId,
            String annotId, int startPage, int endPage, String[] selectAttrs) throws ExpandableException {
        // Parameters are traced before the filter check, so the delegating call below enters a
        // second trace.
        Trace trace = enter("getAnnotationList(r,CObjId," + annotFilter + "," + revId + "," + annotId + ","
                + startPage + "," + endPage + ",c)");
        // With a null or empty filter, this behaves exactly like the overload without a filter. No
        // list is created on the server by this call.
        if (annotFilter == null || annotFilter.equals("")) {
            return getAnnotationList(requestCount, CObjId, revId, annotId, startPage, endPage, selectAttrs);
        }
        VeoList veoAnnotationList = null;

        // convert integer to string
        String startPageStr = Integer.toString(startPage);
        String endPageStr = Integer.toString(endPage);

        try {
            // create annotation list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 409,
                    null, null, null);
            String annListID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("annListID = " + annListID);

            // set attributes (parameters) on annotation list
            String[] paramNames = null;
            String[] paramValues = null;
            // The branches are tested in order. If annotId and CObjId are both given, revId is not
            // sent even when it is present. The page range is sent only when CObjId is the sole
            // ID. The filter is added in every branch.
            if ((annotId != null) && (CObjId != null)) {
                paramNames = new String[3];
                paramValues = new String[3];
                paramNames[0] = "annotId";
                paramValues[0] = annotId;

                paramNames[1] = "CObjId";
                paramValues[1] = CObjId;

                paramNames[2] = "annotFilter";
                paramValues[2] = annotFilter;
            }
            else if ((annotId != null) && (revId != null)) {
                paramNames = new String[3];
                paramValues = new String[3];
                paramNames[0] = "annotId";
                paramValues[0] = annotId;

                paramNames[1] = "revId";
                paramValues[1] = revId;

                paramNames[2] = "annotFilter";
                paramValues[2] = annotFilter;
            }
            else if ((annotId == null) && (CObjId != null) && (revId == null)) {
                paramNames = new String[4];
                paramValues = new String[4];
                paramNames[0] = "startPage";
                paramValues[0] = startPageStr;

                paramNames[1] = "endPage";
                paramValues[1] = endPageStr;

                paramNames[2] = "CObjId";
                paramValues[2] = CObjId;

                paramNames[3] = "annotFilter";
                paramValues[3] = annotFilter;
            }
            // The parameter arrays are left null when no branch matched, for example when all
            // three IDs are null.
            if (trace.isActive() && paramNames != null)
                for (int paramCount = 0; paramCount < paramNames.length; paramCount++)
                    trace.inform("param: " + paramNames[paramCount] + " = " + paramValues[paramCount]);

            // Names and values are matched by index, so both arrays must be the same length and in
            // the same order.
            facade = veoSession.execCommand(veoSession, 0, annListID, 101, paramNames,
                    paramValues, null);

            if (trace.isActive())
                trace.inform("set attrs successfully");

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, annListID,
                    1003, null, null, selectAttrs);

            // Column names come from the response of this fetch and are shared by every row of the
            // buffer.
            ArrayValue veoColumnNames = facade.getResponseColNames();
            int veoRowCount = facade.getResponseRowCount();
            int totalAnnotationCount = veoRowCount;
            if (trace.isActive())
                trace.inform("First buffer: annCount = " + veoRowCount);

            // create an result VEO list object for all returned Annotations.
            veoAnnotationList = new VeoList(veoSession, annListID, 12, veoRowCount);

            for (int index = 0; index < veoRowCount; ++index) // fill VeoAnnotation
                                                              // array
            {
                // Rows are addressed as "Row0", "Row1", … within the current buffer. The index
                // restarts at 0 for each buffer fetched.
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoAnnotation veoAnnotationItem = new VeoAnnotation();
                veoAnnotationItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoAnnotation object to the list
                veoAnnotationList.addElement(veoAnnotationItem);
            }

            // get the next buffer of records if available and the next record set
            // returned
            while (veoRowCount == requestCount) {
                facade = veoSession.execCommand(veoSession, requestCount, annListID,
                        1001, null, null, selectAttrs);
                // Column names are re-read for each buffer, because each 1001 response carries its
                // own.
                veoColumnNames = facade.getResponseColNames();
                veoRowCount = facade.getResponseRowCount();

                totalAnnotationCount += veoRowCount;

                if (trace.isActive())
                    trace
                            .inform("Next buffer: rowCount = " + veoRowCount + ", totalAnnotationCount = "
                                    + totalAnnotationCount);

                for (int i = 0; i < veoRowCount; ++i) // fill VeoAnnotation array
                {
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    VeoAnnotation veoAnnotationItem = new VeoAnnotation();
                    veoAnnotationItem.init(veoSession, veoColumnNames, veoRowValues);

                    // add the new VeoAnnotation object to the list
                    veoAnnotationList.addElement(veoAnnotationItem);
                }
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make annotation list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_ANNOTATION_LIST"));
        }
        trace.leave();
        return veoAnnotationList;
    }

    /**
     * Create an object with the list of annotations of the object specified. Retrieve
     * the list in buffers of up to requestCount records each. Include only the
     * specified attributes for each record returned.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param CObjId
     *            the content object ID
     * @param revId
     *            the revision ID
     * @param annotId
     *            the annotation ID
     * @param startPage
     *            the first page
     * @param endPage
     *            the last page
     * @param selectAttrs
     *            the attributes for each Annotation in the list
     * @return the Veo list object containing the annotations
     * @exception ExpandableException
     */
    public VeoList getAnnotationList(int requestCount, String CObjId, String revId, String annotId, int startPage,
            int endPage, String[] selectAttrs) throws ExpandableException {
        // Same flow as the filtered overload without the annotFilter attribute. The attribute
        // arrays here are one entry shorter per branch.
        Trace trace = enter("getAnnotationList(r,CObjId,revId,annotId," + startPage + "," + endPage + ",c)");
        VeoList veoAnnotationList = null;

        // convert integer to string
        String startPageStr = Integer.toString(startPage);
        String endPageStr = Integer.toString(endPage);

        try {
            // create annotation list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 409,
                    null, null, null);
            String annListID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("annListID = " + annListID);

            // set attributes (parameters) on annotation list
            String[] paramNames = null;
            String[] paramValues = null;
            // Precedence: annotId with CObjId, then annotId with revId, then CObjId alone with a
            // page range. Any other combination leaves the arrays null.
            if ((annotId != null) && (CObjId != null)) {
                paramNames = new String[2];
                paramValues = new String[2];
                paramNames[0] = "annotId";
                paramValues[0] = annotId;

                paramNames[1] = "CObjId";
                paramValues[1] = CObjId;
            }
            else if ((annotId != null) && (revId != null)) {
                paramNames = new String[2];
                paramValues = new String[2];
                paramNames[0] = "annotId";
                paramValues[0] = annotId;

                paramNames[1] = "revId";
                paramValues[1] = revId;
            }
            else if ((annotId == null) && (CObjId != null) && (revId == null)) {
                paramNames = new String[3];
                paramValues = new String[3];
                paramNames[0] = "startPage";
                paramValues[0] = startPageStr;

                paramNames[1] = "endPage";
                paramValues[1] = endPageStr;

                paramNames[2] = "CObjId";
                paramValues[2] = CObjId;
            }
            if (trace.isActive() && paramNames != null)
                for (int paramCount = 0; paramCount < paramNames.length; paramCount++)
                    trace.inform("param: " + paramNames[paramCount] + " = " + paramValues[paramCount]);

            facade = veoSession.execCommand(veoSession, 0, annListID, 101, paramNames,
                    paramValues, null);

            if (trace.isActive())
                trace.inform("set attrs successfully");

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, annListID,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            int veoRowCount = facade.getResponseRowCount();
            int totalAnnotationCount = veoRowCount;
            if (trace.isActive())
                trace.inform("First buffer: annCount = " + veoRowCount);

            // create an result VEO list object for all returned Annotations.
            veoAnnotationList = new VeoList(veoSession, annListID, 12, veoRowCount);

            for (int index = 0; index < veoRowCount; ++index) // fill VeoAnnotation
                                                              // array
            {
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoAnnotation veoAnnotationItem = new VeoAnnotation();
                veoAnnotationItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoAnnotation object to the list
                veoAnnotationList.addElement(veoAnnotationItem);
            }

            // get the next buffer of records if available and the next record set
            // returned
            while (veoRowCount == requestCount) {
                facade = veoSession.execCommand(veoSession, requestCount, annListID,
                        1001, null, null, selectAttrs);
                veoColumnNames = facade.getResponseColNames();
                veoRowCount = facade.getResponseRowCount();

                totalAnnotationCount += veoRowCount;

                if (trace.isActive())
                    trace
                            .inform("Next buffer: rowCount = " + veoRowCount + ", totalAnnotationCount = "
                                    + totalAnnotationCount);

                for (int i = 0; i < veoRowCount; ++i) // fill VeoAnnotation array
                {
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    VeoAnnotation veoAnnotationItem = new VeoAnnotation();
                    veoAnnotationItem.init(veoSession, veoColumnNames, veoRowValues);

                    // add the new VeoAnnotation object to the list
                    veoAnnotationList.addElement(veoAnnotationItem);
                }
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make annotation list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_ANNOTATION_LIST"));
        }
        trace.leave();
        return veoAnnotationList;
    }

    /**
     * Create an object with the list of annotations of an RD segment of the specified
     * object. The command for VCO lang = 1003 (Fetch by column names)
     * 
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param CObjId
     *            the object ID specified
     * @param segName
     *            the RD segment name
     * @param selectAttrs
     *            the attributes for each Annotation in the list
     * @return the Veo list object containing the annotations
     * @exception ExpandableException
     */
    public VeoList getAnnotationListForRDSegments(int requestCount, String CObjId, String revId, String annotId,
            String segName, int startPage, int endPage, String[] selectAttrs) throws ExpandableException {
        Trace trace = enter("getAnnotationListForRDSegments(r,CObjId,revId,annotId,segName," + startPage
                + "," + endPage + ",c)");
        VeoList veoAnnotationList = null;

        // convert integer to string
        String startPageStr = Integer.toString(startPage);
        String endPageStr = Integer.toString(endPage);

        // These checks throw inside the try block, so the caller receives them wrapped as
        // CANNOT_MAKE_ANNOTATION_LIST, with the specific message as the cause.
        try {
            // return error if parameters incorrect
            if ((CObjId == null) || (CObjId.equals(""))) {
                trace.alert("CObjId is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#COBJID_IS_NULL_OR_EMPTY"));
            }

            if ((segName == null) || (segName.equals(""))) {
                trace.alert("segName is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#RDSEGMENT_NAME_IS_NULL_OR_EMPTY"));
            }

            // annotId is only traced and is never added to the attributes.
            if (annotId != null)
                trace.alert("VEO will ignore annotation Id because it does not supported in VCO yet");

            // an empty revId is treated as null
            if (revId != null) {
                if (revId.equals(""))
                    revId = null;
            }

            // create annotation list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 409,
                    null, null, null);
            String annListID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("annListID = " + annListID);

            // set attributes (parameters) on annotation list

            String[] paramNames = null;
            String[] paramValues = null;
            if (revId == null) {
                paramNames = new String[4];
                paramValues = new String[4];
                paramNames[0] = "startPage";
                paramValues[0] = startPageStr;

                paramNames[1] = "endPage";
                paramValues[1] = endPageStr;

                paramNames[2] = "CObjId";
                paramValues[2] = CObjId;

                paramNames[3] = "segName";
                paramValues[3] = segName;
            }
            else if (revId != null) {
                paramNames = new String[5];
                paramValues = new String[5];

                paramNames[0] = "startPage";
                paramValues[0] = startPageStr;

                paramNames[1] = "endPage";
                paramValues[1] = endPageStr;

                paramNames[2] = "CObjId";
                paramValues[2] = CObjId;

                paramNames[3] = "revId";
                paramValues[3] = revId;

                paramNames[4] = "segName";
                paramValues[4] = segName;
            }
            if (trace.isActive())
                for (int paramCount = 0; paramCount < paramNames.length; paramCount++)
                    trace.inform("name[" + paramCount + "] = " + paramNames[paramCount] + " value["
                            + paramCount + "] = " + paramValues[paramCount]);

            facade = veoSession.execCommand(veoSession, 0, annListID, 101, paramNames,
                    paramValues, null);

            if (trace.isActive())
                trace.inform("after set attrs");

            // Only one 1003 fetch is made and no 1001 follows. At most requestCount annotations
            // are returned for the segment.
            facade = veoSession.execCommand(veoSession, requestCount, annListID,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            int veoRowCount = facade.getResponseRowCount();
            int colCount = veoColumnNames.size();

            if (trace.isActive())
                trace.inform("First buffer: annCount = " + veoRowCount + " attrCount = " + colCount);

            veoAnnotationList = new VeoList(veoSession, annListID, 12, veoRowCount);

            for (int index = 0; index < veoRowCount; ++index) // fill VeoAnnotation array
            {
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoAnnotation veoAnnotationItem = new VeoAnnotation();
                veoAnnotationItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoAnnotation object to the list
                veoAnnotationList.addElement(veoAnnotationItem);
            }
        }

        catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make annotation list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_ANNOTATION_LIST"));
        }
        trace.leave();
        return veoAnnotationList;
    }

    /**
     * Create an object with the list of content classes. Retrieve the list in buffers
     * of up to requestCount records each. Include only the specified attributes for
     * each record returned
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param folderPath
     *            the path name to searched
     * @param contentType
     *            the type of content to be returned
     * @param sortOrder
     *            the sort order type
     * @param selectAttrs
     *            the attributes for each content class in the list
     * @return the Veo list object containing the content classes
     * @exception ExpandableException
     */
    public VeoList getContentClassList(int requestCount, String folderPath, String contentType, String sortOrder,
            String[] selectAttrs) throws ExpandableException {
        Trace trace = enter("getContentClassList(r," + folderPath + "," + contentType + "," + sortOrder
                + ",c)");
        VeoList veoContentClassList = null;

        try {
            // create content class list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    402, null, null, null);
            String ccListID = facade.getResponseReturnValue();

            // set default parameters if they are not set
            if (folderPath == null) folderPath = new String("/");
            if (contentType == null) contentType = new String("-1");
            if (sortOrder == null) sortOrder = new String("0");

            // set attributes (parameters) on content class list
            String[] paramNames = { "folderPath", "contentType", "sortOrder" };
            String[] paramValues = { folderPath, contentType, sortOrder };

            facade = veoSession.execCommand(veoSession, 0, ccListID, 101,
                    paramNames, paramValues, null);
            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, ccListID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned content classes.
            veoContentClassList = new VeoList(veoSession, ccListID, 1, veoRowCount);

            // When tracing is active every row is read twice, once here for the log and once below
            // to build the items.
            if (trace.isActive()) {
                for (int rowCount = 0; rowCount < facade.getResponseRowCount(); rowCount++) {
                    trace.inform("CC[" + rowCount + "]");
                    String rowName = "Row" + Integer.toString(rowCount);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int index = 0; index < facade.getResponseRowCount(); ++index) // fill VeoContentClass array
            {
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoContentClass veoContentClassItem = new VeoContentClass();
                veoContentClassItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoContentClass object to the list
                veoContentClassList.addElement(veoContentClassItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make content class list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_CONTENT_CLASS_LIST"));
        }
        trace.leave();
        return veoContentClassList;
    }

    /**
     * Create an object with the list of content objects. Retrieve the list in buffers
     * of up to requestCount records each. Include only the specified attributes for
     * each record returned
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param folderPath
     *            the path name to searched
     * @param cclsName
     *            the name of the content class folder for content object list to be
     *            returned
     * @param contentType
     *            the type of content for content object list to be returned
     * @param sortOrder
     *            the sort order type
     * @param selectAttrs
     *            the attributes for each content object in the list
     * @return the Veo list object containing the content objects
     * @exception ExpandableException
     */
    public VeoList getContentObjectList(int requestCount, String folderPath, String cclsName,
            String contentType, String sortOrder, String[] selectAttrs) throws ExpandableException,
    WrappedException {
        Trace trace = enter("getContentObjectList(r," + folderPath + "," + cclsName + "," + contentType + ","
                + sortOrder + ",c)");
        VeoList veoContentObjectList = null;

        try {
            // create content objects list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    403, null, null, null);
            String coListID = facade.getResponseReturnValue();

            // set default parameters if they are not set
            if (contentType == null) contentType = new String("0");
            if (sortOrder == null) sortOrder = new String("0");

            String[] paramNames = null;
            String[] paramValues = null;

            // At least one of folderPath or cclsName is required. When both are given, both are
            // sent. The exception is thrown after the list has already been created on the server,
            // and is wrapped by the catch below.
            if ((folderPath == null) && (cclsName == null))
                throw new ExpandableException(new VeoErrorMessage("&X#NO_FOLDER_PATH_AND_CCLS_NAME"));
            else if ((folderPath == null) && (cclsName != null)) {
                paramNames = new String[3];
                paramValues = new String[3];
                paramNames[0] = "CClsName";
                paramValues[0] = cclsName;

                paramNames[1] = "contentType";
                paramValues[1] = contentType;

                paramNames[2] = "sortOrder";
                paramValues[2] = sortOrder;
            }
            else if ((folderPath != null) && (cclsName == null)) {
                paramNames = new String[3];
                paramValues = new String[3];
                paramNames[0] = "folderPath";
                paramValues[0] = folderPath;

                paramNames[1] = "contentType";
                paramValues[1] = contentType;

                paramNames[2] = "sortOrder";
                paramValues[2] = sortOrder;
            }
            else if ((folderPath != null) && (cclsName != null)) {
                paramNames = new String[4];
                paramValues = new String[4];
                paramNames[0] = "folderPath";
                paramValues[0] = folderPath;

                paramNames[1] = "CClsName";
                paramValues[1] = cclsName;

                paramNames[2] = "contentType";
                paramValues[2] = contentType;

                paramNames[3] = "sortOrder";
                paramValues[3] = sortOrder;
            }

            facade = veoSession.execCommand(veoSession, 0, coListID, 101,
                    paramNames, paramValues, null);

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, coListID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();

            int veoRowCount = facade.getResponseRowCount();
            // create an result VEO list object for all returned content objects.
            veoContentObjectList = new VeoList(veoSession, coListID, 2, veoRowCount);

            if (trace.isActive()) {
                for (int rowCount = 0; rowCount < facade.getResponseRowCount(); rowCount++) {
                    trace.inform("CO[" + rowCount + "]");
                    String rowName = "Row" + Integer.toString(rowCount);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int index = 0; index < facade.getResponseRowCount(); ++index) // fill VeoContentObject array
            {
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoContentObject veoContentObjectItem = new VeoContentObject();
                veoContentObjectItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoContentObject object to the list
                veoContentObjectList.addElement(veoContentObjectItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make content object list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_CONTENT_OBJECT_LIST"));
        }
        trace.leave();
        return veoContentObjectList;
    }

    /**
     * Create an object with the list of folders. Retrieve the list in buffers of up
     * to requestCount records each. Include only the specified attributes for each
     * record returned
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param parentFolderPath
     *            the path name to searched
     * @param selectAttrs
     *            the attributes for each folder in the list
     * @return the Veo list object containing the folders
     * @exception ExpandableException
     */
    public VeoList getFolderList(int requestCount, String parentFolderPath, String[] selectAttrs)
    throws ExpandableException {
        Trace trace = enter("getFolderList(r," + parentFolderPath + ",c)");
        VeoList veoFolderList = null;

        try {
            // create retrieval criteria in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 401,
                    null, null, null);
            String refLstID = facade.getResponseReturnValue();

            // do not pass null
            if (parentFolderPath == null) parentFolderPath = new String("");

            // set attributes (parameters) on folder list
            String[] paramNames = { "parentFolderPath" };
            String[] paramValues = { parentFolderPath };
            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned folders.
            veoFolderList = new VeoList(veoSession, refLstID, 0, veoRowCount);

            if (trace.isActive()) {
                for (int rowCount = 0; rowCount < facade.getResponseRowCount(); rowCount++) {
                    trace.inform("Folder[" + rowCount + "]");
                    String rowName = "Row" + Integer.toString(rowCount);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int index = 0; index < veoRowCount; ++index) // fill VeoFolder array
            {
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoFolder veoFolderItem = new VeoFolder();
                veoFolderItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoFolder object to the list
                veoFolderList.addElement(veoFolderItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make folder list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_FOLDER_LIST"));
        }
        trace.leave();
        return veoFolderList;
    }

    /**
     * Create an object with the list of folders. Retrieve the list in buffers of up
     * to requestCount records each. Include only the specified attributes for each
     * record returned.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param folderPath
     *            the folder path specified
     * @param cclsName
     *            the content class specified
     * @param selectAttrs
     *            the attributes for each folder in the list
     * @return the Veo list object containing the folders
     * @exception ExpandableException
     */
    public VeoList getFolderList(int requestCount, String folderPath, String cclsName, String[] selectAttrs)
    throws ExpandableException {
        Trace trace = enter("getFolderList(r," + folderPath + "," + cclsName + ",c)");
        VeoList veoFolderList = null;

        try {
            // create retrieval criteria in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 401,
                    null, null, null);
            String refLstID = facade.getResponseReturnValue();

            String[] paramNames = null;
            String[] paramValues = null;
            // When both folderPath and cclsName are null, null arrays are sent to command 101.
            if ((folderPath != null) && (cclsName != null)) {
                paramNames = new String[2];
                paramValues = new String[2];
                paramNames[0] = "folderPath";
                paramNames[1] = "CClsName";
                paramValues[0] = folderPath;
                paramValues[1] = cclsName;
            }
            else if ((folderPath == null) && (cclsName != null)) {
                paramNames = new String[1];
                paramValues = new String[1];
                paramNames[0] = "CClsName";
                paramValues[0] = cclsName;
            }
            else if ((folderPath != null) && (cclsName == null)) {
                paramNames = new String[1];
                paramValues = new String[1];
                paramNames[0] = "folderPath";
                paramValues[0] = folderPath;
            }

            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned folders.
            veoFolderList = new VeoList(veoSession, refLstID, 0, veoRowCount);

            if (trace.isActive()) {
                for (int rowCount = 0; rowCount < facade.getResponseRowCount(); rowCount++) {
                    trace.inform("Folder[" + rowCount + "]");
                    String rowName = "Row" + Integer.toString(rowCount);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int index = 0; index < veoRowCount; ++index) // fill VeoFolder array
            {
                String rowName = "Row" + Integer.toString(index);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoFolder veoFolderItem = new VeoFolder();
                veoFolderItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoFolder object to the list
                veoFolderList.addElement(veoFolderItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make folder list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_FOLDER_LIST"));
        }
        trace.leave();
        return veoFolderList;
    }

    /**
     * Create an object with the list of omni link query objects (index type "3").
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @return the Veo list object containing the query objects
     * @exception ExpandableException
     */
    public VeoList getOmniLinkList(int requestCount) throws ExpandableException {
        // A shortcut for the query list with ndxType "3".
        final String R_LINK_TYPE = "3";
        return getParameterizedQueryList(requestCount, R_LINK_TYPE);
    }

    /**
     * Create an object with the list of query objects. All attributes are returned
     * for each record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param ndxType
     *            the index type to searche
     * @return the Veo list object containing the query objects
     * @exception ExpandableException
     */
    public VeoList getParameterizedQueryList(int requestCount, String ndxType) throws ExpandableException {
        Trace trace = enter("getParameterizedQueryList(requestCount," + ndxType + ")");

        VeoList veoQueryList = null;
        try {
            // create list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    405, null, null, null);
            String refLstID = facade.getResponseReturnValue();
            // A null list ID stops the method before any attribute is set.
            if (refLstID == null) throw new ExpandableException(
                    new VeoErrorMessage("&X#PQLIST_ID_IS_NULL"));

            // do not pass null
            if (ndxType == null) ndxType = new String("0");

            // set attributes (parameters) on query list
            String[] paramNames = { "ndxType" };
            String[] paramValues = { ndxType };

            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);

            // select all attributes
            String[] selectAttrs;
            selectAttrs = new String[1];
            selectAttrs[0] = "*";

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned queries.
            veoQueryList = new VeoList(veoSession, refLstID, 4, veoRowCount);

            if (trace.isActive()) {
                // The trace loop is bounded by the number of row names, while the fill loop below
                // is bounded by the row count.
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    if (trace.isActive()) trace.inform("PQ[" + i + "]");
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < veoRowCount; ++i) // fill VeoParameterizedQuery array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoParameterizedQuery veoQueryItem = new VeoParameterizedQuery();
                veoQueryItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new veoQueryItem object to the list
                veoQueryList.addElement(veoQueryItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make parameterized query list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_QUERY_LIST"));
        }
        trace.leave();
        return veoQueryList;
    }

    /**
     * getParameterizedQueryList(requestCount,ndxType,ndxName,offlineSeqNum) Create an
     * object with the list of query objects. All attributes are returned for each
     * record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param ndxType
     *            the index type to searche
     * @param ndxName
     *            the index name to searche
     * @param offlineSeqNum
     *            the offline session specified
     * @return the Veo list object containing the query objects
     * @exception ExpandableException
     */
    public VeoList getParameterizedQueryList(int requestCount, String ndxType, String ndxName,
            String offlineSeqNum) throws ExpandableException {
        Trace trace = enter("getParameterizedQueryList(r," + ndxType + "," + ndxName + "," + offlineSeqNum
                + ")");

        VeoList veoQueryList = null;
        try {
            // create list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    405, null, null, null);
            String refLstID = facade.getResponseReturnValue();
            if (refLstID == null) throw new ExpandableException(
                    new VeoErrorMessage("&X#PQLIST_ID_IS_NULL"));

            // do not pass null
            if ((ndxType == null) || (ndxType.equals("")))
                ndxType = new String("0");

            // Without an ndxName the call falls back to the two-argument form, which creates its
            // own list. offlineSeqNum is defaulted to "0" only when an ndxName is present.
            if ((ndxName == null) || (ndxName.equals("")))
                return getParameterizedQueryList(requestCount, ndxType);
            else if ((offlineSeqNum == null) || (offlineSeqNum.equals("")))
                offlineSeqNum = "0";

            // set attributes (parameters) on query list
            String[] paramNames = { "ndxType", "ndxName", "offlineSeqNum" };
            String[] paramValues = { ndxType, ndxName, offlineSeqNum };

            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);

            // select all attributes
            String[] selectAttrs;
            selectAttrs = new String[1];
            selectAttrs[0] = "*";

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned queries.
            veoQueryList = new VeoList(veoSession, refLstID, 4, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++)// by rows
                {
                    trace.inform("rowNames[" + i + "] = "
                            + veoRowNames.get(i).toString());
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform("attr[" + attrCount + "]:   "
                                        + veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < veoRowCount; ++i) // fill VeoParameterizedQuery array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoParameterizedQuery veoQueryItem = new VeoParameterizedQuery();
                veoQueryItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new veoQueryItem object to the list
                veoQueryList.addElement(veoQueryItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make parameterized query list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_QUERY_LIST"));
        }
        trace.leave();
        return veoQueryList;
    }

    /**
     * Create an object with the list of dockLinks. All attributes are returned for
     * each record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param searchValue
     *            the value to search for
     * @param searchBy
     *            the search mode: "0" or "2" by index name, "1" by description
     * @return the Veo list object containing the doclinks
     * @exception ExpandableException
     */
    public VeoList getDoclinkList(int requestCount, String searchValue, String searchBy)
    throws ExpandableException {
        Trace trace = enter("getDoclinkList(r," + searchValue + "," + searchBy + ")");
        VeoList veoQueryList = null;
        try {
            // create list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    405, null, null, null);
            String refLstID = facade.getResponseReturnValue();

            // searching by one of three atts only
            String ndxName = "";
            String description = "";

            if (refLstID == null) throw new ExpandableException(
                    new VeoErrorMessage("&X#PQLIST_ID_IS_NULL"));
            // Checking searchBy and searchValue
            else if ((searchBy == null) || (searchValue == null))
                throw new Exception("One or both searchValue '" + searchValue + "' or/and searchBy = "
                        + searchBy + " are incorrect");
            else if (searchBy.equals("0"))
                ndxName = searchValue;
            else if (searchBy.equals("2"))
                ndxName = searchValue;
            else if (searchBy.equals("1"))
                description = searchValue;
            // set attributes (parameters) on query list
            String[] paramNames = { "ndxType", "ndxName", "description", "RLNKDEF", "SearchBy" };
            // ndxType is always "0" and RLNKDEF is always "3", whatever the arguments are.
            String[] paramValues = { "0", ndxName, description, "3", searchBy };

            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);

            // select all attributes
            String[] selectAttrs;
            selectAttrs = new String[1];
            selectAttrs[0] = "*";

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned doclinks.
            veoQueryList = new VeoList(veoSession, refLstID, 4, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++)// by rows
                {
                    trace.inform("rowNames[" + i + "] = " + veoRowNames.get(i).toString());
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform("attr[" + attrCount + "]:   "
                                        + veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < veoRowCount; ++i) // fill VeoParameterizedQuery array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoParameterizedQuery veoQueryItem = new VeoParameterizedQuery();
                veoQueryItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new veoQueryItem object to the list
                veoQueryList.addElement(veoQueryItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make parameterized query list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_QUERY_LIST"));
        }
        trace.leave();
        return veoQueryList;
    }

    /**
     * Create an object with the list of RDSegments with the given name for the
     * specified object. Only one record is requested. The command for VCO lang = 1003
     * (Fetch by column names)
     * 
     * @param CObjId
     *            the object ID specified
     * @param segName
     *            the RD segment name
     * @param selectAttrs
     *            the attributes for each RDSegment in the list
     * @return the Veo list object containing the RDSegments
     * @exception ExpandableException
     */
    public VeoList getRDSegmentListBySegmentName(String CObjId, String segName, String[] selectAttrs)
    throws ExpandableException {
        Trace trace = enter("getRDSegmentListBySegmentName(" + CObjId + "," + segName + ",c)");
        VeoList veoRDSegList = null;

        try {
            // create RD Segment list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    408, null, null, null);
            String rdSegListID = facade.getResponseReturnValue();
            if (rdSegListID == null) throw new ExpandableException(
                    new VeoErrorMessage("&X#RDSEGMENT_LIST_ID_IS_NULL"));
            if (trace.isActive())
                trace.inform("rdSegListID = " + rdSegListID);

            // set attributes (parameters) on RD Segment list
            String[] paramNames;
            String[] paramValues;

            // These checks run after the list was created on the server. Both IDs must be
            // non-null, but empty strings pass.
            if (CObjId == null) throw new ExpandableException(new VeoErrorMessage("&X#NO_CObjId"));
            if (segName == null) throw new ExpandableException(new VeoErrorMessage("&X#NO_segName"));

            paramNames = new String[2];
            paramValues = new String[2];
            paramNames[0] = "CObjId";
            paramValues[0] = CObjId;
            paramNames[1] = "segName";
            paramValues[1] = segName;

            facade = veoSession.execCommand(veoSession, 0, rdSegListID, 101,
                    paramNames, paramValues, null);

            if (trace.isActive())
                trace.inform("set attrs on rdSegList OK");

            // get ONE record and get the record set returned
            facade = veoSession.execCommand(veoSession, 1, rdSegListID, 1003,
                    null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();
            // create an result VEO list object
            veoRDSegList = new VeoList(veoSession, rdSegListID, 6, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("rowNames[" + i + "] = " + veoRowNames.get(i).toString());
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform("attr[" + attrCount + "]:   "
                                        + veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            if (trace.isActive())
                trace.inform("start making rdSeg list");

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill rdSegment
                                                                   // array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoRDSegment veoRDSegItem = new VeoRDSegment();
                veoRDSegItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new rdSegment object to the list
                veoRDSegList.addElement(veoRDSegItem);
            }
            if (trace.isActive())
                trace.inform("RDSegment list OK");

        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make RDSegment list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_RDSEGMENT_LIST"));
        }
        trace.leave();
        return veoRDSegList;
    }

    /**
     * Create an object with the list of RDSegments for the specified object. The
     * command for VCO lang = 1003 (Fetch by column names)
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param CObjId
     *            the object ID specified
     * @param selectAttrs
     *            the attributes for each RDSegment in the list
     * @return the Veo list object containing the RDSegments
     * @exception ExpandableException
     */
    public VeoList getRDSegmentList(int requestCount, String CObjId, String[] selectAttrs)
    throws ExpandableException {
        Trace trace = enter("getRDSegmentList(requestCount," + CObjId + ",c)");
        VeoList veoRDSegList = null;

        try {
            // create RD Segment list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    408, null, null, null);
            String rdSegListID = facade.getResponseReturnValue();
            if (rdSegListID == null) throw new ExpandableException(
                    new VeoErrorMessage("&X#RDSEGMENT_LIST_ID_IS_NULL"));
            if (trace.isActive())
                trace.inform("rdSegListID = " + rdSegListID);

            // set attributes (parameters) on RD Segment list
            String[] paramNames;
            String[] paramValues;

            // CObjId must be non-null. Only the first buffer of up to requestCount segments is
            // fetched.
            if (CObjId == null) throw new ExpandableException(new VeoErrorMessage("&X#NO_CObjId"));

            paramNames = new String[1];
            paramValues = new String[1];
            paramNames[0] = "CObjId";
            paramValues[0] = CObjId;

            facade = veoSession.execCommand(veoSession, 0, rdSegListID, 101,
                    paramNames, paramValues, null);

            if (trace.isActive())
                trace.inform("set attrs on rdSegList OK");

            // get first buffer of records and get the record set returned
            facade = veoSession.execCommand(veoSession, requestCount, rdSegListID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object
            veoRDSegList = new VeoList(veoSession, rdSegListID, 6, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("rowNames[" + i + "] = " + veoRowNames.get(i).toString());
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform("attr[" + attrCount + "]:   "
                                        + veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            if (trace.isActive())
                trace.inform("start making rdSeg list");

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill rdSegment
                                                                   // array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoRDSegment veoRDSegItem = new VeoRDSegment();
                veoRDSegItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new rdSegment object to the list
                veoRDSegList.addElement(veoRDSegItem);
            }
            if (trace.isActive())
                trace.inform("RDSegment list OK");

        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make RDSegment list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_RDSEGMENT_LIST"));
        }
        trace.leave();
        return veoRDSegList;
    }

    /**
     * Creates empty rev list in VCO and return reference on it for further population
     * with data.
     * 
     * @exception ExpandableException
     * @return the Veo rev list reference.
     */
    public String getRevisionList() throws ExpandableException {
        Trace trace = enter("getRevisionList()");
        String revLstID = null;
        try {
            // create empty revision list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 404,
                    null, null, null);
            revLstID = facade.getResponseReturnValue();
            if (revLstID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#REVISION_LIST_ID_IS_NULL"));
            if (trace.isActive())
                trace.inform("revListID = " + revLstID);
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot make revision list");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_MAKE_REVISION_LIST"));
        }
        trace.leave();
        return revLstID;
    }

    /**
     * Create an object with the list of locked revisions. Retrieve the revision list
     * in buffers of up to requestCount records each. Include only the specified
     * attributes for each record returned
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param lockListType
     *            the type of lock list to retrieve, "2" if not given
     * @param revType
     *            the revision type, "0" if not given
     * @param selectAttrs
     *            the attributes for each Revision in the list
     * @return the Veo list object containing the revisions
     * @exception ExpandableException
     */
    public VeoList getRevisionLockList(int requestCount, String lockListType, String revType,
            String[] selectAttrs) throws ExpandableException {
        Trace trace = enter("getRevisionLockList(r," + lockListType + "," + revType + ",c)");
        VeoList veoRevisionLockList = null;
        try {
            // create revision list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 404,
                    null, null, null);
            String revLstID = facade.getResponseReturnValue();
            if (revLstID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#REVISION_LIST_ID_IS_NULL"));
            if (trace.isActive())
                trace.inform("revListID = " + revLstID);

            // Revision list
            String queryTypeList = "1";
            if ((lockListType == null) || (lockListType.equals("")))
                lockListType = "2";
            if ((revType == null) || (revType.equals("")))
                revType = "0";

            String[] paramNames = { "queryType", "lockListType", "revType" };
            String[] paramValues = { queryTypeList, lockListType, revType };

            facade = veoSession.execCommand(veoSession, 0, revLstID, 101,
                    paramNames, paramValues, null);
            facade = veoSession.execCommand(veoSession, requestCount, revLstID,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            veoRevisionLockList = new VeoList(veoSession, revLstID, 3, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) {
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);
                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace.inform("attr[" + attrCount + "]:   "
                                + veoColumnNames.get(attrCount).toString() + " = "
                                + veoRowValues.get(attrCount).toString());
                }
            }
            for (int i = 0; i < veoRowCount; ++i) {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoRevision veoRevisionItem = new VeoRevision();
                veoRevisionItem.init(veoSession, veoColumnNames, veoRowValues);
                veoRevisionLockList.addElement(veoRevisionItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make revision list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_REVISION_LIST"));
        }
        trace.leave();
        return veoRevisionLockList;
    }

    /**
     * Create an object with the list of revisions of the object specified. Retrieve
     * the revision list in buffers of up to requestCount records each. Include only
     * the specified attributes for each record returned
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param CObjId
     *            the unique identifier for the revision's object
     * @param lockListType
     *            not sent to VCO
     * @param revType
     *            not sent to VCO
     * @param selectAttrs
     *            the attributes for each Revision in the list
     * @return the Veo list object containing the revisions
     * @exception ExpandableException
     */
    public VeoList getRevisionList(int requestCount, String CObjId, String lockListType, String revType,
            String[] selectAttrs) throws ExpandableException {
        Trace trace = enter("getRevisionList(r," + CObjId + "," + lockListType + "," + revType + ",c)");

        VeoList veoRevisionList = null;
        try {
            // create revision list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 404,
                    null, null, null);
            String revListID = facade.getResponseReturnValue();
            if (revListID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#REVISION_LIST_ID_IS_NULL"));
            if (trace.isActive())
                trace.inform("revListID = " + revListID);

            // set default parameters if they are not set
            if (lockListType == null) lockListType = new String("0");
            if (revType == null) revType = new String("0");
            if (CObjId == null)
                throw new ExpandableException(new VeoErrorMessage("&X#NO_CObjId"));

            // set attributes (parameters) on revision list
            String[] paramNames = { "CObjId" };
            String[] paramValues = { CObjId };

            facade = veoSession.execCommand(veoSession, 0, revListID, 101,
                    paramNames, paramValues, null);

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, revListID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned revisions.
            veoRevisionList = new VeoList(veoSession, revListID, 3, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("rowNames[" + i + "] = " + veoRowNames.get(i).toString());
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform("attr[" + attrCount + "]:   "
                                        + veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill VeoRevision
                                                                   // array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoRevision veoRevisionItem = new VeoRevision();
                veoRevisionItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoRevision object to the list
                veoRevisionList.addElement(veoRevisionItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make revision list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_MAKE_REVISION_LIST"));
        }
        trace.leave();
        return veoRevisionList;
    }

    /**
     * getRevisionList(int requestCount, String batchId,String seqno) Create an object
     * with the list of revisions of the object specified. Retrieve the revision list
     * in buffers of up to requestCount records each. All attributes are returned for
     * each record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param batchId
     *            the batch id specified
     * @param seqno
     *            the sequence number specified
     * @return the Veo list object containing the revisions
     * @exception ExpandableException
     */
    public VeoList getRevisionList(int requestCount, String batchId, String seqno) throws ExpandableException {
        Trace trace = enter("getRevisionList(r, " + batchId + "," + seqno + ")");

        VeoList veoRevList = null;
        String[] selectAttrs;
        selectAttrs = new String[1];
        selectAttrs[0] = "*";

        try {
            // do not pass null atts
            if ((batchId == null) || (seqno == null)) {
                trace.alert(" some of atts is equal to null ");
                throw new ExpandableException(new VeoErrorMessage("&X#SOME_OF_ATTRS_IS_EQUAL_TO_NULL"));
            }

            // create revision list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 404,
                    null, null, null);
            String revListID = facade.getResponseReturnValue();
            if (revListID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#REVISION_LIST_ID_IS_NULL"));
            // Written without checking isActive, unlike the other trace messages.
            trace.inform("revListID = " + revListID);

            String[] paramNames = { "batchId", "seqno" };
            String[] paramValues = { batchId, seqno };
            facade = veoSession.execCommand(veoSession, 0, revListID, 101,
                    paramNames, paramValues, null);
            trace.inform("set attrs on revList OK");

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, revListID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned revisions.
            veoRevList = new VeoList(veoSession, revListID, 3, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("rowNames[" + i + "] = " + veoRowNames.get(i).toString());
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform("attr[" + attrCount + "]:   "
                                        + veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            if (trace.isActive())
                trace.inform("start making rev list");

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill rev array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoRevision veoRevItem = new VeoRevision();
                veoRevItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new rev object to the list
                veoRevList.addElement(veoRevItem);
            }
            if (trace.isActive())
                trace.inform("rev list OK");

        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot make hit list");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_MAKE_REVISION_LIST"));
        }
        trace.leave();
        return veoRevList;
    }

    /**
     * Create list of rubber stamp templates objects on VCO side.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param selectAttrs
     *            the attributes to return in the result list
     * @return the Veo list object containing the VeoRubberStampTemplate objects
     * @exception ExpandableException
     */
    public VeoList getRubberStampTemplateList(int requestCount, String[] selectAttrs)
    throws ExpandableException {
        Trace trace = enter("getRubberStampTemplateList(r,c)");
        VeoList veoRSTemplateList = null;

        try {
            // create list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID,
                    417, null, null, null);
            String rstList = facade.getResponseReturnValue();
            // A null ID stops the method before the fetch. No attributes are set on this list
            // before fetching.
            if (rstList == null)
                throw new ExpandableException(
                        new VeoErrorMessage("&X#RUBBER_STAMP_TEMPLATE_LIST_ID_IS_NULL"));
            if (trace.isActive())
                trace.inform("rstListID = " + rstList);

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, rstList,
                    1003, null, null, selectAttrs);

            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned RS Templates.
            veoRSTemplateList = new VeoList(veoSession, rstList, 19, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("RSTemplate[" + i + "]");
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < facade.getResponseRowCount(); ++i) {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);
                VeoRubberStampTemplate veoTemplateItem = new VeoRubberStampTemplate();
                veoTemplateItem.init(veoSession, veoColumnNames, veoRowValues);
                veoRSTemplateList.addElement(veoTemplateItem);
            }
        } catch (Exception e) {
            if (trace.isActive())
                trace.alert("Cannot make rubber stamp template list");
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_GET_RUBBER_STAMP_TEMPLATE_LIST"));
        }
        trace.leave();
        return veoRSTemplateList;
    }

    /**
     * Create an object with the list of doclink query objects (index type "0").
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @return the Veo list object containing the doclinks
     * @exception ExpandableException
     */
    public VeoList getDocLinkList(int requestCount) throws ExpandableException {
        // A shortcut for the query list with ndxType "0".
        final String DOCUMENT_LINK_TYPE = "0";
        return getParameterizedQueryList(requestCount, DOCUMENT_LINK_TYPE);
    }

    /**
     * Create an object with the list of hits. Retrieve the list in buffers of up to
     * requestCount records each. All attributes are returned for each record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param cclsName
     *            the content class name
     * @param batchId
     *            the batch id specified
     * @param hitSeqNum
     *            the hit's sequence number
     * @return the Veo list object containing the hit objects
     * @exception ExpandableException
     */
    public VeoHitList getHitList(int requestCount, String cclsName, String batchId, String hitSeqNum)
    throws ExpandableException {
        Trace trace = enter("getHitList(r," + cclsName + "," + batchId + "," + hitSeqNum + ")");
        VeoHitList veoHitList = null;

        String[] selectAttrs;
        selectAttrs = new String[1];
        selectAttrs[0] = "*";

        try {
            // do not pass null atts
            if ((cclsName == null) || (batchId == null) || (hitSeqNum == null) || (batchId.equals(""))
                    || (hitSeqNum.equals("")) || (hitSeqNum.equals(""))) {
                trace.alert("Some of atts are equal to null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#SOME_OF_ATTRS_IS_EQUAL_TO_NULL"));
            }

            // create hitlist in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 414, null,
                    null, null);
            String refLstID = facade.getResponseReturnValue();
            if (refLstID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#HIT_LIST_ID_IS_NULL"));
            trace.inform("hitListID = " + refLstID);

            String[] paramNames = { "cclsName", "batchId", "hitSeqNum" };
            String[] paramValues = { cclsName, batchId, hitSeqNum };
            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);
            trace.inform("set attrs successfully");

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned hits.
            veoHitList = new VeoHitList(veoSession, refLstID, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("Hit[" + i + "] = ");
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill VeoHit
                                                                   // array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoHit veoHitItem = new VeoHit();
                veoHitItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoHit object to the list
                veoHitList.addElement(veoHitItem);
            }
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot make hit list");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_MAKE_HIT_LIST"));
        }
        trace.leave();
        return veoHitList;
    }

    /**
     * Create an object with the list of hits for a batch. Retrieve the list in buffers
     * of up to requestCount records each. All attributes are returned for each
     * record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param batchId
     *            the batch id specified
     * @param hitSeqNum
     *            the hit's sequence number
     * @return the Veo list object containing the hit objects
     * @exception ExpandableException
     */
    public VeoHitList getHitList(int requestCount, String batchId, String hitSeqNum)
    throws ExpandableException {
        Trace trace = enter("getHitList(r," + batchId + "," + hitSeqNum + ")");
        VeoHitList veoHitList = null;

        String[] selectAttrs;
        selectAttrs = new String[1];
        selectAttrs[0] = "*";

        try {
            // do not pass null atts
            if ((batchId == null) || (hitSeqNum == null) || (batchId.equals("")) || (hitSeqNum.equals(""))) {
                trace.alert("Some of atts are equal to null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#SOME_OF_ATTRS_IS_EQUAL_TO_NULL"));
            }

            // create hitlist in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 414, null,
                    null, null);
            String refLstID = facade.getResponseReturnValue();
            if (refLstID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#HIT_LIST_ID_IS_NULL"));
            trace.inform("hitListID = " + refLstID);

            String[] paramNames = { "batchId", "hitSeqNum" };
            String[] paramValues = { batchId, hitSeqNum };
            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);
            trace.inform("set attrs successfully");

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned hits.
            veoHitList = new VeoHitList(veoSession, refLstID, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("Hit[" + i + "] = ");
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill VeoHit
                                                                   // array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoHit veoHitItem = new VeoHit();
                veoHitItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoHit object to the list
                veoHitList.addElement(veoHitItem);
            }
            if (trace.isActive())
                trace.inform("hit list OK");
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot make hit list");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_MAKE_HIT_LIST"));
        }
        trace.leave();
        return veoHitList;
    }

    /**
     * Create an object with the list of hits of a content object. Retrieve the list in
     * buffers of up to requestCount records each. All attributes are returned for
     * each record.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param cclsName
     *            the content class name
     * @param CObjId
     *            the content object ID
     * @param contentType
     *            the content type
     * @return the Veo list object containing the hit objects
     * @exception ExpandableException
     */
    public VeoHitList getHitListByCObjId(int requestCount, String cclsName, String CObjId, String contentType)
    throws ExpandableException {
        Trace trace = enter("getHitList(r," + cclsName + "," + CObjId + "," + contentType + ")");
        VeoHitList veoHitList = null;
        String[] selectAttrs;
        selectAttrs = new String[1];
        selectAttrs[0] = "*";

        try {
            // do not pass null atts
            if ((cclsName == null) || (CObjId == null) || (contentType == null) || (cclsName.equals(""))
                    || (CObjId.equals("")) || (contentType.equals(""))) {
                trace.alert("Some of atts are equal to null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#SOME_OF_ATTRS_IS_EQUAL_TO_NULL"));
            }

            // create hitlist in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 0, factoryID, 414, null,
                    null, null);
            String refLstID = facade.getResponseReturnValue();
            if (refLstID == null)
                throw new ExpandableException(new VeoErrorMessage("&X#HIT_LIST_ID_IS_NULL"));
            trace.inform("hitListID = " + refLstID);

            String[] paramNames = { "cclsName", "CObjId", "contentType" };
            String[] paramValues = { cclsName, CObjId, contentType };
            facade = veoSession.execCommand(veoSession, 0, refLstID, 101,
                    paramNames, paramValues, null);
            trace.inform("set attrs successfully");

            // get first buffer of records and get the first record set returned
            facade = veoSession.execCommand(veoSession, requestCount, refLstID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            ArrayValue veoRowNames = facade.getResponseRowNames();
            int veoRowCount = facade.getResponseRowCount();

            // create an result VEO list object for all returned hits.
            veoHitList = new VeoHitList(veoSession, refLstID, veoRowCount);

            if (trace.isActive()) {
                for (int i = 0; i < veoRowNames.size(); i++) // by rows
                {
                    trace.inform("Hit[" + i + "] = ");
                    String rowName = "Row" + Integer.toString(i);
                    ArrayValue veoRowValues = facade.getResponseRow(rowName);

                    for (int attrCount = 0; attrCount < veoRowValues.size(); ++attrCount)
                        trace
                                .inform(veoColumnNames.get(attrCount).toString() + " = "
                                        + veoRowValues.get(attrCount).toString());
                }
            }

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill VeoHit
                                                                   // array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                VeoHit veoHitItem = new VeoHit();
                veoHitItem.init(veoSession, veoColumnNames, veoRowValues);

                // add the new VeoHit object to the list
                veoHitList.addElement(veoHitItem);
            }
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot make hit list");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_MAKE_HIT_LIST"));
        }
        trace.leave();
        return veoHitList;
    }

    /**
     * Return the ID attribute of this VeoObject.
     * 
     * @return String the ID attribute of the VeoObject
     */
    protected String getID() {
        // The factory ID is the target of the create commands 410 and 415 through 421.
        return factoryID;
    }

    /**
     * Create a new annotation object. The annotation object created is the specified
     * annotationType.
     * 
     * @param annotationType
     *            the type of annotation requested
     * @return the new annotation object
     * @exception ExpandableException
     */
    public VeoAnnotation createAnnotation(String annotationType) throws ExpandableException {
        Trace trace = enter("createAnnotation(" + annotationType + ")");
        VeoAnnotation veoNewAnnotation = null;

        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric input. That
            // exception is not an ExpandableException, so it is not extended by the catch below.
            // Valid types are 0 to 4 only; for example, "2" creates a VeoAttachment.
            switch (Integer.parseInt(annotationType)) {
                case 0:
                    veoNewAnnotation = new VeoMark();
                    break;
                case 1:
                    veoNewAnnotation = new VeoRubberStamp();
                    break;
                case 2:
                    veoNewAnnotation = new VeoAttachment();
                    break;
                case 3:
                    veoNewAnnotation = new VeoStickyNote();
                    break;
                case 4:
                    veoNewAnnotation = new VeoJournalNote();
                    break;
                default:
                    throw new ExpandableException(new VeoErrorMessage("&X#NOT_VALID_ANNOTATION_TYPE"));
            }
            // The type is set on the client object before the server call. If the call fails, the
            // object is discarded.
            veoNewAnnotation.setAnnotationType(annotationType);

            if (trace.isActive())
                trace.inform("factoryID = " + getID());

            // set annotation type parameter on VCO side
            String[] paramNames = { "annotationType" };
            String[] paramValues = { annotationType };

            // The type is passed together with the create command, so no separate 101 step is
            // needed.
            facade = veoSession.execCommand(veoSession, 1, getID(),
                    410, paramNames, paramValues, null);
            String annotID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("annotationID = " + annotID);
            veoNewAnnotation.setID(annotID);
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot create annotation");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_ANNOTATION"));
        }
        trace.leave();
        return veoNewAnnotation;
    }

    /**
     * Create a new user data object. Create user data on VCO side and initialize it
     * by setting its attributes.
     * 
     * @param userId
     *            VEO userID of the creator
     * @param type
     *            VEO data type
     * @param dataName
     *            String parameter
     * @return the new VeoUserData object
     * @exception ExpandableException
     */
    public VeoUserData createUserData(String userId, String type, String dataName) throws ExpandableException {
        Trace trace = enter("createUserData(" + userId + "," + type + "," + dataName + ")");
        VeoUserData veoNewUserData = null;

        try {
            // do not pass null atts
            if ((userId == null) || (userId.equals("")) || (type == null) || (type.equals(""))
                    || (dataName == null) || (dataName.equals(""))) {
                trace.alert("Some of atts are equal to null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#SOME_OF_ATTRS_IS_EQUAL_TO_NULL"));
            }

            if (trace.isActive())
                trace.inform("factoryID = " + getID());

            // create user data on VCO side.
            facade = veoSession.execCommand(veoSession, 1, getID(), 419,
                    null, null, null);
            String userDataID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("userDataID = " + userDataID);

            // set atributes on VCO user data object
            String[] paramNames = { "userId", "type", "dataName" };
            String[] paramValues = { userId, type, dataName };
            // The response is not kept in facade. The next read of facade would still see the
            // create response.
            veoSession.execCommand(veoSession, 1, userDataID, 101,
                    paramNames, paramValues, null);
            if (trace.isActive())
                trace.inform("set attrs successfuly on object userDataID = " + userDataID);

            // create VEO user data object.
            veoNewUserData = new VeoUserData();
            // init with only the ID leaves the attributes to be loaded from the server object.
            veoNewUserData.init(veoSession, userDataID);
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot create user data");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_VEO_USER_DATA"));
        }
        trace.leave();
        return veoNewUserData;
    }

    /**
     * Create a new rubber stamp template object. Create rubber stamp template on VCO
     * side and return java presentation using its ID.
     * 
     * @return the new VeoRubberStampTemplate object
     * @exception ExpandableException
     */
    public VeoRubberStampTemplate createRubberStampTemplate() throws ExpandableException {
        Trace trace = enter("createRubberStampTemplate()");
        VeoRubberStampTemplate newVeoRubberStampTemplate = null;

        try {
            facade = veoSession.execCommand(veoSession, 1, getID(),
                    418, null, null, null);
            String rsTemplateID = facade.getResponseReturnValue();
            // A null ID stops the method. An empty ID is accepted.
            if (rsTemplateID == null) {
                trace.alert("rubber stamp template ID is null");
                throw new ExpandableException(new VeoErrorMessage("&X#NEW_RS_TEMPLATE_ID_IS_NULL"));
            }
            if (trace.isActive())
                trace.inform("rubber stamp template ID = " + rsTemplateID);
            newVeoRubberStampTemplate = new VeoRubberStampTemplate();
            newVeoRubberStampTemplate.init(veoSession, rsTemplateID);
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot create rubber stamp template");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_RS_TEMPLATE"));
        }
        trace.leave();
        return newVeoRubberStampTemplate;
    }

    /**
     * Create a new revision object. The revision object created is for the specified
     * content class; the content class is set on the server side object before the
     * revision is initialized.
     * 
     * @param cClsName
     *            the name of the content class for which to create revision
     * @return the new revision object
     * @exception ExpandableException
     */
    public VeoRevision createRevision(String cClsName) throws ExpandableException {
        Trace trace = enter("createRevision(" + cClsName + ")");
        VeoRevision veoNewRevision = null;

        try {
            // Only null is rejected, despite the message. An empty name is sent to the server.
            if (cClsName == null) {
                trace.alert("CClsName is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#CCLSNAME_IS_NULL_OR_EMPTY"));
            }

            // create new revision object on VCO side
            facade = veoSession.execCommand(veoSession, 1, getID(), 415,
                    null, null, null);
            String revisionID = facade.getResponseReturnValue();
            if (revisionID == null) {
                trace.alert("revisionID is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#NEW_REVISION_ID_IS_NULL_OR_EMPTY"));
            }

            if (trace.isActive())
                trace.inform("revisionID = " + revisionID);

            veoNewRevision = new VeoRevision();

            // set the content class on the server side revision object
            setObjectAttrOnServer(veoSession, revisionID, "CClsName", cClsName);

            // These are the attributes init loads for the new revision.
            String[] paremeterNames = { "ID", "CClsName", "indexList", "indexValueList" };
            veoNewRevision.init(veoSession, revisionID, paremeterNames);
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot create new revision");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_NEW_REVISION"));
        }
        trace.leave();
        return veoNewRevision;
    }

    /**
     * Create an object with the list of audit entries of a content object, or of an
     * image given by batch id and image sequence number. Returns null if neither is
     * given.
     * 
     * @param requestCount
     *            the number of records to request at one time
     * @param cObjId
     *            the content object ID
     * @param batchId
     *            the batch id
     * @param imageSeqNumber
     *            the image sequence number
     * @return the Veo list object containing the audit entries
     * @exception ExpandableException
     */
    public VeoList createAuditEntryList(int requestCount, String cObjId, String batchId, String imageSeqNumber)
    throws ExpandableException {
        Trace trace = enter("createAuditEntryList(r," + cObjId + "," + batchId + "," + imageSeqNumber + ")");
        String[] selectAttrs;
        selectAttrs = new String[1];
        selectAttrs[0] = "*";
        VeoAuditEntry newAuditEntry;
        VeoList auditEntryList = null;

        try {
            String[] paramNames;
            String[] paramValues;

            // A non-empty cObjId takes precedence, and batchId and imageSeqNumber are then
            // ignored. Without it, both batchId and imageSeqNumber must be non-empty, otherwise
            // the method returns null and no list is created.
            if ((cObjId == null) || (cObjId.equals(""))) {
                if ((batchId == null) || (batchId.equals("")) || ((imageSeqNumber == null) || (imageSeqNumber.equals(""))))
                    return null;
                else {
                    paramNames = new String[2];
                    paramValues = new String[2];
                    paramNames[0] = "batchId";
                    paramNames[1] = "imageSeqNumber";
                    paramValues[0] = batchId;
                    paramValues[1] = imageSeqNumber;

                    if (trace.isActive()) {
                        trace.inform("batchId = " + batchId);
                        trace.inform("imageSeqNumber = " + imageSeqNumber);
                    }
                }
            } else { // cobjid is set
                paramNames = new String[1];
                paramValues = new String[1];
                paramNames[0] = "CObjId";
                paramValues[0] = cObjId;

                if (trace.isActive())
                    trace.inform("CObjId = " + cObjId);
            }

            // create audit entry list in VCO and get back its id
            facade = veoSession.execCommand(veoSession, 1, getID(), 421,
                    null, null, null);
            String auditEntryListID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("Got AuditEntryListID = " + auditEntryListID);

            // set audit entry list parameters on VCO side
            veoSession.execCommand(veoSession, 0, auditEntryListID, 101,
                    paramNames, paramValues, null);
            if (trace.isActive())
                trace.inform("set AuditEntryList params successfully");

            // get first buffer of audit entry records and get the first record set
            // returned
            facade = veoSession.execCommand(veoSession, requestCount, auditEntryListID,
                    1003, null, null, selectAttrs);
            ArrayValue veoColumnNames = facade.getResponseColNames();
            // A single buffer of up to requestCount entries is fetched, and no further buffers are
            // requested.
            int totalAuditEntryCount = facade.getResponseRowCount();
            if (trace.isActive())
                trace.inform("First buffer: " + totalAuditEntryCount + " audit entries");

            // create an VEO list object for all returned audit entries.
            auditEntryList = new VeoList(veoSession, auditEntryListID, 23, totalAuditEntryCount);

            for (int i = 0; i < facade.getResponseRowCount(); ++i) // fill audit
                                                                   // entry array
            {
                String rowName = "Row" + Integer.toString(i);
                ArrayValue veoRowValues = facade.getResponseRow(rowName);

                newAuditEntry = new VeoAuditEntry();
                newAuditEntry.init(veoSession, veoColumnNames, veoRowValues);

                auditEntryList.addElement(newAuditEntry);
            }

            if (trace.isActive())
                trace.inform("AuditEntry VeoList populated with data");

        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot create audit entry list object");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_AUDIT_ENTRY_OBJECT"));
        }
        trace.leave();
        return auditEntryList;
    }

    /**
     * Create a new auditentry object for storing its attributes and populate entry
     * with data on VCO side
     * 
     * @param CObjId
     *            the VCO ID of the content object
     * @param opcode
     *            the operation code
     * @param sequenceNumber
     *            the sequence number of the audit entry. May be empty
     * @param noteNumber
     *            the note number of the audit entry. May be empty
     * @param pagenumber
     *            the page number of the audit entry
     * @param userName
     *            the user name which issued the audit. May be empty, then the logon
     *            user of the session is used
     * @param nodeId
     *            the node name of the user workstation or IP address. May be empty,
     *            then the client IP address of the session is used
     * @param comment
     *            the AuditEntry comment
     * @return the new veoauditentry object
     * @exception ExpandableException
     */
    public VeoAuditEntry createAuditEntry(String CObjId, String opcode, String sequenceNumber,
            String noteNumber, String pagenumber, String userName, String nodeId, String comment)
    throws ExpandableException {
        Trace trace = enter("createAuditEntry( " + CObjId + "," + opcode + "," + sequenceNumber + ","
                + noteNumber + "," + pagenumber + "," + userName + "," + nodeId + "," + comment + ")");
        VeoAuditEntry newVeoAuditEntryObj = null;

        try {
            // CObjId and opcode are required. Both are checked before anything is created on the
            // server.
            if ((CObjId == null) || (CObjId.equals(""))) {
                if (trace.isActive())
                    trace.inform("CObjId is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#COBJID_IS_NULL_OR_EMPTY"));
            }

            if ((opcode == null) || (opcode.equals(""))) {
                if (trace.isActive())
                    trace.inform("opCode is null or empty");
                throw new ExpandableException(new VeoErrorMessage("&X#OPCODE_IS_NULL_OR_EMPTY"));
            }

            // Optional values become "" so the value array holds no nulls. pagenumber is not
            // defaulted and is sent as given.
            if (sequenceNumber == null) sequenceNumber = "";
            if (noteNumber == null) noteNumber = "";
            // An empty userName falls back to the session's logon user, or "" when there is none.
            // nodeId falls back to the client IP address in the same way.
            if ((userName == null) || (userName.equals(""))) {
                userName = "";
                if ((veoSession.getLogonUserId() != null) && (!veoSession.getLogonUserId().equals(""))) {
                    userName = veoSession.getLogonUserId();
                }
            }
            if ((nodeId == null) || (nodeId.equals(""))) {
                nodeId = "";
                if ((veoSession.getClientIpAddr() != null) && (!veoSession.getClientIpAddr().equals(""))) {
                    nodeId = veoSession.getClientIpAddr();
                }
            }
            if (comment == null) comment = "";

            if (trace.isActive())
                trace.inform("userName = " + userName + ", nodeId = " + nodeId);

            // set auditentry params on VCO side
            String[] paramNames = { "CObjId", "opcode", "sequenceNumber", "noteNumber",
                    "pageNumber", "userName", "nodeId", "comment" };
            String[] paramValues = { CObjId, opcode, sequenceNumber, noteNumber, pagenumber, userName, nodeId,
                    comment };

            // create audit entry object on VCO side
            facade = veoSession.execCommand(veoSession, 1, getID(), 420,
                    null, null, null);
            String auditEntryObjID = facade.getResponseReturnValue();
            if (trace.isActive())
                trace.inform("Got VCO AuditEntry ID = " + auditEntryObjID);

            veoSession.execCommand(veoSession, 0, auditEntryObjID, 101,
                    paramNames, paramValues, null);
            if (trace.isActive())
                trace.inform("VCO AuditEntry populated successfully");

            // create VEO object and init it with VCO AuditEntry object ID
            newVeoAuditEntryObj = new VeoAuditEntry();
            // init with only the ID reads the attributes just set from the server object.
            newVeoAuditEntryObj.init(veoSession, auditEntryObjID);
        } catch (ExpandableException e) {
            if (trace.isActive())
                trace.alert("Cannot create audit entry object");
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_AUDIT_ENTRY_OBJECT"));
        }
        trace.leave();
        return newVeoAuditEntryObj;
    }
}
