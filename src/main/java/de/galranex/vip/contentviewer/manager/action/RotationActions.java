/*
 * Turns rotation events from the CVEventDispatcher into rotations of the current page. The
 * constructor registers the instance for event IDs 500, 501 and 503 under the applet key.
 * processCVEvent maps each ID to a private rotate method, and deregisterCVEvents removes the same
 * three registrations; finalize calls it. Each rotate method acts only when the manager is a
 * ContentManager with a non-null AbstractPage. It then dispatches a UIEvent on the same applet key
 * so listeners can react to the change.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.RotateAngleEvent;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 * RotationActions of all rotation actions that belong to the ContentViewer::Applet framework.<br><br> 
 */
public class RotationActions extends Actions implements CVEventListener {
	    
	/**
	 * RotationActions Konstruktor
	 * @param man   the related ContentViewer::Manager (ROM Manager, ContentManager, UIManager)
	 */
	public RotationActions(Manager man){		
		super(man);
		if (debugM)
			System.out.println("RotationActions::Constructor");
		
		// Registration happens inside the constructor, so the instance can receive events as soon
		// as it is built.
		registerCVEvents();
	}
	

	/**
	 * processCVEvent - receives the CVEvent object and maps it to the 
	 * defined CVEventIDs
	 */
	public void processCVEvent(CVEvent evt){
		if (debugM)
			System.out.println("RotationActions::processCVEvent =[" + evt + "]");
		
		// IDs other than 500, 501 and 503 reach the default branch and are ignored.
		switch (evt.getID()){
			case 500	:
				if (debugM)
					System.out.println("RotationActions::processCVEvent ROTATE_CLOCKWISE.");
				rotateClockwise();
				break;
				
			case 501	:
				if (debugM)
					System.out.println("RotationActions::processCVEvent ROTATE_COUNTER_CLOCKWISE.");
				rotateCounterClockwise();
				break;
				
			case 503	:
				if (debugM)
					System.out.println("RotationActions::processCVEvent ROTATE_ANGLE.");
				
				// A 503 event that is not a RotateAngleEvent carries no angle, so it is dropped
				// without any rotation.
				if (evt instanceof RotateAngleEvent) {
					RotateAngleEvent raEvt 	= (RotateAngleEvent) evt;
				
					rotateAngle(raEvt.getAngle());
				}
				break;
			default      				:
				break;
		}
	}
	/**
	 * registerCVEvents - registers the handled CVEvent types at
	 * the CVEventDispatcher
	 */	
	public void registerCVEvents(){
		// These three IDs and this applet key must match deregisterCVEvents exactly, or a
		// registration is left behind when the listener is removed.
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 500, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 501, this);
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 503, this);
	}	
	/**
	 * deregisterCVEvents - deregisters the handled CVEvent types at
	 * the CVEventDispatcher
	 */	
	public void deregisterCVEvents(){
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 500, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 501, this);
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 503, this);
	}	
    /**
     * finalize - deregister after dereferencing
     */ 
    protected void finalize() {
    	deregisterCVEvents();
    }    
	
	
	private void rotateClockwise() {
		if (debugM)
			System.out.println("RotationActions::rotateClockwise");
		
		Manager man = getManager();
		// Any other manager type makes the call a silent no-op, and no UIEvent is dispatched.
		if (man instanceof ContentManager){
			AbstractPage abp = ((ContentManager)man).getAbstractPage();
			
			if (abp != null){
				abp.rotateRight();
				// The UIEvent is dispatched only after the page has been rotated, so listeners see
				// the rotated state.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
			}else{
				if (debugM)
					System.out.println("RotationActions::perform rotateClockwise() -- no AbstractPage avail !!!");	
			}
		}
	}
	private void rotateCounterClockwise() {
		if (debugM)
			System.out.println("RotationActions::rotateCounterClockwise");
		
		Manager man = getManager();
		if (man instanceof ContentManager){
			AbstractPage abp = ((ContentManager)man).getAbstractPage();
			
			if (abp != null){
				abp.rotateLeft();
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
			}else{
				if (debugM)
					System.out.println("RotationActions::perform rotateCounterClockwise() -- no AbstractPage avail !!!");	
			}
		}
	}
	private void rotateAngle(int ang) {
		if (debugM)
			System.out.println("RotationActions::rotateAngle(angle)");
		
		Manager man = getManager();
		if (man instanceof ContentManager){
			AbstractPage abp = ((ContentManager)man).getAbstractPage();
			
			if (abp != null){
				// The angle is multiplied by 100 before it reaches the page, so an event angle of
				// 90 is passed on as 9000.
				abp.setRotationAny(ang*100);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
			}else{
				if (debugM)
					System.out.println("RotationActions::perform rotateAngle(angle) -- no AbstractPage avail !!!");	
			}
		}
	}


}
