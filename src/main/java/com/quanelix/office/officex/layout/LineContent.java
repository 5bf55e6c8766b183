package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.helper.Point;

//An abstract class for the objects that are placed on a line to be displayed on the page.
public abstract class LineContent extends OnScreen
{
	//Abstract Methods------------------------------------------

	//Abstract method to move the location of the text.
	@Override
	public abstract void move(Point location)throws InterruptedException;

	//Abstract method returning the descending height.
	public abstract float getDescendingHeight();

	//Abstract method returning the ascending height.
	public abstract float getAscendingHeight();

	//Abstract method returning the leading (extra space separating the line from adjacent lines).
	public abstract float getLeading();
}
