package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

/**
 * This Menu is an abstract substitute for a popup menu. The most 
 * GUI components can have a popup menu. To make it easier to add 
 * a new GUI component with a new annotation the GUI component 
 * classes only have a reference of this class. All menu operations 
 * (unly move and resize) are handled only in sublasses of AnnotationPopupMenu. 
 * This special solution supports the idea of one listener class that 
 * decides witch prognam-part have to be user per context. 
 * ( the solution also support the idea of maximal decoupling classes )
 * 
 * If we need a new annotation with its own Popupmenu you simply 
 * make a new class like:
 * 
 * public class PopupMenuXXX extends AnnotationPopupMenu
 * 
 * In here this you have to create your own menu and registring them 
 * to you menuactionhandler. For reusable menuItems delete and cancel 
 * exist methods ready to use. You can use them as following.
 * 
 * MenuIteem mi = new MenuItem( "Delete" );
 * 
 * mi.addActionListener(  new ActionListern(){
 *       public void actionPerformed( ActionEvent e ){
 *               menuactionhandler.delete( new EventObject( mna.annotation ) )
 *       }  
 * });
 * 
 * Now the only one thing to do is to extend your new used GUI component
 * dependend annotation by one case. This case looks simlike:
 * 
 * public PopupMenu getPopupMenu( MenuActionHandler mah )
 * {
 *      // not create a new popup in this operation, it is allways the same.
 *      // if its here a new instance every time the view will not work !!!
 *      return new PopupMenuZZZ( this, mah );
 * }
 * 
 * If you need always the same Popup you can use a SingleTon-Pattern
 * ro store the instance of the Menu.
 * 
 */
public abstract class AnnotationPopupMenu extends PopupMenu
{
     AbstractAnnotation annotation;
     MenuActionHandler handler;
     
     /**
      * Fields are set before createMenu, because the items it builds reach the annotation and
      * handler when clicked.
      */
     public AnnotationPopupMenu( AbstractAnnotation annotation, MenuActionHandler handler )
     {
         this.handler = handler;
         this.annotation = annotation;
         createMenu();
         // The menu registers itself with the handler as the last step of construction, after its
         // items exist.
         handler.addPopupMenu( this );
     }
     
     /**
      * reuired method for implementing this PopupMenu.
      */
     public abstract void createMenu();
         
     /**
      * returns a ready to use MenuItem.
      * @return MenuItem
      */
     public MenuItem getMoveItem()
     {
         // Every call creates a new item with its own listener; adding the same item twice puts
         // two entries in the menu.
         MenuItem mi = new MenuItem( "Move" );
         mi.addActionListener( new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
                // Each click passes a new EventObject whose source is the annotation this menu was
                // built for.
                handler.move( new EventObject( annotation ) );
            }
         });
         return mi;
     }
     
          
     /**
      * returns a ready to use MenuItem.
      * @return MenuItem
      */
     public MenuItem getResizeItem()
     {
         // A click hands the annotation to the handler's resize, in the same way as the move item.
         MenuItem mi = new MenuItem( "Resize" );
         mi.addActionListener( new ActionListener()
         {
             public void actionPerformed( ActionEvent e )
             {
                  handler.resize( new EventObject( annotation ) );
             }
         });
         return mi;
     }
     
     /**
      * returns a ready to use MenuItem.
      * @return MenuItem
      */
     public MenuItem getDeleteItem()
     {
         // A click takes the DEL path (event 312) on the selected annotation: its permission check
         // and, for a stored annotation, the delete sent to the archive.
         MenuItem mi = new MenuItem( "Delete" );
         mi.addActionListener( new ActionListener()
         {
             public void actionPerformed( ActionEvent e )
             {
                 CVEventDispatcher.getInstance().generateAction( annotation.getAppletKey(), new CVEventImpl( annotation, 312 ) );
             }
         });
         return mi;
     }
     
     /**
      * returns a ready to use MenuItem.
      * @return MenuItem
      */
     public MenuItem getCancelItem()
     {
         // A click hands the annotation to the handler's cancel.
         MenuItem mi = new MenuItem( "Cancel" );
         mi.addActionListener( new ActionListener()
         {
             public void actionPerformed( ActionEvent e )
             {
                 handler.cancel( new EventObject( annotation ) );
             }
         });
         return mi;
     }
     
     /**
      * returns a ready to use MenuItem.
      * @return MenuItem
      */
     public MenuItem getPermanentItem()
     {
         // A click hands the annotation to the handler's permanent.
         MenuItem mi = new MenuItem( "Permanent" );
         mi.addActionListener( new ActionListener()
         {
             public void actionPerformed( ActionEvent e )
             {
                 handler.permanent( new EventObject( annotation ) );
             }
         });
         return mi;         
     }
     
     /**
      * returns a ready to use MenuItem.
      * @return MenuItem
      */
     public MenuItem getOpenItem()
     {
         // A click hands the annotation to the handler's open.
         MenuItem mi = new MenuItem( "Open" );
         mi.addActionListener( new ActionListener()
         {
             public void actionPerformed( ActionEvent e )
             {
                 handler.open( new EventObject( annotation ) );
             }
         });
         return mi;         
     }     
}
