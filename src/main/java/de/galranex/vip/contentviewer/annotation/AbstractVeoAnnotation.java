package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Abstract base class for all Annotations provided by the class library.
 */

public abstract class AbstractVeoAnnotation implements VeoAnnotation
{
	protected boolean dirty = false;
	protected String veoID = null;
	protected String cObjId = null;
	protected String annotationId = null;
	/**
	 * Access starts as "1" rather than null.
	 */
	protected String access = "1";
	protected String scope = null;
	protected String author = null;
	protected String lastModified = null;
	protected String fileType = null;
	protected String streamId = null;
	private int appletKey = 0;
	protected boolean locked = false;
	protected String userName = "";
	protected boolean bookmark = false;
        protected boolean canBeBookmark = true;
        protected int pageNum = 0;

	/**
	 * setting applet key
	 * @param key AppletKey
	 */
	public AbstractVeoAnnotation( int key )
	{
		appletKey = key;
	}

	/**
	 * marks this element as having changed
         * @param dirty marked as dirty
	 */
	public void setDirty( boolean dirty )
	{
		// An event is sent only when the flag really changes, so repeated calls with the same
		// value do not notify listeners again.
		if ( dirty != this.dirty )
		{
			this.dirty = dirty;
			// Listeners registered under this annotation's applet key receive a UIEvent naming
			// this annotation.
			CVEventDispatcher.getInstance().generateAction( getAppletKey(),
															new UIEvent( this ) );
		}
	}

	/**
	 * has this annotation been changed
	 * @return true if annotation has changed
	 */
	public boolean getDirty()
	{
		return dirty;
	}

	/**
	 * set veo id
         * @param veoID VEO ID
	 */
	public void setVeoID( String veoID )
	{
		this.veoID = veoID;
	}

	/**
	 * return veo id
	 * @return veo id
	 */
	public String getVeoID()
	{
		return veoID;
	}

        /**
         * setting annotations ID
         * @param annotationId annotation ID
         */
        public void setAnnotationId( String annotationId )
        {
         this.annotationId = annotationId;
        }

        /**
         * returns annotation ID
         * @return annotation ID
         */
        public String getAnnotationId()
        {
         return annotationId;
        }

	/**
	 * setting AuthorData
         * @param author author data
	 */
	public void setAuthor( String author )
	{
		this.author = author;
	}

	/**
	 * returns the Authors ID
         * @return Authors ID
	 */
	public String getAuthor()
	{
		return this.author;
	}

	/**
	 * setting last modified data
         * @param data last modified data
	 */
	public void setLastModified( String data )
	{
		lastModified = data;
	}

	/**
	 * returns last modified data
	 * @return data of last modifications
	 */
	public String getLastModified()
	{
		return lastModified;
	}

	/**
	 * returns last modified data in a formatted form
	 * @return data of last modification
	 */
	public String getFormattedDate()
	{
		String result = "";
		try
		{
			// With no stored date, the current time is shown instead.
			if ( lastModified == null || lastModified.equals( "" ) )
			{
				Date d = new Date();
				result = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT ).format( d );
			}
			else
			{
				// The stored text is expected as, for example, "20240131 14:05:00"; leading and
				// trailing blanks are removed before parsing.
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd HH:mm:ss" );
				Date d = sdf.parse( lastModified.trim() );
				result = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT ).format( d );
			}
		}
		catch ( Exception e )
		{
			// On any parse or format failure the raw stored text is returned unformatted.
			System.out.println( e );
			result = lastModified;
		}
		return result;
	}

	/**
	 * setting the scope
         * @param scope element's scope
	 */
	public void setScope( String scope )
	{
		this.scope = scope;
	}

	/**
	 * returns the scope
	 * @return scope
	 */
	public String getScope()
	{
		return scope;
	}

	/**
	 * setting access
         * @param access access ( private or public )
	 */
	public void setAccess( String access )
	{
		this.access = access;
	}

	/**
	 * returns access
	 * @return access (private or public )
	 */
	public String getAccess()
	{
		return access;
	}

	/**
	 * setting file type
         * @param fileType element's file type
	 */
	public void setFileType( String fileType )
	{
		this.fileType = fileType;
	}

	/**
	 * returns file type
         * @return file type
	 */
	public String getFileType()
	{
		return fileType;
	}

        /**
         * sets this elements stream id
         * @param streamId stream id
         */
    public void setStreamId( String streamId )
    {
        this.streamId = streamId;
    }

        /**
         * returns stream id
         * @return stream id
         */
    public String getStreamId()
    {
        return streamId;
    }

        /**
         * saving annotation
         * @return abstract annotation wrapper
         */
	public AbstractAnnotationWrapper save()
	{
		// Returns null here; subclasses that persist state return their own wrapper.
		return null;
	}

	protected int getAppletKey()
	{
		return appletKey;
	}

	public boolean isLocked() 
	{
		return locked;
	}

	public void setLocked( boolean locked ) 
	{
		this.locked = locked;
	}

        /**
         * is this element a bookmark
         * @return true if this element is a bookmark
         */
    public boolean isBookmark()
    {
    	return bookmark;
    }

        /**
         * this element as a bookmark
         * @param bookmark true if this element is considered as a bookmark
         */
    public void setBookmark( boolean bookmark )
    {
    	this.bookmark = bookmark;
    }
    
    public int getPageNum()
    {
        return pageNum;
    }
    
    public void setPageNum( int num )
    {
        pageNum = num;
    }
    
    public boolean canBeBookmark()
    {
        return canBeBookmark;
    }
    
    public void setCanBeBookmark( boolean canBeBookmark )
    {
        this.canBeBookmark = canBeBookmark;
    }
}
