/*
 * Wraps a resultset identified by ID within a session and turns its rows into hit lists. Each
 * hit-list fetch issues command 1003 for the resultset, builds one hit list per returned row,
 * loads its first buffer, and pairs the i-th hit list with the i-th enabled domain component of
 * the parameterized query. init and setParameterizedQuery must both be called before getHitLists.
 * getReportIndexHitList instead expects a single row and builds a plain VeoList.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Vector;

public class VeoResultset extends VeoObject
{
    private VeoMapFacadeIF facade = null;
    /**
     * Supplies the domain components that getHitLists pairs with the hit lists; it must be set
     * before either getHitLists is called.
     */
    private VeoParameterizedQuery parameterizedQuery = null;
    private String ID = null;
    private String resultsetID = null;
    private VeoSession veoSession = null;
    /**
     * Passed as the count argument of the hit-list command by both getHitLists methods;
     * getReportIndexHitList passes 1 instead.
     */
    private int hitListCount = 128;


    public VeoResultset() throws ExpandableException
    {
        facade = VeoFacadeFactory.getFacade("1_0");
    }


    public VeoHitList[] getHitLists(int bufferSize) throws ExpandableException
    {
        // Fetches all hit lists of this resultset and loads the first buffer of each with all
        // columns.
        Trace trace = enter("getHitLists(bufferSize)");
        try
        {

            String[] colNames = {"*"};
            facade = veoSession.execCommand(veoSession,
                    hitListCount,
                    ID,
                    1003,
                    null,
                    null,
                    colNames);
            int rowCount = facade.getResponseRowCount();
            String rowName = null;
            ArrayValue columnName = facade.getResponseColNames(); // returns the requested column names
            ArrayValue rowNames = facade.getResponseRowNames();  // returns the name of each row -> ie Row0, Row1, Row2
            ArrayValue rowInfo = null;


            // This loop is for tracing only. It assumes the rows are named "Row0", "Row1" and so
            // on, which the main loop below also relies on.
            if (trace.isActive())
            {
                for (int i = 0; i < rowNames.size(); i++)
                {
                    if (trace.isActive())
                        trace.inform("HITLIST[" + i + "]");
                    rowName = "Row" + Integer.toString(i);
                    rowInfo = facade.getResponseRow(rowName);
                    for (int j = 0; j < rowInfo.size(); j++)
                        trace.inform(columnName.get(j).toString() + " = " + rowInfo.get(j).toString());
                }
            }
            VeoHitList[] resultHitLists = new VeoHitList[rowCount];

            //------------------------------------------------------------------------------
            // don't change the algorithm of getting the domain components
            //------------------------------------------------------------------------------
            Vector allDCs = parameterizedQuery.getDomainComponentList();
            // Keeps only the components whose value is "1", in their original order. Example:
            // values "1","0","1" keep components 0 and 2.
            Vector vectorDC = new Vector();
            for (int i = 0; i < allDCs.size(); i++)
            {
                VeoDomainComponent dc = (VeoDomainComponent)allDCs.elementAt(i);
                if ((dc.getValue()).equals("1"))
                {
                    vectorDC.addElement(dc);
                }
            }  // ends for
            //------------------------------------------------------------------------------
            String hitListIID = null;
            VeoHitList hitList = null;
            // Hit list i is paired with the i-th kept component, so with the example above Row0
            // gets component 0 and Row1 gets component 2. More rows than kept components makes
            // elementAt throw an unchecked exception that the catch does not handle.
            for (int i = 0; i < rowCount; i++)
            {
                rowName = "Row" + Integer.toString(i);
                rowInfo = facade.getResponseRow(rowName);
                // The first column of each row holds the hit list's ID.
                hitListIID = rowInfo.get(0).toString();
                hitList = new VeoHitList(veoSession, hitListIID, bufferSize);
                hitList.init(veoSession, columnName, rowInfo);
                hitList.getFirstBuffer(colNames);

                // --------------------------------------------------------------------------
                // the domain component for the single list is assigned
                // --------------------------------------------------------------------------
                hitList.setDomainComponent((VeoDomainComponent)vectorDC.elementAt(i));
                resultHitLists[i] = hitList;
            }

            trace.leave();
            return resultHitLists;
        } catch (ExpandableException e)
        {
            throw e.addMessage(new VeoErrorMessage("&X#PROBLEM GETTING_HIT_LISTS"));
        }
    }

    
    /**
     * Get the first buffer of the hitLists of this resultset. To query only specific columns
     * of the hitlists, they can be specified in the array "rdScns". Otherwise all columns
     * will be retrieved.
     * @param bufferSize buffer size of each hitlist
     * @param rdScns columns to query, or null for all columns
     * @return VeoHitList[]
     **/
    public VeoHitList[] getHitLists(int bufferSize, String[] rdScns) throws ExpandableException
    {
        // Same flow as the method above, except that the first buffer of each hit list is loaded
        // with the caller's columns.
        Trace trace = enter("getHitLists(bufferSize)");
        try
        {

            String[] colNames = {"*"};
            // A null selection falls back to all columns.
            if(rdScns == null) rdScns=colNames;
            // The resultset command itself always requests all columns; rdScns affects only the
            // buffers loaded per hit list.
            facade = veoSession.execCommand(veoSession,
                    hitListCount,
                    ID,
                    1003,
                    null,
                    null,
                    colNames);
            int rowCount = facade.getResponseRowCount();
            String rowName = null;
            ArrayValue columnName = facade.getResponseColNames(); // returns the requested column names
            ArrayValue rowNames = facade.getResponseRowNames();  // returns the name of each row -> ie Row0, Row1, Row2
            ArrayValue rowInfo = null;


            if (trace.isActive())
            {
                for (int i = 0; i < rowNames.size(); i++)
                {
                    if (trace.isActive())
                        trace.inform("HITLIST[" + i + "]");
                    rowName = "Row" + Integer.toString(i);
                    rowInfo = facade.getResponseRow(rowName);
                    for (int j = 0; j < rowInfo.size(); j++)
                        trace.inform(columnName.get(j).toString() + " = " + rowInfo.get(j).toString());
                }
            }
            VeoHitList[] resultHitLists = new VeoHitList[rowCount];

            //------------------------------------------------------------------------------
            // don't change the algorithm of getting the domain components
            //------------------------------------------------------------------------------
            Vector allDCs = parameterizedQuery.getDomainComponentList();
            Vector vectorDC = new Vector();
            for (int i = 0; i < allDCs.size(); i++)
            {
                VeoDomainComponent dc = (VeoDomainComponent)allDCs.elementAt(i);
                if ((dc.getValue()).equals("1"))
                {
                    vectorDC.addElement(dc);
                }
            }  // ends for
            //------------------------------------------------------------------------------
            String hitListIID = null;
            VeoHitList hitList = null;
            for (int i = 0; i < rowCount; i++)
            {
                rowName = "Row" + Integer.toString(i);
                rowInfo = facade.getResponseRow(rowName);
                hitListIID = rowInfo.get(0).toString();
                hitList = new VeoHitList(veoSession, hitListIID, bufferSize);
                hitList.init(veoSession, columnName, rowInfo);
                hitList.getFirstBuffer(rdScns);

                // --------------------------------------------------------------------------
                // the domain component for the single list is assigned
                // --------------------------------------------------------------------------
                hitList.setDomainComponent((VeoDomainComponent)vectorDC.elementAt(i));
                resultHitLists[i] = hitList;
            }

            trace.leave();
            return resultHitLists;
        } catch (ExpandableException e)
        {
            throw e.addMessage(new VeoErrorMessage("&X#PROBLEM GETTING_HIT_LISTS"));
        }
    }


    public VeoList getReportIndexHitList(int bufferSize) throws ExpandableException
    {
        // Builds the resultset's single report-index hit list as a VeoList with its first buffer
        // loaded. Unlike getHitLists, it does not initialise the list from the row and assigns no
        // domain component.
        Trace trace = enter("getReportIndexHitList(bufferSize)");
        ArrayValue rowInfo = null;
        String hitListIID = null;
        VeoList reportIndexHitList = null;
        try
        {

            String[] colNames = {"*"};
            facade = veoSession.execCommand(veoSession,
                    1,
                    ID,
                    1003,
                    null,
                    null,
                    colNames);

            int rowCount = facade.getResponseRowCount();  // resultset should have just one report index hitlist
            // Any count other than one, including zero, is an error. Because the throw is inside
            // the try, the exception also gets the PROBLEM GETTING_HIT_LISTS message added.
            if (rowCount != 1)
            {
                if (trace.isActive())
                    trace.inform("Resultset has wrong number of report index hitlists = " + rowCount);
                throw new ExpandableException(new VeoErrorMessage("&X#RESULTSET_HAS_WRONG_NUMBER_OF_HITLISTS"));
            }
            String rowName = "Row0";  // the single row holds the report index hitlist
            rowInfo = facade.getResponseRow(rowName);
            hitListIID = rowInfo.get(0).toString();
            reportIndexHitList = new VeoList(veoSession, hitListIID, 21, bufferSize);
            reportIndexHitList.getFirstBuffer(colNames);
        } catch (ExpandableException e)
        {
            throw e.addMessage(new VeoErrorMessage("&X#PROBLEM GETTING_HIT_LISTS"));
        }
        trace.leave();
        return reportIndexHitList;
    }


    public String getID()
    {
        return ID;
    }


    public VeoParameterizedQuery getParameterizedQuery()
    {
        return parameterizedQuery;
    }


    protected void init(VeoSession veoSession, String ID)
    {
        // Only stores the session and ID; no command is sent until hit lists are requested.
        this.veoSession = veoSession;
        this.ID = ID;
    }


    protected void setParameterizedQuery(VeoParameterizedQuery parameterizedQuery)
    {
        this.parameterizedQuery = parameterizedQuery;
    }


    public int getHitListCount()
    {
        return hitListCount;
    }


    public void setHitListCount(int hitListCount)
    {
        // Takes effect on the next getHitLists call.
        this.hitListCount = hitListCount;
    }
}
