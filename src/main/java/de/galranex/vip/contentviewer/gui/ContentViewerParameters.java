package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.proxy.ProxyIp;
import de.galranex.vip.contentviewer.util.CoViUtil;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.Log;

import java.applet.Applet;
import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * This class is responsible for reading and holding the parameters of the
 * applet.
 * 
 * <p>
 <table class="coviParameterTableSmall" border=1 cellspacing=0><tbody>
 <tr><th>Parameter</th><th>Description [ Default value ]</th></tr>
 <tr><td>DEFAULT_AFP_DPI</td><td>setAfpDpi <a href="#setAfpDpi(java.lang.String)">Details</a> [ 300 ]</td></tr>
 <tr><td>ACL</td><td>setAclString <a href="#setAclString(java.lang.String)">Details</a></td></tr>
 <tr><td>ANNOTATION_SUPPORT</td><td>setAnnotationSupport <a href="#setAnnotationSupport(java.lang.String)">Details</a></td></tr>
 <tr><td>CACHE_SIZE</td><td>setCacheSize <a href="#setCacheSize(java.lang.String)">Details</a></td></tr>
 <tr><td>COOKIE</td><td>setHttpSessionCookie <a href="#setHttpSessionCookie(java.lang.String)">Details</a></td></tr>
 <tr><td>COUNTRY</td><td>setCountry <a href="#setCountry(java.lang.String)">Details</a></td></tr>
 <tr><td>CONTENT_TYPE</td><td>setContentType <a href="#setContentType(java.lang.String)">Details</a> [ IMAGE ]</td></tr>
 <tr><td>CONTENT_FILE_TYPE</td><td>setContentType <a href="#setContentType(java.lang.String)">Details</a></td></tr>
 <tr><td>DEFAULT_SAVE_FILE_FORMAT</td><td>setDefaultSaveFileFormat <a href="#setDefaultSaveFileFormat(java.lang.String)">Details</a></td></tr>
 <tr><td>DEFAULT_PDF_DPI</td><td>setDefaultPdfDpi <a href="#setDefaultPdfDpi(java.lang.String)">Details</a> [ 300 ]</td></tr>
 <tr><td>DEFAULT_PDF_BITS</td><td>setDefaultPdfBits <a href="#setDefaultPdfBits(java.lang.String)">Details</a>  [ 1 ]</td></tr>
 <tr><td>DEFAULT_PRINT_ROTATION_FOR_IMAGES</td><td>setDefaultPrintRotationForImages <a href="#setDefaultPrintRotationForImages(java.lang.String)">Details</a> [ 2 ]</td></tr>
 <tr><td>DEFAULT_PRINT_OPTION_FOR_IMAGES</td><td>setDefaultPrintOptionForImages <a href="#setDefaultPrintOptionForImages(java.lang.String)">Details</a></td></tr>
 <tr><td>DEFAULT_PRINT_OPTION_FOR_REPORTS</td><td>setDefaultPrintOptionForReports <a href="#setDefaultPrintOptionForReports(java.lang.String)">Details</a></td></tr>
 <tr><td>DEFAULT_SAVE_PAGES_OPTION</td><td>setDefaultSavePagesOption <a href="#setDefaultSavePagesOption(java.lang.String)">Details</a>[ -none- ]</td></tr>
 <tr><td>ENABLE_CACHE</td><td>setEnableCache <a href="#setEnableCache(boolean)">Details</a> [ 1 ]</td></tr>
 <tr><td>END_PAGE</td><td>setEndPage <a href="#setEndPage(java.lang.String)">Details</a> [ == start_page ]</td></tr>
 <tr><td>FILE_TYPE</td><td>setFileType <a href="#setFileType(java.lang.String)">Details</a></td></tr>
 <tr><td>FOCUS_REQUEST</td><td>setFocusRequest <a href="#setFocusRequest(java.lang.String)">Details</a>[ 1 ] </td></tr>
 <tr><td>FORMAT</td><td>setFormatType <a href="#setFormatType(java.lang.String)">Details</a> [ 0 ]</td></tr>
 <tr><td>GENERATE_URL</td><td>setGeneratedURL <a href="#setGeneratedURL(java.lang.String)">Details</a></td></tr>
 <tr><td>GET_PRINTERS</td><td>setGetPrinters <a href="#setGetPrinters(java.lang.String)">Details</a></td></tr>
 <tr><td>GREEN_BAR_COLOR</td><td>setGreenBarColor <a href="#setGreenBarColor(java.lang.String)">Details</a> [ Color( 175, 255, 175 ) ]</td></tr>
 <tr><td>HELP_URL</td><td>setHelpURL <a href="#setHelpURL(java.lang.String)">Details</a> [ -none- ]</td></tr>
 <tr><td>HIT_INDEX_HIGHLIGHT_COLOR</td><td>setHitIndexHightlightColor <a href="#setHitIndexHightlightColor(java.lang.String)">Details</a> [ ff0000 ]</td></tr>
 <tr><td>INITIAL_PAGE</td><td>setInitialPage <a href="#setInitialPage(java.lang.String)">Details</a> [ == start_page ]</td></tr>
 <tr><td>INITIAL_ZOOM</td><td>setInitialZoom <a href="#setInitialZoom(java.lang.String)">Details</a> [ FittoWidth ]</td></tr>
 <tr><td>IS_ON_COEX</td><td>setIsOnCoEx <a href="#setIsOnCoEx(java.lang.String)">Details</a> [ false ]</td></tr>
 <tr><td>IS_ON_SERVER</td><td>setIsOnServer <a href="#setIsOnServer(java.lang.String)">Details</a> [ false ]</td></tr>
 <tr><td>LANGUAGE</td><td>setLanguage <a href="#setLanguage(java.lang.String)">Details</a></td></tr>
 <tr><td>LOG_URL</td><td>setLogURL <a href="#setLogURL(java.lang.String)">Details</a></td></tr>
 <tr><td>MAIL_URL</td><td>setMailServletUrl <a href="#setMailServletUrl(java.lang.String)">Details</a></td></tr>
 <tr><td>MAIL_ATTACHMENTOPTION</td><td>setMailAttachmentOptn <a href="#setMailAttachmentOptn(int)">Details</a></td></tr>
 <tr><td>MASTER_HOST</td><td>setMasterHost <a href="#setMasterHost(java.lang.String)">Details</a></td></tr>
 <tr><td>MASTER_PORT</td><td>setMasterPort <a href="#setMasterPort(java.lang.String)">Details</a> [ 3001 ]</td></tr>
 <tr><td>MAX_CHARS_PER_LINE</td><td>setMaxCharsPerLine <a href="#setMaxCharsPerLine(java.lang.String)">Details</a> [ 80 ]</td></tr>
 <tr><td>MAX_LINES_PER_PAGE</td><td>setMaxLinesPerPage <a href="#setMaxLinesPerPage(java.lang.String)">Details</a> [ 60 ]</td></tr>
 <tr><td>MEMKEY</td><td>setMemKey <a href="#setMemKey(java.lang.String)">Details</a></td></tr>
 <tr><td>MIME_URL</td><td>setMimeURL <a href="#setMimeURL(java.lang.String)">Details</a> [ -none- ]</td></tr>
 <tr><td>OBJECT_TYPE</td><td>setObjectType <a href="#setObjectType(java.lang.String)">Details</a></td></tr>
 <tr><td>PRINT_START_PAGE</td><td>setPrintStartPage <a href="#setPrintStartPage(java.lang.String)">Details</a></td></tr>
 <tr><td>PRINT_END_PAGE</td><td>setPrintEndPage <a href="#setPrintEndPage(java.lang.String)">Details</a></td></tr>
 <tr><td>REVISION_USER_NAME</td><td>setRevisionUserName <a href="#setRevisionUserName(java.lang.String)">Details</a></td></tr>
 <tr><td>RELOAD_URL</td><td>setReloadUrl <a href="#setReloadUrl(java.lang.String)">Details</a></td></tr>
 <tr><td>SUB_VEO_OBJECT_ID</td><td>setSubVeoObjectId <a href="#setSubVeoObjectId(java.lang.String)">Details</a> [ -none- ] </td></tr>
 <tr><td>SHOW_EXTERNAL_VIEWER_BUTTON</td><td>setShowExternalViewerButton <a href="#setShowExternalViewerButton(java.lang.String)">Details</a> [ 0 ]</td></tr>
 <tr><td>START_PAGE</td><td>setStartPage <a href="#setStartPage(java.lang.String)">Details</a> [ 1 ]</td></tr>
 <tr><td>URL</td><td>setURL <a href="#setURL(java.lang.String)">Details</a> [ -none- ]</td></tr>
 <tr><td>USE_GREEN_BAR</td><td>setUseGreenBar <a href="#setUseGreenBar(java.lang.String)">Details</a> [ true ]</td></tr>
 <tr><td>USER_NAME</td><td>setUserName <a href="#setUserName(java.lang.String)">Details</a></td></tr>
 <tr><td>VEO_URL</td><td>setVeoURL <a href="#setVeoURL(java.lang.String)">Details</a> [ -none- ]</td></tr>
 <tr><td>VEO_OBJECT_ID</td><td>setVeoObjectId <a href="#setVeoObjectId(java.lang.String)">Details</a> [ -none- ]</td></tr>
 <tr><td>VEO_OL_TOP_MARGIN</td><td>setOverlayTopMargin <a href="#setOverlayTopMargin(java.lang.String)">Details</a>[ 0 ]</td></tr>
 <tr><td>VEO_OL_RIGHT_MARGIN</td><td>setOverlayRightMargin <a href="#setOverlayRightMargin(java.lang.String)">Details</a>[ 0 ]</td></tr>
 <tr><td>VEO_OL_BOTTOM_MARGIN</td><td>setOverlayBottomMargin <a href="#setOverlayBottomMargin(java.lang.String)">Details</a>[ 0 ]</td></tr>
 <tr><td>VEO_OL_LEFT_MARGIN</td><td>setOverlayLeftMargin <a href="#setOverlayLeftMargin(java.lang.String)">Details</a>[ 0 ]</td></tr>
 </tbody></table>
 * </p>
 */
public class ContentViewerParameters {

  /** URL where the meta-data (VIF) is read from. One of URL, VEO_URL/VEO_OBJECT_ID is mandatory. */
  private URL url = null;

  /**
   * URL where the content of a VEO (binary data) is read from. One of URL,
   * VEO_URL/VEO_OBJECT_ID is mandatory.
   */
  private URL m_veoURL = null;
  private String m_strVeoURL = null;

  /**
   * URL where the content of attachments of a VEO (binary data) is read from.
   * OPTIONAL
   */
  private URL m_mimeURL = null;

  /** URL of the servlet for sending e-mails. OPTIONAL */
  private URL m_mailServletURL = null;

  /** Status of the e-mail. -none- - OPTIONAL */
  private String m_mailStatus = null;

  /**
   * Identification name of a VEO to load. One of URL, VEO_URL/VEO_OBJECT_ID is
   * mandatory.
   */
  private String m_veoObjectId = null;

  /**
   * The contentType describes the content to show.
   * 
   */
  private int contentType = 0;
  public static final int IMAGE = 1, TEXT = 2;

  /**
   * The start page of report to show.
   */
  private int startPage = 0;

  /**
   * The end page of report to show.
   */
  private int endPage = 0;

  /**
   * The print start page of report to show.
   */
  private int printStartPage = 0;

  /**
   * The print end page of report to show.
   */
  private int printEndPage = 0;

  /**
   * The page to show at first.
   */
  private int initialPage = 0;

  /**
   * Number of images to cache.
   */
  private int cacheSize = 0;

  /**
   * The maximum numbers of characters which are expected to appear in one line
   * of one page. maxCharsPerLine contains this value.
   */
  private int maxCharsPerLine = 80;

  /**
   * The maximum numbers of lines which are expected to appear on one page.
   * maxLinesPerPage contains this value.
   */
  private int maxLinesPerPage = 60;

  /**
   * The top margin for an overlay content. By default the top margin is zero.
   */
  private double overlayTopMargin = 0.0;

  /**
   * The right margin for an overlay content. By default the right margin is
   * zero.
   */
  private double overlayRightMargin = 0.0;

  /**
   * The bottom margin for an overlay content. By default the bottom margin is
   * zero.
   */
  private double overlayBottomMargin = 0.0;

  /**
   * The left margin for an overlay content. By default the left margin is zero.
   */
  private double overlayLeftMargin = 0.0;

  /**
   * Flag to switch on/off a green bar.
   */
  private boolean m_useGreenBar = true;

  /** The color of the green bar. */
  private Color m_gbColor = new Color(175, 255, 175);

  /**
   * Flag which controls if the CoVi should start or not. For instance, if the
   * given parameters are not sufficient, the CoVi should not start.
   */
  private boolean m_startApplet = true;

  /**
   * Flag which indicates if parameters had to be adjusted because of wrong or
   * missing parameters.
   */
  private boolean m_adjustApplet = false;

  /**
   * The parameter value of "_CoVi_Trace_", surrounded by blanks.
   */
  private String tempM = "";

  /** The file type of the loaded content. */
  private String fileType = "";
  private URL helpURL = null;

  /**
   * Flag whether annotations are supported.
   */
  private boolean annotationSupport = true;

  /**
   * Identification name of a master which Object should be loaded additionally.
   * OPTIONAL
   */
  private String subVeoObjectKey = "";

  private String logURL = "";

  private String generatedUrl = "";

  private URL contentUrl = null;

  private String resourceUrl = null;

  private URL resourceListURL = null;

  private String formatType = "0";

  private boolean enableCache = true;

  private String fontNameReport = "";

  private String masterHost = "";

  private int masterPort = 3001;

  private int mailAttachmentOptn = 0;

  private String proxyHost = "";

  private int proxyPort = 3001;

  private int iDefaultPdfDpi = 300; // DEFAULT_PDF_DPI 300x300 dpi

  private int iDefaultPdfBits = 1; // DEFAULT_PDF_BITS monochrome

  private int iStreamPdfDpi = 0;

  private int iStreamPdfBits = 0;

  private int afpDpi = 300;

  private int initialZoom = -1;

  private String sHitIndexHightlightColor = "ff0000"; // red

  private boolean showExternalViewerButton = false;

  private String sReloadUrl = "";

  private String contentFileType = null;

  private String objectType = null;

  private java.applet.Applet applet = null;

  private String docId = "";

  private String documentId = "";

  private String sAnnotationServletUrl = null;

  private String sContentUrl = null;

  private boolean canAnnotate = true;

  private String userName = "";

  private boolean canEmail = false;

  private int iPdfRenderDpi = 300; // PDF_RENDER_DPI 300x300 dpi

  private int iPdfRenderBits = 1; // PDF_RENDER_BITS monochrome

  private String sGetPrinters = "0";

  private String focusRequest = "1";

  private String aclString = "b:11111/100,h:11111/111,s:11111/111";

  private String strDefaultSavePagesOption = "";

  private String strDefaultSaveFileFormat = "";

  private String strDefaultPrintRotationForImages = "2";

  private String strDefaultPrintOptionForImages = "";

  private String strDefaultPrintOptionForReports = "";

  private boolean isOnCoEx = false;

  private boolean isOnServer = false;

  private String language = null;

  private String country = null;

  private Object veoContentController = null;

  private String mobileOutputFilePath = null;

  private String revisionUserName = null;

  private String httpSessionCookie = null;

  private String memKey = "";

  private Method methodSetMemcachedClient = null;
  private Object objMemcachedClient = null;

  private boolean isApplication = false; // check if VeoViewer is invoked as an application

  /**
   * Constructor of the content viewer parameters. This class is responsible for
   * reading and holding the parameters of the content viewer.
   */
  public ContentViewerParameters() {

  }

  /**
   * Reads all applet parameters, then normalises them in verifyParameters. The early parameters,
   * from URL through HELP_URL, are tried first in upper case and then in lower case. All later
   * parameters are read only in upper case. Order matters: later setters can overwrite fields that
   * earlier ones set, and verifyParameters must run last so it sees the final values.
   */
  public ContentViewerParameters(Applet applet) {
    this.applet = applet;
    String temp = null;
    temp = applet.getParameter("URL");
    if (temp == null) {
      temp = applet.getParameter("url");
      if (temp != null) {
        this.setURL(temp);
      }
    }
    else {
      this.setURL(temp);
    }
    temp = applet.getParameter("VEO_URL");
    if (temp == null) {
      temp = applet.getParameter("veo_url");
      if (temp != null) {
        // The raw VEO_URL text is kept here even when setVeoURL cannot parse it into a URL.
        m_strVeoURL = new String(temp);
        this.setVeoURL(temp);
      }
    }
    else {
      m_strVeoURL = new String(temp);
      this.setVeoURL(temp);
    }
    temp = applet.getParameter("MIME_URL");
    if (temp == null) {
      temp = applet.getParameter("mime_url");
      if (temp != null) {
        this.setMimeURL(temp);
      }
    }
    else {
      this.setMimeURL(temp);
    }
    temp = applet.getParameter("MAIL_URL");
    if (temp == null) {
      temp = applet.getParameter("mail_url");
      if (temp != null) {
        this.setMailServletUrl(temp);
      }
    }
    else {
      this.setMailServletUrl(temp);
    }
    temp = applet.getParameter("MAIL_STATUS");
    if (temp == null) {
      temp = applet.getParameter("mail_status");
      if (temp != null) {
        this.setMailStatus(temp);
      }
    }
    else {
      this.setMailStatus(temp);
    }
    temp = applet.getParameter("VEO_OBJECT_ID");
    if (temp == null) {
      temp = applet.getParameter("veo_object_id");
      if (temp != null) {
        this.setVeoObjectId(temp);
      }
    }
    else {
      this.setVeoObjectId(temp);
    }

    temp = applet.getParameter("CONTENT_TYPE");
    if (temp == null) {
      temp = applet.getParameter("content_type");
      if (temp != null) {
        this.setContentType(temp);
      }
    }
    else {
      this.setContentType(temp);
    }

    temp = applet.getParameter("START_PAGE");
    if (temp == null) {
      temp = applet.getParameter("start_page");
      if (temp != null) {
        this.setStartPage(temp);
      }
    }
    else {
      this.setStartPage(temp);
    }

    temp = applet.getParameter("END_PAGE");
    if (temp == null) {
      temp = applet.getParameter("end_page");
      if (temp != null) {
        this.setEndPage(temp);
      }
    }
    else {
      this.setEndPage(temp);
    }

    temp = applet.getParameter("INITIAL_PAGE");
    if (temp == null) {
      temp = applet.getParameter("initial_page");
      if (temp != null) {
        this.setInitialPage(temp);
      }
    }
    else {
      this.setInitialPage(temp);
    }

    temp = applet.getParameter("PRINT_START_PAGE");
    if (temp == null) {
      temp = applet.getParameter("print_start_page");
      if (temp != null) {
        this.setPrintStartPage(temp);
      }
    }
    else {
      this.setPrintStartPage(temp);
    }

    temp = applet.getParameter("PRINT_END_PAGE");
    if (temp == null) {
      temp = applet.getParameter("print_end_page");
      if (temp != null) {
        this.setPrintEndPage(temp);
      }
    }
    else {
      this.setPrintEndPage(temp);
    }

    temp = applet.getParameter("CACHE_SIZE");
    if (temp == null) {
      temp = applet.getParameter("cache_size");
      if (temp != null) {
        this.setCacheSize(temp);
      }
    }
    else {
      this.setCacheSize(temp);
    }

    temp = applet.getParameter("MAX_CHARS_PER_LINE");
    if (temp == null) {
      temp = applet.getParameter("max_chars_per_line");
      if (temp != null) {
        this.setMaxCharsPerLine(temp);
      }
    }
    else {
      this.setMaxCharsPerLine(temp);
    }

    temp = applet.getParameter("MAX_LINES_PER_PAGE");
    if (temp == null) {
      temp = applet.getParameter("max_lines_per_page");
      if (temp != null) {
        this.setMaxLinesPerPage(temp);
      }
    }
    else {
      this.setMaxLinesPerPage(temp);
    }

    temp = applet.getParameter("VEO_OL_TOP_MARGIN");
    if (temp == null) {
      temp = applet.getParameter("veo_ol_top_margin");
      if (temp != null) {
        this.setOverlayTopMargin(temp);
      }
    }
    else {
      this.setOverlayTopMargin(temp);
    }

    temp = applet.getParameter("VEO_OL_RIGHT_MARGIN");
    if (temp == null) {
      temp = applet.getParameter("veo_ol_right_margin");
      if (temp != null) {
        this.setOverlayRightMargin(temp);
      }
    }
    else {
      this.setOverlayRightMargin(temp);
    }

    temp = applet.getParameter("VEO_OL_BOTTOM_MARGIN");
    if (temp == null) {
      temp = applet.getParameter("veo_ol_bottom_margin");
      if (temp != null) {
        this.setOverlayBottomMargin(temp);
      }
    }
    else {
      this.setOverlayBottomMargin(temp);
    }

    temp = applet.getParameter("VEO_OL_LEFT_MARGIN");
    if (temp == null) {
      temp = applet.getParameter("veo_ol_left_margin");
      if (temp != null) {
        this.setOverlayLeftMargin(temp);
      }
    }
    else {
      this.setOverlayLeftMargin(temp);
    }

    temp = applet.getParameter("USE_GREEN_BAR");
    if (temp == null) {
      temp = applet.getParameter("use_green_bar");
      if (temp != null) {
        this.setUseGreenBar(temp);
      }
    }
    else {
      this.setUseGreenBar(temp);
    }

    temp = applet.getParameter("GREEN_BAR_COLOR");
    if (temp == null) {
      temp = applet.getParameter("green_bar_color");
      if (temp != null) {
        this.setGreenBarColor(temp);
      }
    }
    else {
      this.setGreenBarColor(temp);
    }

    temp = applet.getParameter("HELP_URL");
    if (temp == null) {
      temp = applet.getParameter("help_url");
      if (temp != null) {
        this.setHelpURL(temp);
      }
    }
    else {
      this.setHelpURL(temp);
    }

    // Stored with a blank added before and after the value, for example "abc" becomes " abc ".
    // Without this parameter, tempM stays the empty string.
    temp = applet.getParameter("_CoVi_Trace_");
    if (temp != null) {
      tempM = " " + temp + " ";
    }

    temp = applet.getParameter("ANNOTATION_SUPPORT");
    if (temp != null) {
      this.setAnnotationSupport(temp);
    }

    temp = applet.getParameter("SUB_VEO_OBJECT_ID");
    if (temp != null) {
      this.setSubVeoObjectId(temp);
    }

    temp = applet.getParameter("FILE_TYPE");
    if (temp != null) {
      this.setFileType(temp);
    }

    temp = applet.getParameter("LOG_URL");
    if (temp != null) {
      this.setLogURL(temp);
    }

    temp = applet.getParameter("GENERATE_URL");
    if (temp != null) {
      this.setGeneratedURL(temp);
    }

    // FORMAT is applied after CONTENT_TYPE and CACHE_SIZE. The value "1" therefore overrides both,
    // forcing IMAGE and a cache size of 1.
    temp = applet.getParameter("FORMAT");
    if (temp != null) {
      this.setFormatType(temp);
    }

    // Only the exact string "0" turns the cache off. Any other value, including "false" or "",
    // leaves it on.
    temp = applet.getParameter("ENABLE_CACHE");
    if (temp != null) {
      this.setEnableCache((temp.equals("0") ? false : true));
    }

    temp = applet.getParameter("MASTER_HOST");
    if (temp != null) {
      this.setMasterHost(temp);
    }

    temp = applet.getParameter("MASTER_PORT");
    if (temp != null) {
      this.setMasterPort(temp);
    }

    temp = applet.getParameter("MAIL_ATTACHMENTOPTION");
    if (temp != null) {
      // Non-numeric text, including "", is logged and keeps the previous option, which defaults
      // to 0.
      try {
        this.setMailAttachmentOptn(Integer.parseInt(temp));
      }
      catch (NumberFormatException e) {
        System.err.println("ContentViewerParameters::ContentViewerParameters(...) -- No valid MAIL_ATTACHMENTOPTION (" + temp + ") !");
      }
    }

    temp = applet.getParameter("DEFAULT_AFP_DPI");
    if (temp != null) {
      this.setAfpDpi(temp);
    }

    temp = applet.getParameter("INITIAL_ZOOM");
    if (temp != null) {
      this.setInitialZoom(temp);
    }

    temp = applet.getParameter("HIT_INDEX_HIGHLIGHT_COLOR");
    if (temp != null) {
      this.setHitIndexHightlightColor(temp);
    }

    temp = applet.getParameter("SHOW_EXTERNAL_VIEWER_BUTTON");
    if (temp != null) {
      this.setShowExternalViewerButton(temp);
    }

    temp = applet.getParameter("RELOAD_URL");
    if (temp != null) {
      this.setReloadUrl(temp);
    }

    // CONTENT_FILE_TYPE goes through setContentType and is read after CONTENT_TYPE. If its value
    // is IMAGE or TEXT it replaces the earlier content type; any other value leaves contentType
    // unchanged. The contentFileType field is not set here.
    temp = applet.getParameter("CONTENT_FILE_TYPE");
    if (temp != null) {
      this.setContentType(temp);
    }

    temp = applet.getParameter("OBJECT_TYPE");
    if (temp != null) {
      this.setObjectType(temp);
    }

    temp = applet.getParameter("DEFAULT_PDF_DPI");
    if (temp != null) {
      this.setDefaultPdfDpi(temp);
    }

    temp = applet.getParameter("DEFAULT_PDF_BITS");
    if (temp != null) {
      this.setDefaultPdfBits(temp);
    }

    temp = applet.getParameter("FOCUS_REQUEST");
    if (temp != null) {
      this.setFocusRequest(temp);
    }

    temp = applet.getParameter("ACL");
    if (temp != null) {
      this.setAclString(temp);
    }

    temp = applet.getParameter("USER_NAME");
    if (temp != null) {
      this.setUserName(temp);
    }

    temp = applet.getParameter("IS_ON_COEX");
    if (temp != null) {
      this.setIsOnCoEx(temp);
    }

    temp = applet.getParameter("IS_ON_SERVER");
    if (temp != null) {
      this.setIsOnServer(temp);
    }

    temp = applet.getParameter("GET_PRINTERS");
    if (temp != null) {
      this.setGetPrinters(temp);
    }

    temp = applet.getParameter("DEFAULT_SAVE_FILE_FORMAT");
    if (temp != null) {
      this.setDefaultSaveFileFormat(temp);
    }

    temp = applet.getParameter("DEFAULT_PRINT_ROTATION_FOR_IMAGES");
    if (temp != null) {
      this.setDefaultPrintRotationForImages(temp);
    }

    temp = applet.getParameter("DEFAULT_PRINT_OPTION_FOR_IMAGES");
    if (temp != null) {
      this.setDefaultPrintOptionForImages(temp);
    }

    temp = applet.getParameter("DEFAULT_PRINT_OPTION_FOR_REPORTS");
    if (temp != null) {
      this.setDefaultPrintOptionForReports(temp);
    }

    temp = applet.getParameter("DEFAULT_SAVE_PAGES_OPTION");
    if (temp != null) {
      this.setDefaultSavePagesOption(temp);
    }

    temp = applet.getParameter("LANGUAGE");
    if (temp != null) {
      this.setLanguage(temp);
    }

    temp = applet.getParameter("COUNTRY");
    if (temp != null) {
      this.setCountry(temp);
    }

    temp = applet.getParameter("REVISION_USER_NAME");
    if (temp != null) {
      this.setRevisionUserName(temp);
    }

    temp = applet.getParameter("COOKIE");
    if (temp != null) {
      this.setHttpSessionCookie(temp);
    }

    temp = applet.getParameter("MEMKEY");
    if (temp != null) {
      this.setMemKey(temp);
    }

    // check the application flag
    temp = applet.getParameter("application");
    // Any value other than "true", ignoring case, clears the flag. An absent parameter leaves it
    // at false.
    if (temp != null) {
      if (temp.equalsIgnoreCase("true")) {
        this.setApplication(true);
      }
      else {
        this.setApplication(false);
      }
    }

    // Must stay last, because it checks the combination of URLs and object ID and adjusts page
    // numbers using every value read above.
    verifyParameters();
  }

  /**
   * Method for filling the private field url with a given value. The function
   * creates a new URL object and assigns it to url.
   * 
   * @param value
   *          A String containing the absolute URL to be loaded MANDATORY
   */
  public void setURL(String value) {
    // Null or empty input leaves the previous URL in place. Malformed text is logged and also
    // leaves the previous value, so the field is only ever null or a parsed URL.
    URL url = null;

    try {
      if (value != null) {
        if (!value.equals("")) {
          url = new URL(value);

          this.url = url;
        }
      }
    }
    catch (MalformedURLException e) {
      System.err.println("ContentViewerParameters::setURL(...) -- MalformedURLException caught !");
      e.printStackTrace();
    }
  }

  /**
   * Method for filling the private field m_veoURL with a given value. The
   * function creates a new URL object and assigns it to m_veoURL.
   * 
   * @param value
   *          A String containing the absolute URL to be loaded MANDATORY
   */
  public void setVeoURL(String value) {
    // Null or empty input leaves the previous value. A malformed URL is logged, and m_veoURL
    // remains as it was.
    URL url = null;

    try {
      if (value != null) {
        if (!value.equals("")) {
          url = new URL(value);

          this.m_veoURL = url;
        }
      }
    }
    catch (MalformedURLException e) {
      System.err.println("ContentViewerParameters::setVeoURL(...) -- MalformedURLException caught !");
      e.printStackTrace();
    }
  }

  /**
   * Method for filling the private field m_mimeURL with a given value. The
   * function creates a new URL object and assigns it to m_mimeURL.
   * 
   * @param value
   *          A String containing the absolute URL to be loaded OPTIONAL
   */
  public void setMimeURL(String value) {
    // Same rules as setURL: null, empty or malformed input leaves m_mimeURL unchanged. A null
    // result later makes verifyParameters set m_adjustApplet.
    URL url = null;

    try {
      if (value != null) {
        if (!value.equals("")) {
          url = new URL(value);

          this.m_mimeURL = url;
        }
      }
    }
    catch (MalformedURLException e) {
      System.err.println("ContentViewerParameters::setMimeURL(...) -- MalformedURLException caught !");
      e.printStackTrace();
    }
  }

  public void setMailServletUrl(String value) {
    // Null, empty or malformed input leaves the previous mail servlet URL unchanged.
    URL url = null;
    try {
      if (value != null) {
        if (!value.equals("")) {
          url = new URL(value);
          this.m_mailServletURL = url;
        }
      }
    }
    catch (MalformedURLException e) {
      System.err.println("ContentViewerParameters::setMailServletUrl(...) -- MalformedURLException caught !");
      e.printStackTrace();
    }
  }

  public void setMailStatus(String m_mailStatus) {
    // An empty status is ignored silently. Only null is logged.
    if (m_mailStatus != null) {
      if (!m_mailStatus.equals("")) {
        this.m_mailStatus = m_mailStatus;
      }
    }
    else {
      System.err.println("ContentViewerParameters::setMailStatus(" + m_mailStatus + ") -- No valid object ID !");
    }
  }

  /**
   * Method for filling the private field m_veoObjectId with a given value. The
   * function assigns the given String to m_veoObjectId.
   * 
   * @param m_veoObjectId
   *          A String containing the name of a VEO MANDATORY
   */
  public void setVeoObjectId(String m_veoObjectId) {
    // An empty ID is ignored silently and keeps the previous value. Only null is logged.
    if (m_veoObjectId != null) {
      if (!m_veoObjectId.equals("")) {
        this.m_veoObjectId = m_veoObjectId;
      }
    }
    else {
      System.err.println("ContentViewerParameters::setVeoObjectId(" + m_veoObjectId + ") -- No valid object ID !");
    }
  }

  public void setContentType(String value) {
    if (value != null) {
      if (!value.equals("")) {
        // Matching trims the text and ignores case. Unknown text leaves contentType unchanged,
        // which stays 0 until verifyParameters defaults it to IMAGE.
        if (value.trim().equalsIgnoreCase("IMAGE")) {
          this.contentType = ContentViewerParameters.IMAGE;
        }
        else if (value.trim().equalsIgnoreCase("TEXT")) {
          this.contentType = ContentViewerParameters.TEXT;
        }
      }
    }
    else {
      System.err.println(
              "ContentViewerParameters::setContentType(" + value + ") -- No valid content type ! Use IMAGE or TEXT for the content type !");
    }
  }

  /**
   * Method for filling the private field startPage with a given value. The
   * function parses the given String and assigns it to startPage.
   * 
   * @param value
   *          A String containing the number of a page which has to be the first
   *          page in a view OPTIONAL
   */
  public void setStartPage(String value) {
    // Null or empty input is ignored. Unparsable text is logged and keeps the old value. Values
    // below 1 are corrected later by verifyParameters.
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.startPage = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setStartPage(" + value + ") -- No valid start page !");
    }
  }

  /**
   * Method for filling the private field endPage with a given value. The
   * function parses the given String and assigns it to endPage.
   * 
   * @param value
   *          A String containing the number of a page which has to be the last
   *          page in a view OPTIONAL
   */
  public void setEndPage(String value) {
    // A value below 1, including 0, is replaced by the start page in verifyParameters.
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.endPage = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setEndPage(" + value + ") -- No valid end page !");
    }
  }

  /**
   * Print pages are not checked by verifyParameters, so 0 remains when the parameter is absent.
   */
  public void setPrintStartPage(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.printStartPage = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setPrintStartPage(" + value + ") -- No valid print start page !");
    }
  }

  public void setPrintEndPage(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.printEndPage = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setPrintEndPage(" + value + ") -- No valid print end page !");
    }
  }

  public void setInitialPage(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.initialPage = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setInitialPage(" + value + ") -- No valid initial page !");
    }
  }

  public void setCacheSize(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.cacheSize = Integer.parseInt(value);

          // A negative parsed value becomes 2. Zero is kept. On unparsable text the field keeps
          // its previous value.
          if (cacheSize < 0) {
            cacheSize = 2;
          }
        }
      }
    }
    catch (NumberFormatException e) {
      System.err
              .println("ContentViewerParameters::setCacheSize(" + value + ") -- No valid cacheSize ! The cacheSize is set to 2.");
    }
  }

  /**
   * Null, empty or unparsable input keeps the current value, which defaults to 80. No range check
   * is applied, so 0 or negative values are stored as given.
   */
  public void setMaxCharsPerLine(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.maxCharsPerLine = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err
              .println("ContentViewerParameters::setMaxCharsPerLine(" + value + ") -- No valid max number ! The max characters per line are set to 80.");
    }
  }

  /**
   * Null, empty or unparsable input keeps the current value, which defaults to 60.
   */
  public void setMaxLinesPerPage(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.maxLinesPerPage = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err
              .println("ContentViewerParameters::setMaxLinesPerPage(" + value + ") -- No valid max number ! The max lines per page are set to 40.");
    }
  }

  public void setOverlayTopMargin(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.overlayTopMargin = Convert.toDouble(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setOverlayTopMargin(" + value + ") -- No valid margin number ! "
              + "The top margin is set to 0.");
    }
  }

  public void setOverlayRightMargin(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.overlayRightMargin = Convert.toDouble(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setOverlayRightMargin(" + value + ") -- No valid margin number ! "
              + "The right margin is set to 0.");
    }
  }

  public void setOverlayBottomMargin(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.overlayBottomMargin = Convert.toDouble(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setOverlayBottomMargin(" + value + ") -- No valid margin number ! "
              + "The bottom margin is set to 0.");
    }
  }

  public void setOverlayLeftMargin(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.overlayLeftMargin = Convert.toDouble(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setOverlayLeftMargin(" + value + ") -- No valid margin number ! "
              + "The left margin is set to 0.");
    }
  }

  public void setGreenBarColor(String value) {
    Color temp = null;

    try {
      if (value != null) {
        if (!value.equals("")) {
          // Color.decode accepts decimal, octal, and hex with a 0x or # prefix. For example,
          // "#AFFFAF" gives Color(175, 255, 175).
          temp = Color.decode(value);
        }
      }
    }
    catch (NumberFormatException e) {
      // When the text is not a number, Color.getColor treats it as the name of a system property
      // holding a color. If no such property exists, the current color is kept.
      temp = Color.getColor(value, m_gbColor);
    }

    // An empty or null value leaves temp null, so the existing color is kept.
    if (temp != null) {
      if (!(temp == m_gbColor)) {
        m_gbColor = temp;
      }
    }
  }

  public void setUseGreenBar(String value) {
    if (value != null) {
      if (!value.equals("")) {
        char firstChar = value.charAt(0);

        boolean success = true;

        // Text starting with a digit is read as an integer, where any nonzero value means on: "2"
        // is on and "0" is off. Other text, or a digit-led value that fails to parse such as "1x",
        // falls back to Boolean.valueOf. That accepts only "true", ignoring case, so "1x" means
        // off.
        if (Character.isDigit(firstChar)) {
          try {
            m_useGreenBar = (Integer.parseInt(value) != 0);
          }
          catch (NumberFormatException e) {
            success = false;
          }
        }
        else {
          success = false;
        }

        if (!success) {
          m_useGreenBar = Boolean.valueOf(value).booleanValue();
        }
      }
    }
  }

  public void setHelpURL(String value) {
    URL url = null;

    try {
      if (value != null) {
        if (!value.equals("")) {
          url = new URL(value);

          this.helpURL = url;
        }
      }
    }
    catch (MalformedURLException e) {
      System.err.println("ContentViewerParameters::setHelpURL(...) -- MalformedURLException caught !");
      e.printStackTrace();
    }
  }

  public void setAnnotationSupport(String value) {
    try {
      if (value != null) {
        // Only the integer 1 enables annotation support. For example, "2" or "0" disables it,
        // while non-numeric text is logged and leaves the previous setting.
        annotationSupport = (Integer.parseInt(value) == 1);
      }
      else {
        throw new NullPointerException();
      }
    }
    catch (NullPointerException e) {
      System.err.println("ContentViewerParameters::setAnnotationSupport(" + value + ") : NullPointerException");
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setAnnotationSupport(" + value + ") : NumberFormatException");
    }
  }

  /**
   * Method for filling the private field subVeoObjectKey with a given value. The
   * function assigns the given String to subVeoObjectKey.
   * 
   * @param subVeoObjectKey
   *          A String containing the name of a VEO OPTIONAL
   */
  public void setSubVeoObjectId(String subVeoObjectKey) {
    if (subVeoObjectKey != null) {
      if (!subVeoObjectKey.equals("")) {
        this.subVeoObjectKey = subVeoObjectKey;
      }
    }
    else {
      System.err.println("ContentViewerParameters::setSubVeoObjectId(" + subVeoObjectKey + ") -- No valid object ID !");
    }
  }

  /**
   * @return The URL where the content to show is internetaccessible.
   */
  public URL getURL() {
    return url;
  }

  public URL getVeoURL() {
    return m_veoURL;
  }

  /**
   * @return The URL where the mime content is internetaccessible.
   */
  public URL getMimeURL() {
    return m_mimeURL;
  }

  /**
   * Returns the URL from the e-mail servlet.
   * 
   * @return URL from e-mail servlet or null (no value given).
   */
  public URL getMailServletUrl() {
    return m_mailServletURL;
  }

  /**
   * Returns the status of the mail.
   * 
   * @return The status of the mail or null (no value given).
   */
  public String getMailStatus() {
    return m_mailStatus;
  }

  /**
   * @return The identification name of the content.
   */
  public String getVeoObjectId() {
    return m_veoObjectId;
  }

  /**
   * @return The identification name of the content of a master archive.
   */
  public String getSubVeoObjectId() {
    return subVeoObjectKey;
  }

  public int getContentType() {
    return contentType;
  }

  /**
   * @return The start page of a report to show or 0 (or less) for nothing.
   */
  public int getStartPage() {
    return startPage;
  }

  /**
   * @return The end page of a report to show or 0 (or less) for nothing.
   */
  public int getEndPage() {
    return endPage;
  }

  public int getPrintStartPage() {
    return printStartPage;
  }

  public int getPrintEndPage() {
    return printEndPage;
  }

  /**
   * @return The page of a report to show first or 0 (or less) for nothing.
   */
  public int getInitialPage() {
    return initialPage;
  }

  /**
   * @return The cache size of a report.
   */
  public int getCacheSize() {
    return cacheSize;
  }

  /**
   * @return The maximum numbers of characters per line or 0 (or less) for nothing.
   */
  public int getMaxCharsPerLine() {
    return maxCharsPerLine;
  }

  /**
   * @return The maximum numbers of lines per page or 0 (or less) for nothing.
   */
  public int getMaxLinesPerPage() {
    return maxLinesPerPage;
  }

  /**
   * @return The top margin of an overlay page or 0 for nothing.
   */
  public double getOverlayTopMargin() {
    return overlayTopMargin;
  }

  /**
   * @return The right margin of an overlay page or 0 for nothing.
   */
  public double getOverlayRightMargin() {
    return overlayRightMargin;
  }

  /**
   * @return The bottom margin of an overlay page or 0 for nothing.
   */
  public double getOverlayBottomMargin() {
    return overlayBottomMargin;
  }

  /**
   * @return The left margin of an overlay page or 0 for nothing.
   */
  public double getOverlayLeftMargin() {
    return overlayLeftMargin;
  }

  public boolean getUseGreenBar() {
    return m_useGreenBar;
  }

  public Color getGreenBarColor() {
    return m_gbColor;
  }

  public URL getHelpURL() {
    return helpURL;
  }

  /**
   * @return m_startApplet - Indication whether the CoVi should start or not.
   */
  public boolean getStartApplet() {
    return m_startApplet;
  }

  /**
   * @return m_adjustApplet - Indication whether the given parameters had to be
   *         adjusted.
   */
  public boolean getAdjustApplet() {
    return m_adjustApplet;
  }

  public String getTempM() {
    return tempM;
  }

  public boolean hasAnnotationSupport() {
    return annotationSupport;
  }

  /**
   * Method to receive a description of the variable informations in a
   * ContentViewerParameter object.
   * 
   * @return A String containing informations for DEBUG reasons.
   */
  @Override
  public String toString() {
    // Lists only the location, page, layout and color fields. The other parameters do not appear
    // in this output.
    StringBuffer buffer = new StringBuffer(getClass().getName());

    buffer = buffer.append(" URL = [");
    buffer = buffer.append(getURL());

    buffer = buffer.append("]  VEO_URL = [");
    buffer = buffer.append(getVeoURL());

    buffer = buffer.append("]  MIME_URL = [");
    buffer = buffer.append(getMimeURL());

    buffer = buffer.append("]  VEO_OBJECT_ID = [");
    buffer = buffer.append(getVeoObjectId());

    buffer = buffer.append("]  SUB_VEO_OBJECT_ID = [");
    buffer = buffer.append(getSubVeoObjectId());

    buffer = buffer.append("]  CONTENT_TYPE = [");
    buffer = buffer.append(getContentType());

    buffer = buffer.append("]  START_PAGE = [");
    buffer = buffer.append(getStartPage());

    buffer = buffer.append("]  END_PAGE = [");
    buffer = buffer.append(getEndPage());

    buffer = buffer.append("]  INITIAL_PAGE = [");
    buffer = buffer.append(getInitialPage());

    buffer = buffer.append("]  CACHE_SIZE = [");
    buffer = buffer.append(getCacheSize());

    buffer = buffer.append("]  MAX_CHARS_PER_LINE = [");
    buffer = buffer.append(getMaxCharsPerLine());

    buffer = buffer.append("]  MAX_LINES_PER_PAGE = [");
    buffer = buffer.append(getMaxLinesPerPage());

    buffer = buffer.append("]  VEO_OL_TOP_MARGIN = [");
    buffer = buffer.append(getOverlayTopMargin());

    buffer = buffer.append("]  VEO_OL_RIGHT_MARGIN = [");
    buffer = buffer.append(getOverlayRightMargin());

    buffer = buffer.append("]  VEO_OL_BOTTOM_MARGIN = [");
    buffer = buffer.append(getOverlayBottomMargin());

    buffer = buffer.append("]  VEO_OL_LEFT_MARGIN = [");
    buffer = buffer.append(getOverlayLeftMargin());

    buffer = buffer.append("]  USE_GREEN_BAR = [");
    buffer = buffer.append(getUseGreenBar());

    buffer = buffer.append("]  GREEN_BAR_COLOR = [");
    buffer = buffer.append(getGreenBarColor());

    buffer = buffer.append("] HELP_URL = [");
    buffer = buffer.append(getHelpURL());

    buffer = buffer.append("] LOG_URL = [");
    buffer = buffer.append(getLogURL());

    buffer = buffer.append("]");

    return buffer.toString();
  }

  /**
   * The function checks whether the important parameters are given or not.
   */
  private void verifyParameters() {
    // In external URL mode, a given URL takes precedence. VEO_URL and VEO_OBJECT_ID are then only
    // reported and are not cleared.
    if (getURL() != null) {
      if (getVeoURL() != null) {
        System.err
                .println("ContentViewerParameters::verifyParameters() -- External URL mode -- VEO URL given ! This value is in this mode not used !");
      }

      if (getVeoObjectId() != null) {
        System.err
                .println("ContentViewerParameters::verifyParameters() -- External URL mode -- VEO object ID given ! This value is in this mode not used !");
      }
    }
    else {
      // Without URL, both VEO_URL and VEO_OBJECT_ID are required. If either is missing,
      // m_startApplet becomes false.
      if (getVeoURL() != null) {
        if (getVeoObjectId() == null) {
          System.err.println("ContentViewerParameters::verifyParameters() -- No Veo object ID given! "
                  + "The applet will not load anything!");
          m_startApplet = false;
        }
      }
      else {
        System.err.println("ContentViewerParameters::verifyParameters() -- No Url given! The applet will not load anything!");
        m_startApplet = false;
      }
    }

    if (getMimeURL() == null) {
      System.err.println("ContentViewerParameters::verifyParameters() -- No mime url given! "
              + "The applet will not be able to view attachments!");
      m_adjustApplet = true;
    }

    // A content type of 0 means neither IMAGE nor TEXT was recognised, so the type falls back to
    // IMAGE.
    if (getContentType() == 0) {
      System.err.println("ContentViewerParameters::verifyParameters() -- No content type given! The default content type is IMAGE!");
      setContentType("IMAGE");
      m_adjustApplet = true;
    }

    // vStartPage holds the effective start page as text so that a missing end page can be copied
    // from it.
    String vStartPage = "1";
    Integer temp = null;

    if (getStartPage() < 1) {
      System.err.println("ContentViewerParameters::verifyParameters() -- No start page given! The default start page is 1!");
      setStartPage(vStartPage);
      m_adjustApplet = true;
    }
    else {
      vStartPage = new Integer(getStartPage()).toString();
    }

    // Example: START_PAGE=4 with no END_PAGE gives end page 4. With neither parameter given, both
    // pages become 1.
    if (getEndPage() < 1) {
      System.err.println("ContentViewerParameters::verifyParameters() -- No end page given! "
              + "The default end page is the same like the start page!");
      setEndPage(vStartPage);
      m_adjustApplet = true;
    }

    // Example: START_PAGE=7, END_PAGE=3 makes the start page 3. The rule afterwards is 1 <=
    // startPage <= endPage.
    if (getStartPage() > getEndPage()) {
      System.err.println("ContentViewerParameters::verifyParameters() -- "
              + "The start page is greater than the end page ! Set the start page to the same value like the end page!");

      setStartPage((new Integer(getEndPage())).toString());
      m_adjustApplet = true;
    }

    // A missing initial page is set to the start page without setting m_adjustApplet. The two
    // out-of-range cases below do set it. Example: start 3, end 5, INITIAL_PAGE=9 gives initial
    // page 5.
    if (getInitialPage() < 1) {
      System.err.println("ContentViewerParameters::verifyParameters() -- "
              + "No initial page given! The default initial page is the same like the start page!");
      setInitialPage((new Integer(getStartPage())).toString());
    }
    else if (getInitialPage() < getStartPage()) {
      System.err.println("ContentViewerParameters::verifyParameters() -- "
              + "The given initial page is smaller than the start page! " + "The initial page is set to the start page!");
      setInitialPage((new Integer(getStartPage())).toString());
      m_adjustApplet = true;
    }
    else if (getInitialPage() > getEndPage()) {
      System.err.println("ContentViewerParameters::verifyParameters() -- "
              + "The given initial page is greater than the end page! " + "The initial page is set to the end page!");
      setInitialPage((new Integer(getEndPage())).toString());
      m_adjustApplet = true;
    }
  }

  /**
   * @return Returns the fileType.
   */
  public String getFileType() {
    return fileType;
  }

  /**
   * @param fileType
   *          The fileType to set.
   */
  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public java.applet.Applet getApplet() {
    return applet;
  }

  public void setApplet(java.applet.Applet applet) {
    this.applet = applet;
  }

  public String getLogURL() {
    return logURL;
  }

  public void setLogURL(String logURL) {
    this.logURL = logURL;
  }

  public String getGeneratedURL() {
    return generatedUrl;
  }

  public void setGeneratedURL(String generatedUrl) {
    this.generatedUrl = generatedUrl;
  }

  public boolean isEnabledCache() {
    return enableCache;
  }

  public void setEnableCache(boolean enableCache) {
    this.enableCache = enableCache;
  }

  public String getFormatType() {
    return formatType;
  }

  public void setFormatType(String formatType) {
    this.formatType = formatType;
    // formatType must not be null here because equals is called on it. The constructor only passes
    // non-null values. Format "1" forces IMAGE content with a cache size of one.
    if (formatType.equals("1")) {
      // format type 0 is the VEO mode, format type 1 shows images
      contentType = IMAGE;
      cacheSize = 1;
    }
  }

  public String getFontNameReport() {
    return fontNameReport;
  }

  public void setFontNameReport(String fontNameReport) {
    this.fontNameReport = fontNameReport;
  }

  public int getAfpDpi() {
    return afpDpi;
  }

  /**
   * Unparsable text keeps the previous DPI, which defaults to 300.
   */
  public void setAfpDpi(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.afpDpi = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * @param afpDpi
   *          The afpDpi to set.
   */
  public void setAfpDpi(int afpDpi) {
    this.afpDpi = afpDpi;
  }

  public int getInitialZoom() {
    return initialZoom;
  }

  /**
   * @param value
   *          fittowidth, fittoheight, fittopage or one of the zoom values 25,
   *          50, 100, 200, 500
   */
  public void setInitialZoom(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          // The fit modes are encoded as negative codes: -1 fit to width, -2 fit to height, -3 fit
          // to page. Only the listed percentages are stored as positive values. Anything
          // unrecognised falls back to -1.
          if (value.equalsIgnoreCase("fittowidth")) {
            initialZoom = -1;
          }
          else if (value.equalsIgnoreCase("fittoheight")) {
            initialZoom = -2;
          }
          else if (value.equalsIgnoreCase("fittopage")) {
            initialZoom = -3;
          }
          else if (value.equals("25") || value.equals("50") || value.equals("100") || value.equals("200") || value.equals("500")) {
            initialZoom = Integer.parseInt(value);
          }
          else {
            initialZoom = -1;
          }

        }
      }
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * @param initialZoom
   *          The initialZoom to set.
   */
  public void setInitialZoom(int initialZoom) {
    this.initialZoom = initialZoom;
  }

  /**
   * @return Returns the masterHost.
   */
  public String getMasterHost() {
    return masterHost;
  }

  /**
   * @param masterHost
   *          The masterHost to set.
   */
  public void setMasterHost(String masterHost) {
    this.masterHost = masterHost;
  }

  /**
   * @return The masterPort.
   */
  public int getMasterPort() {
    return masterPort;
  }

  /**
   * @return the mailAttachmentOptn
   */
  public int getMailAttachmentOptn() {
    return mailAttachmentOptn;
  }

  /**
   * @param mailAttachmentOptn
   *          the mailAttachmentOptn to set
   */
  public void setMailAttachmentOptn(int mailAttachmentOptn) {
    this.mailAttachmentOptn = mailAttachmentOptn;
  }

  /**
   * @param value
   *          The masterPort to set.
   */
  public void setMasterPort(String value) {
    // Unparsable text keeps the previous port, which defaults to 3001. No range check is applied,
    // but a port of 0 or less disables the proxy lookup in getProxyHost.
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.masterPort = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.err.println("ContentViewerParameters::setMasterPort(" + value + ") -- No valid port number ! The port set to 3001.");
    }
  }

  public String getProxyHost() {
    if ((proxyHost == null || proxyHost.equals("")) && masterHost != null && !masterHost.equals("") && masterPort > 0) {
      // Ask the master for the proxy parameters.
      String local_ip = "";
      // The request carries the local address together with the limited broadcast address
      // 255.255.255.255. If the local host cannot be resolved, local_ip stays the empty string and
      // the request is still sent.
      String broadcast_ip = "255.255.255.255";

      InetAddress localhost;
      try {
        localhost = InetAddress.getLocalHost();
        local_ip = localhost.getHostAddress();
        System.out.println("client Ip address = " + localhost.getHostAddress() + "\n\n");
      }
      catch (UnknownHostException e) {
        System.out.print("Error to get local host " + e);
      }

      // The proxy lookup runs only while no proxy host is known, a master host is set and the
      // master port is positive. After a successful answer the result is cached in proxyHost, so
      // later calls return at once without contacting the master again.
      ProxyIp proxyIp = new ProxyIp(masterHost, masterPort);
      proxyIp.connect();
      proxyIp.sendRequest(local_ip, broadcast_ip);

      // Polls every 100 ms for up to 300 rounds, so the caller is blocked for at most about 30
      // seconds. For example, an answer after 2.5 seconds ends the loop at waittime 25.
      int timeout = 300; // 300 * 1/10 sec = 30 sec
      int waittime = 0;
      while (waittime < timeout) {
        try {
          Thread.sleep(100); // Wait 1/10 sec for the answer of the master
          if (proxyIp.getProxyHost() == null) {
            ++waittime;
          }
          else {
            break;
          }
        }
        catch (InterruptedException e) {
        }
      }

      // On timeout nothing from the ProxyIp object is stored, and the previous, usually empty,
      // proxyHost is returned. The next call to getProxyHost or getProxyPort will start a new
      // lookup and block again.
      if (waittime >= timeout) {
        System.out.println("ContentViewerParameters::getProxyHost: MASTER TIMEOUT");
        return proxyHost;
      }

      proxyHost = proxyIp.getProxyHost();
      proxyPort = proxyIp.getProxyPort();

      System.out
              .println("ContentViewerParameters::getProxyHost: proxyHost = " + proxyHost + ", proxyPort = " + proxyPort);

      proxyIp = null;
    }

    return proxyHost;
  }

  /**
   * @return The proxyPort
   */
  public int getProxyPort() {
    // Reading the port can trigger the blocking master lookup of getProxyHost. Until a lookup
    // succeeds, the port stays at its field default of 3001.
    if (proxyHost == null || proxyHost.equals("")) {
      getProxyHost();
    }

    return proxyPort;
  }

  public Color getHitIndexHightlightColor() {
    Color color = Color.red;
    try {
      // The stored text is read as plain hex without a prefix. For example, "ff0000" becomes
      // 0xFF0000, which is red. Any bits above 24 are ignored by Color(int). Unparsable text, or
      // null, which Integer.parseInt rejects with a NumberFormatException, yields Color.red.
      int rgb = Integer.parseInt(sHitIndexHightlightColor, 16);
      color = new Color(rgb);
    }
    catch (NumberFormatException e) {
      System.out.println("ContentViewerParameters:getHitIndexHighlightColor got err, use default RED");
    }
    return color;
  }

  /**
   * @param sHitIndexHightlightColor
   *          the sHitIndexHightlightColor to set
   */
  public void setHitIndexHightlightColor(String sHitIndexHightlightColor) {
    this.sHitIndexHightlightColor = sHitIndexHightlightColor;
  }

  /**
   * @return the showExternalViewerButton
   */
  public boolean isShowExternalViewerButton() {
    return showExternalViewerButton;
  }

  /**
   * @param value
   *          the showExternalViewerButton to set
   */
  public void setShowExternalViewerButton(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          // Only "1" and "0" change the flag. Any other text leaves the previous value.
          if (value.equals("1")) {
            showExternalViewerButton = true;
          }
          else if (value.equals("0")) {
            showExternalViewerButton = false;
          }
        }
      }
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * @return the sReloadUrl
   */
  public String getReloadUrl() {
    return sReloadUrl;
  }

  /**
   * @param sReloadUrl
   *          the sReloadUrl to set
   */
  public void setReloadUrl(String sReloadUrl) {
    this.sReloadUrl = sReloadUrl;
  }

  /**
   * @return the contentFileType
   */
  public String getContentFileType() {
    return contentFileType;
  }

  public void setContentFileType(String contentFileType) {
    this.contentFileType = contentFileType;
  }

  public String getObjectType() {
    return objectType;
  }

  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  /**
   * @return the iDefaultPdfDpi
   */
  public int getDefaultPdfDpi() {
    return iDefaultPdfDpi;
  }

  /**
   * @param value
   *          the iDefaultPdfDpi to set
   */
  public void setDefaultPdfDpi(String value) {
    // Null, empty or unparsable text keeps the previous value, which defaults to 300.
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.iDefaultPdfDpi = Integer.parseInt(value);
        }
      }
    }
    catch (NumberFormatException e) {
      System.out.println("ContentViewerParameters:setPdfRenderDpi err " + e);
    }
  }

  /**
   * @return the iDefaultPdfBits
   */
  public int getDefaultPdfBits() {
    return iDefaultPdfBits;
  }

  /**
   * @param value
   *          the iDefaultPdfBits to set
   */
  public void setDefaultPdfBits(String value) {
    // Null, empty or unparsable text keeps the previous value, which defaults to 1.
    try {
      if (value != null) {
        if (!value.equals("")) {
          this.iDefaultPdfBits = Integer.parseInt(value);

        }
      }
    }
    catch (NumberFormatException e) {
      System.out.println("ContentViewerParameters:setPdfRenderBits err " + e);
    }
  }

  public boolean isVeoMode() {
    // VEO mode means exactly the string "0". Format "1" and any other value are both treated as
    // not VEO mode.
    return formatType.equals("0");
  }

  /**
   * @return the isOnCoEx
   */
  public boolean isOnCoEx() {
    return isOnCoEx;
  }

  /**
   * @param value
   *          the isOnCoEx to set
   */
  public void setIsOnCoEx(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          // Only "1" and "0" change the flag. Other text leaves the previous value.
          if (value.equals("1")) {
            isOnCoEx = true;
          }
          else if (value.equals("0")) {
            isOnCoEx = false;
          }
        }
      }
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * @return the isOnServer
   */
  public boolean isOnServer() {
    return isOnServer;
  }

  /**
   * @param value
   *          the isOnServer to set
   */
  public void setIsOnServer(String value) {
    try {
      if (value != null) {
        if (!value.equals("")) {
          // Unlike setIsOnCoEx, any non-empty value other than "1" clears this flag.
          if (value.equals("1")) {
            isOnServer = true;
          }
          else {
            isOnServer = false;
          }
        }
      }
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public String getFocusRequest() {
    return focusRequest;
  }

  public void setFocusRequest(String focusRequest) {
    try {
      // Null or empty input keeps the previous value, which defaults to "1".
      if (focusRequest != null) {
        if (!focusRequest.equals("")) {
          this.focusRequest = focusRequest;
        }
      }
    }
    catch (Exception e) {
      System.out.println("ContentViewerParameters:setFocusRequest err " + e);
    }
  }

  public void setAclString(String aclString) {

    this.aclString = aclString;

  }

  public String getAclString() {
    return aclString;
  }

  /**
   * @return the userName
   */
  public String getUserName() {
    return userName;
  }

  /**
   * @param userName
   *          the userName to set
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getPrinters() {
    return sGetPrinters;
  }

  public void setGetPrinters(String sGetPrinters) {
    this.sGetPrinters = sGetPrinters;
  }

  public String getDefaultSaveFileFormat() {
    return strDefaultSaveFileFormat;
  }

  public void setDefaultSaveFileFormat(String strDefaultSaveFileFormat) {
    this.strDefaultSaveFileFormat = strDefaultSaveFileFormat;
  }

  public String getDefaultPrintOptionForImages() {
    return strDefaultPrintOptionForImages;
  }

  public void setDefaultPrintOptionForImages(String strDefaultPrintOptionForImages) {
    this.strDefaultPrintOptionForImages = strDefaultPrintOptionForImages;
  }

  public String getDefaultPrintOptionForReports() {
    return strDefaultPrintOptionForReports;
  }

  public void setDefaultPrintOptionForReports(String strDefaultPrintOptionForReports) {
    this.strDefaultPrintOptionForReports = strDefaultPrintOptionForReports;
  }

  public String getDefaultPrintRotationForImages() {
    return strDefaultPrintRotationForImages;
  }

  public void setDefaultPrintRotationForImages(String strDefaultPrintRotationForImages) {
    this.strDefaultPrintRotationForImages = strDefaultPrintRotationForImages;
  }

  public String getDefaultSavePagesOption() {
    return strDefaultSavePagesOption;
  }

  public void setDefaultSavePagesOption(String strDefaultSavePagesOption) {
    this.strDefaultSavePagesOption = strDefaultSavePagesOption;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public Object getVeoContentController() {
    return veoContentController;
  }

  public void setVeoContentController(Object veoContentController) {
    this.veoContentController = veoContentController;
  }

  public String getRevisionUserName() {
    return revisionUserName;
  }

  public void setRevisionUserName(String revisionUserName) {
    this.revisionUserName = revisionUserName;
  }

  public String getHttpSessionCookie() {
    return httpSessionCookie;
  }

  public void setHttpSessionCookie(String httpSessionCookie) {
    this.httpSessionCookie = httpSessionCookie;
  }

  public String getMobileOutputFilePath() {
    return mobileOutputFilePath;
  }

  public void setMobileOutputFilePath(String mobileOutputFilePath) {
    this.mobileOutputFilePath = mobileOutputFilePath;
  }

  /** return MobiFilePath for multi mobi file **/
  public String getMobiFilePath(int imgIndex) {
    // The path is built from the sub VEO object ID and the image index, so several images of one
    // object get separate paths.
    return CoViUtil.prepareMobiFilePath(getSubVeoObjectId(), imgIndex);

  }

  public String getMemKey() {
    return memKey;
  }

  public void setMemKey(String memKey) {
    this.memKey = memKey;
  }

  /**
   * Stores data under key in a memcached client that is created lazily through reflection, so this
   * class compiles and loads without that client class on the classpath. Returns true only if the
   * set call returned without an exception. Every listed reflection failure is logged and yields
   * false.
   */
  public boolean setMemcached(String key, byte[] data) {
    boolean result = false;

    try {
      // create the memcached client object
      if (methodSetMemcachedClient == null) {
        Log.log("ContentViewerParameters:setMemcached() create VeoMemcachedClient2 using reflection");
        String strClientClass = "de.galranex.vip.veo.util.VeoMemcachedClient2";
        // The constructor takes three Strings: the cache host list, the value named nCacheSize
        // (11211), and an expiry value of 600.
        String strCaches = "127.0.0.1";
        String nCacheSize = "11211";
        String nExpiringTime = "600";

        Class clnt = Class.forName(strClientClass);
        Constructor theConstructor = clnt.getDeclaredConstructor(String.class, String.class, String.class);
        Object[] constructorArgs = { strCaches, nCacheSize, nExpiringTime };
        objMemcachedClient = theConstructor.newInstance(constructorArgs);
        Class[] args = { String.class, Object.class };
        // The method is looked up as set(String, Object), so the byte array is passed as a plain
        // Object argument.
        methodSetMemcachedClient = clnt.getMethod("set", args);
      }
      else
        Log.log("ContentViewerParameters:setMemcached() using existing VeoMemcachedClient2");

      // store memcached data
      Log.log("ContentViewerParameters:setMemcached() set data on memcached");
      Object inputs[] = { key, data };
      // Any exception thrown inside the client's set method arrives here wrapped in an
      // InvocationTargetException.
      methodSetMemcachedClient.invoke(objMemcachedClient, inputs);
      Log.log("ContentViewerParameters:setMemcached() data set successfully on memcached");
      result = true;
    }
    catch (SecurityException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }
    catch (IllegalArgumentException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }
    catch (ClassNotFoundException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }
    catch (NoSuchMethodException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }
    catch (InstantiationException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }
    catch (IllegalAccessException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }
    catch (InvocationTargetException ex) {
      Log.log("ContentViewerParameters:setMemcached() err = " + ex.getMessage());
      ex.printStackTrace();
    }

    return result;
  }

  public boolean isApplication() {
    return isApplication;
  }

  public void setApplication(boolean isApplication) {
    this.isApplication = isApplication;
  }
}
