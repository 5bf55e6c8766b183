/*
 * Shows a non-resizable AWT frame with a message, a list of rubber stamp template names sorted
 * ascending, and OK, Cancel and Edit buttons, and reports the user's choice to registered
 * listeners. The constructor creates the buttons, fills the list through getFontGroup, then lazily
 * assembles the content panel, the bordered list panel and the button panel. Button clicks and
 * window closing all go through EventHandler, which builds an event and passes it to
 * processRubberStampTemplateListEvent for fan-out. Callers register listeners, call showFrame or
 * showFrameRelativeTo, and read the chosen name afterwards with getTemplateName.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;

/**
 *  Frame for selecting a rubber stamp template
 *
 */

public class RubberStampTemplateList extends Frame implements CVEventListener
{
	/**
	 * All three buttons share the single eventHandler, which tells them apart by comparing the
	 * event source against these references.
	 */
	private Button okayButton, cancelButton, editButton;

    private List templateList = null;

	// this the label for the group box
	private JLabel templateNameLabel = new JLabel(); 
	private BorderedPanel templateNamePanel = null;

	private Panel templatePanel = null;

	private EventHandler eventHandler = new EventHandler();

    private ItemHandler itemHandler = new ItemHandler();
    
    /**
     * Holds RubberStampTemplateListListener instances; dispatch works on a clone of this vector
     * rather than the vector itself.
     */
    private Vector listeners = new Vector();
	
	/**
	 * Compared against each list entry when the list is first filled; getTemplateName overwrites
	 * it with the current selection.
	 */
	private String templateName=""; 

    /**
     * Passed unchanged to CVEventDispatcher and to EditRubberStampDialog when Edit is pressed.
     */
    private int appletKey;
	
	private JLabel messageLabel = new JLabel();
		
	private Panel contentPane = null;

	private Panel buttonPanel = null;

	private Manager manager = null;
	
	/**
	 * Used only when the constructor receives null names.
	 */
	private String[] templateNames={"Template 1","Template 2","Template 3","bang"};

	public RubberStampTemplateList(String title, String message, int appletKey, String[] templateNames)
	{
        this.appletKey = appletKey;
		this.setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
		this.setBackground(Constants.BG_COLOR);

        okayButton = new Button(CoViMessage.getString("&L#M_OK"));
        okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
 
        cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
        cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
        
        editButton = new Button(CoViMessage.getString("Edit Stamp"));
        editButton.setBackground(Constants.BUTTONS_BG_COLOR);

		this.addWindowListener(eventHandler);

		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);
		editButton.addActionListener(eventHandler);
		// The caller's array is stored by reference, so the in-place sort in getFontGroup also
		// reorders the caller's array.
		if(templateNames!=null) this.templateNames=templateNames;
		// The list is built here while templateName is still empty, so the first sorted entry ends
		// up selected; later calls are no-ops because templateList is no longer null.
		getFontGroup();


		templateNameLabel.setText(CoViMessage.getString("&L#M_RUBBER_STAMPS"));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		this.setLayout(new GridBagLayout());

		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(10,10,10,10);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy =0;

		this.setTitle(title);
		messageLabel.setText(message);
		this.add(getContentPane(),gridBagConstraints);
		this.setResizable(false);
		this.registerCVEvents();

	}

	public void showFrame()
	{
		this.pack();
		// pack runs first so the frame has its final size before it is centred or positioned
		// relative to its owner.
		this.setLocation(GraphicToolkit.centerFrame(this));
		this.setVisible(true);
	}

	public void showFrameRelativeTo(Component owner)
	{
		this.pack();
		this.setLocationRelativeTo(owner);
		this.setVisible(true);
	}

	public void setMessage(String msg)
	{
		this.messageLabel.setText(msg);
	}

	public void addRubberStampTemplateListListener(RubberStampTemplateListListener listener)
	{
		listeners.addElement(listener);
	}

	public void removeRubberStampTemplateListListener(RubberStampTemplateListListener listener)
	{
		listeners.removeElement(listener);
	}

	public void removeAllRubberStampTemplateListListener()
	{
		listeners.removeAllElements();
	}

    /**
     * Delivers the event to every registered listener, choosing okay, cancel or edit from the
     * event ID; any other ID, such as DISPLAY_TEXT, reaches no listener method.
     */
    public void processRubberStampTemplateListEvent(RubberStampTemplateListEvent event)
	{
		Vector eventListeners;

		synchronized (this){
			// Copying under the lock lets a listener add or remove listeners during its callback
			// without disturbing this loop.
			eventListeners = (Vector)listeners.clone();
		}

		int eventID = event.getID();
		int size = eventListeners.size();
        int index = size;
		// Walks from the last element down, so the most recently added listener is called first:
		// with A then B registered, B runs before A.
		while (--index >= 0){
            RubberStampTemplateListListener listener  =
                (RubberStampTemplateListListener)eventListeners.elementAt(index);

			switch (eventID){
                case RubberStampTemplateListEvent.OKAY:
				  listener.okay(event);
                  break;
                case RubberStampTemplateListEvent.CANCEL:
				  listener.cancel(event);
                  break;
                case RubberStampTemplateListEvent.EDIT:
				  listener.edit(event);
                  break;
			}
		}
	}
	/**
	 * Row 0 holds the message label, row 1 the template list panel, and row 2 the buttons with
	 * wider 10-pixel insets.
	 */
	private Panel getContentPane()
	{
		if ( contentPane == null ){
			contentPane = new Panel();
			contentPane.setBackground(Constants.BG_COLOR);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout gridBagLayout = new GridBagLayout();
			contentPane.setLayout(gridBagLayout);


			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new java.awt.Insets(2,2,2,2);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 3;
			contentPane.add(messageLabel, gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy =1;
			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the list panel fills the
			// rest of its row.
			gridBagConstraints.gridwidth =0;
			contentPane.add(getFontPanel(),gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 3;
			gridBagConstraints.insets = new java.awt.Insets(10,10,10,10);
			contentPane.add(getButtonPanel(), gridBagConstraints);
		}
		return contentPane;
	}

	private Panel getButtonPanel()
	{
		if ( buttonPanel == null ){
            buttonPanel = new Panel();
			buttonPanel.setBackground(Constants.BG_COLOR);
            RowLayout rl = new RowLayout(RowLayout.CENTER,
                    							 RowLayout.CENTER);
            buttonPanel.setLayout(rl);
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
			buttonPanel.add(editButton);
		}
		return buttonPanel;
	}
	
	/**
	 * Fills templateList only on the first call: it sorts the names, adds them in order, and
	 * selects and scrolls to the entry equal to templateName.
	 */
	public void getFontGroup()
	{
		int i=0;
		int flag = 0;
		if ( templateList==null ){
			templateList=new List();
			String[] fonts=this.templateNames;
			sortStringArray(fonts);
			for (i=0; i<fonts.length; i++) 
			{
				templateList.add( fonts[i]);
			    if(templateName.equals(fonts[i])){
				  templateList.select(i);
				  templateList.makeVisible(i);
				  flag=1;
			    }
			}
			// With no stored name or no matching entry, index 0, the alphabetically first name, is
			// selected instead.
			if(templateName.equals("")||flag==0)
			{
				templateList.select(0);
				templateList.makeVisible(0);
				i=0;
			}		
		}	
	}

	private Panel getFontPanel()
	{
		if ( templatePanel == null ){
		    templatePanel = new Panel();
			getFontGroup();
      		GridLayout gridLayout = new GridLayout(1,3);
      		gridLayout.setHgap(2);
      		gridLayout.setVgap(10);    
			templatePanel.setLayout(gridLayout);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new java.awt.Insets(2,2,2,2);
            // REMAINDER ends the row after each component, so the label sits above the list in the
            // bordered panel.
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; 

     		templateNamePanel= new BorderedPanel();
     		templateNamePanel.setBackground(Constants.BG_COLOR);

      		templateNamePanel.setLayout(gridBagLayout);
      		gridBagLayout.setConstraints(templateNameLabel, gridBagConstraints);
		    gridBagLayout.setConstraints(templateList, gridBagConstraints);
		    
      		templateNamePanel.add(templateNameLabel);
		    templateNamePanel.add(templateList);
		    
		    templatePanel.add(templateNamePanel);
		    
		}
		return templatePanel;
	}

	public void processCVEvent(CVEvent event){
		int id = event.getID();
	}//processCVEvent()

	public void registerCVEvents(){
	}//registerCVEvents()

	public void deregisterCVEvents(){
	}//deregisterCVEvents()
		
	/**
	 * Bubble-sorts the array in place using String.compareTo, which is case-sensitive, so
	 * uppercase names sort before lowercase ones ("Template 1" before "bang").
	 */
	public void sortStringArray(String[] source)
	{
		int passes = 1;
		int last = source.length;
		String temp;
		while(passes != 0)
		{
			passes = 0;
			// Passes repeat until one makes no swap; {"b","a"} swaps once, and a second clean pass
			// ends the loop. An empty or one-element array never enters the loop.
			for(int i = 0; i < last - 1; i++)
			{ 
				//Compare the current array element with the one alongside
				if(source[i].compareTo(source[i+1]) > 0)
				{
					temp         = source[i];
					source[i]    = source[i+1];
					source[i+1]  = temp;
					passes      = 1;  //signals another round necessary
					System.out.println("...........temp................."+temp);
				}      
    		}
    		
		}
	}
	public String getTemplateName(){
		// Reads the current selection from the list, which is null when nothing is selected, and
		// stores it as templateName.
		templateName = templateList.getSelectedItem();
		return templateName;
	}
	
	/**
	 * Only stores the name: the list was already filled in the constructor, so this does not move
	 * the selection.
	 */
	public void setTemplateName(String templateName){
		this.templateName = templateName;
	}
	private class EventHandler extends WindowAdapter implements ActionListener
	{
		/**
		 * Sends CANCEL after deregistering CV events; this handler does not hide or dispose the
		 * frame itself.
		 */
		public void windowClosing(WindowEvent event)
		{
			Object source = event.getSource();

			if ( source == RubberStampTemplateList.this ){
                RubberStampTemplateListEvent ev = new RubberStampTemplateListEvent(
					RubberStampTemplateList.this, RubberStampTemplateListEvent.CANCEL);
				RubberStampTemplateList.this.deregisterCVEvents();
				RubberStampTemplateList.this.processRubberStampTemplateListEvent(ev);
			}
		}

		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();

			if ( source == okayButton ){
                RubberStampTemplateListEvent ev = new RubberStampTemplateListEvent(
					RubberStampTemplateList.this, RubberStampTemplateListEvent.OKAY);
				RubberStampTemplateList.this.processRubberStampTemplateListEvent(ev);
				
			}
			else if ( source == cancelButton ){
                RubberStampTemplateListEvent ev = new RubberStampTemplateListEvent(
					RubberStampTemplateList.this, RubberStampTemplateListEvent.CANCEL);
				RubberStampTemplateList.this.processRubberStampTemplateListEvent(ev);
			}
			else if ( source == editButton )
			{
				// Edit first notifies listeners with an OKAY event, then dispatches a CV action
				// for this applet key, then schedules the edit dialog.
				try{
					RubberStampTemplateListEvent ev = new RubberStampTemplateListEvent(
					RubberStampTemplateList.this, RubberStampTemplateListEvent.OKAY);
					RubberStampTemplateList.this.processRubberStampTemplateListEvent(ev);
					CVEventDispatcher.getInstance().generateAction(
                    RubberStampTemplateList.this.appletKey, new CVEventImpl(this, 313));
					
					// Opens the edit dialog after five seconds without blocking the AWT event
					// thread, so queued events are handled in that time.
					javax.swing.Timer timer = new javax.swing.Timer(5000, new ActionListener(){
						public void actionPerformed(ActionEvent e){
							try{
								EditRubberStampDialog dialog = new EditRubberStampDialog(RubberStampTemplateList.this.appletKey);
								dialog.setVisible(true);
							}
							catch(NullPointerException npe){
								npe.printStackTrace();
							}
						}
					});
					timer.setRepeats(false);
					timer.start();
				}
				catch(NullPointerException npe)
				{
					// A NullPointerException from any of these steps is printed, and the remaining
					// steps are skipped.
					npe.printStackTrace();
				}	
			}
		}
	}
	
	private class ItemHandler implements ItemListener{
		public void itemStateChanged(ItemEvent event){
			event.getSource();
		}
	}	
	
	
}
