package com.quanelix.office.officex.layout;

import java.util.Hashtable;

/**
 * Records the top, bottom, left and right margins.
 */
public class Margin
{

	/*
	 * backing variables
	 */

	private float top;

	private float left;

	private float bottom;

	private float right;

	/**
	 * Gets the value of left margin.
	 *
	 * @return
	 * 		float containing the left margin.
	 */
	public float getLeft()
	{
		return left;
	}

	/**
	 * Sets the value of left margin.
	 *
	 * @param left
	 * 		a <code>float</code> value that is the measure of the left margin.
	 */
	public void setLeft(float left)
	{
		this.left = left;
	}

	/**
	 * Gets the value of right margin.
	 *
	 * @return
	 * 		a float with the right margin.
	 */
	public float getRight()
	{
		return right;
	}

	/**
	 * Sets the value of right margin.
	 *
	 * @param right
	 * 		a <code>float</code> value that is the measure of the right margin.
	 */
	public void setRight(float right)
	{
		this.right = right;
	}

	/**
	 * Gets the value of bottom margin.
	 *
	 * @return
	 * 		a float with the bottom margin.
	 */
	public float getBottom()
	{
		return bottom;
	}

	/**
	 * Sets the value of bottom margin.
	 *
	 * @param bottom
	 * 		a <code>float</code> value that is the measure of the bottom margin.
	 */
	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}

	/**
	 * Gets the value of top margin.
	 *
	 * @return
	 * 		a float with the top margin.
	 */
	public float getTop()
	{
		return top;
	}

	/**
	 * Sets the value of top margin.
	 *
	 * @param top
	 * 		a <code>float</code> value that is the measure of the top margin.
	 */
	public void setTop(float top)
	{
		this.top = top;
	}

	//Constructor.
	public Margin()
	{
		setTop(0.0f);
		setLeft(0.0f);
		setBottom(0.0f);
		setRight(0.0f);
	}

	/**
	 * Constructs an <code>Margin</code> object with the specified
	 * <code>left</code>, <code>right</code>, <code>top</code>, and
	 * <code>bottom</code> margins.
	 *
	 * @param l
	 * 		a float value that is the left margin
	 * @param r
	 * 		a float value that is the right margin
	 * @param t
	 * 		a float value that is the top margin
	 * @param b
	 * 		a float value that is the bottom margin
	 */
	public Margin(float l, float r, float t, float b)
	{
		setLeft(l);
		setRight(r);
		setTop(t);
		setBottom(b);
	}

	/**
	 * Keys other than "left", "right", "top" and "bottom" are ignored; any of these four that is
	 * missing keeps 0.
	 */
	public Margin(Hashtable<String, Float> parms)
	{
		setTop(0.0f);
		setLeft(0.0f);
		setBottom(0.0f);
		setRight(0.0f);
		// A key mapped to null would fail on unboxing into the float setter.
		if(parms.containsKey("left"))
			setLeft(parms.get("left"));
		if(parms.containsKey("right"))
			setRight(parms.get("right"));
		if(parms.containsKey("top"))
			setTop(parms.get("top"));
		if(parms.containsKey("bottom"))
			setBottom(parms.get("bottom"));

	}

	public Margin copy()
	{
		// Returns an independent Margin with the same four values, so changes to the copy do not
		// affect this one.
		return new Margin(getLeft(), getRight(), getTop(), getBottom());
	}

}
