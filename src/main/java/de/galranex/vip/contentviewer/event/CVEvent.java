package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This interface represents an Content Viewer event.
 */
public
interface CVEvent extends Serializable {

    /**
     * Event handling section:
     * These events are published when the user selects to perform
     * a action on a certain page. They contain the action tag plus
     * its parameters. Parameters can be accessed by the getArgument
     * method like :
     * getArgument(<tag>)
     */

    // Document actions events
    public static final int EXPORT = 101;
    /**
     * Ids are grouped by hundreds per area, so new ids should stay inside their group's range.
     */
    public static final int SEND = 102;
    public static final int PRINT = 103;
    public static final int SAVE_AS_TEXT = 104;
    public static final int SAVE_AS_TIFF = 105;
    public static final int PRINT_PAGES = 106;
    public static final int GET_PAGE = 107;
    public static final int EMAIL_PAGES = 108;
    public static final int SHOW_PAGE_RANGE_CHOOSER = 109;
    public static final int PRINT_ACTION_CANCELD = 110;
    public static final int SAVE_PAGES = 111;
    public static final int READ_EXTERNAL_URL = 112;

    // Moving actions events
    public static final int NEXT_PAGE = 200;
    public static final int PREVIOUS_PAGE = 201;
    public static final int GO_TO_TOP = 202;
    public static final int GO_TO_BOTTOM = 203;
    public static final int GO_TO_PAGE = 204;
    public static final int GO_TO_PAGE_INCREMENT = 205;

    // Annotation events
    public static final int VIEW_PAGE_NOTES = 300;
    public static final int VIEW_PAGE_NOTES_ALL = 301;
    public static final int TOGGLE_ANNOTATIONS = 302;
    /**
     * These two break the hundreds grouping (3021, 3022) so they stay clear of 302 to 399.
     */
    public static final int SHOW_ANNOTATIONS = 3021;
    public static final int HIDE_ANNOTATIONS = 3022;
    public static final int SAVE_ANNOTATIONS = 303;
    public static final int CREATE_BLACKOUT = 304;
    public static final int CREATE_HIGHLIGHT = 305;
    public static final int CREATE_STICKYNOTE = 306;
    public static final int CREATE_RUBBERSTAMP = 307;
    public static final int CREATE_ATTACHFILE = 308;
    public static final int SET_BLACKOUT_COLOR = 309;
    public static final int SET_HIGHLIGHT_COLOR = 310;
    public static final int SET_STICKYNOTE_COLOR = 311;
    public static final int DELETE_ANNOTATION = 312;
    public static final int READ_RUBBERSTAMP_TEMPLATE = 313;
    /**
     * Numbering is not in order (317 after 313); ids only need to be unique, not sequential.
     */
    public static final int EDIT_RUBBERSTAMP_TEMPLATE = 317;
    public static final int READ_RUBBERSTAMP_TEMPLATE_LIST = 314;
    public static final int SHOW_RUBBERSTAMP_TEMPLATE_LIST = 315;
    public static final int RUBBERSTAMP_TEMPLATE_READY = 316;
    /**
     * Check-out, cancel and check-in step by ten, leaving room for related ids.
     */
    public static final int CHECKOUT_FOR_ANNOTATIONS = 320;
    public static final int CANCEL_CHECKOUT_FOR_ANNOTATIONS = 330;
    public static final int CHECKIN_FOR_ANNOTATIONS = 340;
    public static final int APPLET_READY_TO_CLOSE = 350;

    // Zooming events
    public static final int USE_FIXED_ZOOM_LEVEL = 400;
    public static final int SET_ZOOM_LEVEL = 401;
    public static final int ZOOM_25 = 402;
    public static final int ZOOM_50 = 403;
    public static final int ZOOM_100 = 404;
    public static final int ZOOM_200 = 405;
    public static final int ZOOM_500 = 406;
    public static final int ZOOM_IN = 407;
    public static final int ZOOM_OUT = 408;
    public static final int FIT_TO_PAGE = 409;
    public static final int FIT_TO_WIDTH = 410;
    public static final int FIT_TO_HEIGHT = 411;

    // Rotation events
    public static final int ROTATE_CLOCKWISE = 500;
    public static final int ROTATE_COUNTER_CLOCKWISE = 501;
    public static final int FLIP = 502;
    public static final int ROTATE_ANGLE = 503;

    // Image filters events
    public static final int DESKEW = 600;
    public static final int DESPECKLE = 601;

    // Display options
    public static final int SET_FONT = 700;
    public static final int SET_TEXT_COLOR = 701;
    public static final int SET_BACKGROUND_COLOR = 702;
    public static final int SET_INDEX_HIGHLIGHT_COLOR = 703;
    public static final int SET_INDEXED_SEARCH_HIGHLIGHT_COLOR = 704;
    public static final int USE_GREENBAR = 705;
    public static final int USE_BLUEBAR = 706;
    public static final int USE_SOLID = 707;
    public static final int SET_HIGHLIGHTNOTE_BACKGROUND_COLOR = 708;
    public static final int SET_HIGHLIGHTNOTE_TEXT_COLOR = 709;

    // Other events
    public static final int TOGGLE_AUTO_SAVE_SETTINGS = 800;
    public static final int TOOLBAR_OPTIONS = 801;
    public static final int ENVIRONMENT_OPTIONS = 802;
    public static final int HELP_CONTENTS = 803;
    public static final int HELP_ABOUT = 804;
    public static final int GET_APPLET_PARAMETER = 805;
    public static final int SET_APPLET_PARAMETER = 806;
    /**
     * Sent by the two-argument AbstractPageEvent constructor.
     */
    public static final int SHOW_ABSTRACT_PAGE = 807;
    public static final int SHOW_PAGE_NUMBERING = 808;
    public static final int GET_BLACKOUT_COLOR_DIALOG = 809;
    public static final int GET_HIGHLIGHT_COLOR_DIALOG = 810;
    public static final int GET_STICKYNOTE_COLOR_DIALOG = 811;
    public static final int GET_ATTACHFILE_DIALOG = 812;
    /**
     * Sent by AppletEvent and paired with GET_APPLET.
     */
    public static final int SET_APPLET = 813;
    public static final int GET_APPLET = 814;
    public static final int GET_ZOOM_DIALOG = 815;
    public static final int GET_ANGLE_DIALOG = 816;
    public static final int GET_GO_TO_PAGE_DIALOG = 817;
    public static final int GET_SAVE_AS_TIFF_DIALOG = 818;
    public static final int SAVE_PAGE_NOTES = 819;
    public static final int SHOW_URL = 820;
    public static final int UI_EVENT = 821;
    public static final int USER_MESSAGE = 822;
    public static final int ZOOM_MESSAGE = 823;
    public static final int SET_PROGRESS = 824;

    // To support optional setting of background and text color
    public static final int GET_TEXT_COLOR              = 833;
    public static final int GET_BACKGROUND_COLOR        = 834;
    public static final int GET_INDEX_HIGHLIGHT_COLOR   = 835;

    // To support optional setting of highlighter notes color
    public static final int GET_HIGHLIGHTNOTE_BACKGROUND_COLOR = 836;
    public static final int GET_HIGHLIGHTNOTE_TEXT_COLOR = 837;
    // To support optional setting of color for highlighter notes covering blackouts
    public static final int GET_HIGHLIGHTNOTE_BLACKOUT_BACKGROUND_COLOR = 838;

    // For AFP doc type
    public static final int AFP_DPI_200 = 850;
    public static final int AFP_DPI_300 = 851;

    // For composite Document
    public static final int ADD_ABSTRACT_PAGE = 860;

    // MO use case events:
    public static final int LOAD_URL = 900; // to the SM
    public static final int VEO_INITIAL_READING = 902;  // to the VEO
    /**
     * Default id of the two-argument ContentWrapperEvent constructor.
     */
    public static final int CREATE_ABSTRACT_PAGES = 903;    // to the MO
    /**
     * Sent by the Vector constructor of AbstractPageEvent.
     */
    public static final int ABSTRACT_PAGES_CREATED = 904;   // to the panel
    public static final int READY_TO_SHOW_URL = 905;    // to the panel
    public static final int READY_TO_SHOW_ABSTRACT_PAGE = 906;  // to the panel
    public static final int LOAD_PAGE_AT = 907; // to the SM

    public static final int VEO_RELOAD = 908; // to the VEO
    public static final int SET_PAGE = 909; // to the SM
    public static final int CREATE_ABSTRACT_PAGE = 910; // to the MO
    /**
     * The dispatcher reads this id and switches its debug output from the event's temp string.
     */
    public static final int TEMP = 911; // used to set trace to debug
    public static final int VEO_SYNC_DEFAULTS = 912; // to the VEO

    /**
     * Sent by CursorEvent.
     */
    public static final int SET_CURSOR = 913; // sets the cursor type

    /**
     * Sent by BookmarkEvent.
     */
    public static final int SET_BOOKMARKS = 914; // sets the bookmarks
    public static final int LOAD_AND_POSITION_PAGE = 915; // to the SM
    public static final int PAGE_LOADED = 916; // to the UIEventAdapter
    public static final int PAGE_LOADED_AND_WAITING_TO_POSITION = 917; // to the UIEventAdapter
    public static final int POSITION_PAGE = 918; // to the UIEventAdapter
    public static final int POSITION_TO_POINT = 919; // to the UIEventAdapter
    
    // Search events
    public static final int FETCH_CRITERIA              = 920;
    public static final int SET_CRITERIA                = 921;
    public static final int GOTO_NEXT_HIT               = 922;
    public static final int GOTO_PREVIOUS_HIT           = 923;
    public static final int GOTO_FIND_HIT               = 924;
    public static final int SHOW_CRITERIA_DIALOG        = 925; // for indexed search only
    public static final int GET_HIT_LIST                = 926;
    public static final int SET_HIT_LIST                = 927;
    public static final int SET_CACHE_EMPTY             = 928;
    public static final int GET_CACHE                   = 929;

    /**
     * Ids from here on mostly step by two or more; any new id must not reuse a value, because
     * listeners are keyed by id alone.
     */
    public static final int KEY_EVENT					= 930;
    public static final int MENU_FOCUS_EVENT            = 932; // sent from menu selection to the UIEvent Adapter.

    public static final int FETCH_CRITERIA_FOR_SEQUENTIAL_SEARCH = 934;
    public static final int SHOW_CRITERIA_DIALOG_FOR_SEQUENTIAL_SEARCH = 938;
    public static final int SEQUENTIAL_SEARCH                 = 940;
    
    public final static int GET_DOCUMENT = 944;
    public final static int SET_DOCUMENT = 946;
    
    public final static int SEND_NO_ANN = 950;
    public final static int SEND_NO_ANN_CURRENT_DOC = 951;
    
    public final static int UPDATE_FIREFOX_EXTENSION = 960;

    // Methods
    public int        getID();

    public boolean    isConsumed();

    public void       consume();

    /**
     * May return null; every typed getter in this package checks for that first.
     */
    public Hashtable<String, Object>  getArguments();

    public Object     getArgument(String argument);

    /**
     * Replaces the whole table, dropping any earlier arguments.
     */
    public void       setArguments(Hashtable<String, Object> arguments);

    public String     toString();

}
