/*
 * Runs one server round trip selected by a command string. prepareEmptyContainer builds a request
 * ContentContainer for that command, and retrieveContent sends it to the viewer's URL and returns
 * the reply. A handler for that command then applies the reply to rubber stamp templates, to the
 * report index search state or to the document's content bytes. Command, page, range, index and
 * printer settings come from the constructors and setters and must be in place before run. A
 * template loaded here is kept in a static field, which a later edit request on any instance
 * reads.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplate;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.annotation.RubberStampText;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.RubberStampReloadEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.gui.EditRubberStampDialog;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.container.ContentContainer;

import java.awt.Cursor;
import java.util.Properties;
import java.util.Vector;

/**
 * ExpensiveLoadingActions <br>
 * <b>Purpose:</b> <br>
 * Handles the long time loading activities.<p>
 **/

public class ExpensiveLoadingActions extends VeoReloadActions {
    /**
     * Command string that selects the branch in run, prepareEmptyContainer and
     * mergeWithExistingContainer; it is compared with equals, so it must not be null.
     */
    private String cmd = "";
    private boolean reloadPage = false;

    /**
     * Request built by the latest prepareEmptyContainer call; retrieveContent sends whatever this
     * holds, so the prepare step must come first.
     */
    ContentContainer reloadContainer = null;
    private String attribute = "";

    /**
     * Page range sent only by the fallback branch of prepareEmptyContainer; -1 stays in the
     * request unless setStartRange or setEndRange is called.
     */
    private int startRange = -1;
    private int endRange = -1;

    /**
     * Index name, criteria value and next-buffer flag are sent only for getHitPages, and getNext
     * also decides how setHitPages moves through the hits.
     */
    String indexValue = "";
    String indexName = "";
    boolean getNext = false;

    /**
     * Pages used only by getOnlyContent, where the request spans startPage to endPage and starts
     * at startPage.
     */
    private int startPage = 0;
    private int endPage = 0;



    /**
     * Sent as the printerName command property of auditEntryPrintObject requests; it stays empty
     * unless setPrinterName is called.
     */
    private String printerName = "";


    /**
     * Always true here, so every debug-guarded timestamp line is written.
     */
    private boolean debug = true;


    /**
     * Static, so it is shared by every instance: processRubberStampTemplate stores the loaded
     * template here, and the editRubberstampTemplate request reads its properties, texts and image
     * from it.
     */
    public static RubberStampTemplate stampTmplt = null;

    public static RubberStampTemplateManager rstMngr = null;


    /**
     * For commands that work on the page's current number; attribute names the rubber stamp
     * template for the template commands.
     */
    public ExpensiveLoadingActions (String cmd,
            Manager manager,
            AbstractPage abstractPage,
            String attribute,
            boolean reloadPage) {

        // reloadPage is passed to the superclass and also kept in this class's own field.
        super(manager, abstractPage, reloadPage);
        this.abstractPage = abstractPage;
        this.cmd = cmd;
        this.reloadPage = reloadPage;
        this.attribute = attribute;

    }

    /**
     * For getOnlyContent, which requests the range startPage to endPage instead of the current
     * page.
     */
    public ExpensiveLoadingActions (String cmd,
                                    Manager manager,
                                    AbstractPage abstractPage,
                                    String attributePN,
                                    int startPage,
                                    int endPage,
                                    boolean reloadPage) {

        super(manager, abstractPage, reloadPage);
        this.abstractPage = abstractPage;
        this.cmd = cmd;
        this.reloadPage = reloadPage;
        this.attribute = attributePN;
       this.startPage = startPage;
       this.endPage = endPage;

    }


    /**
     * Runs this <code>ExpensiveLoadingActions</code> object; and handles the given
     * command input properly.
     */
    @Override
    public void run (){

        if (debug) Log.printTimestamp("ExpensiveLoadingActions:run() " );

        try {

            // Every branch rebuilds reloadContainer before sending, so a request never reuses
            // fields left over from an earlier command.
            if (cmd.equals("loadRubberstampTemplateList")){

                prepareEmptyContainer(cmd);
                //retrieve content from server
                ContentContainer returnCC = retrieveContent();
                //set new content into AbstractPage
                mergeWithExistingContainer(returnCC);
            }
            else if (cmd.equals("loadRubberstampTemplate")){
                prepareEmptyContainer(cmd);
                ContentContainer returnCC = retrieveContent();
                mergeWithExistingContainer(returnCC);
            }
            else if (cmd.equals("editRubberstampTemplate")){
                prepareEmptyContainer(cmd);
                ContentContainer returnCC = retrieveContent();
                //now we call the in-memory method to take the returned cc
                //object from editTemplate
                returnCC = EditRubberStampDialog.cc;
                mergeWithExistingContainer(returnCC);
            }else if (cmd.equals("fetchQueries")){
                prepareEmptyContainer(cmd);
                ContentContainer returnCC=retrieveContent();
                setQueries(returnCC);
            }else if (cmd.equals("getHitPages")){
                prepareEmptyContainer(cmd);
                ContentContainer returnCC = retrieveContent();
                setHitPages(returnCC);
            }  else if (cmd.equals("getOnlyContent")){
                Log.printTimestamp("ExpensiveLoadingAction:run() got cmd = GET_ONLY_CONTENT");
                prepareEmptyContainer(cmd);
                ContentContainer returnCC = retrieveContent();
                setContentOnDocument(returnCC);
            }
            else{
                // Any other command, including the audit commands, is sent only for its side
                // effect on the server; the reply is dropped.
                prepareEmptyContainer(cmd);
                retrieveContent();
            }

        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }

        if (debug) Log.printTimestamp("ExpensiveLoadingActions:run() leave");

    }


    /**
     * Prepares the transfer container for reloads communicating with
     * the server.
     */
    public void prepareEmptyContainer (String cmd){
        // A fresh container on each call, so fields set for one command never leak into the next
        // request.
        reloadContainer = new ContentContainer();
        String veoID = super.getManager().getContentViewerParameters().getVeoObjectId();
        int thisPageNumber = 0;
        // With no page the page number stays 0; this guard covers only this line, and the template
        // branches still read abstractPage directly.
        if(this.abstractPage != null) thisPageNumber = this.abstractPage.getPage();

        if (cmd.equals("loadRubberstampTemplateList")){
            reloadContainer.setStartPage(thisPageNumber);
            reloadContainer.setEndPage(thisPageNumber);
            reloadContainer.setCurrentPage(thisPageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setCommand(204);
        }//if LOAD_RUBBERSTAMP_TEMPLATE_LIST
        else if (cmd.equals("loadRubberstampTemplate")){
            // The template is looked up by the attribute passed to the constructor, and its ID
            // tells the server which template to return.
            RubberStampTemplate rst = this.abstractPage.getRubberStampTemplateManager().getTemplate(attribute);
            String rubberStampID = rst.getID();
            reloadContainer.setStartPage(thisPageNumber);
            reloadContainer.setEndPage(thisPageNumber);
            reloadContainer.setCurrentPage(thisPageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(veoID);
            reloadContainer.setCommand(206);
            reloadContainer.setRSTemplateID(rubberStampID);
            Log.printTimestamp("reloadContainer.getRSTemplateID() =  " + reloadContainer.getRSTemplateID() );
        }//if LOAD_RUBBERSTAMP_TEMPLATE
        else if (cmd.equals("editRubberstampTemplate")){
            RubberStampTemplate rst = this.abstractPage.getRubberStampTemplateManager().getTemplate(attribute);
            String rubberStampID = rst.getID();
            reloadContainer.setStartPage(thisPageNumber);
            reloadContainer.setEndPage(thisPageNumber);
            reloadContainer.setCurrentPage(thisPageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(veoID);
            // Properties come from the static stampTmplt, which is set when a template is loaded,
            // so a load should run before an edit.
            reloadContainer.setRsTemplateProp(this.stampTmplt.getProperties());

            Vector rubberStampTextData = this.stampTmplt.getRubberStampTextData();
            Vector lrubberStampTextData = new Vector();

            // Each RubberStampText is reduced to its Properties before sending; an empty or
            // missing text list leaves the request's text list unset.
            if(rubberStampTextData != null && rubberStampTextData.size() > 0){
                for(int x = 0; x < rubberStampTextData.size(); x++){
                    RubberStampText rsText = (RubberStampText)rubberStampTextData.get(x);
                    lrubberStampTextData.add(rsText.getProperties());
                }

                reloadContainer.setRsTemplateTextPropList(lrubberStampTextData);
            }

            // Image properties and bytes are attached only when the template holds a non-empty
            // image.
            if(this.stampTmplt.getImage() != null && this.stampTmplt.getImage().length > 0){
               reloadContainer.setRsTemplateImageProp(this.stampTmplt.getImageProperties());
               reloadContainer.setRsTemplateImageData(this.stampTmplt.getImage());
            }

            reloadContainer.setRSTemplateID(rubberStampID);
            reloadContainer.setCommand(207);
            Log.printTimestamp("reloadContainer.getRSTemplateID() =  " + reloadContainer.getRSTemplateID() );
            Log.printTimestamp("reloadContainer.getRSTemplateID() =  " + reloadContainer.getRsTemplateTextPropList()  );
        }//if EDIT_RUBBERSTAMP_TEMPLATE
        else if(cmd.equals("fetchQueries")){
            if(debug)Log.printTimestamp("ExpensiveLoadingActions:prepareEmptyContainer() - KCMD_GET_REPORT_INDEX_PQUERY_LIST " );
            reloadContainer.setStartPage(thisPageNumber);
            reloadContainer.setEndPage(thisPageNumber);
            reloadContainer.setCurrentPage(thisPageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(veoID);
            reloadContainer.setCommand(1100);
        }//if FetchQuries
        else if(cmd.equals("getHitPages")){
            if(debug)Log.printTimestamp("ExpensiveLoadingActions::prepareEmptyContainer() - CMD_GET_REPORT_INDEX_PAGE_LIST " );
            reloadContainer.setStartPage(thisPageNumber);
            reloadContainer.setEndPage(thisPageNumber);
            reloadContainer.setCurrentPage(thisPageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(veoID);
            reloadContainer.setCommand(1101);
            // Name and criteria value come from setIndexName and setIndexValue; with the flag
            // false setHitPages starts a new search, with true it continues the current one.
            reloadContainer.setReportIndexName(this.getIndexName());
            reloadContainer.setReportIndexCriteriaValue(this.getIndexValue());
            Log.printTimestamp("ExpensiveLoadingActions:prepareEmptyContainer() Setting Criteria = " + reloadContainer.getReportIndexName() + " / " + reloadContainer.getReportIndexValue());
            reloadContainer.setNextBufferReportIndexHitsRequested(this.isGetNext());
        } else if(cmd.equals("getOnlyContent")){
            if(debug)Log.printTimestamp("ExpensiveLoadingActions:prepareEmptyContainer() - GET_ONLY_CONTENT " );
            // Unlike the other branches this one ignores the page's current number and uses the
            // constructor's page span.
            reloadContainer.setStartPage(this.startPage);
            reloadContainer.setEndPage(this.endPage);
            reloadContainer.setCurrentPage(this.startPage);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(veoID);
            reloadContainer.setCommand(9010);
        }
        else {

            reloadContainer.setStartPage(thisPageNumber);
            reloadContainer.setEndPage(thisPageNumber);
            reloadContainer.setCurrentPage(thisPageNumber);
            reloadContainer.setSubVeoObjectId(String.valueOf(super.getManager().getContentViewerParameters().getSubVeoObjectId()));
            reloadContainer.setContentID(veoID);
            // The range defaults to -1 on both ends unless the setters were called before run.
            reloadContainer.setPageRangeStart(this.getStartRange());
            reloadContainer.setPageRangeEnd(this.getEndRange());
            // Only the three audit commands get a command code here; any other unmatched command
            // is sent without one being set.
            if (cmd.equals("auditEntryViewObject")){
                reloadContainer.setCommand(502);
            }
            else if (cmd.equals("auditEntryPrintObject")){
                reloadContainer.setCommand(500);
                Log.printTimestamp("ExpensiveLoadingActions:prepareEmptyContainer() set container command KCMD_AUDITENTRY_PRINT");
                // The printerName entry is added to any command properties the container already
                // has, or to a new Properties when it has none.
                Properties p = reloadContainer.getCommandProp();
                if(p == null){
                   p = new Properties();
                   p.setProperty("printerName", this.printerName);
                   reloadContainer.setCommandProp(p);
                }
                else {
                    p.setProperty("printerName", this.printerName);
                    reloadContainer.setCommandProp(p);
                }
            }
            else if (cmd.equals("auditEntryEmailObject")){
                reloadContainer.setCommand(501);
            }
        }//else

    }//prepareEmptyContainer


    /**
     * Hands the returned container to the handler of the
     * current rubber stamp command.
     */
    public boolean mergeWithExistingContainer (ContentContainer cc){

         if (debug) Log.printTimestamp("ExpensiveLoadingActions:mergeWithExistingContainer() " );

        // Neither this page number nor mergedContainer feeds the result; the work is done by the
        // command-specific handler below.
        int urPageNumber = this.abstractPage.getPage();
        ContentContainer mergedContainer = new ContentContainer();

        // Only the three rubber stamp commands are handled; for any other command the container is
        // ignored.
        if(cmd.equals("loadRubberstampTemplate")) this.processRubberStampTemplate(cc);
        else if(cmd.equals("editRubberstampTemplate")) this.processEditRubberStampTemplate(cc);
        else if(cmd.equals(("loadRubberstampTemplateList")))this.showRubberStampTemplateList(cc.getRsTemplatePropList());

        if (debug) Log.printTimestamp("ExpensiveLoadingActions:mergeWithExistingContainer() leave");

        // Returns false on every path.
        return false;

    }


    /**
     * Calls the server over a URL sending containers and receiving
     * containers back as the main communication for the servlet.
     */
    public ContentContainer retrieveContent (){

        ContentContainer cc = null;

        if (debug) Log.printTimestamp("ExpensiveLoadingActions:retrieveContent() " );

        // The reply can be null; it is replaced below with an empty container, so callers never
        // get null and their getters simply return whatever a new container holds.
        cc = VeoReadingActions.readContentContainer(super.getManager().getContentViewerParameters().getVeoURL(), this.reloadContainer, super.getManager());
        if (cc == null){

            if (debug) Log.printTimestamp("ExpensiveLoadingActions:retrieveContent() did not get container");

            cc = new ContentContainer();
        }
        else {
            if (debug) Log.printTimestamp("ExpensiveLoadingActions:retrieveContent() got container");
        }

        if (debug) Log.printTimestamp("ExpensiveLoadingActions:retrieveContent() leave");

        return cc;

    }//retrieveContent


    /**
     * Registers one template per Properties entry of the reply, then announces the list so
     * listeners can refresh.
     */
    protected void showRubberStampTemplateList(Vector rstList){

        if(debug) Log.printTimestamp("ExpensiveLoadingActions:showRubberStampTemplateList(Vector myList) " + rstList.size());
        // This local manager belongs to the page and shadows the static rstMngr field, which is
        // not used here.
        RubberStampTemplateManager rstMngr = this.abstractPage.getRubberStampTemplateManager();
        AbstractPage aPage = null;
        Vector templates = null;
        for(int x = 0; x < rstList.size(); x++){
            // Each entry must be a Properties object; a different element type fails this cast.
            Properties props = (Properties)rstList.elementAt(x);

            RubberStampTemplate rst = new RubberStampTemplate(props);
            Log.printTimestamp("RubberStampName  = " + rst.getName());
            // Templates are added by name, so a name that repeats in the list is handed to the
            // manager more than once.
            rstMngr.addTemplateByName(rst);
        }
        // The event carries the raw Properties list rather than the built templates, under code
        // 315.
        CVEventDispatcher.getInstance().generateAction(
              super.getAppletKey(),
              new RubberStampReloadEvent(this, rstList, 315)
              );

        if(debug) Log.printTimestamp("ExpensiveLoadingActions:showRubberStampTemplateList() leave");
    }

    /**
     * Fills the page's existing template named by attribute with the server's reply and makes it
     * the active one.
     */
    protected void processRubberStampTemplate(ContentContainer cc){

         if(debug) Log.printTimestamp("ExpensiveLoadingActions:processRubberStampTemplate() ");

        Properties props = cc.getRsTemplateProp();
        Vector textVec = cc.getRsTemplateTextPropList();
        Properties imgProps = cc.getRsTemplateImageProp();
        byte[] imageData = cc.getRsTemplateImageData();
        RubberStampTemplateManager rstMngr = this.abstractPage.getRubberStampTemplateManager();
        AbstractPage aPage = null;
        try {
            // The template must already be registered under attribute, for example by
            // showRubberStampTemplateList, before its content is loaded.
            RubberStampTemplate rubberStampTmplt = rstMngr.getTemplate(attribute);
            rstMngr.setActiveTemplate(attribute);
            rubberStampTmplt.setProperties(props);
            // The reply's text entries replace those the template already holds.
            rubberStampTmplt.setRubberStampTextData(null);
            if(textVec != null){
                for(int x = 0; x < textVec.size(); x++){
                    Properties textProps = (Properties)textVec.elementAt(x);
                    rubberStampTmplt.addRubberStampText(textProps);
                }
            }
            // Image bytes, image properties and user name are overwritten even when the reply
            // leaves them null.
            rubberStampTmplt.setImage(imageData);
            rubberStampTmplt.setImageProperties(imgProps);
            rubberStampTmplt.setUserName(cc.getUserName());
            // Stored in the static field so a later editRubberstampTemplate request on any
            // instance sends this template.
            this.stampTmplt = rubberStampTmplt;
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }
        //  dispatch reload event
        CVEventDispatcher.getInstance().generateAction(
              super.getAppletKey(),
              new RubberStampReloadEvent(this, cc.getRsTemplatePropList(), 316)
              );

        if(debug) Log.printTimestamp("ExpensiveLoadingActions:processRubberStampTemplate() leave");
    }


    /**
     * Applies the edit dialog's container to the page's template named by attribute; unlike
     * loading, it neither updates stampTmplt nor sends an event.
     */
    protected void processEditRubberStampTemplate(ContentContainer cc){

        if(debug) Log.printTimestamp("ExpensiveLoadingActions:processEditRubberStampTemplate() ");

         Vector textVec = cc.getRsTemplateTextPropList();
        Properties imgProps = cc.getRsTemplateImageProp();
        byte[] imageData = cc.getRsTemplateImageData();

        Properties props = cc.getRsTemplateProp();
        cc.setRsTemplateProp(props);

        RubberStampTemplateManager rstMngr = this.abstractPage.getRubberStampTemplateManager();
        AbstractPage aPage = null;
        try {

            RubberStampTemplate rubberStampTmplt = rstMngr.getTemplate(attribute);
            rstMngr.setActiveTemplate(attribute);
            // The dialog's container may carry no properties or texts; the template then keeps
            // its own.
            if(props != null){
                rubberStampTmplt.setProperties(props);
            }
            if(textVec != null){
                rubberStampTmplt.setRubberStampTextData(null);
                for(int x = 0; x < textVec.size(); x++){
                    Properties textProps = (Properties)textVec.elementAt(x);
                    rubberStampTmplt.addRubberStampText(textProps);
                }
            }
            // Image and user name are replaced even when null, unlike the properties and texts
            // above.
            rubberStampTmplt.setImage(imageData);
            rubberStampTmplt.setImageProperties(imgProps);
            rubberStampTmplt.setUserName(cc.getUserName());

        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }

        if(debug) Log.printTimestamp("ExpensiveLoadingActions:processEditRubberStampTemplate() leave");
    }


    public int getStartRange() {
        return startRange;
    }

    public int getEndRange() {
        return endRange;
    }

    /**
     * Setters for the range must be called before run, since prepareEmptyContainer reads the
     * fields when building the request.
     */
    public void setEndRange(int endRange) {
        this.endRange = endRange;
    }

    public void setStartRange(int startRange) {
        this.startRange = startRange;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getIndexValue() {
        return indexValue;
    }

    /**
     * Sent as the report index name on getHitPages requests.
     */
    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public boolean isGetNext() {
        return getNext;
    }


    /**
     * Decides both the request flag and whether setHitPages restarts at the first hit or steps to
     * the next page.
     */
    public void setGetNext(boolean getNext) {
        this.getNext = getNext;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    /**
     * Applied only when the manager is a ContentManager; the document receives the query list
     * before the criteria dialog is shown.
     */
    public void setQueries(ContentContainer cc){
        Properties props = cc.getReportIndexPQueryList();
        if((this.manager instanceof ContentManager)){
            ContentManager cm = (ContentManager)this.manager;
            cm.getDocument().setQueries(props);
            cm.showCriteriaDialogBox();
        }
    }

    /**
     * The reply's page numbers replace the document's hit list in both paths.
     */
    public void setHitPages(ContentContainer cc){
        Vector vect = cc.getReportIndexPageNumberList();
        if((this.manager instanceof ContentManager)){
            ContentManager cm = (ContentManager)this.manager;
            // A new search resets the position and jumps to the first hit; a follow-up buffer
            // moves to the next page instead.
            if(!this.isGetNext()){
                cm.getDocument().setSearchMode(1); // indexed search, not the sequential one (2)
                cm.getDocument().setPageNumberVector(vect);
                cm.getDocument().resetPosition();
                cm.goToFirstPage();
            } else {
                cm.getDocument().setPageNumberVector(vect);
                cm.gotoNextPage();
                // Only the follow-up path fires a UI refresh and then restores the default cursor.
                CVEventDispatcher.getInstance().generateAction(
                      super.getAppletKey(), new UIEvent(this));
                //Seting default cursor after setting the hit pages.
                CVEventDispatcher.getInstance().generateAction(
                     super.getAppletKey(), new CursorEvent(this, Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Must be set before run to reach the print request's command properties.
     */
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    /**
     * Content bytes are stored on the document only when the manager is a ContentManager and the
     * reply holds at least one byte.
     */
    public void setContentOnDocument(ContentContainer cc){
        byte[] content = cc.getContent();
        if((this.manager instanceof ContentManager) && content != null && content.length > 0){
            Log.printTimestamp("ExpensiveLoadingActions:setContentOnDocument() got " + content.length + " bytes");
            ContentManager cm = (ContentManager)this.manager;
            cm.getDocument().setContentBytes(content);
        }
        else {
            // Also logged when bytes arrived but the manager is not a ContentManager.
            Log.printTimestamp("ExpensiveLoadingActions:setContentOnDocument() no bytes received from server");
        }
    }
}//ExpensiveLoadingActions
