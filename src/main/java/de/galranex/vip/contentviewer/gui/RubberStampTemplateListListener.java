package de.galranex.vip.contentviewer.gui;

/**
 *  Interface RubberStampTemplateListListener specifies the listner methods to process the action
 *  triggered from the rubber stamp template selection form.
 *
 */
public interface RubberStampTemplateListListener
{
    /**
     * Called for OK and also for the Edit button, before the edit dialog opens.
     */
    void okay(RubberStampTemplateListEvent event);
    void cancel(RubberStampTemplateListEvent event);
	/**
	 * Not called by the Edit button in RubberStampTemplateList.
	 */
	void edit(RubberStampTemplateListEvent event);
	
}
