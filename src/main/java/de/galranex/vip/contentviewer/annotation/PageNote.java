package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class implements the Annotation "Page Note".
**/

public class PageNote
    extends    AbstractVeoAnnotation {

    /**
     * The note of the page.
     */
    private String note      = new String();

    /**
     * One formatter per note; its pattern is switched twice inside getNote, so the order of these
     * calls matters.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat();

    /**
     * Constructor for creating a new annotation.
     *
     * @param note the note of the page
     * @param pageNum the page number of this annotation
     */
    public PageNote( String note, int pageNum) {

        super( pageNum );
        this.note = note;

    }

    /**
     * This method set the note.
     *
     * @param note the note of the page
     */
    public void setText( String note ){
        this.note = note;
    }

    /**
     * This method returns the note.
     *
     * @return the note of the page.
     */
    public String getText(){
        return note;
    }

    /**
     * This method returns a detailed note provided with a timestamp and userid.
     * @return the detailed note.
     */
    public String getNote() {
        String timestamp = new String( CoViMessage.getString( "&M#JOURNAL_NOTE_ADDED_STATUS_INFO" ));
        try{
          // The last modified value is expected as "yyyyMMdd HH:mm:ss". On a parse failure or a
          // null value, the localized default text is kept as the timestamp.
          formatter.applyPattern("yyyyMMdd HH:mm:ss");
          Date date = formatter.parse( getLastModified() );
          // Reformats the date into a long human-readable form in the default locale.
          formatter.applyPattern("EEEE MMMM d, yyyy hh:mm:ss a");
          timestamp = formatter.format( date );
        } catch (ParseException ex){ // catch parse exceptions if localtime is not yyyyMMdd HH:mm:ss
        } catch (NullPointerException ex){
        }
        String userid = getAuthor();
        if ( userid == null ) {
        	// A missing author is shown using the localized fallback label.
        	userid = CoViMessage.getString( "&M#JOURNAL_NOTE_AUTHOR" );
        }
        StringBuffer note = new StringBuffer();
        // The header line "*** author *** timestamp" is followed by the raw text on the next line.
        note.append( "*** " ).append( userid ).append( " *** " ).append( timestamp ).append( "\n" ).append( getText() );
        return note.toString();
    }

    /**
     * Get the abstract annotation wrapper with this content instance.
     *
     * @return the abstract annotation wrapper with information about this instance.
     */
    public AbstractAnnotationWrapper save() {
        JournalNoteWrapper jnw = new JournalNoteWrapper();
        Log.printTimestamp("PageNote:save() sets page num = " + getPageNum() + " on wrapper");
        jnw.setPageNumber( getPageNum() );
        jnw.setVeoID( veoID );
        if(annotationId != null && !annotationId.equals("")){
            jnw.setAnnotId( annotationId );
        }
        // The plain text is stored without the header, encoded in the platform default charset.
        jnw.setData( note.getBytes() );
        jnw.setAccess( getAccess() );
        if ( isBookmark() ) {
            jnw.setBookmark(1);
        } else {
            jnw.setBookmark(0);
        }
        return jnw;
    }
}
